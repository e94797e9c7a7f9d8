// Backend stand-in for the app's servers: the classmate circle's routes and pages.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The classmate circle: feed, red list, unread replies, like, reward, collect, delete,
 * report, comments, notices, favourites. State: "freshes" (posts; likeUserIds, rewardUserIds,
 * collectUserIds, reports), "freshComments", "circleTops" (pinned circles per tenant),
 * "circleNotices", "circleReplies" (reply notices to a post's author; type NOTICE with a
 * circleId points at a notice), "banWords", "taskScores" (coins per task type: PUBLISH, LIKE,
 * COMMENT, SHARE ...), "completedTasks".
 */
public class CircleRoutes implements Routes {

    @Override
    public void register(BackendServer s) {
        // first page of the circle: pinned posts, the hot post, pinned circles and a page of posts
        s.route("GET", "/v1/circle/home", req -> {
            JsonObject me = req.user();
            JsonArray posts = tenantPosts(req, me);
            JsonObject out = new JsonObject();
            JsonArray pinned = new JsonArray();
            JsonObject hot = null;
            for (JsonElement e : posts) {
                JsonObject p = e.getAsJsonObject();
                if (Data.is(p, "circleTop", "true")) {
                    pinned.add(fresh(req, p, me));
                } else if (score(req, p) > 0 && (hot == null || score(req, p) > score(req, hot))) {
                    hot = p;
                }
            }
            out.add("topCircleList", pinned);
            out.add("hotFreshItem", hot == null ? null : fresh(req, hot, me));
            out.add("topCircle", Data.find(req.list("circleTops"), "tenantId", Data.str(me, "tenantId")));
            out.add("freshItemList", pageOf(req, posts, me));
            return out;
        });
        // later pages: posts older than timeValue
        s.route("GET", "/v1/circle/fresh", req -> {
            JsonObject me = req.user();
            return pageOf(req, tenantPosts(req, me), me);
        });
        // the nationwide tab: posts of every school
        s.route("GET", "/v1/circle/nationwide", req -> pageOf(req, sortByTime(req.list("freshes"), "timeValue"), req.user()));
        // the school's media (official) accounts
        s.route("GET", "/v1/circle/media", req -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : Data.filter(req.list("users"), "tenantId", Data.str(req.user(), "tenantId"))) {
                if (Data.is(e.getAsJsonObject(), "userRole", "MEDIA")) {
                    out.add(user(req, Data.str(e.getAsJsonObject(), "userId")));
                }
            }
            return out;
        });
        s.route("GET", "/v1/circle/hot-users", req -> hotList(req, Data.str(req.user(), "tenantId"), 0));
        s.route("GET", "/v1/circle/hot-users/yesterday", req -> hotList(req, Data.str(req.user(), "tenantId"), 1));
        // topics (/v1/circle/talks...): TopicRoutes
        s.route("GET", "/v1/circle/reply/unread", req -> {
            JsonArray unread = unreadReplies(req, req.user());
            if (unread.size() == 0) {
                return null;
            }
            JsonObject last = unread.get(unread.size() - 1).getAsJsonObject();
            JsonObject notice = new JsonObject();
            notice.add("opUser", user(req, Data.str(last, "opUserId")));
            notice.addProperty("num", unread.size());
            JsonArray notices = new JsonArray();
            notices.add(notice);
            JsonObject out = new JsonObject();
            out.add("notice", notices);
            out.addProperty("size", unread.size());
            return out;
        });
        // every reply notice of the user, newest first; reading them marks them read
        s.route("POST", "/v1/circle/reply/read", req -> {
            JsonObject me = req.user();
            JsonArray out = new JsonArray();
            JsonArray replies = Data.filter(req.list("circleReplies"), "userId", Data.str(me, "userId"));
            for (int i = replies.size() - 1; i >= 0; i--) {
                JsonObject r = replies.get(i).getAsJsonObject();
                JsonObject row = new JsonObject();
                row.add("opUser", user(req, Data.str(r, "opUserId")));
                row.addProperty("type", Data.str(r, "type"));
                row.addProperty("content", Data.str(r, "content"));
                row.addProperty("circleId", Data.str(r, "circleId"));
                out.add(row);
                r.addProperty("read", true);
            }
            return out;
        });
        // a new post of the user; refused (2301) when it holds a word of "banWords"
        s.route("POST", "/v1/circle/publish", req -> {
            JsonObject me = req.user();
            String content = req.require("content");
            for (JsonElement word : req.list("banWords")) {
                if (content.contains(word.getAsString())) {
                    throw new ApiError(2301, "内容包含敏感词：" + word.getAsString());
                }
            }
            JsonArray posts = req.list("freshes");
            JsonObject p = new JsonObject();
            p.addProperty("freshId", "f" + Data.nextId(posts, "seq"));
            p.addProperty("seq", Data.nextId(posts, "seq"));
            p.addProperty("tenantId", Data.str(me, "tenantId"));
            p.addProperty("userId", Data.str(me, "userId"));
            p.addProperty("talkId", req.param("talkId"));
            p.addProperty("content", content);
            p.addProperty("timeValue", System.currentTimeMillis());
            posts.add(p);
            JsonObject out = new JsonObject();
            out.addProperty("freshId", Data.str(p, "freshId"));
            out.addProperty("score", taskScore(req, "PUBLISH"));
            out.addProperty("tip", "发布成功");
            return out;
        });
        // a coin task done (taskScore)
        s.route("POST", "/v1/circle/task/complete", req -> {
            JsonObject out = new JsonObject();
            out.addProperty("score", taskScore(req, req.require("taskType")));
            return out;
        });
        s.route("POST", "/v1/circle/like", req -> {
            JsonObject me = req.user();
            String id = req.require("id");
            boolean on = "DO".equals(req.require("toggle"));
            JsonObject target = Data.find(req.list("freshes"), "freshId", id);
            if (target == null) {
                target = Data.get(req.list("freshComments"), "id", id);
            }
            JsonArray likes = Data.list(target, "likeUserIds");
            boolean had = contains(likes, Data.str(me, "userId"));
            if (on && !had) {
                likes.add(Data.str(me, "userId"));
                notify(req, target, me, "LIKE", null);
            } else if (!on && had) {
                likes.remove(new JsonPrimitive(Data.str(me, "userId")));
            }
            JsonObject out = new JsonObject();
            out.addProperty("score", on && !had ? taskScore(req, "LIKE") : 0);
            return out;
        });
        s.route("POST", "/v1/circle/reward", req -> {
            JsonObject me = req.user();
            JsonObject post = Data.find(req.list("freshes"), "freshId", req.require("id"));
            if (post == null) {
                throw new ApiError(2202, "fresh_not_exist");
            }
            JsonArray rewards = Data.list(post, "rewardUserIds");
            if (contains(rewards, Data.str(me, "userId"))) {
                throw new ApiError(2203, "已经打赏过了");
            }
            rewards.add(Data.str(me, "userId"));
            notify(req, post, me, "REWARD", null);
            return null;
        });
        s.route("POST", "/v1/circle/collect", req -> {
            JsonObject me = req.user();
            JsonArray collects = Data.list(post(req, req.require("freshId")), "collectUserIds");
            collects.remove(new JsonPrimitive(Data.str(me, "userId")));
            if ("DO".equals(req.require("toggle"))) {
                collects.add(Data.str(me, "userId"));
            }
            return null;
        });
        // favourites of the user, newest collected last in the data, so listed from the end
        s.route("GET", "/v1/circle/collect/list", req -> {
            JsonObject me = req.user();
            JsonArray out = new JsonArray();
            long mark = req.longParam("mark", 0);
            for (JsonElement e : req.list("freshes")) {
                JsonObject p = e.getAsJsonObject();
                long time = longOf(p, "timeValue");
                if (contains(Data.list(p, "collectUserIds"), Data.str(me, "userId")) && (mark == 0 || time < mark)) {
                    JsonObject row = new JsonObject();
                    row.addProperty("mark", time);
                    row.add("fresh", fresh(req, p, me));
                    out.add(row);
                }
            }
            return Data.slice(sortByTime(out, "mark"), 0, 20);
        });
        s.route("POST", "/v1/circle/delete", req -> {
            JsonObject post = post(req, req.require("freshId"));
            if (!Data.is(post, "userId", Data.str(req.user(), "userId"))) {
                throw new ApiError(403, "只能删除自己的动态");
            }
            Data.remove(req.list("freshes"), "freshId", Data.str(post, "freshId"));
            Data.remove(req.list("freshComments"), "freshId", Data.str(post, "freshId"));
            return null;
        });
        s.route("POST", "/v1/circle/report", req -> {
            JsonObject report = new JsonObject();
            report.addProperty("userId", Data.str(req.user(), "userId"));
            report.addProperty("reason", req.require("reason"));
            Data.list(post(req, req.require("freshId")), "reports").add(report);
            return null;
        });
        // a comment, or with commentId a reply to that comment
        s.route("POST", "/v1/circle/comment", req -> {
            JsonObject me = req.user();
            String commentId = req.param("commentId");
            JsonObject replied = commentId == null ? null : Data.get(req.list("freshComments"), "id", commentId);
            JsonObject post = post(req, replied == null ? req.require("freshId") : Data.str(replied, "freshId"));
            JsonArray comments = req.list("freshComments");
            JsonObject c = new JsonObject();
            c.addProperty("id", "c" + Data.nextId(comments, "seq"));
            c.addProperty("seq", Data.nextId(comments, "seq"));
            c.addProperty("freshId", Data.str(post, "freshId"));
            c.addProperty("userId", Data.str(me, "userId"));
            c.addProperty("commenteeId", replied == null ? null : Data.str(replied, "userId"));
            c.addProperty("content", req.param("content"));
            c.addProperty("imgUrl", req.param("imgUrl"));
            c.addProperty("timeValue", System.currentTimeMillis());
            comments.add(c);
            notify(req, post, me, "COMMENT", req.param("content"));
            JsonObject out = new JsonObject();
            out.addProperty("freshId", Data.str(post, "freshId"));
            out.addProperty("commentId", Data.str(c, "id"));
            out.addProperty("commentNum", Data.count(comments, "freshId", Data.str(post, "freshId")));
            out.addProperty("score", taskScore(req, "COMMENT"));
            return out;
        });
        s.route("GET", "/v1/circle/comment/list", req -> {
            JsonObject me = req.user();
            JsonArray out = new JsonArray();
            for (JsonElement e : Data.filter(req.list("freshComments"), "freshId", req.require("freshId"))) {
                out.add(comment(req, e.getAsJsonObject(), me));
            }
            return out;
        });
        // a post with all its comments and its imprint (the author, owner of the comments in the
        // expanded mode)
        s.route("GET", "/v1/circle/fresh/detail", req -> {
            JsonObject me = req.user();
            String id = req.require("freshId");
            JsonObject out = fresh(req, post(req, id), me);
            JsonArray comments = new JsonArray();
            for (JsonElement e : Data.filter(req.list("freshComments"), "freshId", id)) {
                comments.add(comment(req, e.getAsJsonObject(), me));
            }
            out.add("comments", comments);
            JsonObject imprint = new JsonObject();
            imprint.add("user", out.get("user"));
            out.add("imprint", imprint);
            return out;
        });
        // answers the deleted comment's id; allowed to the commenter, the post's author and its media's managers
        s.route("POST", "/v1/circle/comment/delete", req -> {
            JsonObject me = req.user();
            JsonObject c = Data.get(req.list("freshComments"), "id", req.require("id"));
            JsonObject post = post(req, Data.str(c, "freshId"));
            if (!Data.is(c, "userId", Data.str(me, "userId")) && !Data.is(post, "userId", Data.str(me, "userId"))
                    && !(me.has("manageMediaIds") && contains(me.getAsJsonArray("manageMediaIds"), Data.str(post, "userId")))) {
                throw new ApiError(403, "无权删除该评论");
            }
            Data.remove(req.list("freshComments"), "id", Data.str(c, "id"));
            return Data.str(c, "id");
        });
        s.route("GET", "/v1/circle/notice", req -> {
            JsonObject notice = Data.get(req.list("circleNotices"), "id", req.require("circleId"));
            return Data.str(notice, "content");
        });
        // the in-app browser's pages (ArticleNavigator): a post with its comments, a user's home, the red list
        s.route("GET", "/h5/circle/fresh", req -> {
            JsonObject p = post(req, req.require("freshId"));
            StringBuilder b = new StringBuilder(item(req, p));
            for (JsonElement e : Data.filter(req.list("freshComments"), "freshId", Data.str(p, "freshId"))) {
                b.append("<li>").append(item(req, e.getAsJsonObject())).append("</li>");
            }
            return html(b);
        });
        s.route("GET", "/h5/user/home", req -> {
            JsonObject u = Data.get(req.list("users"), "userId", req.require("userId"));
            StringBuilder b = new StringBuilder("<h3>" + esc(Data.str(u, "name")) + " (" + Data.str(u, "userRole") + ")</h3>");
            for (JsonElement e : sortByTime(Data.filter(req.list("freshes"), "userId", Data.str(u, "userId")), "timeValue")) {
                b.append("<p>").append(esc(Data.str(e.getAsJsonObject(), "content"))).append("</p>");
            }
            return html(b);
        });
        s.route("GET", "/h5/circle/red-list", req -> {
            StringBuilder b = new StringBuilder();
            for (JsonElement e : hotList(req, req.require("tenantId"), "YES".equals(req.param("yesterday")) ? 1 : 0).getAsJsonArray("userHots")) {
                JsonObject row = e.getAsJsonObject();
                b.append("<li>").append(esc(Data.str(row.getAsJsonObject("user"), "name"))).append(" ").append(Data.str(row, "hot")).append("</li>");
            }
            return html(b);
        });
    }

    /** A post or comment as a line of HTML: author and text. */
    private static String item(Request req, JsonObject o) {
        JsonObject u = Data.find(req.list("users"), "userId", Data.str(o, "userId"));
        return "<b>" + esc(u == null ? "" : Data.str(u, "name")) + "</b> " + esc(Data.str(o, "content"));
    }

    static Raw html(StringBuilder body) {
        return new Raw(("<html><body>" + body + "</body></html>").getBytes(java.nio.charset.StandardCharsets.UTF_8), "text/html; charset=utf-8");
    }

    static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static JsonObject post(Request req, String freshId) {
        return Data.get(req.list("freshes"), "freshId", freshId);
    }

    /** Posts of the user's tenant, newest first. */
    private static JsonArray tenantPosts(Request req, JsonObject me) {
        return sortByTime(Data.filter(req.list("freshes"), "tenantId", Data.str(me, "tenantId")), "timeValue");
    }

    /** size posts older than timeValue (0 = newest), pinned posts left out. */
    private static JsonArray pageOf(Request req, JsonArray posts, JsonObject me) {
        long before = req.longParam("timeValue", 0);
        int size = req.intParam("size", 20);
        JsonArray out = new JsonArray();
        for (JsonElement e : posts) {
            JsonObject p = e.getAsJsonObject();
            if (out.size() < size && !Data.is(p, "circleTop", "true") && (before == 0 || longOf(p, "timeValue") < before)) {
                out.add(fresh(req, p, me));
            }
        }
        return out;
    }

    private static JsonArray sortByTime(JsonArray array, String key) {
        List<JsonElement> list = new ArrayList<>();
        for (JsonElement e : array) {
            list.add(e);
        }
        list.sort((a, b) -> Long.compare(longOf(b.getAsJsonObject(), key), longOf(a.getAsJsonObject(), key)));
        JsonArray out = new JsonArray();
        for (JsonElement e : list) {
            out.add(e);
        }
        return out;
    }

    /** A post as the app reads it (FreshItem), seen by me. */
    static JsonObject fresh(Request req, JsonObject p, JsonObject me) {
        String myId = Data.str(me, "userId");
        JsonObject out = new JsonObject();
        for (String key : new String[]{"freshId", "content", "timeValue", "freshType", "imgUrls", "reference"}) {
            out.add(key, p.get(key));
        }
        out.addProperty("publishTime", new SimpleDateFormat("MM-dd HH:mm").format(new Date(longOf(p, "timeValue"))));
        out.add("user", user(req, Data.str(p, "userId")));
        JsonArray likes = Data.list(p, "likeUserIds");
        JsonArray rewards = Data.list(p, "rewardUserIds");
        out.add("likeUsers", users(req, likes));
        out.addProperty("likeNum", likes.size());
        out.addProperty("isLike", contains(likes, myId));
        out.add("rewardUsers", users(req, rewards));
        out.addProperty("rewardNum", rewards.size());
        out.addProperty("isReward", contains(rewards, myId));
        out.addProperty("isCollect", contains(Data.list(p, "collectUserIds"), myId));
        JsonArray all = Data.filter(req.list("freshComments"), "freshId", Data.str(p, "freshId"));
        JsonArray comments = new JsonArray();
        for (JsonElement e : Data.slice(all, 0, 5)) {
            comments.add(comment(req, e.getAsJsonObject(), me));
        }
        out.add("comments", comments);
        out.addProperty("commentNum", all.size());
        out.addProperty("setBestQuestion", Data.is(p, "setBestQuestion", "true"));
        out.addProperty("rewardCoin", intOf(p, "rewardCoin"));
        // the coins a question still offers today: its reward, until a best answer took it
        out.addProperty("todayCoin", Data.is(p, "setBestQuestion", "true") ? 0 : intOf(p, "rewardCoin"));
        return out;
    }

    private static JsonObject comment(Request req, JsonObject c, JsonObject me) {
        JsonObject out = new JsonObject();
        for (String key : new String[]{"id", "content", "imgUrl", "commentType"}) {
            out.add(key, c.get(key));
        }
        out.addProperty("publishTime", new SimpleDateFormat("MM-dd HH:mm").format(new Date(longOf(c, "timeValue"))));
        out.add("commenter", user(req, Data.str(c, "userId")));
        String commentee = Data.str(c, "commenteeId");
        out.add("commentee", commentee == null ? null : user(req, commentee));
        JsonArray likes = Data.list(c, "likeUserIds");
        out.addProperty("likeNum", likes.size());
        out.addProperty("isLiked", contains(likes, Data.str(me, "userId")));
        return out;
    }

    /** A user as the app reads it (UserComplete / UserSimple); null when unknown. */
    static JsonObject user(Request req, String userId) {
        JsonObject u = Data.find(req.list("users"), "userId", userId);
        if (u == null) {
            return null;
        }
        JsonObject out = new JsonObject();
        out.addProperty("id", userId);
        out.addProperty("userId", userId);
        for (String key : new String[]{"name", "alias", "img", "gender", "userRole", "tenantId"}) {
            out.add(key, u.get(key));
        }
        return out;
    }

    private static JsonArray users(Request req, JsonArray ids) {
        JsonArray out = new JsonArray();
        for (JsonElement id : ids) {
            JsonObject u = user(req, id.getAsString());
            if (u != null) {
                out.add(u);
            }
        }
        return out;
    }

    /** Likes plus comments a post has drawn. */
    static int score(Request req, JsonObject p) {
        return Data.list(p, "likeUserIds").size() + Data.count(req.list("freshComments"), "freshId", Data.str(p, "freshId"));
    }

    /**
     * The red list of daysAgo (0 today, 1 yesterday): authors ranked by the likes and comments
     * their posts of that day drew; refreshed on the hour.
     */
    private static JsonObject hotList(Request req, String tenantId, int daysAgo) {
        JsonObject me = new JsonObject();
        me.addProperty("tenantId", tenantId);
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        day.add(Calendar.DAY_OF_MONTH, -daysAgo);
        long from = day.getTimeInMillis();
        long to = from + 24L * 3600 * 1000;
        JsonObject hotByUser = new JsonObject();
        for (JsonElement e : tenantPosts(req, me)) {
            JsonObject p = e.getAsJsonObject();
            long time = longOf(p, "timeValue");
            if (time >= from && time < to && score(req, p) > 0) {
                String userId = Data.str(p, "userId");
                hotByUser.addProperty(userId, intOf(hotByUser, userId) + score(req, p));
            }
        }
        List<String> ids = new ArrayList<>(hotByUser.keySet());
        ids.sort((a, b) -> Integer.compare(intOf(hotByUser, b), intOf(hotByUser, a)));
        JsonArray hots = new JsonArray();
        for (String id : ids) {
            JsonObject row = new JsonObject();
            row.add("user", user(req, id));
            row.addProperty("hot", intOf(hotByUser, id));
            hots.add(row);
        }
        JsonObject out = new JsonObject();
        out.add("userHots", hots);
        Calendar now = Calendar.getInstance();
        out.addProperty("nextFlushSeconds", 3600 - now.get(Calendar.MINUTE) * 60 - now.get(Calendar.SECOND));
        return out;
    }

    private static JsonArray unreadReplies(Request req, JsonObject me) {
        JsonArray out = new JsonArray();
        for (JsonElement e : Data.filter(req.list("circleReplies"), "userId", Data.str(me, "userId"))) {
            if (!Data.is(e.getAsJsonObject(), "read", "true")) {
                out.add(e);
            }
        }
        return out;
    }

    /** A reply notice to the author of target, unless the author acted on their own. */
    private static void notify(Request req, JsonObject target, JsonObject me, String type, String content) {
        String author = Data.str(target, "userId");
        if (author == null || author.equals(Data.str(me, "userId"))) {
            return;
        }
        JsonObject r = new JsonObject();
        r.addProperty("userId", author);
        r.addProperty("opUserId", Data.str(me, "userId"));
        r.addProperty("type", type);
        r.addProperty("freshId", target.has("freshId") ? Data.str(target, "freshId") : null);
        r.addProperty("content", content);
        r.addProperty("read", false);
        req.list("circleReplies").add(r);
    }

    /**
     * A coin task of the user done: kept in "completedTasks"; its coins are
     * "taskScores"[taskType] (0 when not listed).
     */
    private static int taskScore(Request req, String taskType) {
        JsonObject done = new JsonObject();
        done.addProperty("userId", Data.str(req.user(), "userId"));
        done.addProperty("taskType", taskType);
        req.list("completedTasks").add(done);
        return intOf(Data.object(req.state(), "taskScores"), taskType);
    }

    static boolean contains(JsonArray ids, String id) {
        return id != null && ids.contains(new JsonPrimitive(id));
    }

    static int intOf(JsonObject obj, String key) {
        String s = Data.str(obj, key);
        return s == null ? 0 : Integer.parseInt(s);
    }

    static long longOf(JsonObject obj, String key) {
        String s = Data.str(obj, key);
        return s == null ? 0 : Long.parseLong(s);
    }
}
