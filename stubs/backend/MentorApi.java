// Stand-in for the app's servers (not available here): the mentor service (/mentor/v1/, /mentor/v2/):
// the signed-in account, mentors, topics, tags, albums, search, stars, the meet card, prices and
// the Qiniu upload config.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Registers the mentor-service routes on the backend, each handler reading and changing the shared
 * in-memory Store, which MentorBackend locks around every call. Several list routes pass through
 * filter, which drops hidden, skipped and ignored mentors, applies the city, meet type and price
 * query limits and sorts the rest, then through lites to return mentor summaries. Profile edits
 * collect in a draft on the mentor record and reach the profile and account only when the PUT is
 * sent without action=draft.
 */
final class MentorApi {
    private static final String V1 = "/mentor/v1/", V2 = "/mentor/v2/";
    /** Profile fields a mentor may change with PUT mentor/v2/mentors/{id}. */
    private static final List<String> PROFILE = List.of("introduction", "introduction_images", "images", "extra_images", "card_image", "location",
            "educations", "jobs", "mentor_ex", "settings", "is_support_offline", "is_support_voice", "is_support_question");
    private static final List<String> ACCOUNT_FIELDS = List.of("name", "nickname", "avatar", "title", "occupation", "city");

    private MentorApi() {
    }

    static void register(MentorBackend b) {
        Store s = b.store;
        b.on("GET", V1, "self", c -> s.accountDetail(c.user()));
        b.on("GET", V1, "self/stars", c -> {
            List<JsonElement> out = new ArrayList<>();
            for (String uid : Store.reversed(new ArrayList<>(s.stars.getOrDefault(c.user(), Set.of())))) {
                if (s.mentors.containsKey(uid)) out.add(s.mentorLite(uid, c.uid));
            }
            return array(c.page(out));
        });
        b.on("POST", V1, "mentors/{id}/stars", c -> {
            JsonObject m = mentor(s, c.param(0));
            if (s.stars.computeIfAbsent(c.user(), k -> Store.newSet()).add(c.param(0))) m.addProperty("stars_count", Store.num(m, "stars_count") + 1);
            return Store.ok();
        });
        b.on("DELETE", V1, "mentors/{id}/stars", c -> {
            JsonObject m = mentor(s, c.param(0));
            if (s.stars.getOrDefault(c.user(), Set.of()).contains(c.param(0))) {
                s.stars.get(c.uid).remove(c.param(0));
                m.addProperty("stars_count", Math.max(0, Store.num(m, "stars_count") - 1));
            }
            return new JsonObject();
        });
        b.on("POST", V1, "mentors/ignore", c -> {
            Set<String> set = s.ignored.computeIfAbsent(c.user(), k -> Store.newSet());
            for (JsonElement e : c.arr("ignore_uids")) set.add(e.getAsString());
            return Store.ok();
        });
        b.on("GET", V1, "mentors/banner", c -> {
            Set<String> skip = new HashSet<>(c.qs("ignore_uids"));
            List<JsonObject> list = filter(s, c, skip);
            String rm = "rank";
            JsonObject profile = c.uid == null ? null : s.account(c.uid).getAsJsonObject("interests_profile");
            if (profile != null) {
                // Mentors matching the account's interests first.
                Set<String> liked = new HashSet<>();
                for (JsonElement e : profile.getAsJsonArray("mentor_uids")) liked.add(e.getAsString());
                Set<String> names = new HashSet<>();
                for (JsonElement e : profile.getAsJsonArray("tag_names")) names.add(e.getAsString());
                list.sort(Comparator.comparingInt(m -> liked.contains(Store.str(m, "uid")) || sharesTag(s, m, names) ? 0 : 1));
                rm = "interests";
            }
            c.outHeaders.put("X-RM", rm);
            return lites(s, c, c.page(list));
        });
        b.on("GET", V1, "mentors/stars/recommends", c -> {
            String uid = c.q("uid") != null ? c.q("uid") : c.uid;
            Set<String> skip = new HashSet<>(uid == null ? Set.of() : s.stars.getOrDefault(uid, Set.of()));
            return lites(s, c, c.page(filter(s, c, skip)));
        });
        b.on("GET", V1, "mentors/guidance", c -> {
            Set<String> names = new HashSet<>(c.qs("tag_names"));
            List<JsonObject> list = filter(s, c, Set.of());
            if (!names.isEmpty()) list.removeIf(m -> !sharesTag(s, m, names));
            return lites(s, c, list);
        });
        b.on("GET", V1, "mentors/{id}", c -> {
            JsonObject m = mentor(s, c.param(0));
            boolean own = c.param(0).equals(c.uid);
            if (Store.bool(m, "is_draft") && !own) throw Call.notFound("Mentor " + c.param(0));
            JsonObject detail = s.mentorDetail(c.param(0), c.uid);
            if (own && c.qb("is_draft") && m.has("draft")) {
                // The owner's saved draft over the published profile.
                for (var e : m.getAsJsonObject("draft").entrySet()) if (!e.getValue().isJsonNull() && !"action".equals(e.getKey())) detail.add(e.getKey(), e.getValue());
                detail.addProperty("is_draft", true);
            }
            return detail;
        });
        b.on("GET", V1, "mentors/{id}/similars", c -> {
            JsonObject m = mentor(s, c.param(0));
            Set<String> skip = new HashSet<>(List.of(c.param(0)));
            if (c.q("exclude_uid") != null) skip.add(c.q("exclude_uid"));
            Set<String> names = new HashSet<>();
            for (JsonElement t : s.tagsOf(m)) names.add(Store.str(t.getAsJsonObject(), "name"));
            List<JsonObject> list = filter(s, c, skip);
            list.sort(Comparator.comparingInt(x -> sharesTag(s, x, names) ? 0 : 1));
            return lites(s, c, c.page(list));
        });
        b.on("GET", V1, "self/card", c -> card(s, c.user()));
        b.on("PUT", V1, "self/card", c -> {
            JsonObject card = card(s, c.user());
            JsonObject body = c.body();
            for (String k : List.of("name", "title", "occupation", "start_year", "avatar")) if (body.has(k)) card.add(k, body.get(k));
            if (Store.str(card, "name") == null || Store.str(card, "name").isBlank()) throw Call.bad("missing_name", "请填写姓名", "name is required");
            s.cards.put(c.uid, card);
            return card;
        });
        b.on("POST", V1, "accounts/{id}/interests_profile", c -> {
            if (!c.param(0).equals(c.user())) throw Call.forbidden("forbidden", "不能修改他人的兴趣");
            JsonObject body = c.body();
            JsonObject profile = new JsonObject();
            profile.add("ad", body.get("ad"));
            profile.add("mentor_uids", c.arr("mentor_uids"));
            profile.add("tag_names", c.arr("tag_names"));
            JsonObject account = s.account(c.uid);
            account.add("interests_profile", profile);
            account.addProperty("is_tags_exists", profile.getAsJsonArray("tag_names").size() > 0 || Store.bool(account, "is_tags_exists"));
            return Store.ok();
        });
        b.on("POST", V1, "app/subscribe", c -> {
            c.required("template_id");
            JsonObject rec = c.body().deepCopy();
            rec.addProperty("uid", c.user());
            s.record("app_subscribe", rec);
            return Store.ok();
        });
        b.on("POST", V1, "guest/actions", c -> {
            s.record("guest_actions", c.body());
            return Store.ok();
        });
        b.on("POST", V1, "protocol/agreement", c -> {
            s.agreedProtocol.add(c.user());
            return Store.ok();
        });
        b.on("GET", V1, "splash_advertisements", c -> {
            // ad_id is the ad this device showed last: the others come first.
            List<JsonElement> ads = new ArrayList<>();
            s.advertisements.forEach(ads::add);
            ads.sort(Comparator.comparingInt(e -> String.valueOf(c.q("ad_id")).equals(Store.str(e.getAsJsonObject(), "id")) ? 1 : 0));
            return array(c.page(ads));
        });
        b.on("GET", V1, "albums/{id}", c -> {
            JsonObject a = album(s, c.param(0));
            JsonObject o = Store.pick(a, "id", "title", "summary", "bg_image", "album_type");
            JsonArray uids = a.getAsJsonArray("mentor_uids");
            o.addProperty("mentors_count", uids.size());
            JsonArray samples = new JsonArray();
            for (int i = 0; i < Math.min(5, uids.size()); i++) samples.add(s.accountLite(uids.get(i).getAsString()));
            o.add("samples", samples);
            return o;
        });
        b.on("GET", V1, "albums/{id}/mentors", c -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement uid : album(s, c.param(0)).getAsJsonArray("mentor_uids")) list.add(s.mentors.get(uid.getAsString()));
            return lites(s, c, c.page(list));
        });
        b.on("GET", V1, "qiniu/config", c -> {
            JsonObject o = new JsonObject();
            String bucket = c.q("bucket") == null ? "mentor" : c.q("bucket");
            o.addProperty("bucket", bucket);
            o.addProperty("token", QiniuServer.uploadToken(s, bucket));
            o.addProperty("domain", s.filesUrl);
            o.addProperty("up_host", s.filesUrl.replaceFirst("^https?://", ""));
            return o;
        });
        b.on("GET", V1, "search", c -> search(s, c));
        b.on("GET", V1, "search/similar", c -> {
            String key = c.q("key");
            JsonArray out = new JsonArray();
            if (key == null) return out;
            Set<String> words = new java.util.LinkedHashSet<>();
            for (JsonObject child : s.tagChildren.values()) words.add(Store.str(child, "name"));
            for (JsonObject t : s.topics.values()) words.add(Store.str(t, "title"));
            for (String uid : s.mentors.keySet()) words.add(Store.str(s.account(uid), "name"));
            for (String w : words) {
                if (w != null && contains(w, key)) {
                    JsonObject o = new JsonObject();
                    o.addProperty("word", w);
                    out.add(o);
                }
            }
            return out;
        });
        b.on("GET", V1, "search/recommends", c -> {
            JsonArray out = new JsonArray();
            for (String w : s.searchRecommends) if (!w.equals(c.q("lq"))) out.add(w);
            return out;
        });
        b.on("GET", V1, "tags", c -> {
            JsonArray out = new JsonArray();
            for (JsonElement t : s.tags) {
                String filter = c.q("filter_type");
                JsonObject tag = t.getAsJsonObject();
                if (filter == null || !tag.has("filter_types") || tag.getAsJsonArray("filter_types").contains(new com.google.gson.JsonPrimitive(filter))) {
                    out.add(tag.deepCopy());
                }
            }
            return out;
        });
        b.on("GET", V1, "tags/{id}/children", c -> tag(s, c.intParam(0)).getAsJsonArray("children").deepCopy());
        b.on("GET", V1, "tags/{id}/mentors", c -> {
            int id = c.intParam(0);
            Set<Integer> ids = new HashSet<>();
            if (s.tagChildren.containsKey(id)) ids.add(id);
            else for (JsonElement ch : tag(s, id).getAsJsonArray("children")) ids.add(ch.getAsJsonObject().get("id").getAsInt());
            List<JsonObject> list = filter(s, c, Set.of());
            list.removeIf(m -> {
                for (JsonElement t : m.getAsJsonArray("tag_ids")) if (ids.contains(t.getAsInt())) return false;
                return true;
            });
            return lites(s, c, c.page(list));
        });
        b.on("GET", V1, "topics/{id}", c -> s.topicDetail(topic(s, c.intParam(0)), c.uid));
        b.on("GET", V1, "topics/{id}/recommends", c -> {
            JsonObject t = topic(s, c.intParam(0));
            JsonObject parent = s.tagParents.get(Store.num(t, "tag_id"));
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject o : s.topics.values()) {
                if (o != t && visible(s, Store.str(o, "mentor_uid"))) list.add(o);
            }
            list.sort(Comparator.comparingInt(o -> parent != null && parent == s.tagParents.get(Store.num(o, "tag_id")) ? 0 : 1));
            JsonArray out = new JsonArray();
            for (JsonObject o : c.page(list)) out.add(s.topicDetail(o, c.uid));
            return out;
        });

        b.on("PUT", V2, "mentors/{id}", c -> {
            JsonObject m = mentor(s, c.param(0));
            if (!c.param(0).equals(c.user())) throw Call.forbidden("forbidden", "不能修改他人的资料");
            JsonObject body = c.body();
            // A draft is kept aside (each save adds its fields, a settings save only the flags it
            // names); the profile changes when it is sent for review, with the request over the draft.
            JsonObject draft = m.has("draft") ? m.getAsJsonObject("draft") : new JsonObject();
            JsonObject settings = (draft.has("settings") ? draft : m).getAsJsonObject("settings").deepCopy();
            if (body.has("settings") && body.get("settings").isJsonObject()) {
                for (var e : body.getAsJsonObject("settings").entrySet()) if (!e.getValue().isJsonNull()) settings.add(e.getKey(), e.getValue());
                body.add("settings", settings);
            }
            for (var e : body.entrySet()) draft.add(e.getKey(), e.getValue().deepCopy());
            if ("draft".equals(c.s("action"))) {
                // The answer is the owner's draft over the published profile.
                m.add("draft", draft);
                JsonObject detail = s.mentorDetail(c.uid, c.uid);
                for (var e : draft.entrySet()) if (!e.getValue().isJsonNull() && !"action".equals(e.getKey())) detail.add(e.getKey(), e.getValue());
                detail.addProperty("is_draft", true);
                return detail;
            }
            body = draft;
            JsonObject account = s.account(c.uid);
            for (String k : ACCOUNT_FIELDS) {
                if (body.has(k) && !body.get(k).isJsonNull()) {
                    if (("name".equals(k)) && body.get(k).getAsString().isBlank()) throw Call.bad("missing_name", "姓名不能为空", "name is blank");
                    account.add(k, body.get(k));
                }
            }
            for (String k : PROFILE) if (body.has(k) && !body.get(k).isJsonNull()) m.add(k, body.get(k));
            if (body.has("tags") && body.get("tags").isJsonArray()) {
                JsonArray ids = new JsonArray();
                for (JsonElement t : body.getAsJsonArray("tags")) {
                    int id = t.isJsonObject() ? t.getAsJsonObject().get("id").getAsInt() : t.getAsInt();
                    if (!s.tagChildren.containsKey(id)) throw Call.bad("invalid_tag", "领域标签有误", "Unknown tag " + id);
                    ids.add(id);
                }
                m.add("tag_ids", ids);
            }
            if (body.has("topics") && body.get("topics").isJsonArray()) {
                // The list is the mentor's whole topic list: topics left out of it were deleted.
                Set<Integer> kept = new HashSet<>();
                for (JsonElement e : body.getAsJsonArray("topics")) kept.add(updateTopic(s, c.uid, e.getAsJsonObject()));
                s.topics.values().removeIf(t -> c.uid.equals(Store.str(t, "mentor_uid")) && !kept.contains(Store.num(t, "id")));
            }
            m.remove("draft");
            m.addProperty("is_draft", false);
            // No reviewer works here: a profile sent for review passes.
            account.addProperty("review_status", "passed");
            return s.mentorDetail(c.uid, c.uid);
        });
        b.on("GET", V2, "self/pricing", c -> pricing(s, c.user()));
        b.on("PUT", V2, "self/pricing", c -> {
            JsonObject m = mentor(s, c.user());
            JsonObject body = c.body();
            if (body.has("settings") && body.get("settings").isJsonObject()) {
                JsonObject ps = m.getAsJsonObject("price_settings");
                for (var e : body.getAsJsonObject("settings").entrySet()) if (!e.getValue().isJsonNull()) ps.add(e.getKey(), e.getValue());
                ps.addProperty("question_price", Store.num(ps, "question_original_price"));
                ps.addProperty("left_question_discount_count", Store.num(ps, "question_discount_count"));
                if (Store.num(ps, "question_original_price") > maxPrice(s, c.uid, "question")) throw Call.bad("price_too_high", "价格超过上限", "question price");
                m.addProperty("is_support_question", Store.bool(ps, "is_support_question"));
            }
            for (JsonElement e : c.arr("topics")) {
                JsonObject tp = e.getAsJsonObject();
                JsonObject t = topic(s, tp.get("id").getAsInt());
                if (!c.uid.equals(Store.str(t, "mentor_uid"))) throw Call.forbidden("forbidden", "不能修改他人的话题");
                if (!tp.has("settings") || !tp.get("settings").isJsonObject()) continue;
                for (var kv : tp.getAsJsonObject("settings").entrySet()) if (!kv.getValue().isJsonNull()) t.add(kv.getKey(), kv.getValue());
                if (Store.num(t, "voice_original_price") > maxPrice(s, c.uid, "voice") || Store.num(t, "offline_original_price") > maxPrice(s, c.uid, "offline")) {
                    throw Call.bad("price_too_high", "价格超过上限", "topic " + Store.num(t, "id"));
                }
            }
            return pricing(s, c.uid);
        });
    }

    /** A topic of the mentor's edited profile: changed when it has an id, else added (priced later); gives its id. */
    private static int updateTopic(Store s, String uid, JsonObject in) {
        JsonObject t;
        if (in.has("id") && !in.get("id").isJsonNull()) {
            t = topic(s, in.get("id").getAsInt());
            if (!uid.equals(Store.str(t, "mentor_uid"))) throw Call.forbidden("forbidden", "不能修改他人的话题");
        } else {
            t = new JsonObject();
            t.addProperty("id", s.nextId());
            t.addProperty("mentor_uid", uid);
            t.addProperty("type", "normal");
            t.addProperty("is_support_voice", false);
            t.addProperty("is_support_offline", false);
            t.addProperty("voice_pay_type", "weixin");
            t.addProperty("offline_pay_type", "weixin");
            t.addProperty("voice_original_price", 0);
            t.addProperty("offline_original_price", 0);
        }
        for (String k : List.of("title", "content", "images", "type", "enterprise_content")) {
            if (in.has(k) && !in.get(k).isJsonNull()) t.add(k, in.get(k));
        }
        if (Store.str(t, "title") == null || Store.str(t, "title").isBlank()) throw Call.bad("missing_title", "请填写话题标题", "topic title is required");
        s.topics.put(Store.num(t, "id"), t);
        return Store.num(t, "id");
    }

    static JsonArray array(List<? extends JsonElement> list) {
        JsonArray a = new JsonArray();
        list.forEach(a::add);
        return a;
    }

    private static JsonArray lites(Store s, Call c, List<JsonObject> mentors) {
        JsonArray a = new JsonArray();
        for (JsonObject m : mentors) a.add(s.mentorLite(Store.str(m, "uid"), c.uid));
        return a;
    }

    static JsonObject mentor(Store s, String uid) {
        JsonObject m = s.mentors.get(uid);
        if (m == null) throw Call.notFound("Mentor " + uid);
        return m;
    }

    private static JsonObject topic(Store s, int id) {
        JsonObject t = s.topics.get(id);
        if (t == null) throw Call.notFound("Topic " + id);
        return t;
    }

    private static JsonObject tag(Store s, int id) {
        for (JsonElement t : s.tags) if (t.getAsJsonObject().get("id").getAsInt() == id) return t.getAsJsonObject();
        throw Call.notFound("Tag " + id);
    }

    private static JsonObject album(Store s, String id) {
        JsonObject a = s.albums.get(id);
        if (a == null) throw Call.notFound("Album " + id);
        return a;
    }

    private static boolean visible(Store s, String uid) {
        JsonObject a = s.accounts.get(uid);
        return a != null && !Store.bool(s.mentors.get(uid), "is_draft") && !"forbidden".equals(Store.str(a, "status"));
    }

    private static boolean contains(String text, String key) {
        return text != null && text.toLowerCase(Locale.ROOT).contains(key.toLowerCase(Locale.ROOT));
    }

    private static boolean sharesTag(Store s, JsonObject mentor, Set<String> names) {
        for (JsonElement t : s.tagsOf(mentor)) {
            String name = Store.str(t.getAsJsonObject(), "name");
            if (names.contains(name) || names.contains(Store.str(s.tagParents.get(t.getAsJsonObject().get("id").getAsInt()), "name"))) return true;
        }
        return false;
    }

    /** Lowest price (fen) of a meet type, 0 when the mentor doesn't offer it. */
    private static int price(Store s, String uid, String meetType) {
        if ("question".equals(meetType)) {
            JsonObject ps = s.mentors.get(uid).getAsJsonObject("price_settings");
            return Store.bool(ps, "is_support_question") ? Store.num(ps, "question_original_price") : 0;
        }
        int best = 0;
        for (JsonObject t : s.topicsOf(uid)) {
            int p = Store.bool(t, "is_support_" + meetType) ? Store.num(t, meetType + "_original_price") : 0;
            if (p > 0 && (best == 0 || p < best)) best = p;
        }
        return best;
    }

    /**
     * Visible mentors minus skip and the caller's ignored ones, filtered by city, meet_type,
     * min_price/max_price (fen) and sorted by sort (rank, comment, price, price_asc).
     */
    static List<JsonObject> filter(Store s, Call c, Set<String> skip) {
        String city = c.q("city"), meetType = c.q("meet_type"), sort = c.q("sort");
        Integer min = c.qi("min_price"), max = c.qi("max_price");
        Set<String> ignored = c.uid == null ? Set.of() : s.ignored.getOrDefault(c.uid, Set.of());
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject m : s.mentors.values()) {
            String uid = Store.str(m, "uid");
            if (!visible(s, uid) || skip.contains(uid) || ignored.contains(uid) || uid.equals(c.uid)) continue;
            if (city != null && !city.equals(Store.str(s.account(uid), "city"))) continue;
            int p = Store.num(s.meetPrice(uid), "price");
            if (meetType != null) {
                p = price(s, uid, meetType);
                if (p == 0) continue;
            }
            if (min != null && p < min || max != null && p > max) continue;
            out.add(m);
        }
        Comparator<JsonObject> order;
        if ("price".equals(sort) || "price_asc".equals(sort)) {
            order = Comparator.comparingInt(m -> meetType == null ? Store.num(s.meetPrice(Store.str(m, "uid")), "price") : price(s, Store.str(m, "uid"), meetType));
            if ("price".equals(sort)) order = order.reversed();
        } else if ("comment".equals(sort)) {
            order = Comparator.comparingInt((JsonObject m) -> s.meetsDone(Store.str(m, "uid"))).reversed();
        } else {
            order = Comparator.comparingInt((JsonObject m) -> Store.num(m, "rank_score")).reversed();
        }
        out.sort(order);
        return out;
    }

    private static JsonObject search(Store s, Call c) {
        String key = c.q("key");
        if (key == null) throw Call.bad("missing_key", "请输入搜索内容", "key is required");
        List<JsonObject> byMentor = new ArrayList<>(), byTopic = new ArrayList<>();
        for (JsonObject m : filter(s, c, Set.of())) {
            String uid = Store.str(m, "uid");
            JsonObject a = s.account(uid);
            boolean hit = contains(Store.str(a, "name"), key) || contains(Store.str(a, "title"), key) || contains(Store.str(a, "occupation"), key)
                    || contains(Store.str(m, "introduction"), key);
            for (JsonElement t : s.tagsOf(m)) hit |= contains(Store.str(t.getAsJsonObject(), "name"), key);
            if (hit) byMentor.add(m);
            for (JsonObject t : s.topicsOf(uid)) {
                if (contains(Store.str(t, "title"), key) || contains(Store.str(t, "content"), key)) {
                    byTopic.add(m);
                    break;
                }
            }
        }
        c.outHeaders.put("X-Mentor-Count", String.valueOf(byMentor.size()));
        c.outHeaders.put("X-Topic-Count", String.valueOf(byTopic.size()));
        String type = c.q("mentor_type");
        JsonObject o = new JsonObject();
        o.add("mentor", "topic".equals(type) ? new JsonArray() : lites(s, c, c.page(byMentor)));
        o.add("topic", "mentor".equals(type) ? new JsonArray() : lites(s, c, c.page(byTopic)));
        o.add("recommend", byMentor.isEmpty() && byTopic.isEmpty() ? lites(s, c, c.page(filter(s, c, Set.of()))) : new JsonArray());
        o.add("correct", null);
        return o;
    }

    private static JsonObject card(Store s, String uid) {
        JsonObject card = s.cards.get(uid);
        if (card != null) return card;
        JsonObject a = s.account(uid);
        card = Store.pick(a, "name", "title", "occupation", "avatar");
        card.add("start_year", null);
        return card;
    }

    /** Highest price (fen) a mentor of this tier may ask. */
    private static int maxPrice(Store s, String uid, String meetType) {
        int tierIndex = Math.max(0, List.of("stone", "iron", "bronze", "silver", "gold", "platnum", "diamond").indexOf(Store.str(s.account(uid), "tier")));
        int base = "question".equals(meetType) ? 10000 : "voice" .equals(meetType) ? 50000 : 100000;
        return base * (1 + tierIndex);
    }

    private static JsonObject pricing(Store s, String uid) {
        JsonObject m = mentor(s, uid);
        JsonObject o = new JsonObject();
        o.addProperty("uid", uid);
        o.addProperty("has_question_permission", Store.isMentorTier(Store.str(s.account(uid), "tier")));
        o.addProperty("question_max_price", maxPrice(s, uid, "question"));
        o.add("settings", Store.pick(m.getAsJsonObject("price_settings"), "is_support_question", "question_pay_type", "question_original_price",
                "is_open_question_discount", "question_discount_count"));
        JsonArray ts = new JsonArray();
        for (JsonObject t : s.topicsOf(uid)) {
            JsonObject tp = Store.pick(t, "id", "title");
            tp.addProperty("voice_max_price", maxPrice(s, uid, "voice"));
            tp.addProperty("offline_max_price", maxPrice(s, uid, "offline"));
            tp.add("settings", Store.pick(t, "is_support_voice", "voice_pay_type", "voice_original_price", "is_open_voice_discount",
                    "voice_discount_count", "voice_duration_choice", "is_support_offline", "offline_pay_type", "offline_original_price",
                    "is_open_offline_discount", "offline_discount_count", "offline_duration_choice"));
            ts.add(tp);
        }
        o.add("topics", ts);
        return o;
    }
}
