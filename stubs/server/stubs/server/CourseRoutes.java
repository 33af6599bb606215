// Stand-in for the school's servers: courses (Course/detail, Course/getSurvey) and saved courses (Favorite/*), answered from State.
package stubs.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

/**
 * Course/detail answers a course with the caller's favourite id in "favorite" (0: not saved) and the server time
 * in liveinfo.systime (epoch seconds). Course/getSurvey answers {"status":0} for a course without a survey, else
 * {"status":1,"data":{"mustdisplay":..,"url":..}} (mustdisplay 1 for a survey of the class's end when classover=1). Favorite/course answers pages of 20, newest saved first.
 */
final class CourseRoutes {


    private CourseRoutes() {
    }

    static void register(Api api, State state) {
        api.signedIn("/Course/detail", call -> Api.ok(detail(state, call, course(state, call))));
        api.signedIn("/Course/getSurvey", call -> Api.ok(survey(course(state, call), "1".equals(call.param("classover")))));
        api.signedIn("/Favorite/addcourse", call -> {
            State.Course course = course(state, call);
            if (state.favoriteOf(call.session.user, course.cwid) != null) {
                throw new Api.Refusal(400, "已经收藏过该课程");
            }
            state.addFavorite(call.session.user, course.cwid);
            return Api.ok(null);
        });
        api.signedIn("/Favorite/deletecourse", call -> {
            if (!state.deleteFavorite(call.session.user, call.param("fid"))) {
                throw new Api.Refusal(404, "收藏不存在");
            }
            return Api.ok(null);
        });
        api.signedIn("/Favorite/course", call -> Api.ok(favorites(state, call)));
    }

    private static State.Course course(State state, Api.Call call) throws Api.Refusal {
        State.Course course = state.course(call.param("cwid"));
        if (course == null) {
            throw new Api.Refusal(404, "课程不存在");
        }
        return course;
    }

    private static JSONObject detail(State state, Api.Call call, State.Course course) {
        JSONObject data = (JSONObject) JSONObject.toJSON(course);
        data.remove("survey");
        State.Favorite favorite = state.favoriteOf(call.session.user, course.cwid);
        data.put("favorite", favorite == null ? 0 : favorite.fid);
        JSONObject liveinfo = new JSONObject(true);
        if (course.liveinfo != null) {
            liveinfo.putAll(course.liveinfo);
        }
        liveinfo.put("systime", String.valueOf(System.currentTimeMillis() / 1000));
        data.put("liveinfo", liveinfo);
        return data;
    }

    private static JSONObject survey(State.Course course, boolean classover) {
        JSONObject data = new JSONObject(true);
        data.put("status", course.survey == null ? 0 : 1);
        if (course.survey != null) {
            JSONObject survey = (JSONObject) JSONObject.toJSON(course.survey);
            // a survey of the class's end must be shown once the class is over
            if (classover && course.survey.afterclass == 1) {
                survey.put("mustdisplay", 1);
            }
            survey.remove("afterclass");
            data.put("data", survey);
        }
        return data;
    }

    private static JSONObject favorites(State state, Api.Call call) {
        List<State.Favorite> all = state.favoritesOf(call.session.user);
        int page = call.page();
        JSONArray list = new JSONArray();
        for (int i = (page - 1) * Api.PAGE_SIZE; i < Math.min(all.size(), page * Api.PAGE_SIZE); i++) {
            State.Favorite favorite = all.get(i);
            State.Course course = state.course(favorite.cwid);
            JSONObject item = new JSONObject(true);
            item.put("fid", String.valueOf(favorite.fid));
            item.put("cwid", favorite.cwid);
            item.put("folderid", course.folderid);
            item.put("title", course.title);
            item.put("foldername", course.foldername);
            item.put("logo", course.logo);
            item.put("dateline", String.valueOf(favorite.dateline));
            list.add(item);
        }
        JSONObject data = new JSONObject(true);
        data.put("total", String.valueOf(all.size()));
        data.put("list", list);
        return data;
    }
}
