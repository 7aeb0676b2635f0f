package stubs.backend;

import com.google.gson.JsonObject;

import java.util.Base64;
import java.util.UUID;

import static stubs.backend.Accounts.o;

/**
 * Backend stand-in for Aliyun OSS: the STS token call (GET /business/common/getAliyunOssSts/0, AliYunToken) and the
 * object store the OSS SDK puts into when the app's OSS endpoint (System property ep.oss) points at this server.
 * With an IP endpoint the SDK addresses objects path style: PUT /sample-bucket/{key} stores the body, GET returns
 * it. Objects live in table "object" {key, data (base64)}; ep.img = url + "/sample-bucket/" shows them.
 */
public class Uploads {

    public static void register(Backend b) {
        Db db = b.db;
        b.get("/business/common/getAliyunOssSts/0", r -> {
            r.me();
            String id = UUID.randomUUID().toString().replace("-", "");
            return o("accessKeyId", "STS." + id.substring(0, 16), "accessKeySecret", id.substring(16),
                    "securityToken", Base64.getEncoder().encodeToString(UUID.randomUUID().toString().getBytes()),
                    "expiration", Db.time(System.currentTimeMillis() + 3600 * 1000));
        });
        b.any("/sample-bucket/**", r -> {
            String key = r.path.get("**");
            JsonObject obj = db.table("object").first(x -> key.equals(Db.str(x, "key")));
            if (r.method.equals("PUT") || r.method.equals("POST")) {
                if (obj != null) db.table("object").remove(Db.num(obj, "id"));
                db.table("object").insert(o("key", key, "data", Base64.getEncoder().encodeToString(r.raw),
                        "createTime", Db.now()));
                return new byte[0];
            }
            if (r.method.equals("DELETE")) {
                if (obj != null) db.table("object").remove(Db.num(obj, "id"));
                return new byte[0];
            }
            if (obj == null) throw new Backend.Fail("NoSuchKey: " + key);
            return Base64.getDecoder().decode(Db.str(obj, "data"));
        });
        // Registered last of all modules: EPApiCommon look-ups over other modules' tables, answered only where no
        // module has its own route for the path.
        Accounts.commonFallbacks(b);
    }
}
