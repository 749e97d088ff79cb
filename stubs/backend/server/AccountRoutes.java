package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the course platform's own backend, which can't be had: tenant info, config, texts,
 * theme, version, verification codes, registration, pre-login, login (oauth/token), password reset
 * and the binding of phone, email and WeChat.
 */
final class AccountRoutes {

    private AccountRoutes() {
    }

    static void register(BackendServer s) {
        // ---- tenant, theme, version (public) ----
        s.on("saas-system/endpoint/blade-tenant/tenant-info", q -> q.store.single("tenant_info"));
        s.on("saas-system/endpoint/config-info/tenant-config", q -> q.store.single("tenant_config"));
        s.on("saas-system/endpoint/config-info/tenant-config-value", q -> {
            JsonObject all = q.store.single("tenant_text");
            String items = q.str("item_code");
            if (items == null) {
                return all;
            }
            JsonObject out = new JsonObject();
            for (String k : items.split(",")) {
                out.addProperty(k.trim(), Json.s(all, k.trim()));
            }
            return out;
        });
        s.on("saas-general/endpoint/theme/tenant-theme", q -> {
            // The theme's value is the address of its skin file, which the app downloads.
            JsonObject theme = q.store.single("theme").deepCopy();
            theme.addProperty("theme_value", "http://" + q.header("Host")
                    + "/saas-general/endpoint/theme/skin-file?theme_name=" + Json.s(theme, "theme_name"));
            return theme;
        });
        s.on("saas-general/endpoint/theme/skin-file", q -> new Raw(200, "application/octet-stream",
                Json.GSON.toJson(q.store.single("theme")).getBytes(StandardCharsets.UTF_8)));
        s.on("saas-general/endpoint/version-info/pager", q -> q.page(q.store.list("versions")));
        s.on("user/api/getWeChatAppId", q -> Json.s(q.store.single("tenant_info"), "weixin_app_id"));

        // ---- verification codes ----
        s.on("saas-system/endpoint/blade-sms/send-validate-code", q -> {
            String phone = phone(q.need("phone_number"));
            return q.store.sendCode("phone", phone);
        });
        s.on("saas-system/endpoint/blade-sms/validate-message", q -> {
            if (!q.store.checkCodeId(q.need("id"), q.need("value"))) {
                throw ApiError.bad("验证码错误");
            }
            return q.need("id");
        });
        s.on("saas-system/endpoint/email/send-register-validation", q -> {
            String email = email(q.need("email_address"));
            if (q.store.find("users", "email_address", email) != null) {
                throw ApiError.bad("该邮箱已注册");
            }
            q.store.sendCode("email", email);
            return null;
        });
        s.on("saas-system/endpoint/email/send-forget-login-password", q -> {
            String email = email(q.need("email_address"));
            q.store.get("users", "email_address", email, "该邮箱账号");
            q.store.sendCode("email", email);
            return null;
        });
        Handler sendToNew = q -> {
            String email = email(q.need("email_address"));
            if (q.store.find("users", "email_address", email) != null) {
                throw ApiError.bad("该邮箱已被绑定");
            }
            q.store.sendCode("email", email);
            return null;
        };
        s.on("saas-system/endpoint/email/send-bind-email", sendToNew);
        // Changing the email first verifies the signed-in user's own address, then the new one.
        s.on("saas-system/endpoint/email/send-update-email", q -> {
            String email = email(q.need("email_address"));
            JsonObject owner = q.store.find("users", "email_address", email);
            if (owner != null && owner != q.user()) {
                throw ApiError.bad("该邮箱已被绑定");
            }
            q.store.sendCode("email", email);
            return null;
        });
        s.on("saas-system/endpoint/email/validate", q -> {
            checkEmailCode(q);
            return null;
        });

        // ---- registration ----
        s.on("saas-user/endpoint/user-info/phone-number-register", q -> {
            String phone = phone(q.need("phone_number"));
            if (q.store.find("users", "phone_number", phone) != null) {
                throw ApiError.bad("该手机号已注册");
            }
            checkSms(q, phone);
            String pwd = newPassword(q, "login_password", "login_password_confirm");
            newUser(q, phone, "", pwd);
            return null;
        });
        s.on("saas-user/endpoint/user-info/email-register", q -> {
            String email = checkEmailCode(q);
            if (q.store.find("users", "email_address", email) != null) {
                throw ApiError.bad("该邮箱已注册");
            }
            String pwd = newPassword(q, "login_password", "login_password_confirm");
            newUser(q, "", email, pwd);
            return null;
        });
        s.on("saas-user/endpoint/user-info/weixin-register", q -> {
            String union = q.need("union_id");
            JsonObject u;
            if (q.str("email_address") != null) {
                String email = checkEmailCode(q);
                u = q.store.find("users", "email_address", email);
                if (u == null) {
                    u = newUser(q, "", email, "");
                }
            } else {
                String phone = phone(q.need("phone_number"));
                checkSms(q, phone);
                u = q.store.find("users", "phone_number", phone);
                if (u == null) {
                    u = newUser(q, phone, "", "");
                }
            }
            JsonObject other = q.store.find("users", "union_id", union);
            if (other != null && other != u) {
                throw ApiError.bad("该微信已绑定其他账号");
            }
            u.addProperty("union_id", union);
            u.addProperty("open_id", q.str("open_id", ""));
            return null;
        });

        // ---- WeChat (a code stands for the WeChat user "union_<code>") ----
        Handler weChatUser = q -> {
            // Unlike WeChat's own login, where the backend trades the code at WeChat's servers for
            // the user's ids, this stub builds both ids from the code text alone, so any code
            // names a user: code "abc" gives open_id "open_abc" and union_id "union_abc", and the
            // list holds every stored user whose union_id is "union_abc".
            String code = q.need("code");
            String union = "union_" + code;
            JsonArray list = new JsonArray();
            for (JsonObject u : q.store.where("users", "union_id", union)) {
                list.add(platform(q, u));
            }
            return Json.obj("weixin_user_info", Json.obj("open_id", "open_" + code, "union_id", union),
                    "tenant_user_list", list);
        };
        s.on("saas-user/endpoint/user-info/pre-login-weixin-code", weChatUser);
        s.on("saas-system/endpoint/weixin/user-info-by-code", weChatUser);

        // ---- pre-login and login ----
        s.on("saas-user/endpoint/user-info/pre-login-phone-password", q ->
                platforms(q, q.store.where("users", "phone_number", q.need("phone_number")), q.need("login_password")));
        s.on("saas-user/endpoint/user-info/pre-login-email-password", q ->
                platforms(q, q.store.where("users", "email_address", q.need("email_address")), q.need("login_password")));
        s.on("saas-auth/oauth/token", AccountRoutes::token);

        // ---- password reset ----
        s.on("saas-user/endpoint/user-info/forget-login-password/validate", q -> {
            String id = q.need("id");
            if (!q.store.checkCodeId(id, q.need("value"))) {
                throw ApiError.bad("验证码错误");
            }
            return q.store.issueTicket(q.store.codeTarget(id));
        });
        s.on("saas-user/endpoint/user-info/forget-login-password/update", q -> {
            String phone = phone(q.need("phone_number"));
            String uuid = q.need("uuid");
            String target = q.store.useTicket(uuid);
            if (!phone.equals(target) && !q.store.checkCode(phone, uuid)) {
                throw ApiError.bad("验证已失效，请重新获取验证码");
            }
            JsonObject u = q.store.get("users", "phone_number", phone, "该手机号账号");
            u.addProperty("login_password", password(q.need("login_password")));
            return null;
        });
        s.on("saas-user/endpoint/user-info/forget-login-password/email-validate", q ->
                q.store.issueTicket(checkEmailCode(q)));
        s.on("saas-user/endpoint/user-info/forget-login-password-email/update", q -> {
            String email = q.store.useTicket(q.need("uuid"));
            if (email == null) {
                throw ApiError.bad("验证已失效，请重新获取验证码");
            }
            JsonObject u = q.store.get("users", "email_address", email, "该邮箱账号");
            u.addProperty("login_password", password(q.need("login_password")));
            return null;
        });

        // ---- signed-in account ----
        s.on("saas-user/endpoint/user-info/personal-info", q -> userBean(q.user()));
        s.on("saas-user/endpoint/user-info/bind-email", q -> {
            JsonObject u = q.user();
            String email = checkEmailCode(q);
            JsonObject other = q.store.find("users", "email_address", email);
            if (other != null && other != u) {
                throw ApiError.bad("该邮箱已被绑定");
            }
            u.addProperty("email_address", email);
            return null;
        });
        s.on("saas-user/endpoint/user-info/update-email", q -> {
            JsonObject u = q.user();
            String email = checkEmailCode(q);
            if (q.store.find("users", "email_address", email) != null) {
                throw ApiError.bad("该邮箱已被绑定");
            }
            u.addProperty("email_address", email);
            return null;
        });
        Handler setPhone = q -> {
            JsonObject u = q.user();
            String phone = phone(q.need("phone_number"));
            checkSms(q, phone);
            JsonObject other = q.store.find("users", "phone_number", phone);
            if (other != null && other != u) {
                throw ApiError.bad("该手机号已被绑定");
            }
            u.addProperty("phone_number", phone);
            return null;
        };
        s.on("saas-user/endpoint/user-info/bind-phone-number", setPhone);
        s.on("saas-user/endpoint/user-info/update-phone-number", setPhone);
        s.on("saas-general/endpoint/captcha/image", q -> {
            // An image captcha whose answer goes to the outbox as "captcha:<key> code:<value>".
            String key = q.store.nextId();
            q.store.sendCode("captcha", key);
            return Json.obj("key", key, "image", "data:image/png;base64," + PNG_1X1);
        });
        s.on("saas-user/endpoint/user-info/update-login-password", q -> {
            JsonObject u = q.user();
            if (!Json.s(u, "login_password").equals(q.need("password_old"))) {
                throw ApiError.bad("原密码错误");
            }
            String key = q.str("captcha_key");
            if (key != null && !q.store.checkCode(key, q.need("captcha_value"))) {
                throw ApiError.bad("图形验证码错误");
            }
            u.addProperty("login_password", newPassword(q, "password_new", "password_confirm"));
            return null;
        });
    }

    private interface Handler extends BackendServer.Handler {
    }

    /** A 1x1 PNG, the captcha picture (its answer is in the outbox). */
    private static final String PNG_1X1 = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==";

    private static Object token(Req q) {
        String tenant = q.str("tenant_id");
        String grant = q.str("grant_type", "");
        JsonObject u;
        if (grant.equals("weixin") || (q.str("phone_number") == null && q.str("email_address") == null)) {
            u = inTenant(q.store.where("users", "union_id", q.str("union_id", "-")), tenant);
            if (u == null) {
                return Raw.json(400, Json.obj("error", "invalid_grant", "error_description", "该微信未绑定账号"));
            }
        } else {
            List<JsonObject> found = q.str("phone_number") != null
                    ? q.store.where("users", "phone_number", q.str("phone_number"))
                    : q.store.where("users", "email_address", q.str("email_address"));
            u = inTenant(found, tenant);
            if (u == null || !Json.s(u, "login_password").equals(q.str("login_password", ""))) {
                return Raw.json(400, Json.obj("error", "invalid_grant", "error_description", "用户名或密码错误"));
            }
        }
        String token = q.store.issueToken(Json.s(u, "user_id"));
        return Raw.json(200, Json.obj("access_token", token, "token_type", "bearer", "expires_in", "86400",
                "tenant_id", Json.s(u, "tenant_id"), "user_id", Json.s(u, "user_id"),
                "user_name", Json.s(u, "user_name")));
    }

    private static JsonObject inTenant(List<JsonObject> users, String tenant) {
        for (JsonObject u : users) {
            if (tenant == null || tenant.equals(Json.s(u, "tenant_id"))) {
                return u;
            }
        }
        return null;
    }

    private static List<JsonObject> platforms(Req q, List<JsonObject> users, String password) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject u : users) {
            if (Json.s(u, "login_password").equals(password)) {
                out.add(platform(q, u));
            }
        }
        if (out.isEmpty()) {
            throw ApiError.bad("账号或密码错误");
        }
        return out;
    }

    /** A user as the app's PlatformBean reads it. */
    static JsonObject platform(Req q, JsonObject u) {
        JsonObject t = q.store.single("tenant_info");
        return Json.obj("id", Json.s(u, "user_id"), "user_name", Json.s(u, "user_name"),
                "telephone", Json.s(u, "phone_number"), "user_avatar", Json.s(u, "user_avatar"),
                "tenant_name", Json.s(t, "tenant_name"), "tenant_id", Json.s(u, "tenant_id"),
                "deploy_own", Json.i(t, "deploy_own"));
    }

    /** A user row as the app's UserBean reads it (without the stand-in's own members). */
    static JsonObject userBean(JsonObject u) {
        return Json.without(u, "login_password", "union_id", "open_id");
    }

    private static JsonObject newUser(Req q, String phone, String email, String password) {
        String id = q.store.nextId();
        JsonObject u = Json.obj("user_id", id, "tenant_id", Json.s(q.store.single("tenant_info"), "tenant_id"),
                "user_name", phone.isEmpty() ? email.replaceAll("@.*", "") : "用户" + phone.substring(phone.length() - 4),
                "phone_number", phone, "email_address", email, "login_password", password,
                "wallet_score", 0, "wallet_commission", 0, "wallet_coin", 0, "user_avatar", "",
                "invitation_code", "IC" + id, "user_code", id, "register_time", Store.now(), "last_time", Store.now(), "study_day", 0, "study_time", 0,
                "course_count", 0, "count_participation", 0, "sign_status", 0, "rcToken", "",
                "user_gender", 0, "inviter_id", 0, "union_id", "", "open_id", "");
        String inv = q.str("invitation_code");
        if (inv != null) {
            JsonObject inviter = q.store.get("users", "invitation_code", inv, "邀请码");
            u.addProperty("inviter_id", Long.parseLong(Json.s(inviter, "user_id")));
            q.store.insert("users", u);
            ActivityRoutes.onInvited(q, inviter, u);
            return u;
        }
        return q.store.insert("users", u);
    }

    private static void checkSms(Req q, String phone) {
        String id = q.need("sms_id");
        if (!q.store.checkCodeId(id, q.need("sms_value")) || !phone.equals(q.store.codeTarget(id))) {
            throw ApiError.bad("验证码错误");
        }
    }

    /** Checks email_address + email_code against the last code sent; answers the address. */
    private static String checkEmailCode(Req q) {
        String email = email(q.need("email_address"));
        if (!q.store.checkCode(email, q.need("email_code"))) {
            throw ApiError.bad("邮箱验证码错误");
        }
        return email;
    }

    private static String newPassword(Req q, String field, String confirmField) {
        String pwd = password(q.need(field));
        if (!pwd.equals(q.need(confirmField))) {
            throw ApiError.bad("两次密码输入不一致");
        }
        return pwd;
    }

    private static String password(String pwd) {
        if (pwd.length() < 6) {
            throw ApiError.bad("密码至少6位");
        }
        return pwd;
    }

    private static String phone(String phone) {
        if (!phone.matches("1\\d{10}")) {
            throw ApiError.bad("手机号格式不正确");
        }
        return phone;
    }

    private static String email(String email) {
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw ApiError.bad("邮箱格式不正确");
        }
        return email;
    }
}
