// Stand-in for the school's server: token, login (and the demo account), logout, roles, SMS codes, registration,
// passwords, school device binding, card check and child binding/unbinding. Also the role and class helpers
// that NoticeApi and RecordApi share.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static stubserver.CardApi.arr;
import static stubserver.CardApi.classes;
import static stubserver.CardApi.ds;
import static stubserver.CardApi.kidsOf;
import static stubserver.CardApi.obj;
import static stubserver.CardApi.pick;
import static stubserver.CardApi.rid;
import static stubserver.CardApi.string;
import static stubserver.CardApi.visibleDepids;

public class AccountApi {

    static final long EXPIRES_IN = 7200;
    static final String[] RNAMES = {"", "家长", "老师", "校长"};
    static final String[] CHILD_KEYS = {"sid", "sname", "depid", "depname", "staffphone"};

    // ---- helpers shared with NoticeApi and RecordApi ----

    static String md5(String plain) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(plain.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Whether the row's string array key holds v. */
    static boolean holds(JsonObject row, String key, String v) {
        JsonElement a = row.get(key);
        if (a != null && a.isJsonArray())
            for (JsonElement e : a.getAsJsonArray()) if (!e.isJsonNull() && e.getAsString().equals(v)) return true;
        return false;
    }

    static void addTo(JsonObject row, String key, String v) {
        if (!row.has(key) || !row.get(key).isJsonArray()) row.add(key, new JsonArray());
        if (!holds(row, key, v)) row.getAsJsonArray(key).add(v);
    }

    static void removeFrom(JsonObject row, String key, String v) {
        JsonElement a = row.get(key);
        if (a == null || !a.isJsonArray()) return;
        JsonArray keep = new JsonArray();
        for (JsonElement e : a.getAsJsonArray()) if (!e.getAsString().equals(v)) keep.add(e);
        row.add(key, keep);
    }

    static List<Integer> roles(JsonObject u) {
        List<Integer> list = new ArrayList<>();
        JsonElement a = u.get("roles");
        if (a != null && a.isJsonArray())
            for (JsonElement e : a.getAsJsonArray())
                list.add(e.isJsonObject() ? e.getAsJsonObject().get("rid").getAsInt() : e.getAsInt());
        return list;
    }

    static JsonObject role(int rid) {
        return obj("rid", rid, "rname", rid > 0 && rid < RNAMES.length ? RNAMES[rid] : "");
    }

    /** The session user, who must be acting as teacher or principal. */
    static JsonObject staff(Req r) throws Fail {
        JsonObject u = r.user();
        if (rid(r) < 2) throw new Fail("仅校长或老师有此权限操作");
        return u;
    }

    /** A class the session user teaches or heads. */
    static JsonObject myClass(Req r, String depid) throws Fail {
        staff(r);
        for (JsonObject c : classes(r)) if (string(c, "depid").equals(depid)) return c;
        throw new Fail("无权操作该班级");
    }

    /** A class the session user may read (own classes or own children's). */
    static boolean sees(Req r, String depid) throws Fail {
        return visibleDepids(r).contains(depid);
    }

    /** A child the session user may read: own child, a child the user is a family contact of, or a child of one of the user's classes. */
    static JsonObject anyKid(Req r, String sid) throws Fail {
        JsonObject c = r.db.find("children", "sid", sid);
        boolean family = false;
        for (JsonObject k : r.db.where("contacts", "sid", sid)) family |= string(k, "phone").equals(string(r.user(), "phone"));
        if (c == null || !(family || string(c, "staffphone").equals(string(r.user(), "phone")) || sees(r, string(c, "depid"))))
            throw new Fail("没有找到该孩子的信息");
        return c;
    }

    static List<JsonObject> classKids(Req r, String depid) {
        return r.db.where("children", "depid", depid);
    }

    /** Teachers (users with role 2) of a class. */
    static List<JsonObject> classTeachers(Req r, String depid) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject u : r.db.rows("users")) if (roles(u).contains(2) && holds(u, "classes", depid)) list.add(u);
        return list;
    }

    static String time() {
        return new SimpleDateFormat("HH:mm:ss").format(new Date());
    }

    /** LoginResult.data: the user as seen in role rid. */
    static JsonObject userData(Req r, JsonObject u, int rid) {
        JsonArray rs = new JsonArray();
        for (int id : roles(u)) rs.add(role(id));
        List<JsonObject> children = new ArrayList<>();
        for (JsonObject c : kidsOf(r, u)) children.add(pick(c, CHILD_KEYS));
        // then the children that list the user among their family contacts (not their primary guardian)
        for (JsonObject k : r.db.where("contacts", "phone", string(u, "phone"))) {
            JsonObject c = r.db.find("children", "sid", string(k, "sid"));
            if (c != null && !string(c, "staffphone").equals(string(u, "phone"))) children.add(pick(c, CHILD_KEYS));
        }
        Map<String, JsonObject> cls = new LinkedHashMap<>();
        if (rid == 1) {
            for (JsonObject c : children) cls.put(string(c, "depid"), r.db.find("classes", "depid", string(c, "depid")));
        } else {
            JsonElement a = u.get("classes");
            if (a != null && a.isJsonArray())
                for (JsonElement e : a.getAsJsonArray())
                    cls.put(e.getAsString(), r.db.find("classes", "depid", e.getAsString()));
        }
        List<JsonObject> classes = new ArrayList<>();
        for (JsonObject c : cls.values()) if (c != null) classes.add(pick(c, "depid", "depname", "depphone"));
        JsonObject d = obj("userid", string(u, "userid"), "sid", string(u, "sid"), "sname", string(u, "sname"), "phone", string(u, "phone"),
                "rid", rid, "rname", string(role(rid), "rname"), "roles", rs, "defaultRole", role(rid),
                "children", arr(children), "classes", arr(classes));
        if (!children.isEmpty()) d.add("defaultChild", children.get(0).deepCopy());
        if (!classes.isEmpty()) d.add("defaultClass", classes.get(0).deepCopy());
        return d;
    }

    private static JsonObject userByPhone(Req r, String phone) {
        return r.db.find("users", "phone", phone);
    }

    static JsonObject newUser(Req r, String phone, String md5Pass, String sname, int rid) {
        JsonArray rs = new JsonArray();
        rs.add(rid);
        return r.db.insert("users", obj("userid", r.db.nextId("users", "userid"), "phone", phone, "password", md5Pass,
                "sname", sname, "sid", rid == 1 ? "" : r.db.nextId("users", "sid"), "rid", rid, "roles", rs,
                "classes", new JsonArray(), "comid", "", "comname", ""));
    }

    private static void code(Req r, String phone, String type) throws Fail {
        if (!r.db.checkSms(phone, type, r.need("code"))) throw new Fail("验证码错误");
    }

    public static void register(Map<String, Api> apis) {
        apis.put("getToken", r -> {
            long now = System.currentTimeMillis() / 1000;
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            return r.db.insert("tokens", obj("token", UUID.randomUUID().toString().replace("-", ""),
                    "validTime", now + EXPIRES_IN, "expires_in", EXPIRES_IN, "startTime", f.format(new Date(now * 1000)),
                    "stopTime", f.format(new Date((now + EXPIRES_IN) * 1000)))).deepCopy();
        });
        apis.put("loginv2", r -> {
            String phone = r.need("phone"), pass = r.need("md5Pass");
            JsonObject u = userByPhone(r, phone);
            if (u == null) {
                JsonObject p = r.db.find("preregs", "phone", phone);
                if (p == null) r.db.insert("preregs", obj("phone", phone, "password", pass));
                else p.addProperty("password", pass);
                throw new Fail(Fail.PRE_REGISTER, "请先扫描孩子的校园卡完成注册");
            }
            if (!string(u, "password").equalsIgnoreCase(pass)) throw new Fail("手机号或密码错误");
            List<Integer> rs = roles(u);
            if (rs.isEmpty() || (rs.size() == 1 && rs.get(0) == 1 && kidsOf(r, u).isEmpty()))
                throw new Fail(Fail.PRE_REGISTER, "请先扫描孩子的校园卡完成注册");
            int rid = rs.contains((int) CardApi.number(u, "rid")) ? (int) CardApi.number(u, "rid") : rs.get(0);
            JsonObject t = r.session();
            t.addProperty("userid", string(u, "userid"));
            t.addProperty("rid", rid);
            return userData(r, u, rid);
        });
        apis.put("tryLogin", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject u : r.db.where("users", "try", "true")) rows.add(pick(u, "phone", "password"));
            return ds(rows);
        });
        apis.put("logout", r -> {
            JsonObject t = r.session();
            t.remove("userid");
            t.remove("rid");
            return null;
        });
        Api changeRole = r -> {
            JsonObject u = r.user();
            int rid = r.num("rid", -1);
            if (!roles(u).contains(rid)) throw new Fail("您没有该角色");
            r.session().addProperty("rid", rid);
            u.addProperty("rid", rid);
            return userData(r, u, rid);
        };
        apis.put("changeRole", changeRole);
        apis.put("changeRolev2", changeRole);
        apis.put("captchav2", r -> {
            String phone = r.need("phone"), type = r.need("codeType");
            if (!phone.matches("1\\d{10}")) throw new Fail("请输入11位手机号码");
            if (type.equals("reg") && userByPhone(r, phone) != null) throw new Fail("该手机号已注册");
            else if (type.equals("reset") && userByPhone(r, phone) == null) throw new Fail("该手机号尚未注册");
            else if (!type.equals("reg") && !type.equals("reset")) throw new Fail("参数错误: codeType");
            r.db.sms(phone, type);
            return null;
        });
        apis.put("captcha", r -> {
            String phone = r.need("phone"), type = r.need("type");
            if (!type.equals("loss") && !type.equals("bind") && !type.equals("childunbind")) throw new Fail("参数错误: type");
            if (!phone.matches("1\\d{10}")) throw new Fail("手机号不正确");
            r.db.sms(phone, type);
            return null;
        });
        apis.put("checkCaptcha", r -> {
            String phone = r.need("phone"), code = r.need("code");
            if (!r.db.checkSms(phone, "reg", code) && !r.db.checkSms(phone, "reset", code)) throw new Fail("验证码错误");
            return null;
        });
        apis.put("registv2", r -> {
            String phone = r.need("phone");
            code(r, phone, "reg");
            if (userByPhone(r, phone) != null) throw new Fail("该手机号已注册");
            newUser(r, phone, r.need("md5Pass"), "", 1);
            return null;
        });
        apis.put("forget", r -> {
            String phone = r.need("phone");
            code(r, phone, "reset");
            JsonObject u = userByPhone(r, phone);
            if (u == null) throw new Fail("该手机号尚未注册");
            u.addProperty("password", r.need("md5Pass"));
            return null;
        });
        apis.put("resetPass", r -> {
            JsonObject u = r.user();
            if (!string(u, "password").equalsIgnoreCase(r.need("md5Old"))) throw new Fail("原密码错误");
            u.addProperty("password", r.need("md5New"));
            return null;
        });
        apis.put("schoolBindEquip", r -> {
            String equipId = r.need("equipId").trim();
            JsonObject u = userByPhone(r, r.need("phone"));
            if (u == null || string(u, "comid").isEmpty()) throw new Fail("该手机号没有对应的学校");
            if (r.db.find("equips", "equipid", equipId) != null) throw new Fail("该设备已被注册");
            r.db.insert("equips", obj("equipid", equipId, "comid", string(u, "comid"), "phone", string(u, "phone"), "addtime", Db.now()));
            return null;
        });
        apis.put("checkRfid", r -> {
            String cardid = r.need("cardid").trim();
            List<JsonObject> rows = new ArrayList<>();
            JsonObject child = r.db.find("children", "cardid", cardid);
            JsonObject card = r.db.find("rfidcards", "cardid", cardid);
            if (child != null) rows.add(pick(child, CHILD_KEYS));
            else if (card != null)
                for (JsonObject c : r.db.where("classes", "comid", string(card, "comid")))
                    rows.add(obj("sid", "", "sname", "", "depid", string(c, "depid"), "depname", string(c, "depname"), "staffphone", ""));
            if (rows.isEmpty()) throw new Fail("卡号不存在");
            return ds(rows);
        });
        apis.put("bindChildInfo", r -> {
            String cardid = r.need("cardId").trim(), phone = r.need("phone"), sex = r.need("sexId");
            JsonObject card = r.db.find("rfidcards", "cardid", cardid);
            if (card == null) throw new Fail(r.db.find("children", "cardid", cardid) != null ? "该卡已被绑定" : "卡号不存在");
            JsonObject c = r.db.find("classes", "depid", r.need("clsid"));
            if (c == null || !string(c, "comid").equals(string(card, "comid"))) throw new Fail("请选择班级");
            if (!sex.equals("1") && !sex.equals("2")) throw new Fail("参数错误: sexId");
            String name = r.need("name");
            String sid = r.db.nextId("children", "sid");
            r.db.insert("children", obj("sid", sid, "sname", name, "depid", string(c, "depid"), "depname", string(c, "depname"),
                    "staffphone", phone, "birthday", r.need("birth"), "sex", sex, "snum", "S" + (10000 + Integer.parseInt(sid)),
                    "cardid", cardid, "comid", string(c, "comid"), "comname", string(c, "comname")));
            r.db.remove("rfidcards", card);
            JsonObject u = userByPhone(r, phone);
            JsonObject p = r.db.find("preregs", "phone", phone);
            if (u == null) u = newUser(r, phone, p == null ? md5("123456") : string(p, "password"), name + "家长", 1);
            if (!roles(u).contains(1)) u.getAsJsonArray("roles").add(1);
            if (p != null) r.db.remove("preregs", p);
            return null;
        });
        apis.put("userChildUnbind", r -> {
            JsonObject kid = CardApi.kid(r, r.need("sid"));
            code(r, string(kid, "staffphone"), "childunbind");
            for (JsonObject c : r.db.where("contacts", "sid", string(kid, "sid")))
                if (string(c, "phone").equals(string(kid, "staffphone"))) r.db.remove("contacts", c);
            kid.addProperty("staffphone", "");
            return null;
        });
    }
}
