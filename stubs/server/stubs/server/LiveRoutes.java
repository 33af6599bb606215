// Stand-in for the school's servers: what the live course screen calls besides Course/detail (attendance, study time,
// the chat's picture upload and the pictures' host, the live-class websocket), answered from State.
package stubs.server;

import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;
import okio.ByteString;

/**
 * Course/attend records that the caller attends a live course while it is on; Studylog/add keeps the study time the
 * app reports (ltime seconds studied, curtime position, ctime length, finished 0/1). upload.example/uploadimage.html
 * takes a multipart picture ("Filedata", with "uptype"=pic), keeps it and answers {"showurl":...}; the picture is
 * then served at that address by img.upload.example. The websocket upgrade of r4.course-share.example is answered
 * by {@link LiveRelay}.
 */
final class LiveRoutes {

    static final String PICTURE_HOST = "img.upload.example";
    private static final SecureRandom RANDOM = new SecureRandom();

    private LiveRoutes() {
    }

    static void register(Api api, State state) {
        api.open(LiveRelay.HOST + "/", call -> state.live().upgrade());
        api.signedIn("/Course/attend", call -> {
            State.Course course = state.course(call.param("cwid"));
            if (course == null || !"1".equals(course.islive)) {
                throw new Api.Refusal(404, "直播课不存在");
            }
            long now = System.currentTimeMillis() / 1000;
            if (now < Long.parseLong(String.valueOf(course.liveinfo.get("starttime")))
                    || now > Long.parseLong(String.valueOf(course.liveinfo.get("endtime")))) {
                throw new Api.Refusal(400, "直播未在进行中");
            }
            state.attend(call.session.user, course);
            return Api.ok(null);
        });
        api.signedIn("/Studylog/add", call -> {
            State.Course course = state.course(call.param("cwid"));
            if (course == null) {
                throw new Api.Refusal(404, "课程不存在");
            }
            try {
                state.addStudyLog(new State.StudyLog(call.session.user.uid, course.cwid, Long.parseLong(call.param("ltime")),
                        Long.parseLong(call.param("curtime")), Long.parseLong(call.param("ctime")), "1".equals(call.param("finished"))));
            } catch (NumberFormatException e) {
                throw new Api.Refusal(400, "学习时间无效");
            }
            return Api.ok(null);
        });
        api.open("upload.example/uploadimage.html", call -> {
            Map<String, ByteString> parts = multipart(call);
            ByteString file = parts.get("Filedata");
            String type = file == null ? null : pictureType(file);
            if (!"pic".equals(text(parts.get("uptype"))) || type == null) {
                throw new Api.Refusal(400, "请上传图片");
            }
            String name = "chat/" + Long.toHexString(RANDOM.nextLong()) + "." + type;
            state.keepPicture(name, file.toByteArray());
            JSONObject body = new JSONObject(true);
            body.put("showurl", "http://" + PICTURE_HOST + "/" + name);
            return body;
        });
        api.open(PICTURE_HOST + "/*", call -> {
            byte[] picture = state.picture(call.request.getRequestUrl().encodedPath().substring(1));
            if (picture == null) {
                throw new Api.Refusal(404, "图片不存在");
            }
            return new MockResponse().setHeader("Content-Type", "image/" + (call.request.getPath().endsWith("png") ? "png" : "jpeg"))
                    .setBody(new Buffer().write(picture));
        });
    }

    /** "jpg" or "png" when the bytes are such a picture, else null. */
    private static String pictureType(ByteString file) {
        if (file.startsWith(ByteString.of((byte) 0xFF, (byte) 0xD8))) {
            return "jpg";
        }
        if (file.startsWith(ByteString.of((byte) 0x89, (byte) 'P', (byte) 'N', (byte) 'G'))) {
            return "png";
        }
        return null;
    }

    private static String text(ByteString part) {
        return part == null ? null : part.utf8();
    }

    /** The parts of a multipart/form-data body by name (empty when the body is not multipart). */
    static Map<String, ByteString> multipart(Api.Call call) {
        Map<String, ByteString> parts = new HashMap<>();
        String type = call.request.getHeader("Content-Type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (type == null || !type.startsWith("multipart/form-data") || at < 0) {
            return parts;
        }
        ByteString delimiter = ByteString.encodeUtf8("--" + type.substring(at + "boundary=".length()).replace("\"", ""));
        ByteString body = call.request.getBody().clone().readByteString();
        ByteString headEnd = ByteString.encodeUtf8("\r\n\r\n");
        int start = body.indexOf(delimiter);
        while (start >= 0) {
            int next = body.indexOf(delimiter, start + delimiter.size());
            if (next < 0) {
                break;
            }
            ByteString part = body.substring(start + delimiter.size() + 2, next - 2);
            int split = part.indexOf(headEnd);
            if (split >= 0) {
                String headers = part.substring(0, split).string(StandardCharsets.UTF_8);
                int name = headers.indexOf("name=\"");
                if (name >= 0) {
                    parts.put(headers.substring(name + 6, headers.indexOf('"', name + 6)), part.substring(split + headEnd.size()));
                }
            }
            start = next;
        }
        return parts;
    }
}
