// Stand-in for the app's servers (not available here): the auth service (/auth/v1/, /auth/v2/):
// SMS verification codes, token issue (oauth/jwt), mobile and WeChat binding, customer-service
// (Easemob) credentials, account cancellation.
package backend;

import backend.MentorBackend.ApiError;
import com.google.gson.JsonObject;
import java.util.regex.Pattern;

final class AuthApi {
    private static final String V1 = "/auth/v1/", V2 = "/auth/v2/";
    private static final Pattern MOBILE = Pattern.compile("1\\d{10}");
    static final long RESEND_MS = 60_000, CODE_TTL_MS = 10 * 60_000;
    static final int CODES_PER_DAY = 10, WRONG_TRIES = 5;

    private AuthApi() {
    }

    static void register(MentorBackend b) {
        Store s = b.store;
        b.on("POST", V2, "mobile/verification", c -> sendCode(s, c.required("mobile")));
        b.on("POST", V2, "oauth/jwt", c -> jwt(s, c));
        b.on("POST", V2, "self/mobile/verify", c -> {
            JsonObject me = s.account(c.user());
            String mobile = Store.str(me, "mobile");
            if (mobile == null) throw Call.bad("mobile_not_bound", "还没有绑定手机号", "No mobile bound");
            checkCode(s, mobile, c.required("code"));
            return Store.ok();
        });
        b.on("POST", V2, "mobile/bind", c -> {
            JsonObject me = s.account(c.user());
            if (Store.str(me, "mobile") != null) throw Call.bad("already_bind_mobile", "该账号已绑定手机号", "Account already has a mobile");
            return bindMobile(s, c, me);
        });
        b.on("PUT", V2, "mobile/bind", c -> {
            JsonObject me = s.account(c.user());
            if (c.required("mobile").equals(Store.str(me, "mobile"))) {
                throw new ApiError(401, "bind_self_error", "新手机号与当前绑定的手机号相同", "Same mobile as bound");
            }
            return bindMobile(s, c, me);
        });
        b.on("DELETE", V2, "mobile/bind", c -> {
            JsonObject me = s.account(c.user());
            if (Store.str(me, "mobile") == null) throw Call.bad("mobile_not_bound", "还没有绑定手机号", "No mobile bound");
            me.remove("mobile");
            return new JsonObject();
        });
        b.on("POST", V2, "weixin/bind", c -> {
            JsonObject me = s.account(c.user());
            String openid = weixinOpenid(s, c);
            if (openid.equals(Store.str(me, "weixin_openid"))) return bindStatus(s, true, me, null);
            if (me.has("weixin_openid")) throw Call.bad("already_bind_weixin", "该账号已绑定其他微信", "Account has another WeChat");
            JsonObject other = s.accountByOpenid(openid);
            if (other != null) return bindStatus(s, false, me, other);
            me.addProperty("weixin_openid", openid);
            return bindStatus(s, true, me, null);
        });
        b.on("DELETE", V2, "weixin/bind", c -> {
            JsonObject me = s.account(c.user());
            if (!me.has("weixin_openid")) throw Call.bad("weixin_not_bound", "还没有绑定微信", "No WeChat bound");
            if (Store.str(me, "mobile") == null) throw Call.bad("unbind_forbidden", "请先绑定手机号，否则将无法登录", "WeChat is the only login");
            me.remove("weixin_openid");
            return new JsonObject();
        });

        b.on("GET", V1, "weixin/access_token", c -> {
            String code = c.q("code");
            if (code == null) throw Call.bad("invalid_code", "微信授权失败", "code is required");
            // The WeChat user behind an auth code: "wx-code-X" is the user "wx-openid-X".
            String openid = code.startsWith("wx-code-") ? "wx-openid-" + code.substring(8) : "wx-openid-" + code;
            String token = s.token();
            s.weixinTokens.put(token, openid);
            JsonObject o = new JsonObject();
            o.addProperty("access_token", token);
            o.addProperty("openid", openid);
            o.addProperty("unionid", "union-" + openid);
            o.addProperty("expires_in", 7200);
            return o;
        });
        // The credentials are only kept in the store, and nothing here creates the user on
        // Easemob, whose login accepts only users registered with it, so these credentials cannot
        // sign in to the real customer-service chat.
        b.on("GET", V1, "self/huanxin", c -> huanxin(s, c.user() + "/" + source(c)));
        b.on("GET", V1, "anonymous/huanxin", c -> huanxin(s, "anonymous-" + s.nextId() + "/" + source(c)));
        b.on("DELETE", V1, "accounts_cancellation", c -> {
            String uid = c.user();
            if (s.mentors.containsKey(uid)) throw Call.bad("mentor_cannot_cancel", "导师账号请联系客服注销", "Mentor accounts are cancelled by service");
            s.accounts.remove(uid);
            s.tokens.values().removeIf(uid::equals);
            s.stars.remove(uid);
            return new JsonObject();
        });
    }

    private static String source(Call c) {
        return c.q("source") == null ? "kefu" : c.q("source");
    }

    static JsonObject sendCode(Store s, String mobile) {
        if (!MOBILE.matcher(mobile).matches()) throw Call.bad("invalid_mobile", "请输入正确的手机号", "Invalid mobile " + mobile);
        long now = System.currentTimeMillis();
        Store.Code code = s.codes.computeIfAbsent(mobile, k -> new Store.Code());
        if (code.code != null && now - code.issuedAt < RESEND_MS) {
            throw Call.bad("frequency_limit_exceeded", "验证码发送太频繁，请稍后再试", "Wait before resending");
        }
        if (code.code != null && now / 86_400_000L != code.issuedAt / 86_400_000L) code.sentToday = 0;
        if (code.sentToday >= CODES_PER_DAY) throw Call.bad("times_limit_exceeded", "今日获取验证码次数已达上限", "Too many codes today");
        code.code = String.format("%04d", s.random.nextInt(10_000)); // four digits: the app's code input has four boxes
        code.issuedAt = now;
        code.sentToday++;
        code.wrongTries = 0;
        // The SMS gateway's stand-in: the code goes to the log (and to MentorBackend.lastCodeFor).
        System.out.println("[sms] " + mobile + ": verification code " + code.code);
        return Store.ok();
    }

    static void checkCode(Store s, String mobile, String given) {
        checkCode(s, mobile, given, true);
    }

    /** Checks the code sent to mobile; a right one is used up when consume is set. */
    static void checkCode(Store s, String mobile, String given, boolean consume) {
        Store.Code code = s.codes.get(mobile);
        if (code == null || code.code == null) throw Call.bad("verification_code_error", "验证码错误", "No code was sent to " + mobile);
        if (System.currentTimeMillis() - code.issuedAt > CODE_TTL_MS || code.wrongTries >= WRONG_TRIES) {
            code.code = null;
            throw Call.bad("verification_code_timeout", "验证码已失效，请重新获取", "Code expired");
        }
        if (!code.code.equals(given == null ? null : given.trim())) {
            code.wrongTries++;
            throw Call.bad("verification_code_error", "验证码错误", "Wrong code");
        }
        if (consume) code.code = null;
    }

    private static String weixinOpenid(Store s, Call c) {
        String openid = s.weixinTokens.get(c.required("password"));
        if (openid == null || !openid.equals(c.required("username"))) {
            throw new ApiError(401, "invalid_weixin_token", "微信授权已失效，请重新授权", "Unknown WeChat access token");
        }
        return openid;
    }

    private static JsonObject jwt(Store s, Call c) {
        String grant = c.s("grant_type");
        if (grant != null && !"password".equals(grant)) throw Call.bad("unsupported_grant_type", "登录方式不支持", "grant_type " + grant);
        String approach = c.required("auth_approach");
        JsonObject account;
        boolean created = false;
        switch (approach) {
            case "mobile": {
                String mobile = c.required("username");
                account = s.accountByMobile(mobile);
                // The code is used up only when this completes the login: an unknown number keeps it
                // to register with, an account without WeChat to log in with mobile_without_weixin
                // once the WeChat offer is closed.
                checkCode(s, mobile, c.required("password"), account != null && account.has("weixin_openid"));
                if (account == null) throw new ApiError(401, "user_not_found", "该手机号还没有注册", "No account with mobile " + mobile);
                break;
            }
            case "mobile_without_weixin": {
                String mobile = c.required("username");
                if (!MOBILE.matcher(mobile).matches()) throw Call.bad("invalid_mobile", "请输入正确的手机号", "Invalid mobile");
                checkCode(s, mobile, c.required("password"));
                account = s.accountByMobile(mobile);
                if (account == null) {
                    account = s.newAccount(mobile);
                    created = true;
                }
                break;
            }
            case "weixin_app": {
                String openid = weixinOpenid(s, c);
                account = s.accountByOpenid(openid);
                if (account == null) throw new ApiError(401, "user_not_found", "该微信还没有注册", "No account with this WeChat");
                break;
            }
            case "both": {
                String openid = weixinOpenid(s, c);
                String mobile = c.required("mobile");
                if (!MOBILE.matcher(mobile).matches()) throw Call.bad("invalid_mobile", "请输入正确的手机号", "Invalid mobile");
                checkCode(s, mobile, c.required("code"));
                JsonObject byWeixin = s.accountByOpenid(openid);
                account = s.accountByMobile(mobile);
                if (byWeixin != null && account != null && byWeixin != account) {
                    throw Call.bad("already_bind_weixin", "该微信已绑定其他手机号", "WeChat bound to another account");
                }
                if (account == null && byWeixin != null) {
                    if (Store.str(byWeixin, "mobile") != null) throw Call.bad("already_bind_mobile", "该微信已绑定其他手机号", "WeChat account has a mobile");
                    account = byWeixin;
                    account.addProperty("mobile", mobile);
                } else if (account == null) {
                    account = s.newAccount(mobile);
                    created = true;
                } else if (account.has("weixin_openid") && !openid.equals(Store.str(account, "weixin_openid"))) {
                    throw Call.bad("already_bind_weixin", "该手机号已绑定其他微信", "Mobile account has another WeChat");
                }
                account.addProperty("weixin_openid", openid);
                break;
            }
            default:
                throw Call.bad("unsupported_auth_approach", "登录方式不支持", "auth_approach " + approach);
        }
        if ("forbidden".equals(Store.str(account, "status"))) throw Call.forbidden("account_forbidden", "该账号已被禁用");
        String uid = Store.str(account, "uid");
        c.outHeaders.put("is_new_user", String.valueOf(created));
        JsonObject o = new JsonObject();
        o.addProperty("access_token", s.issueToken(uid));
        o.addProperty("refresh_token", s.token());
        o.addProperty("token_type", "JWT");
        o.addProperty("expires_in", 30 * 86400);
        o.addProperty("uid", uid);
        o.addProperty("gift_amount", 0);
        return o;
    }

    private static JsonObject bindMobile(Store s, Call c, JsonObject me) {
        String mobile = c.required("mobile");
        if (!MOBILE.matcher(mobile).matches()) throw Call.bad("invalid_mobile", "请输入正确的手机号", "Invalid mobile");
        checkCode(s, mobile, c.required("code"));
        JsonObject other = s.accountByMobile(mobile);
        if (other != null && other != me) return bindStatus(s, false, me, other);
        me.addProperty("mobile", mobile);
        return bindStatus(s, true, me, null);
    }

    /** BindStatus: ok, the caller's account and, on a conflict, the other account already holding the mobile/WeChat. */
    private static JsonObject bindStatus(Store s, boolean ok, JsonObject account, JsonObject merged) {
        JsonObject o = new JsonObject();
        o.addProperty("ok", ok);
        o.add("account", bindAccount(s, account));
        if (merged != null) o.add("merged", bindAccount(s, merged));
        return o;
    }

    /** An account as the double-account page compares them: who, balance, meets. */
    private static JsonObject bindAccount(Store s, JsonObject account) {
        String uid = Store.str(account, "uid");
        JsonObject o = s.accountDetail(uid);
        o.addProperty("balance", Store.num(account, "balance"));
        o.addProperty("falcon_balance", Store.num(account, "old_balance"));
        int meets = 0;
        for (JsonObject m : s.meets.values()) if (uid.equals(Store.str(m, "questioner_uid")) || uid.equals(Store.str(m, "responder_uid"))) meets++;
        o.addProperty("meets_count", meets);
        o.addProperty("falcon_meets_count", 0);
        return o;
    }

    private static JsonObject huanxin(Store s, String key) {
        return s.huanxin.computeIfAbsent(key, k -> {
            JsonObject o = new JsonObject();
            o.addProperty("username", "hx_" + k.replace('/', '_'));
            o.addProperty("password", s.token());
            return o;
        });
    }
}
