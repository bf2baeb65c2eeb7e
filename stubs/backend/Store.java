// Stand-in for the app's servers (not available here): the in-memory state of the stand-in backend,
// seeded from backend/data.json, and the JSON views of it that the app's models read.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Holds the backend's state as Gson objects in maps and lists keyed by uid or id. load fills them
 * once from a class-path resource, after replacing every {files} placeholder with the file host
 * URL. New ids come from one counter that starts after 1000, and timestamps are written in UTC+8.
 * The view methods build new response objects from deep copies of selected fields, so editing a
 * view leaves the stored data as it was. credit, markPaid and notify change the stored objects and
 * lists in place. Looking up an account by uid throws through Call.notFound, while the lookups by
 * mobile or openid return null.
 */
final class Store {
    static final String[] PREFIXES = {"/auth/v1/", "/auth/v2/", "/board/v1/", "/mentor/v1/", "/mentor/v2/", "/meet/v1/",
            "/meet/v2/", "/bank/v1/", "/bei/v1/", "/horn/v1/", "/apis/open/", "/release/"};
    /** Account fields kept server-side, never sent in an AccountDetail. */
    private static final Set<String> PRIVATE = Set.of("balance", "old_balance", "weixin_openid", "bei_balance");
    static final ZoneOffset ZONE = ZoneOffset.ofHours(8);
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSSSSxxx");
    private static final DateTimeFormatter SHORT = DateTimeFormatter.ofPattern("MM-dd HH:mm");

    static final class Code {
        String code;
        long issuedAt;
        int sentToday;
        int wrongTries;
    }

    final SecureRandom random = new SecureRandom();
    final byte[] uploadSecret = new byte[20];
    String apiBase;
    String filesUrl;

    final Map<String, JsonObject> accounts = new LinkedHashMap<>();
    final Map<String, JsonObject> mentors = new LinkedHashMap<>();
    final Map<Integer, JsonObject> topics = new LinkedHashMap<>();
    final JsonArray tags = new JsonArray();
    final Map<Integer, JsonObject> tagChildren = new LinkedHashMap<>();
    final Map<Integer, JsonObject> tagParents = new HashMap<>();
    final Map<String, JsonObject> albums = new LinkedHashMap<>();
    final List<JsonObject> comments = new ArrayList<>();
    final Set<String> likes = new HashSet<>();
    final List<JsonObject> notices = new ArrayList<>();
    final Map<String, JsonObject> meets = new LinkedHashMap<>();
    final Map<String, List<JsonObject>> messages = new HashMap<>();
    final Map<String, List<JsonObject>> income = new HashMap<>();
    final Map<String, List<JsonObject>> oldHistory = new HashMap<>();
    final Map<String, JsonObject> receiptAccounts = new HashMap<>();
    final Map<String, Set<String>> stars = new HashMap<>();
    final Map<String, Set<String>> ignored = new HashMap<>();
    final Map<String, JsonObject> cards = new HashMap<>();
    final Map<String, Code> codes = new HashMap<>();
    final Map<String, String> tokens = new HashMap<>();
    final Map<String, String> weixinTokens = new HashMap<>();
    final Map<String, JsonObject> huanxin = new HashMap<>();
    final Map<String, List<JsonElement>> received = new LinkedHashMap<>();
    final Set<String> agreedProtocol = new HashSet<>();
    final List<String> searchRecommends = new ArrayList<>();
    JsonObject boards;
    JsonArray advertisements;
    JsonObject update, releases;
    private int seq = 1000;

    void load(String filesUrl) {
        this.filesUrl = filesUrl;
        random.nextBytes(uploadSecret);
        String text;
        try (InputStream in = Store.class.getResourceAsStream("/backend/data.json")) {
            if (in == null) throw new IllegalStateException("backend/data.json is not on the class path");
            text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        JsonObject data = JsonParser.parseString(text.replace("{files}", filesUrl)).getAsJsonObject();
        for (JsonElement e : data.getAsJsonArray("accounts")) {
            JsonObject a = e.getAsJsonObject();
            a.addProperty("date_created", now());
            accounts.put(str(a, "uid"), a);
        }
        for (JsonElement e : data.getAsJsonArray("tags")) {
            JsonObject t = e.getAsJsonObject();
            tags.add(t);
            for (JsonElement c : t.getAsJsonArray("children")) {
                tagChildren.put(c.getAsJsonObject().get("id").getAsInt(), c.getAsJsonObject());
                tagParents.put(c.getAsJsonObject().get("id").getAsInt(), t);
            }
        }
        for (JsonElement e : data.getAsJsonArray("mentors")) {
            JsonObject m = e.getAsJsonObject();
            mentors.put(str(m, "uid"), m);
            for (JsonElement t : m.getAsJsonArray("topics")) {
                JsonObject topic = t.getAsJsonObject();
                topic.addProperty("mentor_uid", str(m, "uid"));
                int voice = num(topic, "voice_price"), offline = num(topic, "offline_price");
                topic.addProperty("is_support_voice", voice > 0 && bool(m, "is_support_voice"));
                topic.addProperty("voice_original_price", voice);
                topic.addProperty("voice_pay_type", "weixin");
                topic.addProperty("is_support_offline", offline > 0 && bool(m, "is_support_offline"));
                topic.addProperty("offline_original_price", offline);
                topic.addProperty("offline_pay_type", "weixin");
                topics.put(topic.get("id").getAsInt(), topic);
            }
        }
        for (JsonElement e : data.getAsJsonArray("albums")) albums.put(str(e.getAsJsonObject(), "id"), e.getAsJsonObject());
        for (JsonElement e : data.getAsJsonArray("comments")) {
            JsonObject c = e.getAsJsonObject();
            c.addProperty("id", nextId());
            c.addProperty("date_created", now());
            c.add("replies", new JsonArray());
            comments.add(c);
        }
        for (JsonElement e : data.getAsJsonArray("notices")) {
            JsonObject n = e.getAsJsonObject();
            n.addProperty("id", nextId());
            n.addProperty("date_created", now());
            notices.add(n);
        }
        for (JsonElement e : data.getAsJsonArray("search_recommends")) searchRecommends.add(e.getAsString());
        boards = data.getAsJsonObject("boards");
        advertisements = data.getAsJsonArray("advertisements");
        update = data.getAsJsonObject("update");
        releases = data.has("releases") ? data.getAsJsonObject("releases") : new JsonObject();
        if (data.has("meets")) for (JsonElement e : data.getAsJsonArray("meets")) MeetApi.seed(this, e.getAsJsonObject());
    }

    // ---- helpers ----

    int nextId() {
        return ++seq;
    }

    String token() {
        byte[] b = new byte[18];
        random.nextBytes(b);
        return java.util.Base64.getUrlEncoder().withoutPadding().encodeToString(b);
    }

    String issueToken(String uid) {
        String t = token();
        tokens.put(t, uid);
        return t;
    }

    static String now() {
        return STAMP.format(OffsetDateTime.now(ZONE));
    }

    static String stamp(long millis) {
        return STAMP.format(OffsetDateTime.ofInstant(Instant.ofEpochMilli(millis), ZONE));
    }

    static long millis(String stamp) {
        return OffsetDateTime.parse(stamp, STAMP).toInstant().toEpochMilli();
    }

    static String formatTime(String stamp) {
        return SHORT.format(OffsetDateTime.parse(stamp, STAMP));
    }

    static String str(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static int num(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }

    static boolean bool(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e != null && !e.isJsonNull() && e.getAsBoolean();
    }

    static JsonObject pick(JsonObject from, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) if (from != null && from.has(k)) o.add(k, from.get(k).deepCopy());
        return o;
    }

    static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("ok", true);
        return o;
    }

    JsonObject account(String uid) {
        JsonObject a = accounts.get(uid);
        if (a == null) throw Call.notFound("Account " + uid);
        return a;
    }

    JsonObject accountByMobile(String mobile) {
        for (JsonObject a : accounts.values()) if (mobile != null && mobile.equals(str(a, "mobile"))) return a;
        return null;
    }

    JsonObject accountByOpenid(String openid) {
        for (JsonObject a : accounts.values()) if (openid != null && openid.equals(str(a, "weixin_openid"))) return a;
        return null;
    }

    JsonObject newAccount(String mobile) {
        JsonObject a = new JsonObject();
        String uid = "u" + nextId();
        a.addProperty("uid", uid);
        String tail = mobile == null ? uid : mobile.substring(Math.max(0, mobile.length() - 4));
        a.addProperty("name", "用户" + tail);
        a.addProperty("nickname", "用户" + tail);
        a.addProperty("avatar", filesUrl + "/seed/avatar-" + uid + ".png");
        if (mobile != null) a.addProperty("mobile", mobile);
        a.addProperty("tier", "stone");
        a.addProperty("status", "normal");
        a.addProperty("review_status", "passed");
        a.addProperty("mentor_prestige", 0);
        a.addProperty("is_tags_exists", false);
        a.add("permission_codes", new JsonArray());
        a.addProperty("balance", 0);
        a.addProperty("old_balance", 0);
        a.addProperty("date_created", now());
        accounts.put(uid, a);
        return a;
    }

    static boolean isMentorTier(String tier) {
        return tier != null && !List.of("stone", "iron", "bronze").contains(tier);
    }

    // ---- views ----

    /** AccountDetail of GET mentor/v1/self. */
    JsonObject accountDetail(String uid) {
        JsonObject a = account(uid);
        JsonObject o = new JsonObject();
        for (Map.Entry<String, JsonElement> e : a.entrySet()) if (!PRIVATE.contains(e.getKey())) o.add(e.getKey(), e.getValue().deepCopy());
        o.addProperty("is_weixin_app_bound", a.has("weixin_openid"));
        o.addProperty("is_mentor", mentors.containsKey(uid));
        o.addProperty("is_protocol_agreed", agreedProtocol.contains(uid));
        return o;
    }

    /** Account of mentor/v1 (also the samples of an album and the meet card's owner). */
    JsonObject accountLite(String uid) {
        return pick(account(uid), "uid", "name", "nickname", "avatar", "title", "occupation", "city", "tier");
    }

    int meetsDone(String mentorUid) {
        int n = 0;
        for (JsonObject m : meets.values()) {
            if (mentorUid.equals(str(m, "responder_uid")) && MeetApi.DONE.contains(str(m, "status"))) n++;
        }
        return n;
    }

    List<JsonObject> topicsOf(String mentorUid) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : topics.values()) if (mentorUid.equals(str(t, "mentor_uid"))) out.add(t);
        return out;
    }

    JsonArray tagsOf(JsonObject mentor) {
        JsonArray out = new JsonArray();
        for (JsonElement id : mentor.getAsJsonArray("tag_ids")) {
            JsonObject child = tagChildren.get(id.getAsInt());
            if (child != null) out.add(child.deepCopy());
        }
        return out;
    }

    /** The lowest price a learner can order this mentor at (fen), voice first. */
    JsonObject meetPrice(String mentorUid) {
        int best = 0;
        for (JsonObject t : topicsOf(mentorUid)) {
            int p = bool(t, "is_support_voice") ? num(t, "voice_original_price") : bool(t, "is_support_offline") ? num(t, "offline_original_price") : 0;
            if (p > 0 && (best == 0 || p < best)) best = p;
        }
        JsonObject price = new JsonObject();
        price.addProperty("price", best);
        price.addProperty("original_price", best);
        price.addProperty("is_open_discount", false);
        price.addProperty("discount_count", 0);
        price.addProperty("left_discount_count", 0);
        price.addProperty("pay_type", "weixin");
        return price;
    }

    /** MentorLite (lists); viewer may be null. */
    JsonObject mentorLite(String mentorUid, String viewer) {
        JsonObject m = mentors.get(mentorUid);
        JsonObject a = account(mentorUid);
        JsonObject o = pick(a, "uid", "name", "nickname", "avatar", "title", "occupation", "city", "tier", "mentor_prestige");
        for (String k : List.of("location", "type", "rank_score", "order_score", "is_enable_meet", "is_support_offline", "is_support_voice",
                "is_support_question", "is_open_company_topic", "is_open_subscript", "subscript_content", "introduction", "card_image")) {
            if (m.has(k)) o.add(k, m.get(k).deepCopy());
        }
        o.addProperty("meets_count", meetsDone(mentorUid));
        o.addProperty("orders_count", meetsDone(mentorUid));
        o.addProperty("is_stared", viewer != null && stars.getOrDefault(viewer, Set.of()).contains(mentorUid));
        o.add("meet_price", meetPrice(mentorUid));
        o.add("tags", tagsOf(m));
        JsonArray ts = new JsonArray();
        for (JsonObject t : topicsOf(mentorUid)) ts.add(pick(t, "id", "title", "type"));
        o.add("topics", ts);
        return o;
    }

    JsonObject topicPriceSettings(JsonObject t) {
        JsonObject s = pick(t, "is_support_voice", "voice_pay_type", "voice_original_price", "is_open_voice_discount", "voice_discount_count",
                "voice_duration_choice", "is_support_offline", "offline_pay_type", "offline_original_price", "is_open_offline_discount",
                "offline_discount_count", "offline_duration_choice");
        s.addProperty("voice_price", num(t, "voice_original_price"));
        s.addProperty("offline_price", num(t, "offline_original_price"));
        s.addProperty("left_voice_discount_count", num(t, "voice_discount_count"));
        s.addProperty("left_offline_discount_count", num(t, "offline_discount_count"));
        return s;
    }

    /** Topic as inside Mentor.topics. */
    JsonObject topic(JsonObject t) {
        JsonObject o = pick(t, "id", "title", "content", "type", "enterprise_content", "enterprise_meet_type_info");
        o.add("images", t.has("images") ? t.get("images").deepCopy() : new JsonArray());
        o.addProperty("is_enterprise_topic", "enterprise".equals(str(t, "type")));
        int done = 0;
        for (JsonObject m : meets.values()) {
            if (num(m, "topic_id") == num(t, "id") && MeetApi.DONE.contains(str(m, "status"))) done++;
        }
        o.addProperty("meets_count", done);
        JsonObject price = new JsonObject();
        int p = bool(t, "is_support_voice") ? num(t, "voice_original_price") : num(t, "offline_original_price");
        price.addProperty("price", p);
        price.addProperty("original_price", p);
        price.addProperty("is_open_discount", false);
        price.addProperty("discount_count", 0);
        price.addProperty("left_discount_count", 0);
        price.addProperty("pay_type", "weixin");
        o.add("meet_price", price);
        o.add("price_settings", topicPriceSettings(t));
        return o;
    }

    /** TopicDetail: the topic plus its mentor. */
    JsonObject topicDetail(JsonObject t, String viewer) {
        JsonObject o = topic(t);
        String mentorUid = str(t, "mentor_uid");
        JsonObject mentor = pick(account(mentorUid), "uid", "name", "avatar", "title", "city");
        mentor.addProperty("is_stared", viewer != null && stars.getOrDefault(viewer, Set.of()).contains(mentorUid));
        mentor.addProperty("is_rec_to_current_user", false);
        o.add("mentor", mentor);
        return o;
    }

    /** Mentor (detail). */
    JsonObject mentorDetail(String mentorUid, String viewer) {
        JsonObject m = mentors.get(mentorUid);
        JsonObject o = mentorLite(mentorUid, viewer);
        for (String k : List.of("stars_count", "accept_rate_zh", "is_draft", "introduction_images", "images", "educations", "jobs", "mentor_ex",
                "settings", "price_settings", "review_remark")) {
            if (m.has(k)) o.add(k, m.get(k).deepCopy());
        }
        // Others do not see the sections the mentor hid; the mentor (the editor) still gets them.
        JsonObject show = m.getAsJsonObject("settings"), ex = o.getAsJsonObject("mentor_ex");
        if (!mentorUid.equals(viewer)) {
            if (!bool(show, "is_show_jobs")) o.remove("jobs");
            if (!bool(show, "is_show_educations")) o.remove("educations");
            if (!bool(show, "is_show_project_experiences")) ex.remove("project_experiences");
            if (!bool(show, "is_show_achievement")) {
                ex.remove("achievement");
                ex.remove("achievement_images");
            }
        }
        JsonObject a = account(mentorUid);
        o.addProperty("status", str(a, "status"));
        o.addProperty("review_status", str(a, "review_status"));
        o.addProperty("stars_count", num(m, "stars_count"));
        o.addProperty("is_rec_to_current_user", false);
        o.add("extra_images", m.has("extra_images") ? m.get("extra_images").deepCopy() : new JsonArray());
        JsonArray ts = new JsonArray();
        for (JsonObject t : topicsOf(mentorUid)) ts.add(topic(t));
        o.add("topics", ts);
        return o;
    }

    // ---- money and meets ----

    void credit(String uid, int amount, String fundType, String orderId, String payerUid) {
        JsonObject a = account(uid);
        a.addProperty("balance", num(a, "balance") + amount);
        JsonObject h = new JsonObject();
        h.addProperty("amount", amount);
        h.addProperty("date_created", now());
        h.addProperty("fund_type", fundType);
        if (orderId != null) h.addProperty("order_id", orderId);
        if (payerUid != null) h.add("payer", accountLite(payerUid));
        income.computeIfAbsent(uid, k -> new ArrayList<>()).add(0, h);
    }

    boolean markPaid(String meetId) {
        JsonObject meet = meets.get(meetId);
        if (meet == null) return false;
        // A big order was accepted before payment, so paying starts the consultation.
        boolean accepted = meet.has("date_accepted");
        if (!(accepted ? "mentor_accepted" : "pending").equals(str(meet, "status"))) return false;
        meet.addProperty("status", accepted ? "consulting" : "paid");
        meet.addProperty("date_paid", now());
        notify(str(meet, "responder_uid"), "新的咨询", "你收到一个新的咨询订单。", "meet_detail", meetId);
        return true;
    }

    void notify(String uid, String title, String content, String targetType, String targetId) {
        JsonObject n = new JsonObject();
        n.addProperty("id", nextId());
        n.addProperty("uid", uid);
        n.addProperty("title", title);
        n.addProperty("content", content);
        n.addProperty("target_type", targetType);
        n.addProperty("target_id", targetId);
        n.addProperty("read", false);
        n.addProperty("date_created", now());
        notices.add(n);
    }

    /** Keeps what the server receives but has nothing to show for (guest actions, form ids...). */
    void record(String kind, JsonElement what) {
        received.computeIfAbsent(kind, k -> new ArrayList<>()).add(what == null ? new JsonObject() : what.deepCopy());
    }

    static <T> List<T> reversed(List<T> list) {
        List<T> out = new ArrayList<>(list);
        java.util.Collections.reverse(out);
        return out;
    }

    static Set<String> newSet() {
        return new LinkedHashSet<>();
    }
}
