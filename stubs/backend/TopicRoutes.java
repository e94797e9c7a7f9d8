// Backend stand-in for the app's servers: the topics' routes.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Topics: topic lists, detail, follow, a topic's posts and contributors, topic
 * applications, best answers and topic chat rooms. State: "talks" (wid, tenantId, name, descr,
 * backgroundImg, createUserId, createTime, followUserIds, chatroom {id, name, status "DAILY",
 * startTime, endTime "HH:mm"}), "talkApplications" (userId, name, descr, applyStatus
 * APPLY/ALTERNATIVE/PASS/REJECT, crossTalkId, rejectReason), "chatroomMembers" (chatroomId,
 * userId). A topic's posts are CircleRoutes' "freshes" with its talkId (crossTalkTop pins one),
 * their comments "freshComments".
 */
public class TopicRoutes implements Routes {

    @Override
    public void register(BackendServer s) {
        // topics of the school, hottest first; page is an offset (the count already loaded)
        s.route("GET", "/v1/circle/talks", req -> {
            JsonObject me = req.user();
            return page(req, talks(req, me, Data.filter(req.list("talks"), "tenantId", Data.str(me, "tenantId"))));
        });
        s.route("GET", "/v1/circle/talks/followed", req -> {
            JsonObject me = req.user();
            JsonArray mine = new JsonArray();
            for (JsonElement e : req.list("talks")) {
                if (CircleRoutes.contains(Data.list(e.getAsJsonObject(), "followUserIds"), Data.str(me, "userId"))) {
                    mine.add(e);
                }
            }
            return page(req, talks(req, me, mine));
        });
        s.route("GET", "/v1/circle/talk/detail", req -> talk(req, find(req), req.user()));
        s.route("POST", "/v1/circle/talk/follow", req -> {
            String me = Data.str(req.user(), "userId");
            JsonArray followers = Data.list(find(req), "followUserIds");
            if (!CircleRoutes.contains(followers, me)) {
                followers.add(me);
            }
            return null;
        });
        s.route("POST", "/v1/circle/talk/unfollow", req -> {
            Data.list(find(req), "followUserIds").remove(new JsonPrimitive(Data.str(req.user(), "userId")));
            return null;
        });
        // the topic's posts that drew likes or comments, most first
        s.route("GET", "/v1/circle/talk/hot-fresh", req -> {
            JsonObject me = req.user();
            List<JsonObject> hot = new ArrayList<>();
            for (JsonObject p : posts(req, Data.str(find(req), "wid"))) {
                if (CircleRoutes.score(req, p) > 0) {
                    hot.add(p);
                }
            }
            hot.sort((a, b) -> Integer.compare(CircleRoutes.score(req, b), CircleRoutes.score(req, a)));
            JsonArray out = new JsonArray();
            for (JsonObject p : hot) {
                out.add(fresh(req, p, me));
            }
            return out;
        });
        // the first page starts with the pinned posts; then posts older than timeValue, newest first
        s.route("GET", "/v1/circle/talk/fresh", req -> {
            JsonObject me = req.user();
            long before = req.longParam("timeValue", 0);
            int size = req.intParam("size", 20);
            List<JsonObject> posts = posts(req, Data.str(find(req), "wid"));
            JsonArray out = new JsonArray();
            if (before == 0) {
                for (JsonObject p : posts) {
                    if (Data.is(p, "crossTalkTop", "true")) {
                        out.add(fresh(req, p, me));
                    }
                }
            }
            for (JsonObject p : posts) {
                if (out.size() < size && !Data.is(p, "crossTalkTop", "true") && (before == 0 || CircleRoutes.longOf(p, "timeValue") < before)) {
                    out.add(fresh(req, p, me));
                }
            }
            return out;
        });
        // everyone who posted or commented in the topic, by how often (joinCount)
        s.route("GET", "/v1/circle/talk/contributors", req -> {
            JsonObject counts = new JsonObject();
            for (JsonObject p : posts(req, Data.str(find(req), "wid"))) {
                add(counts, Data.str(p, "userId"));
                for (JsonElement c : Data.filter(req.list("freshComments"), "freshId", Data.str(p, "freshId"))) {
                    add(counts, Data.str(c.getAsJsonObject(), "userId"));
                }
            }
            List<String> ids = new ArrayList<>(counts.keySet());
            ids.sort((a, b) -> Integer.compare(counts.get(b).getAsInt(), counts.get(a).getAsInt()));
            JsonArray out = new JsonArray();
            for (String id : ids) {
                JsonObject u = Data.find(req.list("users"), "userId", id);
                if (u == null) {
                    continue;
                }
                JsonObject user = CircleRoutes.user(req, id);
                for (String key : new String[]{"grade", "academy", "depart"}) {
                    user.add(key, u.get(key));
                }
                JsonObject row = new JsonObject();
                row.add("createUser", user);
                row.addProperty("joinCount", counts.get(id).getAsInt());
                out.add(row);
            }
            return out;
        });
        // the user's latest topic application, null when none
        s.route("GET", "/v1/circle/talk/apply/status", req -> {
            JsonArray mine = Data.filter(req.list("talkApplications"), "userId", Data.str(req.user(), "userId"));
            return mine.size() == 0 ? null : mine.get(mine.size() - 1);
        });
        s.route("POST", "/v1/circle/talk/apply", req -> {
            JsonObject me = req.user();
            String name = req.require("name");
            if (name.trim().isEmpty()) {
                throw new ApiError(400, "请填写话题名称");
            }
            JsonArray applications = req.list("talkApplications");
            JsonObject a = new JsonObject();
            a.addProperty("id", Data.nextId(applications, "id"));
            a.addProperty("userId", Data.str(me, "userId"));
            a.addProperty("tenantId", Data.str(me, "tenantId"));
            a.addProperty("name", name.trim());
            a.addProperty("descr", req.param("descr"));
            a.addProperty("applyStatus", "APPLY");
            applications.add(a);
            return null;
        });
        // the question's author picks a comment as the best answer; it gets the question's coins
        s.route("POST", "/v1/circle/best-answer", req -> {
            JsonObject me = req.user();
            JsonObject post = Data.get(req.list("freshes"), "freshId", req.require("id"));
            if (!Data.is(post, "userId", Data.str(me, "userId"))) {
                throw new ApiError(403, "只有提问者可以设置最佳答案");
            }
            if (Data.is(post, "setBestQuestion", "true")) {
                throw new ApiError(2205, "已经设置过最佳答案");
            }
            JsonObject comment = Data.get(req.list("freshComments"), "id", req.require("commentId"));
            if (!Data.is(comment, "freshId", Data.str(post, "freshId"))) {
                throw new ApiError(404, "评论不在该提问下");
            }
            post.addProperty("setBestQuestion", true);
            comment.addProperty("commentType", "ASKED_TODAY");
            comment.addProperty("rewardCoin", CircleRoutes.intOf(post, "rewardCoin"));
            return null;
        });
        s.route("GET", "/v1/im/chatroom", req -> {
            JsonArray users = new JsonArray();
            for (JsonElement e : Data.filter(req.list("chatroomMembers"), "chatroomId", req.require("chatroomId"))) {
                JsonObject u = CircleRoutes.user(req, Data.str(e.getAsJsonObject(), "userId"));
                if (u != null) {
                    users.add(u);
                }
            }
            JsonObject out = new JsonObject();
            out.addProperty("total", users.size());
            out.add("imUserDTOList", users);
            return out;
        });
        // joins the topic's chat room, only within its daily opening hours (else 2006)
        s.route("POST", "/v1/im/chatroom/join", req -> {
            String me = Data.str(req.user(), "userId");
            String roomId = req.require("chatroomId");
            JsonObject room = Data.object(Data.get(req.list("talks"), "wid", req.require("talkId")), "chatroom");
            if (!isOpen(room)) {
                throw new ApiError(2006, "聊天室当前未开放");
            }
            JsonArray members = req.list("chatroomMembers");
            for (JsonElement e : Data.filter(members, "chatroomId", roomId)) {
                if (Data.is(e.getAsJsonObject(), "userId", me)) {
                    return null;
                }
            }
            JsonObject member = new JsonObject();
            member.addProperty("chatroomId", roomId);
            member.addProperty("userId", me);
            members.add(member);
            return null;
        });
    }

    /** The talkId parameter's topic; errCode 2702 (no message) when it does not exist. */
    private static JsonObject find(Request req) {
        JsonObject talk = Data.find(req.list("talks"), "wid", req.require("talkId"));
        if (talk == null) {
            throw new ApiError(2702, "");
        }
        return talk;
    }

    /** A topic as the app reads it (TalkBean), seen by me. */
    private static JsonObject talk(Request req, JsonObject t, JsonObject me) {
        JsonObject out = new JsonObject();
        for (String key : new String[]{"wid", "name", "status", "descr", "topType", "backgroundImg", "createTime",
                "createUserId", "chatroom"}) {
            out.add(key, t.get(key));
        }
        JsonArray followers = Data.list(t, "followUserIds");
        out.addProperty("followCount", followers.size());
        out.addProperty("isFollow", CircleRoutes.contains(followers, Data.str(me, "userId")) ? "YES" : "NO");
        out.addProperty("hot", hot(req, t));
        out.add("createUser", CircleRoutes.user(req, Data.str(t, "createUserId")));
        return out;
    }

    /** Topic views, hottest first. */
    private static JsonArray talks(Request req, JsonObject me, JsonArray talks) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : talks) {
            list.add(talk(req, e.getAsJsonObject(), me));
        }
        list.sort((a, b) -> Integer.compare(CircleRoutes.intOf(b, "hot"), CircleRoutes.intOf(a, "hot")));
        JsonArray out = new JsonArray();
        for (JsonObject t : list) {
            out.add(t);
        }
        return out;
    }

    /** size items from the offset "page". */
    private static JsonArray page(Request req, JsonArray all) {
        return Data.slice(all, req.intParam("page", 0), req.intParam("size", 20));
    }

    /** Followers plus the likes and comments of the topic's posts plus the posts themselves. */
    private static int hot(Request req, JsonObject t) {
        int hot = Data.list(t, "followUserIds").size();
        for (JsonObject p : posts(req, Data.str(t, "wid"))) {
            hot += 1 + CircleRoutes.score(req, p);
        }
        return hot;
    }

    /** The topic's posts, newest first. */
    private static List<JsonObject> posts(Request req, String talkId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : Data.filter(req.list("freshes"), "talkId", talkId)) {
            out.add(e.getAsJsonObject());
        }
        out.sort((a, b) -> Long.compare(CircleRoutes.longOf(b, "timeValue"), CircleRoutes.longOf(a, "timeValue")));
        return out;
    }

    /** A post as the circle shows it, plus the topic flag. */
    private static JsonObject fresh(Request req, JsonObject p, JsonObject me) {
        JsonObject out = CircleRoutes.fresh(req, p, me);
        out.addProperty("crossTalkTop", Data.is(p, "crossTalkTop", "true"));
        return out;
    }

    /** Whether now lies within the room's daily "HH:mm" opening hours. */
    private static boolean isOpen(JsonObject room) {
        Calendar now = Calendar.getInstance();
        int minute = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        return "DAILY".equals(Data.str(room, "status"))
                && minute >= minutes(Data.str(room, "startTime")) && minute < minutes(Data.str(room, "endTime"));
    }

    private static int minutes(String time) {
        if (time == null || !time.contains(":")) {
            return -1;
        }
        String[] parts = time.split(":");
        return Integer.parseInt(parts[0].trim()) * 60 + Integer.parseInt(parts[1].trim());
    }

    private static void add(JsonObject counts, String userId) {
        if (userId != null) {
            counts.addProperty(userId, counts.has(userId) ? counts.get(userId).getAsInt() + 1 : 1);
        }
    }
}
