// Stand-in for the app's servers (not available here): the meet service (/meet/v1/, /meet/v2/):
// ordering a meet and moving it through its statuses, its message thread, payment orders, the
// privacy-number call, refunds, reviews, comment replies and likes.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

final class MeetApi {
    private static final String V1 = "/meet/v1/", V2 = "/meet/v2/";
    static final long PAY_WINDOW_MS = 30 * 60_000L, ACCEPT_WINDOW_MS = 48 * 3600_000L;
    static final Set<String> ONGOING = Set.of("pending", "paid", "mentor_accepted", "consulting", "called", "mentor_confirmed",
            "apply_refund", "reject_refund", "refunding", "partly_refunding");
    /** Consulted: the review may follow. */
    static final Set<String> DONE = Set.of("no_score", "no_comment", "complete");
    private static final Set<String> IN_SERVICE = Set.of("paid", "mentor_accepted", "consulting", "called", "mentor_confirmed", "reject_refund");

    private MeetApi() {
    }

    static void register(MentorBackend b) {
        Store s = b.store;
        b.on("POST", V1, "meets", c -> create(s, c));
        b.on("GET", V1, "meets/{id}", c -> view(s, meet(s, c), c.uid));
        b.on("GET", V1, "meets/{id}/messages", c -> {
            JsonObject m = meet(s, c);
            long start, end;
            try {
                start = c.q("start_time") == null ? Long.MIN_VALUE : Store.millis(c.q("start_time"));
                end = c.q("end_time") == null ? Long.MAX_VALUE : Store.millis(c.q("end_time"));
            } catch (java.time.format.DateTimeParseException e) {
                throw Call.bad("invalid_time", "参数有误", "start_time/end_time: " + e.getMessage());
            }
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject msg : s.messages.get(Store.str(m, "id"))) {
                long t = Store.millis(Store.str(msg, "date_created"));
                if (t <= start || t >= end) continue;
                list.add(msg);
            }
            list.sort(Comparator.comparingInt(x -> Store.num(x, "id")));
            if ("desc".equalsIgnoreCase(c.q("order"))) list = Store.reversed(list);
            return MentorApi.array(c.page(list));
        });
        b.on("POST", V1, "meets/{id}/messages", c -> {
            JsonObject m = meet(s, c);
            String type = c.s("type") == null ? "text" : c.s("type");
            if (!IN_SERVICE.contains(Store.str(m, "status"))) throw Call.bad("meet_not_in_service", "当前状态不能发送消息", "Meet is " + Store.str(m, "status"));
            JsonArray pictures = urls(s, c.arr("keys"));
            JsonObject msg;
            switch (type) {
                case "text":
                    msg = message(s, m, c.uid, "text", c.required("content"));
                    break;
                case "picture":
                case "question":
                    if (pictures.size() == 0 && (c.s("content") == null || c.s("content").isBlank())) throw Call.bad("empty_message", "消息不能为空", "No content or keys");
                    msg = message(s, m, c.uid, type, c.s("content") == null ? "" : c.s("content"));
                    msg.add("picture", pictures);
                    break;
                case "voice":
                    if (pictures.size() != 1) throw Call.bad("missing_voice", "语音上传失败", "One voice key is required");
                    Integer duration = c.i("duration");
                    if (duration == null || duration <= 0) throw Call.bad("invalid_duration", "语音时长有误", "duration must be positive");
                    msg = message(s, m, c.uid, "voice", "");
                    JsonObject voice = new JsonObject();
                    voice.addProperty("url", pictures.get(0).getAsString());
                    voice.addProperty("duration", duration);
                    msg.add("voice", voice);
                    break;
                default:
                    throw Call.bad("invalid_type", "消息类型不支持", "type " + type);
            }
            if (c.uid.equals(Store.str(m, "responder_uid"))) {
                m.addProperty("is_mentor_responded", true);
                if ("mentor_accepted".equals(Store.str(m, "status")) || "paid".equals(Store.str(m, "status")) && "question".equals(Store.str(m, "meet_type"))) {
                    m.addProperty("status", "consulting");
                }
                s.notify(Store.str(m, "questioner_uid"), "新消息", "导师回复了你的咨询。", "meet_message", Store.str(m, "id"));
            } else {
                s.notify(Store.str(m, "responder_uid"), "新消息", "学员发来了新消息。", "meet_message", Store.str(m, "id"));
            }
            return msg;
        });
        b.on("PUT", V1, "meets/{id}/accept", c -> {
            JsonObject m = meet(s, c);
            // A big order (appointment) is accepted before it is paid, any other after.
            String from = isAppointment(s, m) ? "pending" : "paid";
            if (!c.uid.equals(Store.str(m, "responder_uid")) || !from.equals(Store.str(m, "status")) || "question".equals(Store.str(m, "meet_type"))) {
                throw Call.bad("not_allow_to_accept", "当前状态不能接受", "Cannot accept");
            }
            m.addProperty("date_accepted", Store.now());
            move(s, m, isAppointment(s, m) ? "mentor_accepted" : "consulting", "导师已接受咨询，请保持电话畅通。");
            return view(s, m, c.uid);
        });
        b.on("PUT", V1, "meets/{id}/confirm", c -> {
            JsonObject m = meet(s, c);
            String st = Store.str(m, "status");
            boolean mentor = c.uid.equals(Store.str(m, "responder_uid"));
            if (mentor && Set.of("mentor_accepted", "consulting", "called").contains(st)) {
                move(s, m, "mentor_confirmed", "导师已确认完成咨询，等待学员确认。");
            } else if (!mentor && Set.of("mentor_accepted", "consulting", "called", "mentor_confirmed").contains(st)) {
                m.addProperty("student_confirmed_count", Store.num(m, "student_confirmed_count") + 1);
                move(s, m, "no_score", "咨询已完成，欢迎评价。");
                s.credit(Store.str(m, "responder_uid"), Store.num(m, "price"), Store.str(m, "meet_type"), Store.str(m, "id"), Store.str(m, "questioner_uid"));
            } else {
                throw Call.bad("not_allow_to_confirm", "当前状态不能确认完成", "Cannot confirm a " + st + " meet");
            }
            return view(s, m, c.uid);
        });
        b.on("PUT", V1, "meets/{id}/cancel", c -> {
            JsonObject m = meet(s, c);
            String st = Store.str(m, "status");
            String reason = c.s("reason");
            if (c.uid.equals(Store.str(m, "questioner_uid")) && Set.of("pending", "paid").contains(st)) {
                move(s, m, "canceled", "咨询已取消。");
            } else if (c.uid.equals(Store.str(m, "responder_uid")) && "paid".equals(st)) {
                m.addProperty("reject_reason", reason == null ? "" : reason);
                m.addProperty("reject_time", Store.now());
                move(s, m, "rejected", "导师未接受咨询，款项将原路退回。");
            } else {
                throw Call.bad("not_allow_to_cancel", "当前状态不能取消", "Cannot cancel a " + st + " meet");
            }
            return Store.ok();
        });
        b.on("POST", V1, "meets/{id}/reminding", c -> {
            JsonObject m = meet(s, c);
            if (!c.uid.equals(Store.str(m, "questioner_uid")) || !Set.of("pending", "paid", "mentor_accepted").contains(Store.str(m, "status"))
                    || !Store.bool(m, "is_can_remind")) {
                throw Call.bad("not_allow_to_remind", "现在不能提醒导师", "Cannot remind");
            }
            m.addProperty("is_can_remind", false);
            s.notify(Store.str(m, "responder_uid"), "咨询提醒", "学员提醒你尽快处理咨询。", "meet_detail", Store.str(m, "id"));
            return Store.ok();
        });
        b.on("POST", V1, "meets/{id}/pstn", c -> {
            JsonObject m = meet(s, c);
            String mobile = c.required("mobile");
            if (!mobile.matches("1\\d{10}")) throw Call.bad("invalid_mobile", "请输入正确的手机号", "Invalid mobile");
            if (!"voice".equals(Store.str(m, "meet_type")) || !Set.of("mentor_accepted", "consulting", "called").contains(Store.str(m, "status"))) {
                throw Call.bad("not_allow_to_call", "当前状态不能拨打电话", "Cannot call");
            }
            // The number is random digits after "170" and is bound to neither party, so dialing it
            // reaches no one, unlike a privacy number that forwards the call to the mentor.
            if (!m.has("secret_no")) m.addProperty("secret_no", "170" + String.format("%08d", s.random.nextInt(100_000_000)));
            m.addProperty("status", "called");
            JsonObject o = new JsonObject();
            o.addProperty("secret_no", Store.str(m, "secret_no"));
            return o;
        });
        // The review comes in parts: the scores (attitude, skill: 1000 a point; tag_id) move the meet
        // to no_comment, the public words (comments) to complete; anonymous_comment is private
        // feedback to the service. Each part is merged into the meet's one comment.
        b.on("PUT", V1, "meets/{id}/comment", c -> {
            JsonObject m = meet(s, c);
            if (!c.uid.equals(Store.str(m, "questioner_uid")) || !DONE.contains(Store.str(m, "status"))) {
                throw Call.bad("not_allow_to_comment", "当前状态不能评价", "Cannot review");
            }
            JsonObject body = c.body();
            for (String k : List.of("attitude", "skill")) {
                Integer v = c.i(k);
                if (body.has(k) && !body.get(k).isJsonNull() && (v == null || v < 1000 || v > 10000)) {
                    throw Call.bad("invalid_score", "请先打分", k + " must be 1000..10000");
                }
            }
            JsonObject cm = m.has("comment_id") ? comment(s, Store.num(m, "comment_id")) : null;
            if (cm == null) {
                if (c.i("attitude") == null || c.i("skill") == null) throw Call.bad("invalid_score", "请先打分", "Scores come first");
                cm = new JsonObject();
                cm.addProperty("id", s.nextId());
                cm.addProperty("meet_id", Store.str(m, "id"));
                cm.addProperty("mentor_uid", Store.str(m, "responder_uid"));
                cm.addProperty("commentor_uid", c.uid);
                if (m.has("topic_id")) cm.add("topic_id", m.get("topic_id"));
                cm.addProperty("comments", "");
                cm.addProperty("date_created", Store.now());
                cm.add("replies", new JsonArray());
                s.comments.add(cm);
                m.addProperty("comment_id", Store.num(cm, "id"));
            }
            for (String k : List.of("attitude", "skill", "comments", "anonymous_comment", "tag_id")) {
                if (body.has(k) && !body.get(k).isJsonNull()) cm.add(k, body.get(k));
            }
            if ("no_score".equals(Store.str(m, "status"))) move(s, m, "no_comment", "学员已评分。");
            if ("no_comment".equals(Store.str(m, "status")) && !Store.str(cm, "comments").isEmpty()) move(s, m, "complete", "学员已评价。");
            return comment(s, cm, c.uid);
        });
        b.on("POST", V1, "company_meets", c -> {
            MentorApi.mentor(s, c.required("mentor_uid"));
            if (!c.required("mobile").matches("1\\d{10}")) throw Call.bad("invalid_mobile", "请输入正确的手机号", "Invalid mobile");
            JsonObject rec = c.body().deepCopy();
            rec.addProperty("uid", c.user());
            rec.addProperty("date_created", Store.now());
            s.record("company_meets", rec);
            return Store.ok();
        });
        b.on("POST", V1, "weixin/pay", c -> {
            JsonObject m = payable(s, c);
            JsonObject o = new JsonObject();
            o.addProperty("result_code", "SUCCESS");
            o.addProperty("return_msg", "OK");
            o.addProperty("prepay_id", "wx" + s.token());
            o.addProperty("nonce_str", s.token());
            o.addProperty("time_stamp", String.valueOf(System.currentTimeMillis() / 1000));
            o.addProperty("mch_type", "app");
            // This sign is the hex of a Java hashCode over prepay_id and price, and prepay_id
            // itself is a random token rather than an order placed with WeChat Pay. A real WeChat
            // Pay app payment needs a sign made with the merchant key, so the WeChat client would
            // refuse this order.
            o.addProperty("sign", Integer.toHexString((Store.str(o, "prepay_id") + Store.num(m, "price")).hashCode()).toUpperCase());
            m.addProperty("pay_type", "weixin");
            m.addProperty("prepay_id", Store.str(o, "prepay_id"));
            return o;
        });
        b.on("POST", V1, "alipay", c -> {
            JsonObject m = payable(s, c);
            JsonObject o = new JsonObject();
            // The sign in this payment string is a random token rather than an Alipay RSA
            // signature over the order fields, so the Alipay SDK would reject it as a real
            // payment.
            o.addProperty("payment_key", "out_trade_no=\"" + Store.str(m, "id") + "\"&total_fee=\"" + String.format("%.2f", Store.num(m, "price") / 100.0)
                    + "\"&subject=\"meet\"&sign=\"" + s.token() + "\"");
            m.addProperty("pay_type", "alipay");
            return o;
        });
        b.on("GET", V1, "mentors/{id}/comments", c -> {
            MentorApi.mentor(s, c.param(0));
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject cm : s.comments) {
                if (c.param(0).equals(Store.str(cm, "mentor_uid")) && !Store.str(cm, "comments").isEmpty()) list.add(cm);
            }
            list = Store.reversed(list);
            if ("likings_count".equals(c.q("sortby"))) list.sort(Comparator.comparingInt((JsonObject cm) -> likes(s, cm)).reversed());
            JsonArray out = new JsonArray();
            for (JsonObject cm : c.page(list)) out.add(commentDetail(s, cm, c.uid));
            return out;
        });
        b.on("GET", V1, "comments/discovery", c -> {
            JsonArray out = new JsonArray();
            List<JsonObject> worded = new ArrayList<>();
            for (JsonObject cm : s.comments) if (!Store.str(cm, "comments").isEmpty()) worded.add(cm);
            for (JsonObject cm : c.page(Store.reversed(worded))) {
                JsonObject o = Store.pick(cm, "id", "comments");
                String text = Store.str(cm, "comments");
                o.addProperty("comments_truncated", text.length() > 60 ? text.substring(0, 60) + "…" : text);
                o.addProperty("date_updated", Store.str(cm, "date_created"));
                o.addProperty("format_time", Store.formatTime(Store.str(cm, "date_created")));
                o.add("questioner", commentor(s, cm));
                o.add("responder", s.accountLite(Store.str(cm, "mentor_uid")));
                JsonObject t = cm.has("topic_id") ? s.topics.get(Store.num(cm, "topic_id")) : null;
                o.addProperty("topic_title", t == null ? "" : Store.str(t, "title"));
                out.add(o);
            }
            return out;
        });
        b.on("POST", V1, "comments/{id}/reply", c -> {
            JsonObject cm = comment(s, c.intParam(0));
            if (!c.user().equals(Store.str(cm, "mentor_uid"))) throw Call.forbidden("forbidden", "只有被评价的导师可以回复");
            JsonObject reply = new JsonObject();
            reply.addProperty("id", s.nextId());
            reply.addProperty("content", c.required("content"));
            cm.getAsJsonArray("replies").add(reply);
            return Store.ok();
        });
        b.on("POST", V1, "liking", c -> {
            String type = c.s("target_type");
            if (type != null && !"comment".equals(type)) throw Call.bad("invalid_target_type", "不支持点赞", "target_type " + type);
            Integer id = c.i("target_id");
            if (id == null) throw Call.bad("missing_target_id", "参数有误", "target_id is required");
            comment(s, id);
            s.likes.add(c.user() + "/" + id);
            return Store.ok();
        });
        b.on("DELETE", V1, "liking", c -> {
            Integer id = c.qi("target_id");
            if (id == null) throw Call.bad("missing_target_id", "参数有误", "target_id is required");
            comment(s, id);
            s.likes.remove(c.user() + "/" + id);
            return new JsonObject();
        });

        b.on("GET", V2, "self/meets", c -> orders(s, c, "questioner_uid"));
        b.on("GET", V2, "self/meets/order", c -> orders(s, c, "responder_uid"));
        b.on("PUT", V2, "meets/{id}/refund", c -> {
            JsonObject m = meet(s, c);
            boolean mentor = c.uid.equals(Store.str(m, "responder_uid"));
            boolean apply = Boolean.TRUE.equals(c.b("is_apply")), agree = Boolean.TRUE.equals(c.b("is_agree"));
            String st = Store.str(m, "status");
            if (apply) {
                if (!IN_SERVICE.contains(st)) throw Call.bad("not_allow_to_refund", "当前状态不能申请退款", "Cannot apply for a refund of a " + st + " meet");
                m.addProperty("latest_role_apply_refund", mentor ? "mentor" : "student");
                m.addProperty("date_apply_refund", Store.now());
                move(s, m, "apply_refund", mentor ? "导师发起了协商取消。" : "学员申请了退款。");
            } else {
                boolean applicantIsMentor = "mentor".equals(Store.str(m, "latest_role_apply_refund"));
                if (!"apply_refund".equals(st) || applicantIsMentor == mentor) throw Call.bad("not_allow_to_refund", "当前状态不能处理退款", "No refund to answer");
                move(s, m, agree ? "refunded" : "reject_refund", agree ? "退款已同意，款项将原路退回。" : "退款申请被拒绝。");
            }
            JsonObject o = Store.pick(m, "id", "status", "meet_type", "price", "latest_role_apply_refund");
            return o;
        });
    }

    // ---- meets ----

    private static JsonObject create(Store s, Call c) {
        String uid = c.user();
        String mentorUid = c.required("mentor_uid");
        JsonObject mentor = MentorApi.mentor(s, mentorUid);
        if (mentorUid.equals(uid)) throw Call.bad("order_self", "不能向自己发起咨询", "Mentor is the caller");
        if (!Store.bool(mentor, "is_enable_meet")) throw Call.bad("meet_disabled", "导师暂不接受咨询", "Mentor closed meets");
        String type = c.required("meet_type");
        String content = c.s("content") == null ? "" : c.s("content").trim();
        int price;
        Integer topicId = c.i("topic_id");
        JsonObject topic = null;
        if ("question".equals(type)) {
            JsonObject ps = mentor.getAsJsonObject("price_settings");
            if (!Store.bool(ps, "is_support_question")) throw Call.bad("meet_type_unsupported", "导师暂不支持在线问答", "No questions");
            if (content.isEmpty()) throw Call.bad("missing_content", "请填写问题", "content is required");
            price = Store.num(ps, "question_original_price");
            if (topicId != null) topic = s.topics.get(topicId);
        } else if ("voice".equals(type) || "offline".equals(type)) {
            if (topicId == null || (topic = s.topics.get(topicId)) == null || !mentorUid.equals(Store.str(topic, "mentor_uid"))) {
                throw Call.bad("invalid_topic", "话题不存在", "Topic " + topicId + " is not this mentor's");
            }
            if (!Store.bool(topic, "is_support_" + type)) throw Call.bad("meet_type_unsupported", "该话题暂不支持此方式", type + " not offered");
            if (content.length() < 5) throw Call.bad("content_too_short", "请简单介绍你的情况和问题", "content too short");
            price = Store.num(topic, type + "_original_price");
        } else {
            throw Call.bad("invalid_meet_type", "咨询方式有误", "meet_type " + type);
        }
        JsonObject m = new JsonObject();
        String id = "meet-" + s.nextId();
        m.addProperty("id", id);
        m.addProperty("questioner_uid", uid);
        m.addProperty("responder_uid", mentorUid);
        if (topic != null) m.addProperty("topic_id", Store.num(topic, "id"));
        m.addProperty("meet_type", type);
        m.addProperty("pay_type", c.s("pay_type") == null ? "weixin" : c.s("pay_type"));
        m.addProperty("price", price);
        m.addProperty("status", price == 0 ? "paid" : "pending");
        // The service reviews big orders (appointments); no reviewer works here, so they pass.
        m.addProperty("review_status", isAppointment(s, m) ? "passed" : "auto_passed");
        m.addProperty("date_created", Store.now());
        m.addProperty("is_can_remind", true);
        m.addProperty("is_mentor_responded", false);
        m.addProperty("student_confirmed_count", 0);
        m.addProperty("client", "android");
        m.addProperty("sa_from", c.header("sa-from"));
        boolean hasCard = Boolean.TRUE.equals(c.b("has_card"));
        m.addProperty("has_card", hasCard);
        if (hasCard && c.body().has("meet_card") && c.body().get("meet_card").isJsonObject()) {
            m.add("meet_card", c.body().getAsJsonObject("meet_card").deepCopy());
            s.cards.put(uid, c.body().getAsJsonObject("meet_card").deepCopy());
        }
        s.meets.put(id, m);
        s.messages.put(id, new ArrayList<>());
        JsonObject initial = message(s, m, uid, "initial", content);
        initial.add("picture", urls(s, c.arr("keys")));
        if (price == 0) s.notify(mentorUid, "新的咨询", "你收到一个新的咨询订单。", "meet_detail", id);
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        JsonObject im = new JsonObject();
        im.addProperty("content", content);
        o.add("initial_message", im);
        return o;
    }

    /** A seed meet of data.json: its status as given, its thread from [uid or null, type, content] rows, its review. */
    static void seed(Store s, JsonObject m) {
        JsonArray rows = m.remove("messages").getAsJsonArray();
        JsonObject review = m.has("comment") ? m.remove("comment").getAsJsonObject() : null;
        String now = Store.now(), st = Store.str(m, "status");
        m.addProperty("pay_type", "weixin");
        m.addProperty("review_status", isAppointment(s, m) ? "passed" : "auto_passed");
        m.addProperty("date_created", now);
        if (!"pending".equals(st)) m.addProperty("date_paid", now);
        if (!Set.of("pending", "paid", "rejected", "canceled").contains(st)) m.addProperty("date_accepted", now);
        if ("apply_refund".equals(st)) m.addProperty("date_apply_refund", now);
        m.addProperty("is_can_remind", true);
        m.addProperty("is_mentor_responded", !Set.of("pending", "paid").contains(st));
        m.addProperty("student_confirmed_count", 0);
        m.addProperty("client", "android");
        m.addProperty("has_card", false);
        s.meets.put(Store.str(m, "id"), m);
        s.messages.put(Store.str(m, "id"), new ArrayList<>());
        for (JsonElement r : rows) {
            JsonArray row = r.getAsJsonArray();
            message(s, m, row.get(0).isJsonNull() ? null : row.get(0).getAsString(), row.get(1).getAsString(), row.get(2).getAsString());
        }
        if (review != null) {
            review.addProperty("id", s.nextId());
            review.addProperty("meet_id", Store.str(m, "id"));
            review.addProperty("mentor_uid", Store.str(m, "responder_uid"));
            review.addProperty("commentor_uid", Store.str(m, "questioner_uid"));
            review.add("topic_id", m.get("topic_id"));
            review.addProperty("date_created", now);
            review.add("replies", new JsonArray());
            s.comments.add(review);
            m.addProperty("comment_id", Store.num(review, "id"));
        }
    }

    private static JsonObject meet(Store s, Call c) {
        String uid = c.user();
        JsonObject m = s.meets.get(c.param(0));
        if (m == null) throw Call.notFound("Meet " + c.param(0));
        if (!uid.equals(Store.str(m, "questioner_uid")) && !uid.equals(Store.str(m, "responder_uid"))) {
            throw Call.forbidden("forbidden", "无权查看该咨询");
        }
        expire(s, m);
        return m;
    }

    /** Unpaid meets close after the pay window; paid ones the mentor never took, and unanswered refund requests, after 48 h. */
    static void expire(Store s, JsonObject m) {
        long age = System.currentTimeMillis() - Store.millis(Store.str(m, "date_created"));
        String st = Store.str(m, "status");
        boolean big = isAppointment(s, m);
        if ("pending".equals(st) && !big && age > PAY_WINDOW_MS) move(s, m, "canceled", "超时未支付，咨询已取消。");
        if ("pending".equals(st) && big && age > ACCEPT_WINDOW_MS) move(s, m, "over_time", "导师超时未确认，预约已关闭。");
        if ("mentor_accepted".equals(st) && big && !m.has("date_paid")
                && System.currentTimeMillis() - Store.millis(Store.str(m, "date_accepted")) > PAY_WINDOW_MS) {
            move(s, m, "canceled", "超时未支付，咨询已取消。");
        }
        if ("paid".equals(st) && !Store.bool(m, "is_mentor_responded") && m.has("date_paid")
                && System.currentTimeMillis() - Store.millis(Store.str(m, "date_paid")) > ACCEPT_WINDOW_MS) {
            move(s, m, "no_reply", "导师超时未响应，款项将原路退回。");
        }
        if ("apply_refund".equals(st) && System.currentTimeMillis() - Store.millis(Store.str(m, "date_apply_refund")) > ACCEPT_WINDOW_MS) {
            move(s, m, "refunded", "对方超时未处理退款申请，款项将原路退回。");
        }
    }

    private static JsonObject payable(Store s, Call c) {
        c.user();
        String id = c.required("target_id");
        JsonObject m = s.meets.get(id);
        if (m == null || !c.uid.equals(Store.str(m, "questioner_uid"))) throw Call.notFound("Meet " + id);
        expire(s, m);
        if (!(isAppointment(s, m) ? "mentor_accepted" : "pending").equals(Store.str(m, "status"))) {
            throw Call.bad("trade_has_finished", "该订单现在不能支付", "Meet is " + Store.str(m, "status"));
        }
        return m;
    }

    static void move(Store s, JsonObject m, String status, String note) {
        m.addProperty("status", status);
        JsonObject msg = message(s, m, null, "text", note);
        msg.addProperty("creator_type", "sysinfo");
        String other = Store.str(m, "questioner_uid");
        s.notify(other, "咨询状态更新", note, "meet_detail", Store.str(m, "id"));
    }

    private static JsonObject message(Store s, JsonObject m, String uid, String type, String content) {
        JsonObject msg = new JsonObject();
        msg.addProperty("id", s.nextId());
        msg.addProperty("type", type);
        msg.addProperty("content", content);
        msg.addProperty("creator_type", uid == null ? "sysinfo" : uid.equals(Store.str(m, "responder_uid")) ? "responder" : "questioner");
        if (uid != null) msg.addProperty("uid", uid);
        String now = Store.now();
        msg.addProperty("date_created", now);
        msg.addProperty("format_time", Store.formatTime(now));
        msg.add("picture", new JsonArray());
        long asked = s.messages.get(Store.str(m, "id")).stream().filter(x -> Set.of("initial", "question").contains(Store.str(x, "type"))).count();
        msg.addProperty("question_rank", Set.of("initial", "question").contains(type) ? asked + 1 : 0);
        msg.addProperty("reward_amount", 0);
        s.messages.get(Store.str(m, "id")).add(msg);
        return msg;
    }

    /** Keys are uploaded file URLs, or keys on the file host. */
    private static JsonArray urls(Store s, JsonArray keys) {
        JsonArray out = new JsonArray();
        for (JsonElement k : keys) {
            String key = k.getAsString();
            out.add(key.startsWith("http://") || key.startsWith("https://") ? key : s.filesUrl + "/" + key);
        }
        return out;
    }

    /** Meet as the viewer sees it. */
    static JsonObject view(Store s, JsonObject m, String viewer) {
        JsonObject o = Store.pick(m, "id", "status", "meet_type", "price", "pay_type", "is_can_remind", "is_mentor_responded", "has_card",
                "meet_card", "reject_reason", "reject_time", "latest_role_apply_refund", "student_confirmed_count", "client");
        String q = Store.str(m, "questioner_uid"), r = Store.str(m, "responder_uid");
        o.addProperty("is_mentor", r.equals(viewer));
        o.addProperty("is_appointment", isAppointment(s, m));
        o.addProperty("is_notification_exists", false);
        o.addProperty("is_recalled", false);
        o.addProperty("is_subscribe_weixin_mp", false);
        o.addProperty("gift_amount", 0);
        int asked = 0;
        for (JsonObject msg : s.messages.get(Store.str(m, "id"))) if (q.equals(Store.str(msg, "uid"))) asked++;
        o.addProperty("asked_num", asked);
        o.addProperty("review_status", Store.str(m, "review_status"));
        String st = Store.str(m, "status");
        long created = Store.millis(Store.str(m, "date_created"));
        if ("pending".equals(st)) {
            long left = Math.max(0, created + (isAppointment(s, m) ? ACCEPT_WINDOW_MS : PAY_WINDOW_MS) - System.currentTimeMillis());
            o.addProperty("expiry_in", String.valueOf(left));
            o.addProperty("should_pay_in", String.valueOf(left));
        } else if ("paid".equals(st) && m.has("date_paid")) {
            o.addProperty("expiry_in", String.valueOf(Math.max(0, Store.millis(Store.str(m, "date_paid")) + ACCEPT_WINDOW_MS - System.currentTimeMillis())));
        } else if ("mentor_accepted".equals(st)) {
            o.addProperty("expiry_in", String.valueOf(Math.max(0, Store.millis(Store.str(m, "date_accepted")) + PAY_WINDOW_MS - System.currentTimeMillis())));
        } else if ("apply_refund".equals(st)) {
            o.addProperty("expiry_in", String.valueOf(Math.max(0, Store.millis(Store.str(m, "date_apply_refund")) + ACCEPT_WINDOW_MS - System.currentTimeMillis())));
        }
        JsonObject qo = Store.pick(s.account(q), "uid", "name", "nickname", "avatar", "title");
        qo.addProperty("is_card_exists", s.cards.containsKey(q));
        o.add("questioner", qo);
        o.add("responder", Store.pick(s.account(r), "uid", "name", "nickname", "avatar", "title", "tier"));
        JsonObject t = m.has("topic_id") ? s.topics.get(Store.num(m, "topic_id")) : null;
        if (t != null) o.add("topic", Store.pick(t, "id", "title"));
        if (m.has("comment_id")) o.add("comment", comment(s, comment(s, Store.num(m, "comment_id")), viewer));
        return o;
    }

    private static boolean isAppointment(Store s, JsonObject m) {
        double limit = s.boards.getAsJsonObject("meet_config").getAsJsonArray("values").get(0).getAsJsonObject().get("appointment_limit").getAsDouble();
        return Store.num(m, "price") >= limit * 100;
    }

    private static JsonArray orders(Store s, Call c, String role) {
        String uid = c.user();
        String stage = c.q("meet_stage"), type = c.q("meet_type");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject m : s.meets.values()) {
            if (!uid.equals(Store.str(m, role))) continue;
            expire(s, m);
            boolean ongoing = ONGOING.contains(Store.str(m, "status"));
            if ("ongoing".equals(stage) && !ongoing || "completed".equals(stage) && ongoing) continue;
            if (type != null && !type.equals(Store.str(m, "meet_type"))) continue;
            list.add(m);
        }
        JsonArray out = new JsonArray();
        for (JsonObject m : c.page(Store.reversed(list))) {
            JsonObject o = Store.pick(m, "id", "status", "meet_type", "price");
            o.addProperty("target_id", Store.str(m, "id"));
            o.addProperty("order_type", Store.str(m, "meet_type"));
            o.addProperty("date", Store.formatTime(Store.str(m, "date_created")));
            o.addProperty("is_appointment", isAppointment(s, m));
            o.addProperty("is_notification_exists", false);
            o.addProperty("review_status", Store.str(m, "review_status"));
            JsonObject im = new JsonObject();
            im.addProperty("content", Store.str(s.messages.get(Store.str(m, "id")).get(0), "content"));
            o.add("initial_message", im);
            JsonObject t = m.has("topic_id") ? s.topics.get(Store.num(m, "topic_id")) : null;
            if (t != null) o.add("topic", Store.pick(t, "id", "title"));
            o.add("questioner", Store.pick(s.account(Store.str(m, "questioner_uid")), "uid", "name", "avatar"));
            o.add("responder", Store.pick(s.account(Store.str(m, "responder_uid")), "uid", "name", "avatar", "tier"));
            out.add(o);
        }
        return out;
    }

    // ---- comments ----

    private static JsonObject comment(Store s, int id) {
        for (JsonObject cm : s.comments) if (Store.num(cm, "id") == id) return cm;
        throw Call.notFound("Comment " + id);
    }

    private static int likes(Store s, JsonObject cm) {
        int n = 0;
        for (String l : s.likes) if (l.endsWith("/" + Store.num(cm, "id"))) n++;
        return n;
    }

    private static JsonObject commentor(Store s, JsonObject cm) {
        return Store.pick(s.account(Store.str(cm, "commentor_uid")), "uid", "name", "nickname", "avatar");
    }

    private static JsonObject comment(Store s, JsonObject cm, String viewer) {
        JsonObject o = Store.pick(cm, "id", "attitude", "skill", "comments", "replies");
        // The feedback to the service is the reviewer's own.
        if (Store.str(cm, "commentor_uid").equals(viewer)) o.add("anonymous_comment", cm.get("anonymous_comment"));
        o.addProperty("status", "published");
        o.addProperty("gift_amount", 0);
        o.addProperty("has_liked", viewer != null && s.likes.contains(viewer + "/" + Store.num(cm, "id")));
        o.addProperty("likings_count", likes(s, cm));
        JsonObject t = cm.has("topic_id") ? s.topics.get(Store.num(cm, "topic_id")) : null;
        if (t != null) o.add("topic", Store.pick(t, "id", "title"));
        return o;
    }

    private static JsonObject commentDetail(Store s, JsonObject cm, String viewer) {
        JsonObject o = comment(s, cm, viewer);
        o.addProperty("format_time", Store.formatTime(Store.str(cm, "date_created")));
        o.add("commentor", commentor(s, cm));
        return o;
    }
}
