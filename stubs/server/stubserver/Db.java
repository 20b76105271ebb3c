// Stand-in for the school's server: the data it holds, in memory, loaded from seed.json (one JSON array per table).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class Db {
    public final JsonObject root;
    /** Uploaded files, served at /files/<name>. */
    public final Path files;
    public final List<String> smsLog = Collections.synchronizedList(new ArrayList<String>());
    private final SecureRandom random = new SecureRandom();

    public Db(String seedFile) throws IOException {
        root = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(seedFile)), StandardCharsets.UTF_8))
                .getAsJsonObject();
        files = Files.createTempDirectory("stubserver-files");
    }

    public synchronized JsonArray table(String name) {
        if (!root.has(name)) root.add(name, new JsonArray());
        return root.getAsJsonArray(name);
    }

    public synchronized List<JsonObject> rows(String table) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : table(table)) list.add(e.getAsJsonObject());
        return list;
    }

    public synchronized JsonObject find(String table, String key, String value) {
        List<JsonObject> list = where(table, key, value);
        return list.isEmpty() ? null : list.get(0);
    }

    public synchronized List<JsonObject> where(String table, String key, String value) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject row : rows(table)) {
            JsonElement v = row.get(key);
            if (v != null && !v.isJsonNull() && v.isJsonPrimitive() && v.getAsString().equals(value)) list.add(row);
        }
        return list;
    }

    public synchronized String nextId(String table, String key) {
        long max = 0;
        for (JsonObject row : rows(table)) {
            try {
                max = Math.max(max, row.get(key).getAsLong());
            } catch (RuntimeException ignored) {
            }
        }
        return String.valueOf(max + 1);
    }

    public synchronized JsonObject insert(String table, JsonObject row) {
        table(table).add(row);
        return row;
    }

    public synchronized boolean remove(String table, JsonObject row) {
        return table(table).remove(row);
    }

    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    public static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    public static <T> List<T> page(List<T> rows, int page, int size) {
        int from = Math.max(0, (page - 1) * size);
        if (from >= rows.size()) return new ArrayList<>();
        return new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + size)));
    }

    /** The SMS gateway's stand-in: the code goes to the log instead of a phone. */
    public synchronized String sms(String phone, String type) {
        String code = String.format("%06d", random.nextInt(1000000));
        for (JsonObject old : where("captchas", "phone", phone))
            if (old.get("type").getAsString().equals(type)) remove("captchas", old);
        JsonObject row = new JsonObject();
        row.addProperty("phone", phone);
        row.addProperty("type", type);
        row.addProperty("code", code);
        insert("captchas", row);
        String line = "SMS " + phone + " " + type + " " + code;
        smsLog.add(line);
        System.out.println(line);
        return code;
    }

    public synchronized boolean checkSms(String phone, String type, String code) {
        for (JsonObject row : where("captchas", "phone", phone))
            if (row.get("type").getAsString().equals(type) && row.get("code").getAsString().equals(code)) return true;
        return false;
    }
}
