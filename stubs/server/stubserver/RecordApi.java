// Stand-in for the school's server: attendance records and make-up check-ins, the class address book, class
// and teacher admin, and the user centre (child detail, family contacts, relations, push settings).
// Seeded records may carry "daysAgo" instead of "today"; it is turned into a date on first use.
package stubserver;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import static stubserver.AccountApi.addTo;
import static stubserver.AccountApi.anyKid;
import static stubserver.AccountApi.classKids;
import static stubserver.AccountApi.classTeachers;
import static stubserver.AccountApi.holds;
import static stubserver.AccountApi.md5;
import static stubserver.AccountApi.myClass;
import static stubserver.AccountApi.newUser;
import static stubserver.AccountApi.removeFrom;
import static stubserver.AccountApi.roles;
import static stubserver.AccountApi.sees;
import static stubserver.AccountApi.staff;
import static stubserver.AccountApi.time;
import static stubserver.CardApi.arr;
import static stubserver.CardApi.classes;
import static stubserver.CardApi.kid;
import static stubserver.CardApi.kids;
import static stubserver.CardApi.newest;
import static stubserver.CardApi.obj;
import static stubserver.CardApi.pick;
import static stubserver.CardApi.string;

public class RecordApi {

    static final List<String> PUSH_TYPES = Arrays.asList("record", "notice", "smallpaper", "share", "forum", "order");

    /** All records, with seeded "daysAgo" turned into "today". */
    private static List<JsonObject> records(Req r) {
        List<JsonObject> rows = r.db.rows("records");
        for (JsonObject o : rows)
            if (o.has("daysAgo")) {
                Calendar c = Calendar.getInstance();
                c.add(Calendar.DAY_OF_MONTH, -o.remove("daysAgo").getAsInt());
                o.addProperty("today", new SimpleDateFormat("yyyy-MM-dd").format(c.getTime()));
            }
        return rows;
    }

    private static JsonObject record(Req r, String sid, String day) {
        for (JsonObject o : records(r)) if (string(o, "sid").equals(sid) && string(o, "today").equals(day)) return o;
        return null;
    }

    private static String day(String date) {
        return date == null || date.trim().length() < 10 ? Db.today() : date.trim().substring(0, 10);
    }

    private static boolean signed(JsonObject rec) {
        return rec != null && !string(rec, "ontime").isEmpty();
    }

    /** The depid sent, or all of the session user's classes when it is empty. */
    private static List<String> depids(Req r, String depid) throws Fail {
        List<String> list = new ArrayList<>();
        if (depid != null && !depid.trim().isEmpty()) {
            for (String d : depid.split(",")) {
                if (!sees(r, d.trim())) throw new Fail("无权查看该班级");
                list.add(d.trim());
            }
        } else {
            staff(r);
            for (JsonObject c : classes(r)) list.add(string(c, "depid"));
        }
        return list;
    }

    private static JsonObject studentRecord(JsonObject kid, JsonObject rec) {
        return obj("id", string(rec, "id"), "sid", string(kid, "sid"), "sname", string(kid, "sname"), "snum", string(kid, "snum"),
                "ontime", string(rec, "ontime"), "offtime", string(rec, "offtime"));
    }

    private static JsonObject addRecord(Req r, String sid, String day, String sta, String remarks) {
        return r.db.insert("records", obj("id", r.db.nextId("records", "id"), "sid", sid, "today", day,
                "ontime", sta.equals("on") ? time() : "", "offtime", sta.equals("off") ? time() : "", "remarks", remarks));
    }

    private static JsonObject contact(Req r, String conid) throws Fail {
        JsonObject c = r.db.find("contacts", "conid", conid);
        if (c == null) throw new Fail("联系人不存在");
        kid(r, string(c, "sid"));
        return c;
    }

    private static String phone(Req r) throws Fail {
        String p = r.need("phone").trim();
        if (!p.matches("1\\d{10}")) throw new Fail("请输入11位手机号码");
        return p;
    }

    private static void uniquePhone(Req r, String sid, String phone, String conid) throws Fail {
        for (JsonObject c : r.db.where("contacts", "sid", sid))
            if (string(c, "phone").equals(phone) && !string(c, "conid").equals(conid)) throw new Fail("该号码已存在");
    }

    private static String initial(String name) {
        char c = name.isEmpty() ? '#' : Character.toUpperCase(name.charAt(0));
        return c >= 'A' && c <= 'Z' ? String.valueOf(c) : "#";
    }

    private static JsonObject msgconfig(Req r) throws Fail {
        String userid = string(r.user(), "userid");
        JsonObject m = r.db.find("msgconfigs", "userid", userid);
        if (m == null) {
            m = obj("userid", userid);
            for (String t : PUSH_TYPES) m.addProperty(t, 1);
            r.db.insert("msgconfigs", m);
        }
        return m;
    }

    public static void register(Map<String, Api> apis) {
        apis.put("recordLatest", r -> {
            JsonObject kid = anyKid(r, r.need("sid"));
            List<JsonObject> mine = new ArrayList<>();
            for (JsonObject o : records(r))
                if (string(o, "sid").equals(string(kid, "sid")))
                    mine.add(obj("sname", string(kid, "sname"), "offtime", string(o, "offtime"), "remarks", string(o, "remarks"),
                            "logTime", (string(o, "today") + " " + (string(o, "ontime").isEmpty() ? string(o, "offtime") : string(o, "ontime"))).trim()));
            return Db.page(newest(mine, "logTime"), 1, 5);
        });
        apis.put("noRecordCount", r -> {
            String depid = r.need("depid");
            if (!sees(r, depid)) throw new Fail("无权查看该班级");
            int all = 0, missing = 0;
            for (JsonObject kid : classKids(r, depid)) {
                all++;
                if (!signed(record(r, string(kid, "sid"), Db.today()))) missing++;
            }
            return obj("catchCount", missing, "allCount", all);
        });
        apis.put("recordList", r -> {
            String day = day(r.str("date"));
            List<JsonObject> list = new ArrayList<>();
            for (String depid : depids(r, r.str("depids"))) {
                JsonObject c = r.db.find("classes", "depid", depid);
                int total = 0, real = 0;
                for (JsonObject kid : classKids(r, depid)) {
                    total++;
                    if (signed(record(r, string(kid, "sid"), day))) real++;
                }
                list.add(obj("depname", string(c, "depname"), "totalnum", total, "realnum", real, "absentnum", total - real));
            }
            return list;
        });
        apis.put("norecordList", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (String depid : depids(r, r.str("depid")))
                for (JsonObject kid : classKids(r, depid))
                    if (record(r, string(kid, "sid"), Db.today()) == null) list.add(studentRecord(kid, null));
            return list;
        });
        apis.put("getrecordList", r -> {
            String state = r.str("state") == null ? "" : r.str("state");
            List<JsonObject> list = new ArrayList<>();
            for (String depid : depids(r, r.str("depid")))
                for (JsonObject kid : classKids(r, depid)) {
                    JsonObject rec = record(r, string(kid, "sid"), Db.today());
                    if (rec == null) continue;
                    boolean abnormal = string(rec, "ontime").isEmpty() || string(rec, "offtime").isEmpty();
                    if (state.equals("1") && !abnormal || state.equals("0") && abnormal) continue;
                    list.add(studentRecord(kid, rec));
                }
            return list;
        });
        apis.put("singleAppend", r -> {
            staff(r);
            String sta = r.need("sta");
            if (!sta.equals("on") && !sta.equals("off")) throw new Fail("参数错误: sta");
            String remarks = r.str("remarks") == null || r.str("remarks").trim().isEmpty() ? "补签" : r.str("remarks").trim();
            String ids = r.str("ids") == null ? "" : r.str("ids").trim();
            if (ids.isEmpty()) {
                JsonObject kid = anyKid(r, r.need("sid"));
                JsonObject rec = record(r, string(kid, "sid"), Db.today());
                if (rec == null) {
                    addRecord(r, string(kid, "sid"), Db.today(), sta, remarks);
                    return null;
                }
                ids = string(rec, "id");
            }
            for (String id : ids.split(",")) {
                JsonObject rec = r.db.find("records", "id", id.trim());
                if (rec == null) throw new Fail("签到记录不存在");
                anyKid(r, string(rec, "sid"));
                if (!string(rec, sta + "time").isEmpty()) throw new Fail(sta.equals("on") ? "该学生已签到" : "该学生已签退");
                rec.addProperty(sta + "time", time());
                rec.addProperty("remarks", remarks);
            }
            return null;
        });
        apis.put("appendRecord", r -> {
            String depid = string(myClass(r, r.need("depid")), "depid"), day = day(r.str("date"));
            for (JsonObject kid : classKids(r, depid))
                if (record(r, string(kid, "sid"), day) == null) addRecord(r, string(kid, "sid"), day, "on", "补签");
            return null;
        });
        apis.put("recordChildList", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject kid : kids(r))
                for (JsonObject o : records(r))
                    if (string(o, "sid").equals(string(kid, "sid")))
                        list.add(obj("sid", string(kid, "sid"), "sname", string(kid, "sname"), "ontime", string(o, "ontime"),
                                "offtime", string(o, "offtime"), "today", string(o, "today")));
            return newest(list, "today");
        });

        apis.put("contactsV2", r -> {
            String depid = r.need("depid");
            if (!sees(r, depid)) throw new Fail("无权查看该班级");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject t : classTeachers(r, depid))
                list.add(obj("name", string(t, "sname"), "phone", string(t, "phone"), "state", "1", "initial", initial(string(t, "sname"))));
            for (JsonObject kid : classKids(r, depid))
                if (!string(kid, "staffphone").isEmpty())
                    list.add(obj("name", string(kid, "sname"), "phone", string(kid, "staffphone"), "state", "0", "initial", initial(string(kid, "sname"))));
            return list;
        });
        apis.put("modifyClassInfo", r -> {
            JsonObject c = myClass(r, r.need("depid"));
            String name = r.need("name").trim();
            c.addProperty("depname", name);
            c.addProperty("depphone", r.str("depphone") == null ? "" : r.str("depphone").trim());
            for (JsonObject kid : classKids(r, string(c, "depid"))) kid.addProperty("depname", name);
            return null;
        });
        apis.put("getTeachers", r -> {
            staff(r);
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject c : classes(r))
                for (JsonObject t : classTeachers(r, string(c, "depid")))
                    list.add(obj("staffid", string(t, "sid"), "staffdepid", string(c, "depid"), "staffname", string(t, "sname"),
                            "staffphone", string(t, "phone"), "depid", string(c, "depid"), "depname", string(c, "depname"),
                            "comid", string(c, "comid"), "depphone", string(c, "depphone"), "comname", string(c, "comname")));
            return list;
        });
        apis.put("addTeacherInfo", r -> {
            JsonObject c = myClass(r, r.need("depid"));
            String phone = phone(r), name = r.need("name").trim();
            JsonObject t = r.db.find("users", "phone", phone);
            if (t == null) t = newUser(r, phone, md5("123456"), name, 2);
            if (roles(t).contains(2) && holds(t, "classes", string(c, "depid"))) throw new Fail("该老师已在本班");
            if (!roles(t).contains(2)) t.getAsJsonArray("roles").add(2);
            if (string(t, "sid").isEmpty()) t.addProperty("sid", r.db.nextId("users", "sid"));
            if (string(t, "comid").isEmpty()) {
                t.addProperty("comid", string(c, "comid"));
                t.addProperty("comname", string(c, "comname"));
            }
            addTo(t, "classes", string(c, "depid"));
            return null;
        });
        apis.put("delTeacherInfo", r -> {
            JsonObject c = myClass(r, r.need("depid"));
            JsonObject t = r.db.find("users", "sid", r.need("staffid"));
            if (t == null || !roles(t).contains(2) || !holds(t, "classes", string(c, "depid"))) throw new Fail("该老师不在本班");
            removeFrom(t, "classes", string(c, "depid"));
            return null;
        });

        apis.put("getUserChildInfo", r -> {
            JsonObject kid = anyKid(r, r.need("sid"));
            List<JsonObject> contacts = new ArrayList<>();
            for (JsonObject c : r.db.where("contacts", "sid", string(kid, "sid"))) contacts.add(pick(c, "conid", "name", "phone", "relation"));
            JsonObject d = pick(kid, "sid", "sname", "birthday", "comname", "depname", "snum", "sex");
            d.add("contacts", arr(contacts));
            return d;
        });
        apis.put("modifyChildInfo", r -> {
            JsonObject kid = kid(r, r.need("sid"));
            // the app sends no sexId unless the user picked the sex anew: the child's stays
            String sex = r.str("sexId") == null || r.str("sexId").isEmpty() ? string(kid, "sex") : r.str("sexId");
            if (!sex.equals("1") && !sex.equals("2")) throw new Fail("参数错误: sexId");
            kid.addProperty("sname", r.need("name").trim());
            kid.addProperty("birthday", r.need("birth"));
            kid.addProperty("sex", sex);
            return null;
        });
        apis.put("getChildContacts", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject c : r.db.where("contacts", "sid", string(anyKid(r, r.need("sid")), "sid")))
                list.add(pick(c, "conid", "name", "phone", "relation"));
            return list;
        });
        apis.put("userAddContactv2", r -> {
            JsonObject kid = kid(r, r.need("sid"));
            String phone = phone(r);
            uniquePhone(r, string(kid, "sid"), phone, "");
            r.db.insert("contacts", obj("conid", r.db.nextId("contacts", "conid"), "sid", string(kid, "sid"), "name", r.need("name").trim(),
                    "phone", phone, "relation", r.need("relation")));
            return null;
        });
        apis.put("userUpdateContactv2", r -> {
            JsonObject c = contact(r, r.need("conid"));
            String phone = phone(r);
            uniquePhone(r, string(c, "sid"), phone, string(c, "conid"));
            c.addProperty("phone", phone);
            c.addProperty("name", r.need("name").trim());
            c.addProperty("relation", r.need("relation"));
            return null;
        });
        apis.put("userDeleteContact", r -> {
            JsonObject c = contact(r, r.need("conid"));
            if (string(c, "phone").equals(string(r.user(), "phone"))) throw new Fail("不能删除自己的号码");
            r.db.remove("contacts", c);
            return null;
        });
        apis.put("getRelationList", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject o : r.db.rows("relations")) list.add(pick(o, "text"));
            return list;
        });
        apis.put("getUserMsgconfig", r -> pick(msgconfig(r), PUSH_TYPES.toArray(new String[0])));
        apis.put("userMsgconfigSet", r -> {
            String type = r.need("type"), state = r.need("state");
            if (!PUSH_TYPES.contains(type)) throw new Fail("参数错误: type");
            if (!state.equals("0") && !state.equals("1")) throw new Fail("参数错误: state");
            msgconfig(r).addProperty(type, Integer.parseInt(state));
            return null;
        });
    }
}
