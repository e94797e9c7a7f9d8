// Backend stand-in for the app's servers: the run service's and reader plugin's routes.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

/**
 * The run service (status, oauth2) and the plugin framework (update check, download).
 * State: "runService" [{tenantId, status, message}], "runUsers" [{userId, uid, nickName}],
 * "plugins" [{name, version, content}] where content's UTF-8 bytes are the plugin file.
 */
public class RunRoutes implements Routes {

    @Override
    public void register(BackendServer s) {
        s.route("GET", "/v1/run/status", req -> {
            JsonObject user = req.user();
            JsonObject service = Data.find(req.list("runService"), "tenantId", Data.str(user, "tenantId"));
            JsonObject out = new JsonObject();
            out.addProperty("status", service == null ? "CLOSED" : Data.str(service, "status"));
            out.addProperty("message", service == null ? "本校尚未开通运动服务" : Data.str(service, "message"));
            return out;
        });
        s.route("POST", "/v1/run/oauth2", req -> {
            JsonObject user = req.user();
            JsonArray runUsers = req.list("runUsers");
            JsonObject runUser = Data.find(runUsers, "userId", Data.str(user, "userId"));
            if (runUser == null) {
                runUser = new JsonObject();
                runUser.addProperty("userId", Data.str(user, "userId"));
                runUser.addProperty("uid", Data.nextId(runUsers, "uid"));
                runUsers.add(runUser);
            }
            runUser.addProperty("nickName", Data.str(user, "name"));
            return Data.without(runUser, "userId");
        });
        s.route("GET", "/v1/plugin/update", req -> {
            JsonObject plugin = Data.get(req.list("plugins"), "name", req.require("name"));
            double newest = plugin.get("version").getAsDouble();
            JsonObject out = new JsonObject();
            out.addProperty("hasUpdate", newest > Double.parseDouble(req.require("version")));
            out.addProperty("version", newest);
            out.addProperty("size", content(plugin).length);
            out.addProperty("url", "v1/plugin/download/" + Data.str(plugin, "name"));
            return out;
        });
        s.route("GET", "/v1/plugin/download/{name}", req ->
                new Raw(content(Data.get(req.list("plugins"), "name", req.param("name"))), "application/octet-stream"));
    }

    private static byte[] content(JsonObject plugin) {
        String content = Data.str(plugin, "content");
        return (content == null ? "" : content).getBytes(StandardCharsets.UTF_8);
    }
}
