// Stand-in for the school's server: one request, its form fields and its session.
package stubserver;

import com.google.gson.JsonObject;

import java.util.Map;

public class Req {
    public final Map<String, String> params;
    public final byte[] body;
    public final Db db;
    private final String baseUrl;

    Req(Map<String, String> params, byte[] body, Db db, String baseUrl) {
        this.params = params;
        this.body = body;
        this.db = db;
        this.baseUrl = baseUrl;
    }

    public String str(String k) {
        return params.get(k);
    }

    public String need(String k) throws Fail {
        String v = params.get(k);
        if (v == null || v.trim().isEmpty()) throw new Fail("参数错误: " + k);
        return v;
    }

    public int num(String k, int dflt) {
        try {
            return Integer.parseInt(params.get(k).trim());
        } catch (RuntimeException e) {
            return dflt;
        }
    }

    public double dbl(String k, double dflt) {
        try {
            return Double.parseDouble(params.get(k).trim());
        } catch (RuntimeException e) {
            return dflt;
        }
    }

    public JsonObject session() throws Fail {
        String token = params.get("token");
        JsonObject row = token == null || token.isEmpty() ? null : db.find("tokens", "token", token);
        if (row == null || row.get("validTime").getAsLong() <= System.currentTimeMillis() / 1000)
            throw new Fail(Fail.TOKEN, "token无效");
        return row;
    }

    public JsonObject user() throws Fail {
        JsonObject s = session();
        JsonObject u = s.has("userid") && !s.get("userid").isJsonNull()
                ? db.find("users", "userid", s.get("userid").getAsString()) : null;
        if (u == null) throw new Fail("请先登录");
        return u;
    }

    public String baseUrl() {
        return baseUrl;
    }
}
