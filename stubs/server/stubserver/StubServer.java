// Stand-in for the school's server, which can't be had: the JDK's HTTP server answering every ApiService call
// as POST /api/<method> (form fields, token) with {"code", "errmsg", "data"}, and serving uploaded files at /files/<name>.
// Run by hand: see README.md. Tests start it in-process on a free port.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

public class StubServer {
    public final Db db;
    private final HttpServer http;
    private final Map<String, Api> apis = new HashMap<>();
    private final Gson gson = new Gson();

    private StubServer(int port, String seedFile) throws IOException {
        db = new Db(seedFile);
        AccountApi.register(apis);
        NoticeApi.register(apis);
        RecordApi.register(apis);
        CardApi.register(apis);
        ShopApi.register(apis);
        CircleApi.register(apis);
        MiscApi.register(apis);
        http = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        http.createContext("/api/", this::api);
        http.createContext("/files/", this::file);
        http.start();
    }

    public static StubServer start(int port, String seedFile) throws IOException {
        return new StubServer(port, seedFile);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://localhost:" + port();
    }

    public void stop() {
        http.stop(0);
    }

    private void api(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/api/".length());
        byte[] body = read(ex.getRequestBody());
        Map<String, String> params = new HashMap<>();
        parse(ex.getRequestURI().getRawQuery(), params);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded"))
            parse(new String(body, StandardCharsets.UTF_8), params);
        JsonObject answer = new JsonObject();
        try {
            Api api = apis.get(name);
            if (api == null) throw new Fail("未知接口: " + name);
            Req req = new Req(params, body, db, baseUrl());
            // tryLogin runs on the login screen before any token is fetched; its caller has no token-error path.
            if (!name.equals("getToken") && !name.equals("tryLogin")) req.session();
            Object data;
            synchronized (db) {
                data = api.handle(req);
            }
            answer.addProperty("code", 0);
            answer.addProperty("errmsg", "成功");
            if (data != null) answer.add("data", gson.toJsonTree(data));
        } catch (Fail f) {
            answer.addProperty("code", f.code);
            answer.addProperty("errmsg", f.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            answer.addProperty("code", Fail.FAIL);
            answer.addProperty("errmsg", "服务器错误");
        }
        send(ex, 200, "application/json; charset=utf-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    private void file(HttpExchange ex) throws IOException {
        read(ex.getRequestBody());
        Path f = db.files.resolve(ex.getRequestURI().getPath().substring("/files/".length())).normalize();
        if (!f.startsWith(db.files) || !Files.isRegularFile(f)) send(ex, 404, "text/plain", new byte[0]);
        else send(ex, 200, "application/octet-stream", Files.readAllBytes(f));
    }

    private static void parse(String query, Map<String, String> into) throws IOException {
        if (query == null || query.isEmpty()) return;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        String seed = args.length > 1 ? args[1] : "stubs/server/seed.json";
        System.out.println("stand-in server at " + start(port, seed).baseUrl());
    }
}
