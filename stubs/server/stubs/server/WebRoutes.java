// Stand-in for the school's servers: what the web module screens ask besides their pages (Notice/detail), answered from State.
package stubs.server;

import com.alibaba.fastjson.JSONObject;

/**
 * Notice/detail answers one notice of the school the JWT is bound to, in the fields of a Notice/list entry; a
 * notice of another school, or none, is refused with 404. The pages themselves (Redirect/go, wap.*) are not
 * served: under Robolectric a WebView loads nothing.
 */
final class WebRoutes {

    private WebRoutes() {
    }

    static void register(Api api, State state) {
        api.signedIn("/Notice/detail", call -> {
            for (State.Notice notice : state.notices(call.session.room)) {
                if (notice.noticeid.equals(call.param("noticeid"))) {
                    JSONObject data = new JSONObject(true);
                    data.put("noticeid", notice.noticeid);
                    data.put("title", notice.title);
                    data.put("message", notice.message);
                    data.put("dateline", String.valueOf(notice.dateline));
                    return Api.ok(data);
                }
            }
            throw new Api.Refusal(404, "公告不存在");
        });
    }
}
