// Stand-in for the school's server: file upload (kept in the folder StubServer serves at /files/<name>),
// shared files, home-page banners and recommendations, app version and the about text.
package stubserver;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static stubserver.CardApi.newest;
import static stubserver.CardApi.obj;
import static stubserver.CardApi.string;
import static stubserver.CardApi.visibleDepids;

public class MiscApi {

    public static void register(Map<String, Api> apis) {
        apis.put("uploadFile", r -> {
            r.user();
            if (r.body == null || r.body.length == 0) throw new Fail("上传的文件为空");
            String name = r.str("name") == null ? "" : r.str("name").replaceAll("[^A-Za-z0-9._-]", "_");
            if (name.isEmpty() || name.startsWith(".")) name = "file" + name;
            String id = r.db.nextId("uploads", "id"), stored = id + "_" + name;
            try {
                Files.write(r.db.files.resolve(stored), r.body);
            } catch (IOException e) {
                throw new Fail("文件保存失败");
            }
            r.db.insert("uploads", obj("id", id, "userid", string(r.user(), "userid"), "name", stored,
                    "size", r.body.length, "addtime", Db.now()));
            return obj("ori", r.baseUrl() + "/files/" + stored);
        });
        apis.put("shareList", r -> {
            Set<String> deps = visibleDepids(r);
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject f : newest(r.db.rows("sharefiles"), "date"))
                if (string(f, "depid").isEmpty() || deps.contains(string(f, "depid"))) list.add(f);
            return list;
        });
        apis.put("getFestivalActive", r -> r.db.rows("festivals"));
        apis.put("getEducationRecommond", r -> r.db.rows("educations"));
        apis.put("appVersion", r -> r.db.rows("appversion").isEmpty() ? null : r.db.rows("appversion").get(0));
        apis.put("about", r -> r.db.rows("about").isEmpty() ? null : r.db.rows("about").get(0));
    }
}
