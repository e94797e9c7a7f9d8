// Backend stand-in for the app's servers: start routes; apply, assistant and feedback pages.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The app's start: tenant info, the signed-in user's info, the H5 bundle for an app version, the
 * start-page ad, the remote app config, and the apply, assistant and feedback pages.
 * State: "tenants" [{id, name, joinType, appCacheDisable, shortName?, circleName?, amp3Enable?, ...}],
 * "users" [{userId, name, alias, img, backgroundImg, gender, userRole, signature, tenantId, className,
 * userLevel, manageMediaIds}], "jsBundles" [{version, files: {path: text}}],
 * "startPageAds" [{id, tenantId, title, imgUrl, linkUrl, showSeconds, enabled}],
 * "appConfig" {overrideUrls: [{originUrl, descUrl}]}, "applyPage" {title, content},
 * "robotFaqs" [{question, answer}], "feedbacks" [{type, appId, appName, version, content, time}] (sent).
 */
public class StartRoutes implements Routes {

    @Override
    public void register(BackendServer s) {
        // UserApi.getTenantInfo: tenants whose id is in the comma-separated tenantIds
        s.route("GET", "/v1/tenant/info", req -> {
            JsonArray out = new JsonArray();
            for (String id : req.require("tenantIds").split(",")) {
                JsonObject tenant = Data.find(req.list("tenants"), "id", id.trim());
                if (tenant != null) {
                    out.add(tenant);
                }
            }
            return out;
        });

        // UserApi.getLoginUserInfo: the signed-in user as LoginUserInfo
        s.route("GET", "/v1/user/login-info", req -> {
            JsonObject user = req.user();
            JsonObject tenant = Data.find(req.list("tenants"), "id", Data.str(user, "tenantId"));
            JsonObject info = new JsonObject();
            info.addProperty("id", Data.str(user, "userId"));
            for (String key : new String[]{"name", "alias", "img", "backgroundImg", "gender", "userRole",
                    "signature", "className", "classId", "userLevel"}) {
                info.addProperty(key, Data.str(user, key));
            }
            String tenantName = tenant == null ? "" : Data.str(tenant, "name");
            info.addProperty("tenant", tenantName);
            info.addProperty("tenantShortName", tenant == null ? "" : Data.str(tenant, "shortName"));
            String className = Data.str(user, "className");
            info.addProperty("displayRoleInfo", className == null ? tenantName : tenantName + " " + className);
            if (user.has("manageMediaIds")) {
                info.add("manageMediaIds", user.get("manageMediaIds"));
            }
            return info;
        });

        // UserApi.downloadJsBundle: the H5 bundle of the app version, zipped from its files
        s.route("GET", "/v1/app/js-bundle", req -> {
            JsonObject bundle = Data.get(req.list("jsBundles"), "version", req.require("version"));
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                for (Map.Entry<String, JsonElement> file : Data.object(bundle, "files").entrySet()) {
                    zip.putNextEntry(new ZipEntry(file.getKey()));
                    zip.write(file.getValue().getAsString().getBytes(StandardCharsets.UTF_8));
                    zip.closeEntry();
                }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            return new Raw(bytes.toByteArray(), "application/zip");
        });

        // UserApi.getStartPageAd: the first enabled ad of the request's tenant, null when none
        s.route("GET", "/v1/app/start-page-ad", req -> {
            String tenantId = req.header("tenantId");
            for (JsonElement element : req.list("startPageAds")) {
                JsonObject ad = element.getAsJsonObject();
                if (Data.is(ad, "tenantId", tenantId) && !Data.is(ad, "enabled", "false")) {
                    return ad;
                }
            }
            return null;
        });

        // UserApi.getAppConfig
        s.route("GET", "/v1/app/config", req -> Data.object(req.state(), "appConfig"));

        // WiseduConstants.APPLY_URL, opened in the in-app browser
        s.route("GET", "/h5/apply", req -> {
            JsonObject page = Data.object(req.state(), "applyPage");
            return CircleRoutes.html(new StringBuilder("<h3>").append(Data.str(page, "title")).append("</h3><p>")
                    .append(Data.str(page, "content")).append("</p>"));
        });

        // H5LinkHandler.openRobot: the assistant's questions and answers
        s.route("GET", "/h5/robot", req -> {
            StringBuilder b = new StringBuilder("<h3>智能助手</h3><dl>");
            for (JsonElement e : req.list("robotFaqs")) {
                b.append("<dt>").append(CircleRoutes.esc(Data.str(e.getAsJsonObject(), "question"))).append("</dt><dd>")
                        .append(CircleRoutes.esc(Data.str(e.getAsJsonObject(), "answer"))).append("</dd>");
            }
            return CircleRoutes.html(b.append("</dl>"));
        });

        // H5LinkHandler.openFeedBack: a form about the app named in the query
        s.route("GET", "/h5/feedback", req -> {
            StringBuilder b = new StringBuilder("<h3>意见反馈 ").append(CircleRoutes.esc(req.param("appName"))).append("</h3>")
                    .append("<form method=\"post\" action=\"/h5/feedback\"><textarea name=\"content\"></textarea>");
            for (String key : new String[]{"type", "appId", "appName", "version"}) {
                b.append("<input type=\"hidden\" name=\"").append(key).append("\" value=\"").append(CircleRoutes.esc(req.param(key))).append("\">");
            }
            return CircleRoutes.html(b.append("<button>提交</button></form>"));
        });
        // the form's post: stored in "feedbacks"
        s.route("POST", "/h5/feedback", req -> {
            JsonObject feedback = new JsonObject();
            for (String key : new String[]{"type", "appId", "appName", "version"}) {
                feedback.addProperty(key, req.param(key));
            }
            feedback.addProperty("content", req.require("content"));
            feedback.addProperty("time", System.currentTimeMillis());
            req.list("feedbacks").add(feedback);
            return CircleRoutes.html(new StringBuilder("<p>感谢反馈</p>"));
        });
    }
}
