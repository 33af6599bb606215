// Stand-in for the school's servers: what the main screen asks (User/info, User/update, Notice/list, Feedback/add, the version check), answered from State.
package stubs.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

/**
 * User/info answers the signed-in user with the profile ("extend": scoresum, ltime). Notice/list answers pages of
 * 20 notices of the school the JWT is bound to, newest first, with the count in "total" (a string). The version
 * check ("/update" on the i.* hosts) answers {"version": the latest release}, whatever version is sent.
 */
final class MainScreenRoutes {


    private MainScreenRoutes() {
    }

    static void register(Api api, State state) {
        api.signedIn("/User/info", call -> Api.ok(OlderScreenRoutes.withModules(state, call.session, userInfo(state, call.session.user))));
        api.signedIn("/User/update", call -> {
            String realname = call.param("realname");
            if (realname == null || realname.trim().isEmpty()) {
                throw new Api.Refusal(400, "姓名不能为空");
            }
            call.session.user.realname = realname.trim();
            return Api.ok(null);
        });
        api.signedIn("/Notice/list", call -> Api.ok(notices(state, call)));
        api.signedIn("/Feedback/add", call -> {
            String content = call.param("content");
            if (content == null || content.trim().isEmpty()) {
                throw new Api.Refusal(400, "反馈内容不能为空");
            }
            state.addFeedback(call.session.user, content.trim());
            return Api.ok(null);
        });
        api.open("/update", call -> {
            JSONObject body = new JSONObject(true);
            body.put("version", state.appVersion());
            return body;
        });
    }

    private static JSONObject userInfo(State state, State.User user) {
        State.Profile profile = state.profile(user);
        JSONObject extend = new JSONObject(true);
        extend.put("scoresum", profile.scoresum);
        extend.put("ltime", profile.ltime);
        JSONObject data = new JSONObject(true);
        data.put("uid", user.uid);
        data.put("username", user.username);
        data.put("realname", user.realname);
        data.put("face", profile.face);
        data.put("credit", profile.credit);
        data.put("email", state.email(user));
        data.put("extend", extend);
        return data;
    }

    private static JSONObject notices(State state, Api.Call call) {
        List<State.Notice> all = state.notices(call.session.room);
        int page = call.page();
        JSONArray list = new JSONArray();
        for (int i = (page - 1) * Api.PAGE_SIZE; i < Math.min(all.size(), page * Api.PAGE_SIZE); i++) {
            State.Notice notice = all.get(i);
            JSONObject item = new JSONObject(true);
            item.put("noticeid", notice.noticeid);
            item.put("title", notice.title);
            item.put("message", notice.message);
            item.put("dateline", String.valueOf(notice.dateline));
            list.add(item);
        }
        JSONObject data = new JSONObject(true);
        data.put("total", String.valueOf(all.size()));
        data.put("list", list);
        return data;
    }
}
