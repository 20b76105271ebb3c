// Stand-in for the school's server: the class-group calls (topics of a class, topic detail and comments,
// posting, deleting, muting, the class promotions and the session user's own posts).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static stubserver.AccountApi.sees;
import static stubserver.CardApi.newest;
import static stubserver.CardApi.obj;
import static stubserver.CardApi.rid;
import static stubserver.CardApi.string;

public class CircleApi {

    private static String depid(Req r) throws Fail {
        String depid = r.need("depid");
        if (!sees(r, depid)) throw new Fail("您不在该班级");
        return depid;
    }

    private static JsonObject topic(Req r, String fid) throws Fail {
        JsonObject t = r.db.find("topics", "fid", fid);
        if (t == null || !sees(r, string(t, "depid"))) throw new Fail("帖子不存在");
        return t;
    }

    /** A topic row as served: its own keys plus the live comment count. */
    private static List<JsonObject> served(Req r, List<JsonObject> rows) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject t : newest(rows, "addtime")) {
            JsonObject o = t.deepCopy();
            o.addProperty("commentnum", r.db.where("topiccomments", "fid", string(t, "fid")).size());
            list.add(o);
        }
        return list;
    }

    public static void register(Map<String, Api> apis) {
        apis.put("getClassGropTopicList", r -> Db.page(served(r, r.db.where("topics", "depid", depid(r))), r.num("page", 1), 20));
        apis.put("getClassGropActivity", r -> r.db.where("classactives", "depid", depid(r)));
        apis.put("getClassGropTopicDetail", r -> served(r, java.util.Collections.singletonList(topic(r, r.need("pid")))).get(0));
        apis.put("getClassGropTopicCommentList", r -> Db.page(newest(r.db.where("topiccomments", "fid", string(topic(r, r.need("pid")), "fid")),
                "addtime"), r.num("page", 1), 20));
        apis.put("addClassGropTopic", r -> {
            String depid = depid(r);
            JsonObject u = r.user();
            if (r.db.find("mutes", "userid", string(u, "userid")) != null) throw new Fail("您已被禁言");
            JsonArray attachs = new JsonArray();
            String json = r.str("attachJson");
            if (json != null && !json.trim().isEmpty()) {
                try {
                    for (JsonElement e : JsonParser.parseString(json).getAsJsonArray()) attachs.add(e.getAsString());
                } catch (RuntimeException e) {
                    throw new Fail("参数错误: attachJson");
                }
            }
            r.db.insert("topics", obj("fid", r.db.nextId("topics", "fid"), "depid", depid, "userid", string(u, "userid"),
                    "title", r.need("title"), "content", r.need("content"), "nickname", string(u, "sname"), "avatar", string(u, "avatar"),
                    "addtime", Db.now(), "attachs", attachs));
            return null;
        });
        apis.put("submitClassGropTopicDelete", r -> {
            JsonObject t = topic(r, r.need("fid"));
            if (rid(r) == 1 && !string(t, "userid").equals(string(r.user(), "userid"))) throw new Fail("没有删除权限");
            r.db.remove("topics", t);
            for (JsonObject c : r.db.where("topiccomments", "fid", string(t, "fid"))) r.db.remove("topiccomments", c);
            return null;
        });
        apis.put("submitClassGropTopicTalkStop", r -> {
            if (rid(r) == 1) throw new Fail("没有禁言权限");
            String userid = r.need("userid");
            if (r.db.find("users", "userid", userid) == null) throw new Fail("用户不存在");
            if (r.db.find("mutes", "userid", userid) == null)
                r.db.insert("mutes", obj("userid", userid, "by", string(r.user(), "userid"), "addtime", Db.now()));
            return null;
        });
        apis.put("getUserTopicList", r -> Db.page(served(r, r.db.where("topics", "userid", string(r.user(), "userid"))), r.num("page", 1), 20));
    }
}
