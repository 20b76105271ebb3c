// Stand-in for the school's server: the school-card calls (card info, bind, loss, reopen orders, fee items,
// pay states, call minutes, pay params that record an unpaid bill, bills, calls, transfers, class pay lists).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CardApi {

    // ---- small helpers shared by all the *Api groups ----

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            Object v = kv[i + 1];
            String k = (String) kv[i];
            if (v instanceof JsonElement) o.add(k, (JsonElement) v);
            else if (v instanceof Number) o.addProperty(k, (Number) v);
            else if (v instanceof Boolean) o.addProperty(k, (Boolean) v);
            else if (v != null) o.addProperty(k, v.toString());
        }
        return o;
    }

    static String string(JsonObject o, String k) {
        JsonElement v = o == null ? null : o.get(k);
        return v == null || v.isJsonNull() ? "" : v.isJsonPrimitive() ? v.getAsString() : v.toString();
    }

    static double number(JsonObject o, String k) {
        try {
            return o.get(k).getAsDouble();
        } catch (RuntimeException e) {
            return 0;
        }
    }

    static JsonArray arr(List<JsonObject> rows) {
        JsonArray a = new JsonArray();
        for (JsonObject o : rows) a.add(o);
        return a;
    }

    static JsonObject pick(JsonObject row, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) if (row.has(k)) o.add(k, row.get(k));
        return o;
    }

    /** Newest first by the given timestamp key ("yyyy-MM-dd HH:mm:ss" sorts as text). */
    static List<JsonObject> newest(List<JsonObject> rows, final String key) {
        List<JsonObject> list = new ArrayList<>(rows);
        Collections.sort(list, (a, b) -> string(b, key).compareTo(string(a, key)));
        return list;
    }

    /** The active role of the session (rid in the token row, else the user's). */
    static int rid(Req r) throws Fail {
        String v = string(r.session(), "rid");
        if (v.isEmpty()) v = string(r.user(), "rid");
        try {
            return Integer.parseInt(v);
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    /** Children of user u (parent): rows of table "children" whose staffphone is u's phone. */
    static List<JsonObject> kidsOf(Req r, JsonObject u) {
        return r.db.where("children", "staffphone", string(u, "phone"));
    }

    /** Children of the session user. */
    static List<JsonObject> kids(Req r) throws Fail {
        return kidsOf(r, r.user());
    }

    static JsonObject kid(Req r, String sid) throws Fail {
        for (JsonObject c : kids(r)) if (string(c, "sid").equals(sid)) return c;
        throw new Fail("没有找到该孩子的信息");
    }

    /** Classes of the session user: the depids in the user's "classes" (objects with depid, or plain ids). */
    static List<JsonObject> classes(Req r) throws Fail {
        List<JsonObject> list = new ArrayList<>();
        JsonElement cs = r.user().get("classes");
        if (cs != null && cs.isJsonArray())
            for (JsonElement e : cs.getAsJsonArray()) {
                String depid = e.isJsonObject() ? string(e.getAsJsonObject(), "depid") : e.getAsString();
                JsonObject c = r.db.find("classes", "depid", depid);
                if (c != null) list.add(c);
            }
        return list;
    }

    static Set<String> depids(List<JsonObject> rows, String key) {
        Set<String> set = new HashSet<>();
        for (JsonObject o : rows) set.add(string(o, key));
        return set;
    }

    /** Classes the session user may see: own classes (teacher/principal) plus the classes of own children. */
    static Set<String> visibleDepids(Req r) throws Fail {
        Set<String> set = depids(classes(r), "depid");
        set.addAll(depids(kids(r), "depid"));
        return set;
    }

    static JsonObject ds(List<JsonObject> rows) {
        return obj("ds", arr(rows));
    }

    /** The stand-in pay parameters of an unpaid order (the string a pay SDK gets). */
    static String payParam(String channel, String tradeNo, String fee) {
        return "stub_pay=1&channel=" + channel + "&out_trade_no=" + tradeNo + "&total_fee=" + fee + "&state=unpaid";
    }

    // ---- school card ----

    /** The card's account (state, call minutes, wallet) of a child; the card number itself is the child's cardid. */
    private static JsonObject card(Req r, String sid) {
        JsonObject c = r.db.find("schoolcards", "sid", sid);
        if (c == null) c = r.db.insert("schoolcards", obj("sid", sid, "cardstate", 1, "callstate", 1, "balance", 0.0,
                "monthpay", 50.0, "minutes", 0, "area", "", "cid", "", "did", ""));
        return c;
    }

    private static String comname(Req r, JsonObject kid) {
        String c = string(kid, "comname");
        if (c.isEmpty()) c = string(r.db.find("classes", "depid", string(kid, "depid")), "comname");
        return c;
    }

    /** A school card not yet given to any child (table rfidcards, shared with checkRfid/bindChildInfo). */
    private static JsonObject freeCard(Req r, String cardnum) throws Fail {
        String n = cardnum.trim();
        if (r.db.find("children", "cardid", n) != null) throw new Fail("该卡已被绑定");
        JsonObject card = n.length() < 10 ? null : r.db.find("rfidcards", "cardid", n);
        if (card == null) throw new Fail("卡号不正确，请核对后重新输入");
        return card;
    }

    private static JsonObject bill(Req r, JsonObject kid, String kind, double money, String payment, String detail) throws Fail {
        JsonObject u = r.user();
        String id = r.db.nextId("bills", "payorderid"), rel = kid == null ? "老师" : "家长";
        if (kid != null)
            for (JsonObject c : r.db.where("contacts", "sid", string(kid, "sid")))
                if (string(c, "phone").equals(string(u, "phone"))) rel = string(c, "relation");
        return r.db.insert("bills", obj("payorderid", id, "payuserid", string(u, "userid"), "sid", kid == null ? string(u, "sid") : string(kid, "sid"),
                "kind", kind, "staffname", kid == null ? string(u, "sname") : string(kid, "sname"), "payprice", money, "totalprice", money,
                "payment", payment, "paytime", Db.now(), "paydetail", detail, "conrelation", rel, "relation", rel,
                "conphone", string(u, "phone"), "phone", string(u, "phone"),
                "comname", kid == null ? string(u, "comname") : comname(r, kid), "pstate", 0));
    }

    private static String payParam(JsonObject bill, String channel) {
        return payParam(channel, string(bill, "payorderid"), string(bill, "payprice"));
    }

    private static List<JsonObject> myBills(Req r, String kind) throws Fail {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject b : r.db.where("bills", "payuserid", string(r.user(), "userid")))
            if (string(b, "kind").equals(kind)) list.add(b);
        return newest(list, "paytime");
    }

    /** Classes of the session user acting as teacher or principal. */
    private static List<JsonObject> staffClasses(Req r) throws Fail {
        AccountApi.staff(r);
        return classes(r);
    }

    private static final String[] BILLINFO = {"paydetail", "payorderid", "payuserid", "staffname", "payprice", "payment", "paytime",
            "conrelation", "conphone", "comname"};

    public static void register(Map<String, Api> apis) {
        apis.put("getCardBindChildInfo", r -> {
            JsonObject kid = kid(r, r.need("sid"));
            JsonObject c = card(r, string(kid, "sid"));
            return obj("sid", string(kid, "sid"), "sname", string(kid, "sname"), "cardnum", string(kid, "cardid"), "area", string(c, "area"),
                    "cid", string(c, "cid"), "did", string(c, "did"), "comname", comname(r, kid), "depname", string(kid, "depname"),
                    "phone", string(kid, "staffphone"));
        });
        apis.put("bindCheckCard", r -> {
            freeCard(r, r.need("cardnum"));
            return null;
        });
        apis.put("cardBind", r -> {
            JsonObject kid = kid(r, r.need("sid"));
            JsonObject card = freeCard(r, r.need("cardnum"));
            if (!string(kid, "comid").isEmpty() && !string(card, "comid").equals(string(kid, "comid"))) throw new Fail("该卡不属于孩子所在的学校");
            if (!r.db.checkSms(string(r.user(), "phone"), "bind", r.need("code"))) throw new Fail("验证码错误");
            kid.addProperty("cardid", string(card, "cardid"));
            r.db.remove("rfidcards", card);
            card(r, string(kid, "sid")).addProperty("cardstate", 1);
            return null;
        });
        apis.put("cardMiss", r -> {
            JsonObject kid = kid(r, r.need("sid"));
            if (string(kid, "cardid").isEmpty()) throw new Fail("该孩子还没有绑定校园卡");
            JsonObject c = card(r, string(kid, "sid"));
            if (string(c, "cardstate").equals("2")) throw new Fail("该卡已挂失");
            if (!r.db.checkSms(string(kid, "staffphone"), "loss", r.need("code"))) throw new Fail("验证码错误");
            c.addProperty("cardstate", 2);
            return null;
        });
        apis.put("cardReactive", r -> {
            JsonObject kid = kid(r, r.need("sid"));
            JsonObject a = ShopApi.myAddress(r);
            boolean replace = !string(kid, "cardid").isEmpty();
            r.db.insert("cardorders", obj("orderid", r.db.nextId("cardorders", "orderid"), "userid", string(r.user(), "userid"),
                    "sid", string(kid, "sid"), "sname", string(kid, "sname"), "cardnum", string(kid, "cardid"),
                    "ordertype", replace ? "2" : "1", "ordername", replace ? "补卡" : "开卡", "price", 20.0,
                    "statecode", 0, "statedesp", "待处理", "name", string(a, "name"), "phone", string(a, "phone"), "address", string(a, "address"),
                    "addtime", Db.now()));
            return null;
        });
        apis.put("cardOrderList", r -> Db.page(newest(r.db.where("cardorders", "userid", string(r.user(), "userid")), "addtime"),
                r.num("page", 1), 20));
        apis.put("getChildrenBalanceInfo", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject kid : kids(r)) {
                JsonObject c = card(r, string(kid, "sid"));
                list.add(obj("sid", string(kid, "sid"), "sname", string(kid, "sname"), "cardnum", string(kid, "cardid"),
                        "callstate", (int) number(c, "callstate"), "cardstate", (int) number(c, "cardstate"), "balance", number(c, "balance"),
                        "monthpay", number(c, "monthpay"), "phone", string(kid, "staffphone")));
            }
            return list;
        });
        apis.put("getChildrenPayList", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject kid : kids(r))
                for (JsonObject f : r.db.where("feeitems", "depid", string(kid, "depid")))
                    list.add(obj("costid", string(f, "costid"), "costname", string(f, "costname"), "money", number(f, "money"),
                            "punit", string(f, "punit"), "minute", (int) number(f, "minute"), "staffid", string(kid, "sid")));
            return ds(list);
        });
        apis.put("getChildPayState", r -> {
            Set<String> sids = depids(kids(r), "sid");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject p : r.db.rows("paystates")) if (sids.contains(string(p, "staffid"))) list.add(p);
            return ds(list);
        });
        apis.put("getChildPhoneMinute", r -> {
            List<JsonObject> list = new ArrayList<>();
            if (!r.need("phone").equals(string(r.user(), "phone"))) throw new Fail("手机号与当前用户不符");
            for (JsonObject kid : kids(r)) {
                JsonObject c = card(r, string(kid, "sid"));
                int min = (int) number(c, "minutes");
                list.add(obj("comid", string(kid, "comid"), "card", string(kid, "cardid"), "staffid", string(kid, "sid"), "depid", string(kid, "depid"),
                        "staffname", string(kid, "sname"), "minutes", min < 30
                                ? string(kid, "sname") + "的剩余通话时长为" + min + "分钟，请尽快充值" : "剩余通话时长" + min + "分钟"));
            }
            return ds(list);
        });
        apis.put("getPhonePayParams", r -> {
            JsonObject kid = kid(r, r.need("sid"));
            double money = r.dbl("money", 0);
            if (money <= 0 || money > 50) throw new Fail("充值金额须在0到50元之间");
            int mode = r.num("payIndex", 0);
            if (mode != 0 && mode != 1) throw new Fail("不支持的支付方式");
            JsonObject b = bill(r, kid, "phone", money, mode == 0 ? "支付宝" : "银联", "[]");
            return payParam(b, mode == 0 ? "alipay" : "unionpay");
        });
        apis.put("getPhonePayParamsNew", r -> {
            String sid = r.need("sid");
            JsonObject kid = sid.equals(string(r.user(), "sid")) ? null : kid(r, sid);
            double money = r.dbl("money", 0);
            if (money <= 0) throw new Fail("支付金额不能为0");
            int channel = r.num("channel", -1);
            if (channel != 0 && channel != 2) throw new Fail("不支持的支付方式");
            JsonArray detail;
            try {
                detail = JsonParser.parseString(r.need("payInfoJson")).getAsJsonArray();
            } catch (RuntimeException e) {
                throw new Fail("参数错误: payInfoJson");
            }
            JsonObject b = bill(r, kid, kid == null ? "transfer" : "phone", money, channel == 0 ? "支付宝" : "微信", detail.toString());
            b.addProperty("includecall", r.num("includeCall", 0));
            if (channel == 0) return payParam(b, "alipay");
            return obj("appid", "wxstub", "partnerid", "stub", "prepayid", "wx" + string(b, "payorderid"), "noncestr",
                    Long.toHexString(System.nanoTime()), "timestamp", String.valueOf(System.currentTimeMillis() / 1000),
                    "package", "Sign=WXPay", "sign", "unpaid");
        });
        apis.put("getPhoneBillListv3", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject b : Db.page(myBills(r, "phone"), r.num("page", 1), r.num("count", 15))) list.add(pick(b, BILLINFO));
            return ds(list);
        });
        apis.put("getTransferList", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject b : Db.page(myBills(r, "transfer"), r.num("page", 1), r.num("count", 15))) list.add(pick(b, BILLINFO));
            return ds(list);
        });
        apis.put("getPhoneBillList", r -> {
            JsonObject kid = kid(r, r.need("sid"));
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject b : newest(r.db.where("bills", "sid", string(kid, "sid")), "paytime"))
                if (string(b, "kind").equals("phone")) list.add(pick(b, "payorderid", "totalprice", "pstate", "paytime", "phone", "relation"));
            return Db.page(list, r.num("page", 1), r.num("count", 15));
        });
        apis.put("getPhoneCallList", r -> {
            JsonObject kid = kid(r, r.need("sid"));
            List<JsonObject> talk = new ArrayList<>();
            for (JsonObject c : Db.page(newest(r.db.where("calls", "sid", string(kid, "sid")), "calltime"), r.num("page", 1),
                    r.num("count", 15)))
                talk.add(pick(c, "calltime", "relation", "relationname", "talktime"));
            List<JsonObject> data = new ArrayList<>();
            if (!talk.isEmpty()) data.add(obj("sid", string(kid, "sid"), "talk", arr(talk)));
            return data;
        });
        apis.put("getClassPayList", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject c : staffClasses(r))
                for (JsonObject f : r.db.where("feeitems", "depid", string(c, "depid")))
                    list.add(pick(f, "costid", "costname", "money", "punit", "aroprice", "depid"));
            return list;
        });
        apis.put("getClassStudentList", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject c : staffClasses(r))
                for (JsonObject kid : r.db.where("children", "depid", string(c, "depid")))
                    list.add(obj("staffid", string(kid, "sid"), "staffname", string(kid, "sname"), "staffdepid", string(kid, "depid")));
            return list;
        });
        apis.put("getClassStuPayList", r -> {
            Set<String> deps = depids(staffClasses(r), "depid");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject p : r.db.rows("paystates")) if (deps.contains(string(p, "staffdepid"))) list.add(p);
            return ds(list);
        });
    }
}
