// Stand-in for the app's servers (not available here): boards (/board/v1/), notices (/horn/v1/),
// the wallet (/bank/v1/), the old fund accounts and payoffs (/apis/open/) and the app's update
// description (/release/android/<app>/<channel>.json).
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class InfoApi {
    static final int MIN_WITHDRAW_FEN = 100, PAYOFFS_PER_DAY = 3;

    private InfoApi() {
    }

    static void register(MentorBackend b) {
        Store s = b.store;
        b.on("GET", "/board/v1/", "boards/{key}", c -> {
            JsonElement board = s.boards.get(c.param(0));
            if (board == null) throw Call.notFound("Board " + c.param(0));
            return board.deepCopy();
        });
        b.on("GET", "/release/", "android/{app}/{channel}", c -> {
            if (!c.param(1).endsWith(".json")) throw Call.notFound("Release " + c.param(1));
            String channel = c.param(1).substring(0, c.param(1).length() - 5);
            // A channel with its own release file gets it; the others share the common one.
            JsonObject o = (s.releases.has(channel) ? s.releases.getAsJsonObject(channel) : s.update).deepCopy();
            o.addProperty("channel", channel);
            return o;
        });

        b.on("GET", "/horn/v1/", "notices/summary", c -> {
            String uid = c.user();
            Map<String, List<JsonObject>> groups = new LinkedHashMap<>();
            for (JsonObject n : Store.reversed(s.notices)) {
                if (uid.equals(Store.str(n, "uid"))) groups.computeIfAbsent(Store.str(n, "title"), k -> new ArrayList<>()).add(n);
            }
            List<JsonObject> out = new ArrayList<>();
            for (List<JsonObject> group : groups.values()) {
                JsonObject latest = group.get(0);
                JsonObject o = Store.pick(latest, "title", "content", "target_id", "target_type");
                o.addProperty("icon", s.filesUrl + "/seed/notice-" + Math.abs(Store.str(latest, "title").hashCode() % 10) + ".png");
                o.addProperty("format_time", Store.formatTime(Store.str(latest, "date_created")));
                o.addProperty("unread_count", group.stream().filter(n -> !Store.bool(n, "read")).count());
                o.add("redirect_info", Store.pick(latest, "target_type", "target_id"));
                out.add(o);
            }
            return MentorApi.array(c.page(out));
        });
        b.on("GET", "/horn/v1/", "notices/unread_count", c -> {
            String uid = c.user();
            JsonObject o = new JsonObject();
            o.addProperty("unread_count", s.notices.stream().filter(n -> uid.equals(Store.str(n, "uid")) && !Store.bool(n, "read")).count());
            return o;
        });
        b.on("PUT", "/horn/v1/", "notices", c -> {
            String uid = c.user();
            boolean all = Boolean.TRUE.equals(c.b("is_all_read"));
            String id = c.s("target_id"), type = c.s("target_type");
            if (!all && id == null && type == null) throw Call.bad("missing_target", "参数有误", "is_all_read or a target is required");
            for (JsonObject n : s.notices) {
                if (!uid.equals(Store.str(n, "uid"))) continue;
                if (all || (id == null || id.equals(Store.str(n, "target_id"))) && (type == null || type.equals(Store.str(n, "target_type")))) {
                    n.addProperty("read", true);
                }
            }
            return Store.ok();
        });

        b.on("GET", "/bank/v1/", "self", c -> {
            JsonObject o = new JsonObject();
            o.addProperty("uid", c.user());
            o.addProperty("balance", Store.num(s.account(c.uid), "balance"));
            return o;
        });
        b.on("GET", "/bank/v1/", "self/income", c -> MentorApi.array(c.page(s.income.getOrDefault(c.user(), List.of()))));
        b.on("POST", "/bank/v1/", "self/income", c -> {
            JsonObject a = s.account(c.user());
            Integer amount = c.i("amount");
            if (amount == null || amount < MIN_WITHDRAW_FEN) throw Call.bad("invalid_amount", "提现金额不能少于 1 元", "amount below minimum");
            if (!a.has("weixin_openid")) throw Call.bad("weixin_not_bound", "请先绑定微信", "Withdrawals go to WeChat");
            if (amount > Store.num(a, "balance")) throw Call.bad("not_enough", "余额不足", "Balance is lower than amount");
            // Only the stored balance changes here, and no money is sent to the WeChat account
            // that the check above requires.
            s.credit(c.uid, -amount, "app_withdraw", null, null);
            return Store.ok();
        });

        b.on("GET", "/apis/open/", "user_fund_accounts", c -> {
            JsonObject a = s.account(c.user());
            JsonObject o = new JsonObject();
            o.addProperty("user_id", c.uid);
            o.addProperty("balance", Store.num(a, "old_balance"));
            return o;
        });
        b.on("GET", "/apis/open/", "user_fund_history", c -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject h : s.oldHistory.getOrDefault(c.user(), List.of())) {
                if (c.q("type") == null || c.q("type").equals(Store.str(h, "type"))) list.add(h);
            }
            return MentorApi.array(c.page(list));
        });
        b.on("GET", "/apis/open/", "user_receipt_accounts", c -> {
            JsonObject r = s.receiptAccounts.get(c.user());
            if (r == null) throw Call.notFound("Receipt account");
            return r;
        });
        b.on("POST", "/apis/open/", "user_receipt_accounts", c -> {
            if (s.receiptAccounts.containsKey(c.user())) throw Call.bad("already_exist", "收款账户已存在", "Receipt account exists");
            JsonObject r = new JsonObject();
            r.addProperty("id", s.nextId());
            r.addProperty("account_type", "alipay");
            receipt(c, r);
            s.receiptAccounts.put(c.uid, r);
            return r;
        });
        b.on("PUT", "/apis/open/", "user_receipt_accounts/{id}", c -> {
            JsonObject r = s.receiptAccounts.get(c.user());
            if (r == null || !c.param(0).equals(Store.str(r, "id"))) throw Call.notFound("Receipt account " + c.param(0));
            receipt(c, r);
            return r;
        });
        b.on("POST", "/apis/open/", "payoffs", c -> {
            JsonObject a = s.account(c.user());
            Integer amount = c.i("amount");
            if (amount == null || amount < 1) throw Call.bad("invalid_amount", "金额应大于0", "amount must be positive");
            if ("forbidden".equals(Store.str(a, "status"))) throw Call.bad("withdraw_forbidden", "账户已冻结", "Account frozen");
            JsonObject r = s.receiptAccounts.get(c.uid);
            if (r == null) throw Call.bad("no_receipt_account", "请先设置收款账户", "No receipt account");
            if (amount > Store.num(a, "old_balance")) throw Call.bad("not_enough", "余额不足", "Balance is lower than amount");
            List<JsonObject> history = s.oldHistory.computeIfAbsent(c.uid, k -> new ArrayList<>());
            String today = Store.now().substring(0, 10);
            if (history.stream().filter(h -> "payoff".equals(Store.str(h, "type")) && Store.str(h, "date_created").startsWith(today)).count() >= PAYOFFS_PER_DAY) {
                throw Call.bad("not_allowed", "提款次数超过上限", "Too many payoffs today");
            }
            a.addProperty("old_balance", Store.num(a, "old_balance") - amount);
            JsonObject p = new JsonObject();
            p.addProperty("id", s.nextId());
            p.addProperty("amount", amount);
            p.addProperty("status", "processing");
            p.addProperty("date_created", Store.now());
            JsonObject h = new JsonObject();
            h.addProperty("id", s.nextId());
            h.addProperty("user_id", c.uid);
            h.addProperty("type", "payoff");
            h.addProperty("amount", -amount);
            h.addProperty("payoff_id", Store.num(p, "id"));
            h.addProperty("payoff_status", "processing");
            h.addProperty("date_created", Store.str(p, "date_created"));
            h.addProperty("payoff_date_created", Store.str(p, "date_created"));
            h.addProperty("receipt_type", Store.str(r, "account_type"));
            h.addProperty("receipt_account", Store.str(r, "account_id"));
            h.addProperty("receipt_account_name", Store.str(r, "account_name"));
            history.add(0, h);
            return p;
        });
    }

    private static void receipt(Call c, JsonObject r) {
        String accountId = c.required("account_id"), name = c.required("account_name"), idNumber = c.required("id_number");
        if (!idNumber.matches("\\d{17}[\\dXx]")) throw Call.badField("id_number", "invalid_id_number", "身份证号有误");
        r.addProperty("account_id", accountId);
        r.addProperty("account_name", name);
        r.addProperty("id_number", idNumber);
    }
}
