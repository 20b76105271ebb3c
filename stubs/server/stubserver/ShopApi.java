// Stand-in for the school's server: the interest shop calls (shop types, shops by type/distance, goods, search,
// comments, orders and their pay params, delivery addresses and the province/city/district lists).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static stubserver.CardApi.newest;
import static stubserver.CardApi.number;
import static stubserver.CardApi.obj;
import static stubserver.CardApi.payParam;
import static stubserver.CardApi.pick;
import static stubserver.CardApi.string;

public class ShopApi {

    private static final String[] GOOD = {"pid", "shopid", "shopname", "title", "logo", "curprice", "oriprice", "sales", "addr"};
    private static final String[] SHOP = {"shopid", "tid", "title", "logo", "addr", "phone", "sales", "lon", "lat"};

    private static void sort(List<JsonObject> list, Comparator<JsonObject> by, String isdesc) {
        Collections.sort(list, by);
        if ("1".equals(isdesc)) Collections.reverse(list);
    }

    private static JsonObject good(Req r, String pid) throws Fail {
        JsonObject g = r.db.find("goods", "pid", pid);
        if (g == null) throw new Fail("商品不存在");
        return g;
    }

    private static JsonObject myOrder(Req r, String orderid) throws Fail {
        JsonObject o = r.db.find("orders", "orderid", orderid);
        if (o == null || !string(o, "userid").equals(string(r.user(), "userid"))) throw new Fail("订单不存在");
        return o;
    }

    private static void state(JsonObject order, int code, String desp) {
        order.addProperty("statecode", code);
        order.addProperty("statedesp", desp);
    }

    /** The session user's delivery address sent as addrid. */
    static JsonObject myAddress(Req r) throws Fail {
        JsonObject a = r.db.find("addresses", "addrid", r.need("addrid"));
        if (a == null || !string(a, "userid").equals(string(r.user(), "userid"))) throw new Fail("请选择收货地址");
        return a;
    }

    private static List<JsonObject> myAddresses(Req r) throws Fail {
        return r.db.where("addresses", "userid", string(r.user(), "userid"));
    }

    private static JsonObject address(JsonObject a) {
        return pick(a, "addrid", "name", "phone", "address", "pid", "cid", "did", "isdefault");
    }

    public static void register(Map<String, Api> apis) {
        apis.put("getInterestShopTypeList", r -> r.db.rows("shoptypes"));
        apis.put("getInterestShopList", r -> {
            String tid = r.str("typeId");
            final double lon = r.dbl("lon", Double.NaN), lat = r.dbl("lat", Double.NaN);
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject shop : r.db.rows("shops")) {
                if (tid != null && !tid.isEmpty() && !string(shop, "tid").equals(tid)) continue;
                JsonObject o = pick(shop, SHOP);
                if (!Double.isNaN(lon) && !Double.isNaN(lat)) {
                    double dx = (number(shop, "lon") - lon) * 111320 * Math.cos(Math.toRadians(lat)), dy = (number(shop, "lat") - lat) * 110540;
                    o.addProperty("distance", (long) Math.sqrt(dx * dx + dy * dy));
                }
                list.add(o);
            }
            String ot = r.str("ordertype");
            if ("2".equals(ot)) sort(list, (a, b) -> Double.compare(number(a, "distance"), number(b, "distance")), r.str("isdesc"));
            else if ("1".equals(ot)) sort(list, (a, b) -> Double.compare(number(a, "sales"), number(b, "sales")), r.str("isdesc"));
            return Db.page(list, r.num("page", 1), r.num("size", 20));
        });
        apis.put("getInterestAds", r -> r.db.rows("shopads"));
        apis.put("getInterestShopDetail", r -> {
            JsonObject shop = r.db.find("shops", "shopid", r.need("shopId"));
            if (shop == null) throw new Fail("店铺不存在");
            return pick(shop, "shopid", "title", "addr", "sales", "logo", "phone");
        });
        apis.put("getInterestGoodList", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject g : r.db.where("goods", "shopid", r.need("shopId"))) list.add(pick(g, GOOD));
            return list;
        });
        apis.put("getInterestGoodSearch", r -> {
            String kw = r.str("keywords") == null ? "" : r.str("keywords").trim();
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject g : r.db.rows("goods"))
                if (string(g, "title").contains(kw) || string(g, "content").contains(kw) || string(g, "shopname").contains(kw)) list.add(pick(g, GOOD));
            String ot = r.str("ordertype");
            if ("1".equals(ot)) sort(list, (a, b) -> Double.compare(number(a, "curprice"), number(b, "curprice")), r.str("isdesc"));
            else if ("2".equals(ot)) sort(list, (a, b) -> Double.compare(number(a, "sales"), number(b, "sales")), r.str("isdesc"));
            return Db.page(list, r.num("page", 1), r.num("size", 20));
        });
        apis.put("getInterestGoodDetail", r -> pick(good(r, r.need("goodId")), "pid", "shopid", "shopname", "title", "curprice",
                "oriprice", "addr", "content", "logo", "sales"));
        apis.put("getInterestGoodCommentList", r -> Db.page(newest(r.db.where("goodcomments", "pid", r.need("goodId")), "addtime"),
                r.num("page", 1), r.num("size", 20)));

        apis.put("submitInterestOrder", r -> {
            JsonObject g = good(r, r.need("pid"));
            int count = r.num("count", 0);
            if (count < 1) throw new Fail("购买数量不正确");
            JsonObject a = myAddress(r);
            JsonArray goods = new JsonArray();
            goods.add(obj("pid", string(g, "pid"), "title", string(g, "title"), "logo", string(g, "logo"), "num", count, "curprice", number(g, "curprice")));
            r.db.insert("orders", obj("orderid", r.db.nextId("orders", "orderid"), "userid", string(r.user(), "userid"),
                    "shopid", string(g, "shopid"), "shopname", string(g, "shopname"), "statecode", 1, "statedesp", "待付款",
                    "totalprice", String.format("%.2f", number(g, "curprice") * count), "addrid", string(a, "addrid"), "name", string(a, "name"),
                    "phone", string(a, "phone"), "address", string(a, "address"), "addtime", Db.now(), "goods", goods));
            return null;
        });
        apis.put("getUserOrderList", r -> Db.page(newest(r.db.where("orders", "userid", string(r.user(), "userid")), "addtime"),
                r.num("page", 1), 20));
        apis.put("userOrderCancel", r -> {
            JsonObject o = myOrder(r, r.need("orderid"));
            int code = (int) number(o, "statecode");
            if (code > 2) throw new Fail("该订单不能取消");
            state(o, 3, "已取消");
            return null;
        });
        apis.put("getInterestOrderPayParams", r -> {
            JsonObject o = myOrder(r, r.need("orderid"));
            int code = (int) number(o, "statecode");
            if (code != 1 && code != 2) throw new Fail("该订单不能支付");
            String mode = r.need("payMode");
            if (!mode.equals("0") && !mode.equals("1")) throw new Fail("不支持的支付方式");
            state(o, 2, "待付款");
            return payParam(mode.equals("0") ? "alipay" : "unionpay", string(o, "orderid"), string(o, "totalprice"));
        });
        apis.put("submitInterestGoodCommentAdd", r -> {
            JsonObject o = myOrder(r, r.need("orderid"));
            if ((int) number(o, "statecode") != 7) throw new Fail("该订单不能评价");
            String content = r.need("content");
            int score = r.num("score", 5);
            JsonObject u = r.user();
            for (JsonElement e : o.getAsJsonArray("goods"))
                r.db.insert("goodcomments", obj("cid", r.db.nextId("goodcomments", "cid"), "pid", string(e.getAsJsonObject(), "pid"),
                        "orderid", string(o, "orderid"), "userid", string(u, "userid"), "nickname", string(u, "sname"), "avatar", string(u, "avatar"),
                        "score", score, "content", content, "addtime", Db.now()));
            state(o, 8, "已评价");
            return null;
        });

        apis.put("getAddressList", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject a : myAddresses(r)) list.add(address(a));
            return list;
        });
        apis.put("addressAdd", r -> {
            JsonObject p = r.db.find("provinces", "pid", r.need("pid"));
            JsonObject c = r.db.find("cities", "cid", r.need("cid"));
            JsonObject t = r.db.find("districts", "did", r.need("did"));
            if (p == null || c == null || t == null || !string(c, "pid").equals(string(p, "pid")) || !string(t, "cid").equals(string(c, "cid")))
                throw new Fail("请选择正确的省市区");
            boolean first = myAddresses(r).isEmpty();
            r.db.insert("addresses", obj("addrid", r.db.nextId("addresses", "addrid"), "userid", string(r.user(), "userid"),
                    "name", r.need("link"), "phone", r.need("phone"), "pid", string(p, "pid"), "cid", string(c, "cid"), "did", string(t, "did"),
                    "address", string(p, "pname") + string(c, "cname") + string(t, "dname") + r.need("address"), "isdefault", first ? 1 : 0));
            return null;
        });
        apis.put("addressSetDefault", r -> {
            String id = r.need("addrid");
            List<JsonObject> mine = myAddresses(r);
            JsonObject hit = null;
            for (JsonObject a : mine) if (string(a, "addrid").equals(id)) hit = a;
            if (hit == null) throw new Fail("地址不存在");
            for (JsonObject a : mine) a.addProperty("isdefault", a == hit ? 1 : 0);
            return null;
        });
        apis.put("getProvinceList", r -> r.db.rows("provinces"));
        apis.put("getCityList", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject c : r.db.where("cities", "pid", r.need("pid"))) list.add(pick(c, "cid", "cname"));
            return list;
        });
        apis.put("getDistrictList", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject t : r.db.where("districts", "cid", r.need("cid"))) list.add(pick(t, "did", "dname"));
            return list;
        });
    }
}
