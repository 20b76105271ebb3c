// Stand-in for the school's server: school/class notices, homework and life posts, leave notes and notes
// (家校小纸条), the teacher's top messages and system notices.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.AccountApi.addTo;
import static stubserver.AccountApi.classTeachers;
import static stubserver.AccountApi.holds;
import static stubserver.AccountApi.myClass;
import static stubserver.AccountApi.roles;
import static stubserver.AccountApi.sees;
import static stubserver.AccountApi.staff;
import static stubserver.CardApi.arr;
import static stubserver.CardApi.kid;
import static stubserver.CardApi.kids;
import static stubserver.CardApi.newest;
import static stubserver.CardApi.obj;
import static stubserver.CardApi.pick;
import static stubserver.CardApi.rid;
import static stubserver.CardApi.string;

public class NoticeApi {

    static final int SIZE = 10;

    private static String me(Req r) throws Fail {
        return string(r.user(), "userid");
    }

    private static int flag(boolean b) {
        return b ? 1 : 0;
    }

    /** A notice or homework row as a list item (Notice / Homework). */
    private static JsonObject item(Req r, JsonObject n) throws Fail {
        return obj("nid", string(n, "nid"), "title", string(n, "title"), "depname", string(n, "depname"), "date", string(n, "date"),
                "isown", flag(string(n, "userid").equals(me(r))), "isread", flag(holds(n, "readers", me(r))));
    }

    /** May the session user read this notice? type 1: staff only; 2: everybody; 3: the class depid. */
    private static boolean canRead(Req r, JsonObject n) throws Fail {
        String type = string(n, "type");
        if (type.equals("1")) return rid(r) >= 2;
        if (type.equals("2")) return true;
        return sees(r, string(n, "depid"));
    }

    private static List<JsonObject> page(Req r, List<JsonObject> rows) throws Fail {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject n : Db.page(newest(rows, "date"), r.num("page", 1), SIZE)) list.add(item(r, n));
        return list;
    }

    private static JsonObject detail(Req r, JsonObject n, boolean urlOnly) throws Fail {
        addTo(n, "readers", me(r));
        JsonArray files = new JsonArray();
        if (n.has("files"))
            for (JsonElement f : n.getAsJsonArray("files")) files.add(urlOnly ? pick(f.getAsJsonObject(), "url") : f);
        return obj("title", string(n, "title"), "depname", string(n, "depname"), "tname", string(n, "tname"), "tphone", string(n, "tphone"),
                "date", string(n, "date"), "content", string(n, "content"), "files", files);
    }

    /** Attachments as sent: [{"url":..}] (UploadImageEntry / ImageFile) or ["url", ..]; kept as [{"url":..}]. */
    private static JsonArray files(String json) throws Fail {
        JsonArray out = new JsonArray();
        if (json == null || json.trim().isEmpty() || json.equals("null")) return out;
        try {
            for (JsonElement e : JsonParser.parseString(json).getAsJsonArray()) {
                JsonObject f = e.isJsonObject() ? e.getAsJsonObject() : obj("url", e.getAsString());
                if (!string(f, "url").isEmpty()) out.add(f);
            }
        } catch (RuntimeException e) {
            throw new Fail("附件格式错误");
        }
        return out;
    }

    private static JsonObject post(Req r, String table, String type, JsonObject cls, String filesJson) throws Fail {
        JsonObject u = staff(r);
        return r.db.insert(table, obj("nid", r.db.nextId(table, "nid"), "type", type, "depid", string(cls, "depid"),
                "depname", cls == null ? "全校" : string(cls, "depname"), "title", r.need("title"), "content", r.need("content"),
                "files", files(filesJson), "userid", string(u, "userid"), "tname", string(u, "sname"), "tphone", string(u, "phone"),
                "date", Db.now(), "readers", new JsonArray(), "hidden", new JsonArray()));
    }

    private static JsonObject find(Req r, String table, String nid) throws Fail {
        JsonObject n = r.db.find(table, "nid", nid);
        if (n == null || holds(n, "hidden", me(r)) || (table.equals("notices") ? !canRead(r, n) : !sees(r, string(n, "depid"))))
            throw new Fail("该信息已被删除");
        return n;
    }

    /** option "0": hide for me; "1": delete (author only). */
    private static void delete(Req r, String table, JsonObject n, String option) throws Fail {
        if (option.equals("1")) {
            if (!string(n, "userid").equals(me(r))) throw new Fail("只能删除自己发布的信息");
            r.db.remove(table, n);
        } else {
            addTo(n, "hidden", me(r));
        }
    }

    // ---- leave notes and notes: one table "notes", isleave 1 for leave notes ----

    private static JsonObject note(Req r, String mid) throws Fail {
        JsonObject n = r.db.find("notes", "mid", mid);
        JsonObject u = r.user();
        if (n == null || !(string(n, "fromid").equals(string(u, "userid")) || (rid(r) >= 2
                && (string(n, "toid").equals(string(u, "sid")) || sees(r, string(n, "depid"))))))
            throw new Fail("该纸条已被删除");
        return n;
    }

    private static JsonObject leaveItem(Req r, JsonObject n) throws Fail {
        return obj("mid", string(n, "mid"), "sname", string(n, "sname"), "isown", flag(string(n, "fromid").equals(me(r))),
                "isreceive", (int) CardApi.number(n, "isreceive"), "leaveDays", string(n, "ldays"), "leaveTime", string(n, "leaveTime"),
                "date", string(n, "date"));
    }

    private static List<JsonObject> leaves(Req r, String key, String value) throws Fail {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject n : r.db.where("notes", key, value)) if (string(n, "isleave").equals("1")) list.add(n);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject n : Db.page(newest(list, "date"), r.num("page", 1), SIZE)) out.add(leaveItem(r, n));
        return out;
    }

    /** "2024-3-5", "2024-03-05 08:00:00" -> "2024-03-05 08:00:00"; empty -> now. */
    private static String day(String d) {
        if (d == null || d.trim().isEmpty()) return Db.now();
        String[] p = d.trim().split("[ T]", 2)[0].split("-");
        if (p.length != 3) return Db.now();
        try {
            return String.format("%04d-%02d-%02d %s", Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]),
                    d.trim().contains(" ") ? d.trim().split(" ", 2)[1] : "08:00:00");
        } catch (NumberFormatException e) {
            return Db.now();
        }
    }

    private static final Api write = r -> {
        JsonObject u = r.user();
        JsonObject kid = kid(r, r.need("sid"));
        JsonObject t = r.db.find("users", "sid", r.need("toTeacherId"));
        if (t == null || roles(t).size() == 0 || (!roles(t).contains(2) && !roles(t).contains(3)))
            throw new Fail("请选择老师");
        String isleave = "1".equals(r.str("isleave")) ? "1" : "0";
        String ldays = r.str("ldays") == null || r.str("ldays").trim().isEmpty() ? "0" : r.str("ldays").trim();
        r.db.insert("notes", obj("mid", r.db.nextId("notes", "mid"), "sid", string(kid, "sid"), "sname", string(kid, "sname"),
                "depid", string(kid, "depid"), "depname", string(kid, "depname"), "fromid", string(u, "userid"),
                "from", string(u, "sname").isEmpty() ? string(kid, "sname") + "家长" : string(u, "sname"), "fphone", string(u, "phone"),
                "toid", string(t, "sid"), "to", string(t, "sname"), "tphone", string(t, "phone"), "title", r.need("title"),
                "content", r.need("content"), "isleave", isleave, "ldays", ldays, "lonoff", r.str("lonoff") == null ? "0" : r.str("lonoff"),
                "leaveTime", day(r.str("date")), "date", Db.now(), "rcontent", "", "isreceive", 0));
        return null;
    };

    public static void register(Map<String, Api> apis) {
        apis.put("noticeList", r -> {
            String type = r.need("type"), depid = r.str("depid") == null ? "" : r.str("depid");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject n : r.db.rows("notices")) {
                if (holds(n, "hidden", me(r)) || !canRead(r, n)) continue;
                boolean school = !string(n, "type").equals("3");
                if (type.equals("1") ? school : !school && (depid.isEmpty() || string(n, "depid").equals(depid))) rows.add(n);
            }
            return page(r, rows);
        });
        apis.put("noticeDetail", r -> {
            String nid = r.need("nid");
            JsonObject sys = r.db.find("systemnotices", "nid", nid);
            if (sys != null && r.db.find("notices", "nid", nid) == null)
                return obj("title", string(sys, "ntitle"), "depname", "", "tname", "系统通知", "tphone", "", "date", string(sys, "ntime"),
                        "content", string(sys, "ncontent"), "files", new JsonArray());
            return detail(r, find(r, "notices", nid), false);
        });
        apis.put("noticeWrite", r -> {
            String type = r.str("type") == null || r.str("type").isEmpty() ? "3" : r.need("type");
            String depid = r.str("depid");
            if (type.equals("3")) {
                post(r, "notices", "3", myClass(r, depid == null ? "" : depid), r.str("filesJson"));
                return null;
            }
            if (!type.equals("1") && !type.equals("2")) throw new Fail("参数错误: type");
            if (rid(r) != 3) throw new Fail("仅校长可以发布全校通知");
            post(r, "notices", type, null, r.str("filesJson"));
            return null;
        });
        apis.put("noticeDelete", r -> {
            String nid = r.need("nid"), option = r.need("option");
            JsonObject n = r.db.find("notices", "nid", nid);
            if (n == null) {
                JsonObject sys = r.db.find("systemnotices", "nid", nid);
                if (sys == null) throw new Fail("该通知已被删除");
                if (option.equals("1")) throw new Fail("系统通知不能删除");
                addTo(sys, "hidden", me(r));
                return null;
            }
            delete(r, "notices", find(r, "notices", nid), option);
            return null;
        });
        apis.put("getSystemNotice", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject n : newest(r.db.rows("systemnotices"), "ntime"))
                if (!holds(n, "hidden", me(r)) && (!n.has("rid") || string(n, "rid").equals("0") || string(n, "rid").equals(String.valueOf(rid(r)))))
                    rows.add(pick(n, "nid", "ntitle", "ncontent", "ntime"));
            return Db.page(rows, r.num("page", 1), SIZE);
        });
        apis.put("getTopMessNotice", r -> {
            String depid = r.need("depid");
            if (!sees(r, depid)) throw new Fail("无权查看该班级");
            List<JsonObject> all = new ArrayList<>();
            for (JsonObject n : r.db.where("notes", "depid", depid))
                if (string(n, "isleave").equals("1"))
                    all.add(obj("title", string(n, "sname") + "请假" + string(n, "ldays") + "天", "content", string(n, "content"), "typeId", 1,
                            "date", string(n, "date")));
            for (JsonObject n : r.db.where("notices", "depid", depid))
                if (string(n, "type").equals("3") && !holds(n, "hidden", me(r)))
                    all.add(obj("title", string(n, "title"), "content", string(n, "content"), "typeId", 2, "date", string(n, "date")));
            for (JsonObject n : r.db.where("homeworks", "depid", depid))
                if (!holds(n, "hidden", me(r)))
                    all.add(obj("title", string(n, "title"), "content", string(n, "content"), "typeId", 3, "date", string(n, "date")));
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject o : Db.page(newest(all, "date"), 1, 5)) list.add(pick(o, "title", "content", "typeId"));
            return list;
        });

        apis.put("getHomework", r -> {
            String depid = r.str("depid") == null ? "" : r.str("depid");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject n : r.db.rows("homeworks"))
                if (!holds(n, "hidden", me(r)) && sees(r, string(n, "depid")) && (depid.isEmpty() || string(n, "depid").equals(depid)))
                    rows.add(n);
            return page(r, rows);
        });
        apis.put("getHomeworkDetail", r -> detail(r, find(r, "homeworks", r.need("nid")), true));
        apis.put("publishHomework", r -> {
            post(r, "homeworks", "3", myClass(r, r.need("depid")), r.str("attachJson"));
            return null;
        });
        apis.put("homeworkDelete", r -> {
            delete(r, "homeworks", find(r, "homeworks", r.need("nid")), r.need("option"));
            return null;
        });

        apis.put("getTeacherLeave", r -> {
            myClass(r, r.need("depid"));
            return leaves(r, "depid", r.need("depid"));
        });
        apis.put("getFamilyLeave", r -> leaves(r, "sid", string(kid(r, r.need("sid")), "sid")));
        apis.put("leaveWrite", write);
        apis.put("noteWrite", write);
        apis.put("leaveDelete", r -> {
            JsonObject n = note(r, r.need("mid"));
            if (!string(n, "fromid").equals(me(r)) && !string(n, "toid").equals(string(r.user(), "sid")))
                throw new Fail("只能删除自己的请假条");
            r.db.remove("notes", n);
            return null;
        });
        apis.put("noteList", r -> {
            JsonObject u = r.user();
            List<JsonObject> rows = rid(r) == 1 ? r.db.where("notes", "fromid", string(u, "userid")) : r.db.where("notes", "toid", string(u, "sid"));
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject n : newest(rows, "date"))
                list.add(obj("mid", string(n, "mid"), "depname", string(n, "depname"), "sname", string(n, "sname"),
                        "isreceive", (int) CardApi.number(n, "isreceive")));
            return list;
        });
        apis.put("noteDetail", r -> {
            JsonObject n = note(r, r.need("mid"));
            boolean mine = string(n, "fromid").equals(me(r));
            // a leave note is sent under the child's sid: the child is the one on leave
            return obj("from", string(n, string(n, "isleave").equals("1") ? "sname" : "from"), "to", string(n, "to"), "date", string(n, "date"), "title", string(n, "title"),
                    "content", string(n, "content"), "rcontent", string(n, "rcontent"), "phone", mine ? string(n, "tphone") : string(n, "fphone"),
                    "isreceive", (int) CardApi.number(n, "isreceive"), "depname", string(n, "depname"));
        });
        apis.put("noteReply", r -> {
            JsonObject n = note(r, r.need("mid"));
            if (rid(r) < 2) throw new Fail("仅老师可以回复");
            String content = r.str("content") == null ? "" : r.str("content").trim();
            if (!content.isEmpty()) n.addProperty("rcontent", content);
            n.addProperty("isreceive", 1);
            return null;
        });
        apis.put("teacherList", r -> {
            Map<String, JsonObject> map = new LinkedHashMap<>();
            for (JsonObject kid : kids(r))
                for (JsonObject t : classTeachers(r, string(kid, "depid"))) map.put(string(t, "sid"), pick(t, "sid", "sname"));
            return arr(new ArrayList<>(map.values()));
        });
    }
}
