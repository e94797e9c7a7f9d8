// Backend stand-in for the app's servers: teacher work, class, message and university routes.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Teacher work (tasks, flows, sources), class members, blacklist, message tab
 * (discover, in-school contacts), "my university" tabs and theme, news channels and news.
 * Sections: workTasks, workFlows, workOrigins, workSettings, blacklists, campusTabs,
 * campusThemes, newsChannels, news, yibanPosts; users may carry classId, alias, studentNo,
 * img, signature.
 */
public class TaskRoutes implements Routes {

    @Override
    public void register(BackendServer s) {
        s.route("GET", "/v1/work/tasks/todo", req -> taskPage(req, "TODO"));
        s.route("GET", "/v1/work/tasks/done", req -> taskPage(req, "DONE"));
        s.route("GET", "/v1/work/flows/mine", req -> {
            JsonArray rows = new JsonArray();
            for (JsonElement e : Data.filter(req.list("workFlows"), "starterId", me(req))) {
                JsonObject flow = e.getAsJsonObject();
                String state = req.param("state");
                if ((state == null || state.isEmpty() || Data.is(flow, "state", state)) && matches(req, flow)) {
                    rows.add(flowRow(req, flow));
                }
            }
            return pageOf(req, rows);
        });
        s.route("GET", "/v1/work/origins", req -> req.list("workOrigins"));
        s.route("GET", "/v1/work/tasks/summary", req -> {
            JsonObject out = new JsonObject();
            out.addProperty("delayDays", delayDays(req));
            return out;
        });
        s.route("GET", "/v1/work/flows/detail", req ->
                Data.list(Data.get(req.list("workFlows"), "flowInstanceId", req.require("flowInstanceId")), "details"));
        s.route("POST", "/v1/work/tasks/read", req -> {
            ownTask(req).addProperty("read", 1);
            return null;
        });
        s.route("POST", "/v1/work/tasks/deal", req -> {
            JsonObject task = ownTask(req);
            if (!Data.is(task, "state", "TODO")) {
                throw new ApiError(409, "事项已处理");
            }
            task.addProperty("state", "DONE");
            task.addProperty("operate", req.require("operate"));
            String flowId = Data.str(task, "flowInstanceId");
            JsonArray flowTasks = Data.filter(req.list("workTasks"), "flowInstanceId", flowId);
            if (Data.count(flowTasks, "state", "TODO") == 0) {
                Data.get(req.list("workFlows"), "flowInstanceId", flowId).addProperty("state", "COMPLETE");
            }
            return null;
        });

        s.route("GET", "/v1/classes/{classId}/members", req -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : Data.filter(req.list("users"), "classId", req.param("classId"))) {
                out.add(userComplete(e.getAsJsonObject()));
            }
            return out;
        });
        s.route("GET", "/v1/users/{userId}", req -> userComplete(Data.get(req.list("users"), "userId", req.param("userId"))));
        s.route("GET", "/v1/users/search", req -> {
            String keyword = req.require("keyword");
            JsonArray out = new JsonArray();
            for (JsonElement e : Data.filter(req.list("users"), "tenantId", Data.str(req.user(), "tenantId"))) {
                JsonObject user = userComplete(e.getAsJsonObject());
                if (contains(user, "name", keyword) || contains(user, "alias", keyword) || contains(user, "studentNo", keyword)) {
                    out.add(user);
                }
            }
            return out;
        });
        s.route("GET", "/v1/blacklist", req -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : Data.filter(req.list("blacklists"), "userId", me(req))) {
                out.add(Data.str(e.getAsJsonObject(), "blockedId"));
            }
            return out;
        });
        s.route("POST", "/v1/blacklist/add", req -> {
            String blockedId = req.require("blockedId");
            Data.get(req.list("users"), "userId", blockedId);
            for (JsonElement e : Data.filter(req.list("blacklists"), "userId", me(req))) {
                if (Data.is(e.getAsJsonObject(), "blockedId", blockedId)) {
                    return null;
                }
            }
            JsonObject entry = new JsonObject();
            entry.addProperty("userId", me(req));
            entry.addProperty("blockedId", blockedId);
            req.list("blacklists").add(entry);
            return null;
        });

        s.route("GET", "/v1/im/discover", req -> {
            JsonObject tenant = Data.get(req.list("tenants"), "id", Data.str(req.user(), "tenantId"));
            JsonObject out = new JsonObject();
            out.addProperty("searchText", "搜索" + Data.str(tenant, "name") + "的老师、同学");
            return out;
        });
        s.route("GET", "/v1/im/innerInfo", req -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : Data.filter(req.list("users"), "tenantId", Data.str(req.user(), "tenantId"))) {
                JsonObject user = e.getAsJsonObject();
                JsonObject info = new JsonObject();
                info.addProperty("userId", Data.str(user, "userId"));
                info.addProperty("name", Data.str(user, "name"));
                info.addProperty("img", Data.str(user, "img"));
                out.add(info);
            }
            return out;
        });

        s.route("GET", "/v1/campus/tabs", req -> Data.filter(req.list("campusTabs"), "tenantId", myTenant(req)));
        s.route("GET", "/v1/campus/theme", req -> {
            JsonObject theme = Data.find(req.list("campusThemes"), "tenantId", myTenant(req));
            return theme == null ? new JsonObject() : theme;
        });
        s.route("GET", "/v1/news/channels", req -> Data.filter(req.list("newsChannels"), "tenantId", myTenant(req)));
        s.route("GET", "/v1/news/list", req -> {
            String channelId = req.param("channelId");
            JsonArray mine = Data.filter(req.list("news"), "tenantId", myTenant(req));
            JsonArray rows = channelId == null || channelId.isEmpty()
                    ? Data.filter(mine, "recommend", "true") : Data.filter(mine, "channelId", channelId);
            return Data.page(rows, req.intParam("pageNum", 1), req.intParam("pageSize", 10));
        });
        s.route("GET", "/v1/news/yiban", req -> Data.page(Data.filter(req.list("yibanPosts"), "tenantId", myTenant(req)),
                req.intParam("pageNum", 1), req.intParam("pageSize", 10)));
    }

    /** The signed-in user's id. */
    private static String me(Request req) {
        return Data.str(req.user(), "userId");
    }

    private static String myTenant(Request req) {
        return Data.str(req.user(), "tenantId");
    }

    private static JsonObject ownTask(Request req) {
        JsonObject task = Data.get(req.list("workTasks"), "taskId", req.require("taskId"));
        if (!Data.is(task, "handlerId", me(req))) {
            throw new ApiError(403, "无权处理该事项");
        }
        return task;
    }

    private static int delayDays(Request req) {
        JsonObject settings = Data.object(req.state(), "workSettings");
        return settings.has("delayDays") ? settings.get("delayDays").getAsInt() : 3;
    }

    /** The user's tasks in taskState (TODO or DONE) that match the query, newest first, one page. */
    private static JsonObject taskPage(Request req, String taskState) {
        List<JsonObject> tasks = new ArrayList<>();
        for (JsonElement e : Data.filter(req.list("workTasks"), "handlerId", me(req))) {
            if (Data.is(e.getAsJsonObject(), "state", taskState)) {
                tasks.add(e.getAsJsonObject());
            }
        }
        JsonArray rows = new JsonArray();
        String state = req.param("state");
        for (JsonObject task : tasks) {
            JsonObject flow = Data.get(req.list("workFlows"), "flowInstanceId", Data.str(task, "flowInstanceId"));
            boolean stateMatches;
            if ("TODO".equals(taskState)) {
                stateMatches = state == null || state.isEmpty()
                        || ("UNREAD".equals(state) && Data.is(task, "read", "0"))
                        || ("URGENT".equals(state) && Data.is(task, "urgent", "true"))
                        || ("OVERTIME".equals(state) && ageDays(Data.str(task, "createTime"))
                        > req.intParam("delayDays", delayDays(req)));
            } else {
                stateMatches = state == null || state.isEmpty() || Data.is(flow, "state", state);
            }
            if (stateMatches && matches(req, flow)) {
                JsonObject row = flowRow(req, flow);
                for (String key : new String[]{"taskId", "read", "urgent", "canQuickDeal", "createTime"}) {
                    row.add(key, task.get(key));
                }
                rows.add(row);
            }
        }
        return pageOf(req, rows);
    }

    /** Source and keyword filters of the lists. */
    private static boolean matches(Request req, JsonObject flow) {
        String originId = req.param("originId");
        String keyword = req.param("searchKeyword");
        return (originId == null || originId.isEmpty() || Data.is(flow, "originId", originId))
                && (keyword == null || keyword.isEmpty() || contains(flow, "title", keyword));
    }

    private static JsonObject flowRow(Request req, JsonObject flow) {
        JsonObject row = new JsonObject();
        for (String key : new String[]{"flowInstanceId", "serviceId", "title", "state", "createTime"}) {
            row.add(key, flow.get(key));
        }
        JsonObject origin = Data.find(req.list("workOrigins"), "originId", Data.str(flow, "originId"));
        row.addProperty("originName", origin == null ? null : Data.str(origin, "originName"));
        return row;
    }

    private static JsonObject pageOf(Request req, JsonArray rows) {
        JsonArray sorted = new JsonArray();
        List<JsonElement> list = new ArrayList<>();
        for (JsonElement e : rows) {
            list.add(e);
        }
        list.sort((a, b) -> String.valueOf(Data.str(b.getAsJsonObject(), "createTime"))
                .compareTo(String.valueOf(Data.str(a.getAsJsonObject(), "createTime"))));
        for (JsonElement e : list) {
            sorted.add(e);
        }
        JsonObject out = new JsonObject();
        out.addProperty("totalSize", sorted.size());
        out.add("rows", Data.page(sorted, req.intParam("pageNumber", 1), req.intParam("pageSize", 10)));
        return out;
    }

    private static long ageDays(String createTime) {
        try {
            long created = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).parse(createTime).getTime();
            return (System.currentTimeMillis() - created) / (24L * 3600 * 1000);
        } catch (ParseException | NullPointerException e) {
            return 0;
        }
    }

    private static boolean contains(JsonObject obj, String key, String keyword) {
        String value = Data.str(obj, key);
        return value != null && value.contains(keyword);
    }

    private static JsonObject userComplete(JsonObject user) {
        JsonObject out = new JsonObject();
        out.addProperty("id", Data.str(user, "userId"));
        for (String key : new String[]{"name", "alias", "studentNo", "userRole", "img", "signature"}) {
            out.add(key, user.get(key));
        }
        return out;
    }
}
