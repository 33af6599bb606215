// Stand-in for the school's servers: the live class's homework list (Examv2/eids) and attachments (Attachment/list),
// answered from State.
package stubs.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Examv2/eids takes the exams' numbers (eids[] repeated, as a teacher pushed them to the live class) and answers
 * {data:{list:[{exam:{eid,esubject}, userAnswer:{status}|null}]}} in that order; Attachment/list takes attids[]
 * and answers {data:[{attid,title,suffix,size,url}]}. Either leaves out what it does not know and what belongs to a
 * school the user is not in.
 */
final class LiveMediaRoutes {

    private LiveMediaRoutes() {
    }

    static void register(Api api, State state) {
        api.signedIn("/Examv2/eids", call -> {
            JSONArray list = new JSONArray();
            for (String eid : values(call, "eids[]")) {
                State.Exam exam;
                try {
                    exam = state.exam(Integer.parseInt(eid));
                } catch (NumberFormatException e) {
                    throw new Api.Refusal(400, "试题编号无效");
                }
                if (exam == null || !call.session.user.rooms.contains(exam.crid)) {
                    continue;
                }
                JSONObject item = new JSONObject(true);
                item.put("exam", new JSONObject(true).fluentPut("eid", exam.eid).fluentPut("esubject", exam.esubject));
                State.Answer answer = state.answer(call.session.user, exam.eid);
                item.put("userAnswer", answer == null ? null : new JSONObject(true).fluentPut("status", answer.status));
                list.add(item);
            }
            return Api.ok(new JSONObject(true).fluentPut("list", list));
        });
        api.signedIn("/Attachment/list", call -> {
            JSONArray data = new JSONArray();
            for (String attid : values(call, "attids[]")) {
                State.Attachment attachment = state.attachment(attid);
                if (attachment == null || !call.session.user.rooms.contains(attachment.crid)) {
                    continue;
                }
                JSONObject item = new JSONObject(true);
                item.put("attid", attachment.attid);
                item.put("title", attachment.title);
                item.put("suffix", attachment.suffix);
                item.put("size", attachment.size);
                item.put("url", attachment.url);
                data.add(item);
            }
            return Api.ok(data);
        });
    }

    /** Every value of a parameter sent more than once (query string and form body), in order. */
    private static List<String> values(Api.Call call, String name) {
        List<String> values = new ArrayList<>(call.request.getRequestUrl().queryParameterValues(name));
        String type = call.request.getHeader("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            for (String pair : call.request.getBody().clone().readUtf8().split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0 && name.equals(decode(pair.substring(0, eq)))) {
                    values.add(decode(pair.substring(eq + 1)));
                }
            }
        }
        return values;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
