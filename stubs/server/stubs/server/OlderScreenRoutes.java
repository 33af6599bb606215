// Stand-in for the school's servers: what the older main screen (ui.MainActivity) asks besides the live main screen's
// routes (the school's modules in User/info), and the upload host's chunked upload (uploadv2.html), answered from State.
package stubs.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;
import okio.ByteString;

/**
 * User/info carries, in "extend", the modules of the school the JWT is bound to: "appmodules" (a JSON text: the
 * address of each older module) and "modules" (see {@link MainScreenRoutes} for the rest of the answer).
 * <p>
 * up.learning.example/uploadv2.html takes one chunk of a file a request (multipart: "ukey" = the user's key,
 * "chunk" = 0-based index, "chunks" = their number, "checksum" = the whole file's MD5 in hex, the part "Filedata"
 * with the file's name). Chunks may come in any order. A chunk that leaves some missing is answered with an empty
 * body; the one that completes the file with {"status":1} when the joined chunks have the checksum (the file is kept)
 * or {"status":0,"msg":...} when they do not. An unknown ukey is refused with 403.
 */
final class OlderScreenRoutes {

    static final String UPLOAD_HOST = "up.learning.example";

    private OlderScreenRoutes() {
    }

    static void register(Api api, State state) {
        api.open(UPLOAD_HOST + "/uploadv2.html", call -> upload(state, call));
    }

    /** Adds the school's modules to the "extend" of a User/info answer. */
    static JSONObject withModules(State state, State.Session session, JSONObject userInfo) {
        State.SchoolModules modules = state.modules(session.room);
        JSONObject extend = userInfo.getJSONObject("extend");
        extend.put("appmodules", JSON.toJSONString(modules.appmodules));
        extend.put("modules", JSONArray.parseArray(JSON.toJSONString(modules.modules)));
        return userInfo;
    }

    private static Object upload(State state, Api.Call call) throws Api.Refusal {
        Map<String, ByteString> parts = LiveRoutes.multipart(call);
        State.User user = state.userByKey(text(parts.get("ukey")));
        if (user == null) {
            throw new Api.Refusal(403, "ukey无效");
        }
        ByteString data = parts.get("Filedata");
        String checksum = text(parts.get("checksum"));
        int chunk;
        int chunks;
        try {
            chunk = Integer.parseInt(text(parts.get("chunk")));
            chunks = Integer.parseInt(text(parts.get("chunks")));
        } catch (NumberFormatException e) {
            throw new Api.Refusal(400, "分片参数错误");
        }
        if (data == null || checksum == null || chunks < 1 || chunk < 0 || chunk >= chunks) {
            throw new Api.Refusal(400, "分片参数错误");
        }
        State.Upload upload = state.upload(user, fileName(call), checksum, chunks);
        if (upload.chunks != chunks) {
            throw new Api.Refusal(400, "分片数不一致");
        }
        upload.received.put(chunk, data.toByteArray());
        if (upload.received.size() < chunks) {
            return new MockResponse().setResponseCode(200); // an empty body: more chunks to come
        }
        Buffer whole = new Buffer();
        for (int i = 0; i < chunks; i++) {
            whole.write(upload.received.get(i));
        }
        byte[] file = whole.readByteArray();
        JSONObject body = new JSONObject(true);
        if (md5(file).equalsIgnoreCase(checksum)) {
            upload.file = file;
            body.put("status", 1);
            body.put("name", upload.name);
            body.put("size", file.length);
        } else {
            upload.checksumFailed = true;
            body.put("status", 0);
            body.put("msg", "文件校验失败");
        }
        return body;
    }

    /** The file name of the part "Filedata". */
    private static String fileName(Api.Call call) {
        ByteString body = call.request.getBody().clone().readByteString();
        ByteString marker = ByteString.encodeUtf8("name=\"Filedata\"; filename=\"");
        int at = body.indexOf(marker);
        if (at < 0) {
            return "";
        }
        int start = at + marker.size();
        return body.substring(start, body.indexOf(ByteString.encodeUtf8("\""), start)).utf8();
    }

    private static String text(ByteString part) {
        return part == null ? null : part.utf8();
    }

    private static String md5(byte[] bytes) {
        try {
            return ByteString.of(MessageDigest.getInstance("MD5").digest(bytes)).hex();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
