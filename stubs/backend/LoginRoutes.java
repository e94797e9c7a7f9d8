// Backend stand-in for the app's servers: sign-in and account routes, the school's sign-in page.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.DESedeKeySpec;

/**
 * Sign-in and accounts: the school's sign-in and register pages (stand-in for IDS/CAS), tickets, sessions, school
 * list, validation, tenant binding, identities, phone-code and third-party login.
 * State: "tenants", "users" [{userId, personId, openId, loginName, password, tenantId, phone,
 * authStatus?, loginStatus?, loginMsgTip?, campusStatus? (school identity: 1 normal, 2 lapsed, 3 school server down)}],
 * "tokens" [{token, userId, tgc}] (sessions issued here, also set as the "sessionToken" cookie),
 * "loginTickets" [{ticket, userId, used}], "smsOutbox" [{mobile, code, purpose, time, used}],
 * "thirdAccounts" [{userId, bindType, bindId, bindName}], "loginSettings" {switchTenantTip, codeCountdown}.
 */
public class LoginRoutes implements Routes {

    /** The key the app decrypts the page's ticket with (IdsLoginPresenter). */
    private static final String TICKET_KEY = "DES3_KEY_PLACEHOLDER";
    /** The key the app encrypts tgc, token and mobile numbers with (LoginV6Helper). */
    private static final String DES_KEY = "XCE927==";

    @Override
    public void register(BackendServer s) {
        // the school's sign-in page; the app's IdsLoginActivity opens it with tenantId and joinType
        s.route("GET", "/ids/login", LoginRoutes::signInPage);
        s.route("GET", "/cas/login", LoginRoutes::signInPage);
        // the sign-in page's register link: accounts come from the school, the page says whose
        s.route("GET", "/ids/register", req -> {
            JsonObject tenant = Data.get(req.list("tenants"), "id", req.require("tenantId"));
            return CircleRoutes.html(new StringBuilder("<h3>").append(CircleRoutes.esc(Data.str(tenant, "name")))
                    .append(" 注册</h3><p>账号由学校统一分配，请向学校申请后登录</p><p><a href=\"/ids/login?tenantId=")
                    .append(Data.str(tenant, "id")).append("\">返回登录</a></p>"));
        });

        // the page's form: checks user and password, answers the encrypted ticket
        s.route("POST", "/ids/signin", req -> {
            String tenantId = req.require("tenantId");
            JsonObject tenant = Data.get(req.list("tenants"), "id", tenantId);
            // the app signs in only through CAS, CLOUD and NOTCLOUD; a school joined otherwise gets no ticket
            if (!Arrays.asList("CAS", "CLOUD", "NOTCLOUD").contains(Data.str(tenant, "joinType"))) {
                throw new ApiError(1104, Data.str(tenant, "name") + "未开通统一身份认证登录");
            }
            JsonObject user = null;
            for (JsonElement e : Data.filter(req.list("users"), "tenantId", tenantId)) {
                JsonObject u = e.getAsJsonObject();
                if (Data.is(u, "loginName", req.require("username")) && Data.is(u, "password", req.require("password"))) {
                    user = u;
                }
            }
            if (user == null) {
                throw new ApiError(1101, "用户名或密码错误");
            }
            String ticket = "ST-" + UUID.randomUUID();
            JsonObject entry = new JsonObject();
            entry.addProperty("ticket", ticket);
            entry.addProperty("userId", Data.str(user, "userId"));
            entry.addProperty("used", false);
            req.list("loginTickets").add(entry);
            JsonObject out = new JsonObject();
            out.addProperty("joinType", Data.str(tenant, "joinType"));
            out.addProperty("optsSecret", encrypt(ticket, TICKET_KEY));
            return out;
        });

        for (String type : new String[]{"cas", "cloud", "notcloud"}) {
            s.route("POST", "/v6/auth/" + type, req -> login(req, userOfTicket(req)));
            // add an identity: the ticket's user joins the signed-in user's person
            s.route("POST", "/v6/auth/" + type + "/add", req -> {
                JsonObject owner = req.user();
                JsonObject added = userOfTicket(req);
                if (!Data.is(added, "tenantId", req.require("tenantId"))) {
                    throw new ApiError(1102, "账号不属于该学校");
                }
                added.addProperty("personId", Data.str(owner, "personId"));
                return login(req, added);
            });
        }

        // LoginV6Helper.validate: tgc and idsToken DES-encrypted; unknown session -> re-login
        s.route("POST", "/v6/auth/validation", req -> {
            String tgc = decrypt(req.param("tgc"), DES_KEY);
            String token = decrypt(req.param("idsToken"), DES_KEY);
            JsonObject session = Data.find(req.list("tokens"), "token", token);
            if (session == null || !Data.is(session, "tgc", tgc)) {
                throw new ApiError(1202, "re_login");
            }
            JsonObject user = Data.get(req.list("users"), "userId", Data.str(session, "userId"));
            return result(req, user, session);
        });

        // the school list (SchoolSelectPresenter)
        s.route("GET", "/v1/tenant/list", req -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : req.list("tenants")) {
                JsonObject t = e.getAsJsonObject();
                JsonObject simple = new JsonObject();
                for (String key : new String[]{"id", "name", "joinType", "idsUrl", "casLoginUrl", "appId"}) {
                    simple.addProperty(key, Data.str(t, key));
                }
                out.add(simple);
            }
            return out;
        });

        // the user picks the school of the session (after selectTenantPage only the cookie names it)
        s.route("POST", "/v6/auth/tenant/bind", req -> {
            JsonObject session = currentSession(req);
            JsonObject user = Data.get(req.list("users"), "userId", Data.str(session, "userId"));
            Data.get(req.list("tenants"), "id", req.require("tenantId"));
            user.addProperty("tenantId", req.require("tenantId"));
            user.remove("loginStatus");
            return result(req, user, session);
        });

        // switching school: allowed unless loginSettings.switchTenantTip says why not
        s.route("GET", "/v6/auth/tenant/switch-limit", req -> {
            req.user();
            JsonObject settings = Data.object(req.state(), "loginSettings");
            JsonObject out = new JsonObject();
            String tip = Data.str(settings, "switchTenantTip");
            out.addProperty("status", tip == null ? "success" : "tipPage");
            out.addProperty("msgTip", tip == null ? Data.str(settings, "switchTenantConfirm") : tip);
            return out;
        });

        // switch to the person's identity in another school
        s.route("POST", "/v6/auth/identity/tenant/bind", req -> {
            JsonObject target = identityIn(req, req.user(), req.require("tenantId"));
            if (target == null) {
                throw new ApiError(1301, "该学校下没有你的身份");
            }
            return login(req, target);
        });

        s.route("GET", "/v6/auth/identity/list", req -> {
            JsonObject me = req.user();
            JsonArray out = new JsonArray();
            for (JsonElement e : Data.filter(req.list("users"), "personId", Data.str(me, "personId"))) {
                JsonObject u = e.getAsJsonObject();
                JsonObject tenant = Data.find(req.list("tenants"), "id", Data.str(u, "tenantId"));
                JsonObject identity = new JsonObject();
                identity.addProperty("userId", Data.str(u, "userId"));
                identity.addProperty("tenantId", Data.str(u, "tenantId"));
                identity.addProperty("tenantName", tenant == null ? null : Data.str(tenant, "name"));
                identity.addProperty("userRole", Data.str(u, "userRole"));
                out.add(identity);
            }
            return out;
        });

        s.route("POST", "/v6/auth/identity/switch", req -> login(req, samePerson(req, req.user(), req.require("userId"))));

        // the identity leaves the person (gets a person of its own)
        s.route("POST", "/v6/auth/identity/unbind", req -> {
            JsonObject other = samePerson(req, req.user(), req.require("userId"));
            other.addProperty("personId", "p-" + Data.str(other, "userId"));
            return null;
        });

        s.route("POST", "/v6/auth/logout", req -> {
            Data.remove(req.list("tokens"), "token", req.session());
            return null;
        });

        // phone login: the code goes to smsOutbox (purpose "login")
        s.route("POST", "/v6/auth/mobile/code", req -> {
            String mobile = decrypt(req.require("mobile"), DES_KEY);
            Data.get(req.list("users"), "phone", mobile);
            AccountRoutes.sendSms(req, mobile, "login");
            JsonObject out = new JsonObject();
            String countdown = Data.str(Data.object(req.state(), "loginSettings"), "codeCountdown");
            out.addProperty("countdown", countdown == null ? 60 : Integer.parseInt(countdown));
            out.addProperty("tipMsg", "验证码已发送");
            return out;
        });

        s.route("POST", "/v6/auth/mobile/login", req -> {
            String mobile = req.require("loginId");
            JsonObject sms = null;
            for (JsonElement e : Data.filter(req.list("smsOutbox"), "mobile", mobile)) {
                JsonObject o = e.getAsJsonObject();
                if (Data.is(o, "purpose", "login") && Data.is(o, "used", "false") && Data.is(o, "code", req.require("loginToken"))) {
                    sms = o;
                }
            }
            if (sms == null) {
                throw new ApiError(1103, "验证码错误");
            }
            sms.addProperty("used", true);
            return login(req, Data.get(req.list("users"), "phone", mobile));
        });

        // third-party login by a bound account
        s.route("POST", "/v6/auth/third/login", req -> {
            JsonObject bound = null;
            for (JsonElement e : Data.filter(req.list("thirdAccounts"), "bindId", req.require("loginId"))) {
                if (Data.is(e.getAsJsonObject(), "bindType", req.require("loginType"))) {
                    bound = e.getAsJsonObject();
                }
            }
            if (bound == null) {
                throw new ApiError(1401, "该账号未绑定");
            }
            return login(req, Data.get(req.list("users"), "userId", Data.str(bound, "userId")));
        });

        s.route("GET", "/v6/auth/third/accounts", req -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : Data.filter(req.list("thirdAccounts"), "userId", Data.str(req.user(), "userId"))) {
                out.add(Data.without(e.getAsJsonObject(), "userId", "bindId"));
            }
            return out;
        });

        s.route("POST", "/v6/auth/third/bind", req -> {
            String userId = Data.str(req.user(), "userId");
            JsonArray accounts = req.list("thirdAccounts");
            for (JsonElement e : Data.filter(accounts, "bindId", req.require("bindId"))) {
                if (Data.is(e.getAsJsonObject(), "bindType", req.require("bindType"))) {
                    throw new ApiError(1402, "该账号已绑定其他用户");
                }
            }
            JsonObject account = new JsonObject();
            account.addProperty("userId", userId);
            account.addProperty("bindType", req.require("bindType"));
            account.addProperty("bindId", req.require("bindId"));
            account.addProperty("bindName", req.param("bindId"));
            accounts.add(account);
            JsonObject out = new JsonObject();
            out.addProperty("bindId", req.require("bindId"));
            out.addProperty("bindType", req.require("bindType"));
            return out;
        });

        s.route("POST", "/v6/auth/third/unbind", req -> {
            String userId = Data.str(req.user(), "userId");
            JsonArray accounts = req.list("thirdAccounts");
            for (int i = accounts.size() - 1; i >= 0; i--) {
                JsonObject o = accounts.get(i).getAsJsonObject();
                if (Data.is(o, "userId", userId) && Data.is(o, "bindType", req.require("bindType"))) {
                    accounts.remove(i);
                }
            }
            return null;
        });
    }

    private static Object signInPage(Request req) {
        JsonObject tenant = Data.get(req.list("tenants"), "id", req.require("tenantId"));
        String tenantId = Data.str(tenant, "id");
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + Data.str(tenant, "name") + "</title></head><body>"
                + "<h3>" + Data.str(tenant, "name") + "</h3>"
                + "<p><input id=\"u\" placeholder=\"账号\"></p><p><input id=\"p\" type=\"password\" placeholder=\"密码\"></p>"
                + "<p><button onclick=\"signIn()\">登录</button></p><p id=\"msg\" style=\"color:#c00\"></p>"
                + ("true".equals(req.param("hideRegister")) ? "" : "<p><a href=\"/ids/register?tenantId=" + tenantId + "\">注册</a></p>")
                + "<script>function signIn(){var u=document.getElementById('u').value,p=document.getElementById('p').value;"
                + "var x=new XMLHttpRequest();x.open('POST','/ids/signin');x.setRequestHeader('Content-Type','application/json');"
                + "x.onload=function(){var r=JSON.parse(x.responseText);if(r.errCode==0){window.loginBridge.onLogin(r.data.joinType,r.data.optsSecret,u,p);}"
                + "else{document.getElementById('msg').innerText=r.errMsg;}};"
                + "x.send(JSON.stringify({tenantId:'" + tenantId + "',username:u,password:p}));}</script></body></html>";
        return new Raw(html.getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
    }

    /** The user of the request's unused ticket (decrypted by the app from the page's optsSecret). */
    private static JsonObject userOfTicket(Request req) {
        JsonObject ticket = Data.find(req.list("loginTickets"), "ticket", req.require("ticket"));
        if (ticket == null || !Data.is(ticket, "used", "false")) {
            throw new ApiError(1201, "登录凭证无效，请重新登录");
        }
        ticket.addProperty("used", true);
        return Data.get(req.list("users"), "userId", Data.str(ticket, "userId"));
    }

    /** Opens a session for user: a new "tokens" entry, set as cookie and answered as LoginV6Result. */
    private static JsonObject login(Request req, JsonObject user) {
        JsonObject session = new JsonObject();
        session.addProperty("token", UUID.randomUUID().toString());
        session.addProperty("userId", Data.str(user, "userId"));
        session.addProperty("tgc", "TGT-" + UUID.randomUUID());
        req.list("tokens").add(session);
        req.setCookie("sessionToken", Data.str(session, "token"));
        return result(req, user, session);
    }

    private static JsonObject currentSession(Request req) {
        return Data.get(req.list("tokens"), "token", req.session());
    }

    /** LoginV6Result: status cpdailyPage unless the user's loginStatus says otherwise. */
    static JsonObject result(Request req, JsonObject user, JsonObject session) {
        JsonObject out = new JsonObject();
        String status = Data.str(user, "loginStatus");
        out.addProperty("status", status == null ? "cpdailyPage" : status);
        out.addProperty("msgTip", Data.str(user, "loginMsgTip"));
        out.addProperty("sessionToken", Data.str(session, "token"));
        out.addProperty("tgc", Data.str(session, "tgc"));
        out.addProperty("personId", Data.str(user, "personId"));
        out.addProperty("userId", Data.str(user, "userId"));
        out.addProperty("openId", Data.str(user, "openId"));
        out.addProperty("tenantId", Data.str(user, "tenantId"));
        String authStatus = Data.str(user, "authStatus");
        out.addProperty("authStatus", authStatus == null ? "auth" : authStatus);
        String campusStatus = Data.str(user, "campusStatus");
        out.addProperty("campusStatus", campusStatus == null ? 1 : Integer.parseInt(campusStatus));
        return out;
    }

    /** The user of the same person in tenantId, or null. */
    private static JsonObject identityIn(Request req, JsonObject me, String tenantId) {
        for (JsonElement e : Data.filter(req.list("users"), "personId", Data.str(me, "personId"))) {
            if (Data.is(e.getAsJsonObject(), "tenantId", tenantId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject samePerson(Request req, JsonObject me, String userId) {
        JsonObject other = Data.get(req.list("users"), "userId", userId);
        if (!Data.is(other, "personId", Data.str(me, "personId"))) {
            throw new ApiError(1302, "不是你的身份");
        }
        return other;
    }

    /** DES for an 8-byte key, else 3DES with the key's first 24 bytes (zero-padded); ECB, PKCS5, Base64. */
    static String encrypt(String plain, String key) {
        try {
            return Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE, key).doFinal(plain.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String decrypt(String cipherText, String key) {
        if (cipherText == null || cipherText.isEmpty()) {
            return "";
        }
        try {
            return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.getDecoder().decode(cipherText)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }

    private static Cipher cipher(int mode, String key) throws Exception {
        byte[] bytes = key.getBytes(StandardCharsets.UTF_8);
        Cipher cipher;
        if (bytes.length == 8) {
            cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(bytes)));
        } else {
            cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
            cipher.init(mode, SecretKeyFactory.getInstance("DESede").generateSecret(new DESedeKeySpec(Arrays.copyOf(bytes, 24))));
        }
        return cipher;
    }
}
