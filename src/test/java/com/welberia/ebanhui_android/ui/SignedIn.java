/*
 * Puts the app into a signed-in state for tests without driving any screen. It posts the login
 * request, then the classroom-select request, over HTTP and writes the answers into shared
 * preferences. The jwt from the login authorizes the select call, and the select call returns a
 * second jwt, which is the one stored. Group "5" stores the room under teacher keys, and every
 * other group stores it under student keys.
 */
package com.welberia.ebanhui_android.ui;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.welberia.ebanhui_android.constance.AppConstance;
import com.welberia.ebanhui_android.util.SharePreUtil;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Signs in to a school as the login screen does (Passport/login, Classroom/select) and stores what it stores. */
final class SignedIn {

    private SignedIn() {
    }

    static void as(String username, String password, String crid) throws IOException {
        Context app = RuntimeEnvironment.getApplication();
        // The login answer provides uid, key, groupid and the jwt that authorizes the next call.
        JSONObject login = post("Passport/login", null, "username", username, "password", password);
        String groupid = login.getString("groupid");
        JSONObject select = post("Classroom/select", login.getString("jwt"), "crid", crid);
        JSONObject room = select.getJSONObject("roomInfo");
        SharePreUtil.saveData(app, AppConstance.USER_NAME, username);
        SharePreUtil.saveData(app, AppConstance.USER_PSW, password);
        SharePreUtil.saveData(app, AppConstance.UID, login.getString("uid"));
        SharePreUtil.saveData(app, AppConstance.KEY, login.getString("key"));
        SharePreUtil.saveData(app, AppConstance.GROUPID, groupid);
        SharePreUtil.saveData(app, AppConstance.SCHOOL_NAME, room.getString("crname"));
        // Any groupid other than "5", including a missing one, falls to the student branch.
        if ("5".equals(groupid)) {
            SharePreUtil.saveData(app, "teacherRid", room.getString("crid"));
            SharePreUtil.saveData(app, "isschool", room.getString("isschool"));
            SharePreUtil.saveData(app, "property", room.getString("property"));
            SharePreUtil.saveData(app, "hasTeacherSelect", true);
        } else {
            SharePreUtil.saveData(app, "studentRid", room.getString("crid"));
            SharePreUtil.saveData(app, "hasStudentSelect", true);
        }
        SharePreUtil.saveData(app, AppConstance.DO_MAIN, room.getString("domain"));
        // The jwt stored is the one from the select answer, not the login one.
        SharePreUtil.saveData(app, AppConstance.JWT, select.getString("jwt"));
        SharePreUtil.saveData(app, "hasLogin", true);
    }

    /** The "data" of the answer. */
    private static JSONObject post(String path, String jwt, String... params) throws IOException {
        FormBody.Builder form = new FormBody.Builder();
        // Params must come as name/value pairs; with an odd count, the last name reads past the
        // end of the array and throws.
        for (int i = 0; i < params.length; i += 2) {
            form.add(params[i], params[i + 1]);
        }
        Request.Builder request = new Request.Builder().url("https://api.eschool.example/" + path).post(form.build());
        if (jwt != null) {
            // The jwt is sent as the raw header value, with no scheme prefix.
            request.header("authorization", jwt);
        }
        // try-with-resources closes the response; an answer without a data object yields null.
        try (Response response = new OkHttpClient().newCall(request.build()).execute()) {
            return JSON.parseObject(response.body().string()).getJSONObject("data");
        }
    }
}
