// Backend stand-in for the app's servers: mail forwarding and phone binding routes.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Random;
import java.util.regex.Pattern;

/**
 * Forwarding attachments to a mailbox, and binding or changing the user's phone with a
 * verification code. State: "mailForwards" [{userId, email, question, attachments, time}] (the
 * mails sent), "smsOutbox" [{mobile, code, purpose, time, used}] (the codes "sent" by SMS; tests
 * read codes from here), the users' "phone".
 */
public class AccountRoutes implements Routes {

    private static final long RESEND_MS = 60_000L;
    private static final long VALID_MS = 10 * 60_000L;
    private static final Random RANDOM = new Random();

    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

    @Override
    public void register(BackendServer s) {
        // the address the user last forwarded to, else the one on the user's record, else ""
        s.route("GET", "/v1/work/attachments/email", req -> {
            JsonObject me = req.user();
            String email = null;
            for (JsonElement e : Data.filter(req.list("mailForwards"), "userId", Data.str(me, "userId"))) {
                email = Data.str(e.getAsJsonObject(), "email");
            }
            if (email == null) {
                email = Data.str(me, "email");
            }
            return email == null ? "" : email;
        });
        s.route("POST", "/v1/work/attachments/send-email", req -> {
            JsonObject me = req.user();
            String email = req.require("email").trim();
            if (!EMAIL.matcher(email).matches()) {
                throw new ApiError(400, "邮箱格式不正确");
            }
            JsonObject body = req.json();
            JsonElement attachments = body == null ? null : body.get("attachments");
            if (attachments == null || !attachments.isJsonArray() || attachments.getAsJsonArray().size() == 0) {
                throw new ApiError(400, "没有可发送的文件");
            }
            JsonObject mail = new JsonObject();
            mail.addProperty("userId", Data.str(me, "userId"));
            mail.addProperty("email", email);
            mail.addProperty("question", req.param("question"));
            mail.add("attachments", attachments.getAsJsonArray().deepCopy());
            mail.addProperty("time", System.currentTimeMillis());
            req.list("mailForwards").add(mail);
            return null;
        });
        // a code for binding a phone after a third-party login, or for changing the phone
        s.route("POST", "/v6/auth/third/mobile/code", req -> sendCode(req, "thirdBind"));
        s.route("POST", "/v6/auth/mobile/update/code", req -> sendCode(req, "updateMobile"));
        // the bound phone lifts the forced bind: this and later sign-ins go on as the user's status says
        s.route("POST", "/v6/auth/third/mobile/bind", req -> {
            JsonObject me = bindPhone(req, req.require("mobile"), req.require("mobileCode"), "thirdBind");
            me.remove("loginStatus");
            return LoginRoutes.result(req, me, Data.get(req.list("tokens"), "token", req.session()));
        });
        s.route("POST", "/v6/auth/mobile/update", req -> {
            bindPhone(req, req.require("bindId"), req.require("bindToken"), "updateMobile");
            JsonObject out = new JsonObject();
            out.addProperty("status", "success");
            out.addProperty("msgTip", "手机号修改成功");
            return out;
        });
    }

    /** The app sends the number DES-encrypted with LoginV6Helper's key. */
    private static String decryptMobile(String cipherText) {
        String mobile = LoginRoutes.decrypt(cipherText, "XCE927==");
        if (mobile.isEmpty()) {
            throw new ApiError(400, "手机号无法解析");
        }
        return mobile;
    }

    /** The last code sent to mobile for purpose, or null. */
    private static JsonObject lastCode(Request req, String mobile, String purpose) {
        JsonObject last = null;
        for (JsonElement e : Data.filter(req.list("smsOutbox"), "mobile", mobile)) {
            if (Data.is(e.getAsJsonObject(), "purpose", purpose)) {
                last = e.getAsJsonObject();
            }
        }
        return last;
    }

    /** Sends a new code unless one went out less than a minute ago; answers the seconds to wait. */
    private static JsonObject sendCode(Request req, String purpose) {
        req.user();
        String mobile = decryptMobile(req.require("mobile"));
        long now = System.currentTimeMillis();
        JsonObject last = lastCode(req, mobile, purpose);
        JsonObject out = new JsonObject();
        if (last != null && now - last.get("time").getAsLong() < RESEND_MS) {
            int wait = (int) ((RESEND_MS - (now - last.get("time").getAsLong()) + 999) / 1000);
            out.addProperty("countdown", wait);
            out.addProperty("tipMsg", "验证码已发送，请" + wait + "秒后再试");
            return out;
        }
        sendSms(req, mobile, purpose);
        out.addProperty("countdown", (int) (RESEND_MS / 1000));
        out.addProperty("tipMsg", "");
        return out;
    }

    /** "Sends" a new six-digit code for purpose to mobile: it lands in smsOutbox. */
    static void sendSms(Request req, String mobile, String purpose) {
        JsonObject sms = new JsonObject();
        sms.addProperty("mobile", mobile);
        sms.addProperty("code", String.format("%06d", RANDOM.nextInt(1_000_000)));
        sms.addProperty("purpose", purpose);
        sms.addProperty("time", System.currentTimeMillis());
        sms.addProperty("used", false);
        req.list("smsOutbox").add(sms);
    }

    /** Checks the code sent to mobile and makes mobile the signed-in user's phone. */
    private static JsonObject bindPhone(Request req, String mobile, String code, String purpose) {
        JsonObject me = req.user();
        JsonObject last = lastCode(req, mobile, purpose);
        if (last == null || Data.is(last, "used", "true")) {
            throw new ApiError(400, "请先获取验证码");
        }
        if (!Data.is(last, "code", code)) {
            throw new ApiError(400, "验证码错误");
        }
        if (System.currentTimeMillis() - last.get("time").getAsLong() > VALID_MS) {
            throw new ApiError(400, "验证码已过期，请重新获取");
        }
        JsonObject owner = Data.find(req.list("users"), "phone", mobile);
        if (owner != null && !Data.is(owner, "userId", Data.str(me, "userId"))) {
            throw new ApiError(400, "该手机号已绑定其他账号");
        }
        last.addProperty("used", true);
        me.addProperty("phone", mobile);
        return me;
    }
}
