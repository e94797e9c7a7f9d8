// Backend stand-in for the app's servers: the home feed's and school services' routes.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The home feed (cards, posters, home apps, menu items, topics, recommended articles, tao
 * lists, shop products), today's courses and the school services with their favourites.
 * State:
 * "feedCards" [{linkUrl, position, tenantId?}], "posters" [{parentId, imgUrl, linkUrl, descr, adName}],
 * "homeApps" [{needAuthentication, appDto:{wid, name, iconUrl, appUrl}}],
 * "displayItems" [{name, icon, openUrl}], "feedTopics" [{id, posterId, name}],
 * "articles" [{freshId, scope CPDAILY|TENANT, tenantId, topicId?, timeValue (ms), content, imgUrls,
 * freshStructType, reference, readNum, isHomePageTop, smallVideoUrl}],
 * "taoItems" [{id, title, type, categoryId, timeValue}], "shopProducts" [{id, name, category, available}],
 * "courses" [{userId, weekday 1-7 (Monday 1), name, section, position, classroom, detailUrl}],
 * "courseImports" [{userId, status DONE|CRAWLING, detailUrl, weekNum}],
 * "services" [{appId, name, iconUrl, appUrl, categoryId, tenantId?, guest, recommend}],
 * "serviceCategories" [{categoryId, categoryName, todayCampus}], "serviceDisplay" [{tenantId, innerAppUrl}],
 * "serviceFavourites" [{userId, appIds:[...]}].
 */
public class FeedRoutes implements Routes {

    @Override
    public void register(BackendServer s) {
        s.route("GET", "/v1/feed/cards", req -> {
            String tenantId = tenantOf(req);
            JsonArray out = new JsonArray();
            for (JsonElement e : req.list("feedCards")) {
                JsonObject card = e.getAsJsonObject();
                if (card.has("tenantId") && !Data.is(card, "tenantId", tenantId)) {
                    continue;
                }
                out.add(card);
            }
            return out;
        });
        s.route("GET", "/v1/feed/posters", req -> Data.filter(req.list("posters"), "parentId", req.require("parentId")));
        s.route("GET", "/v1/service/banners", req -> Data.filter(req.list("posters"), "parentId", req.require("parentId")));
        s.route("GET", "/v1/feed/home-apps", req -> req.list("homeApps"));
        s.route("GET", "/v1/feed/display-items", req -> req.list("displayItems"));
        s.route("GET", "/v1/feed/topic", req -> {
            JsonObject topic = Data.find(req.list("feedTopics"), "id", req.param("topicId"));
            if (topic == null) {
                return new JsonObject();
            }
            JsonObject out = topic.deepCopy();
            JsonArray articles = newestFirst(Data.filter(req.list("articles"), "topicId", Data.str(topic, "id")));
            // lastId: the last article already shown (0 = start from the newest).
            int from = 0;
            String lastId = req.param("lastId");
            for (int i = 0; lastId != null && !"0".equals(lastId) && i < articles.size(); i++) {
                if (Data.is(articles.get(i).getAsJsonObject(), "freshId", lastId)) {
                    from = i + 1;
                }
            }
            out.add("freshList", Data.slice(articles, from, req.intParam("pageSize", 10)));
            return out;
        });
        // ArticleNavigator.openTopic's page: the topic's name and its articles, newest first
        s.route("GET", "/h5/consult/topic", req -> {
            JsonObject topic = Data.get(req.list("feedTopics"), "id", req.require("topicId"));
            StringBuilder b = new StringBuilder("<h3>" + CircleRoutes.esc(Data.str(topic, "name")) + "</h3>");
            for (JsonElement e : newestFirst(Data.filter(req.list("articles"), "topicId", Data.str(topic, "id")))) {
                b.append("<p>").append(CircleRoutes.esc(Data.str(e.getAsJsonObject(), "content"))).append("</p>");
            }
            return CircleRoutes.html(b);
        });
        // H5LinkHandler.handle's page ("查看更多"): the nationwide articles, newest first
        s.route("GET", "/h5/consult/recommend", req -> {
            StringBuilder b = new StringBuilder("<h3>推荐</h3>");
            for (JsonElement e : newestFirst(scoped(req, "CPDAILY", null))) {
                b.append("<p>").append(CircleRoutes.esc(Data.str(e.getAsJsonObject(), "content"))).append("</p>");
            }
            return CircleRoutes.html(b);
        });
        // ArticleNavigator.openArticle's page: the article's text and images
        s.route("GET", "/h5/consult/article", req -> {
            JsonObject article = Data.get(req.list("articles"), "freshId", req.require("freshId"));
            // image keys are relative to the server's root, as the app's image loader reads them
            StringBuilder b = new StringBuilder("<base href=\"/\"><p>" + CircleRoutes.esc(Data.str(article, "content")) + "</p>");
            String imgUrls = Data.str(article, "imgUrls");
            for (String img : imgUrls == null ? new String[0] : imgUrls.split(",")) {
                b.append("<img src=\"").append(CircleRoutes.esc(img)).append("\">");
            }
            return CircleRoutes.html(b);
        });
        // the tao card's page: the tao items, newest first
        s.route("GET", "/tao", req -> {
            StringBuilder b = new StringBuilder("<h3>今日淘</h3>");
            for (JsonElement e : newestFirst(req.list("taoItems"))) {
                b.append("<p>").append(CircleRoutes.esc(Data.str(e.getAsJsonObject(), "title"))).append("</p>");
            }
            return CircleRoutes.html(b);
        });
        // the welfare card's page, the shop server's root: its products
        s.route("GET", "/", req -> {
            StringBuilder b = new StringBuilder("<h3>福利社</h3>");
            for (JsonElement e : req.list("shopProducts")) {
                b.append("<p>").append(CircleRoutes.esc(Data.str(e.getAsJsonObject(), "name"))).append("</p>");
            }
            return CircleRoutes.html(b);
        });
        s.route("GET", "/v1/feed/recommend/cpdaily", req -> recommendPage(req, scoped(req, "CPDAILY", null)));
        s.route("GET", "/v1/feed/recommend/tenant", req -> recommendPage(req, scoped(req, "TENANT", tenantOf(req))));
        s.route("GET", "/wec-coin-mall-apps/shop/products", req -> {
            JsonArray products = new JsonArray();
            for (JsonElement e : Data.filter(req.list("shopProducts"), "category", req.param("category"))) {
                String available = Data.str(e.getAsJsonObject(), "available");
                if ("1".equals(req.param("available")) && !"1".equals(available) && !"true".equals(available)) {
                    continue;
                }
                products.add(e);
            }
            JsonObject out = new JsonObject();
            out.addProperty("code", 0);
            out.addProperty("message", "success");
            out.add("data", products);
            return new Raw(out.toString().getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
        });
        s.route("GET", "/v6/tao/list", req -> taoPage(req, req.list("taoItems")));
        s.route("GET", "/v1/tao/list", req -> {
            String keyword = req.param("keyword");
            JsonArray items = Data.filter(Data.filter(req.list("taoItems"), "type", req.param("type")),
                    "categoryId", req.param("categoryId"));
            JsonArray matching = new JsonArray();
            for (JsonElement e : items) {
                String title = Data.str(e.getAsJsonObject(), "title");
                if (keyword == null || keyword.isEmpty() || (title != null && title.contains(keyword))) {
                    matching.add(e);
                }
            }
            return taoPage(req, matching);
        });
        s.route("GET", "/v1/course/today", FeedRoutes::todayCourses);
        registerServices(s);
    }

    private void registerServices(BackendServer s) {
        s.route("GET", "/v1/service/display", req -> {
            JsonObject display = Data.find(req.list("serviceDisplay"), "tenantId", tenantOf(req));
            String url = display == null ? null : Data.str(display, "innerAppUrl");
            return url == null ? "" : url;
        });
        s.route("GET", "/v1/service/favourites", req -> {
            JsonArray out = new JsonArray();
            for (JsonElement id : favourites(req, req.user())) {
                JsonObject app = Data.find(req.list("services"), "appId", id.getAsString());
                if (app != null) {
                    out.add(app);
                }
            }
            return out;
        });
        s.route("GET", "/v1/service/categories", req -> {
            String tenantId = tenantOf(req);
            JsonArray out = new JsonArray();
            boolean todayCampus = req.boolParam("todayCampus", false);
            for (JsonElement e : req.list("serviceCategories")) {
                if (todayCampus != Data.is(e.getAsJsonObject(), "todayCampus", "true")) {
                    continue;
                }
                JsonObject category = e.getAsJsonObject().deepCopy();
                category.add("apps", ofTenant(Data.filter(req.list("services"), "categoryId",
                        Data.str(category, "categoryId")), tenantId));
                out.add(category);
            }
            return out;
        });
        s.route("GET", "/v1/service/recommend", req -> ofTenant(Data.filter(req.list("services"), "recommend", "true"), tenantOf(req)));
        s.route("GET", "/v1/service/guest", req -> ofTenant(Data.filter(req.list("services"), "guest", "true"), tenantOf(req)));
        s.route("POST", "/v1/service/favourites/add", req -> {
            String appId = req.require("appId");
            Data.get(req.list("services"), "appId", appId);
            JsonArray ids = favourites(req, req.user());
            if (!ids.contains(new JsonPrimitive(appId))) {
                ids.add(appId);
            }
            return null;
        });
        s.route("POST", "/v1/service/favourites/remove", req -> {
            favourites(req, req.user()).remove(new JsonPrimitive(req.require("appId")));
            return null;
        });
        s.route("POST", "/v1/service/favourites/reorder", req -> {
            JsonArray ids = favourites(req, req.user());
            JsonArray ordered = new JsonArray();
            for (String id : req.require("appIds").split(",")) {
                if (ids.contains(new JsonPrimitive(id)) && !ordered.contains(new JsonPrimitive(id))) {
                    ordered.add(id);
                }
            }
            if (ordered.size() != ids.size()) {
                throw new ApiError(400, "appIds must list every favourite once");
            }
            while (ids.size() > 0) {
                ids.remove(0);
            }
            ids.addAll(ordered);
            return null;
        });
    }

    /** The school of the request: its "tenantId" header, else the signed-in user's, else null. */
    private static String tenantOf(Request req) {
        String tenantId = req.header("tenantId");
        if (tenantId != null && !tenantId.isEmpty()) {
            return tenantId;
        }
        JsonObject token = Data.find(req.list("tokens"), "token", req.header("sessionToken"));
        JsonObject user = token == null ? null : Data.find(req.list("users"), "userId", Data.str(token, "userId"));
        return user == null ? null : Data.str(user, "tenantId");
    }

    /** Entries without a tenantId belong to every school. */
    private static JsonArray ofTenant(JsonArray entries, String tenantId) {
        JsonArray out = new JsonArray();
        for (JsonElement e : entries) {
            JsonObject entry = e.getAsJsonObject();
            if (!entry.has("tenantId") || Data.is(entry, "tenantId", tenantId)) {
                out.add(entry);
            }
        }
        return out;
    }

    /** The user's favourite app ids, in their order (created empty). */
    private static JsonArray favourites(Request req, JsonObject me) {
        String userId = Data.str(me, "userId");
        JsonObject favourites = Data.find(req.list("serviceFavourites"), "userId", userId);
        if (favourites == null) {
            favourites = new JsonObject();
            favourites.addProperty("userId", userId);
            favourites.add("appIds", new JsonArray());
            req.list("serviceFavourites").add(favourites);
        }
        return Data.list(favourites, "appIds");
    }

    private static JsonArray scoped(Request req, String scope, String tenantId) {
        JsonArray articles = Data.filter(req.list("articles"), "scope", scope);
        return tenantId == null ? articles : Data.filter(articles, "tenantId", tenantId);
    }

    private static JsonArray newestFirst(JsonArray items) {
        List<JsonElement> sorted = new ArrayList<>();
        for (JsonElement e : items) {
            sorted.add(e);
        }
        sorted.sort((a, b) -> Long.compare(time(b), time(a)));
        JsonArray out = new JsonArray();
        for (JsonElement e : sorted) {
            out.add(e);
        }
        return out;
    }

    private static long time(JsonElement e) {
        String value = Data.str(e.getAsJsonObject(), "timeValue");
        return value == null ? 0 : Long.parseLong(value);
    }

    /**
     * pageSize articles, newest first, older than cursor (0 = from the newest) and newer than since
     * (0 = no limit). Each carries its date header: shown on the first article of a day, as
     * 今天 / 昨天 or the day and month.
     */
    private static JsonArray recommendPage(Request req, JsonArray articles) {
        long cursor = req.longParam("cursor", 0);
        long since = req.longParam("since", 0);
        int pageSize = req.intParam("pageSize", 10);
        JsonArray out = new JsonArray();
        LocalDate previous = null;
        LocalDate today = LocalDate.now();
        for (JsonElement e : newestFirst(articles)) {
            long t = time(e);
            LocalDate date = Instant.ofEpochMilli(t).atZone(ZoneId.systemDefault()).toLocalDate();
            if (t <= since || (cursor > 0 && t >= cursor)) {
                previous = date;
                continue;
            }
            if (out.size() == pageSize) {
                break;
            }
            JsonObject article = e.getAsJsonObject().deepCopy();
            boolean isToday = date.equals(today);
            boolean isYesterday = date.equals(today.minusDays(1));
            article.addProperty("isShowDate", !date.equals(previous));
            article.addProperty("isShowToday", isToday);
            article.addProperty("isShowYerstoday", isYesterday);
            article.addProperty("day", isToday ? "今天" : isYesterday ? "昨天" : String.valueOf(date.getDayOfMonth()));
            article.addProperty("month", String.valueOf(date.getMonthValue()));
            out.add(article);
            previous = date;
        }
        return out;
    }

    private static JsonArray taoPage(Request req, JsonArray items) {
        long before = req.longParam("timeValue", 0);
        JsonArray older = new JsonArray();
        for (JsonElement e : newestFirst(items)) {
            if (before <= 0 || time(e) < before) {
                older.add(e);
            }
        }
        return Data.slice(older, 0, req.intParam("pageSize", 10));
    }

    /**
     * The user's courses of today (by the server's clock), else of tomorrow marked
     * "tomorrow_section", after a "no_section" cell bringing the timetable page (the import's
     * detailUrl); a "crowl_section" cell while the timetable is not imported.
     */
    private static Object todayCourses(Request req) {
        JsonObject me = req.user();
        String userId = Data.str(me, "userId");
        JsonObject imported = Data.find(req.list("courseImports"), "userId", userId);
        JsonArray out = new JsonArray();
        if (imported == null || !Data.is(imported, "status", "DONE")) {
            JsonObject crawl = new JsonObject();
            crawl.addProperty("itemType", "crowl_section");
            crawl.addProperty("detailUrl", imported == null ? null : Data.str(imported, "detailUrl"));
            out.add(crawl);
            return out;
        }
        JsonArray mine = Data.filter(req.list("courses"), "userId", userId);
        int weekday = (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
        JsonArray courses = Data.filter(mine, "weekday", String.valueOf(weekday));
        String classInfo = "today_section";
        if (courses.size() == 0) {
            courses = Data.filter(mine, "weekday", String.valueOf(weekday % 7 + 1));
            classInfo = "tomorrow_section";
        }
        JsonObject none = new JsonObject();
        none.addProperty("itemType", "no_section");
        none.addProperty("detailUrl", Data.str(imported, "detailUrl"));
        out.add(none);
        for (JsonElement e : courses) {
            JsonObject course = e.getAsJsonObject().deepCopy();
            course.addProperty("itemType", "class_section");
            course.addProperty("classInfo", classInfo);
            course.addProperty("weekNum", Data.str(imported, "weekNum"));
            out.add(course);
        }
        return out;
    }
}
