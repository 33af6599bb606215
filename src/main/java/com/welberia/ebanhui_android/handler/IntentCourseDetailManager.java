/*
 * Takes a course detail entity and opens the matching course screen. A non-live course goes
 * straight to an audio, no-content, document or video screen, chosen by checking its type string
 * against a list filled in the constructor. A live course whose live_type is not "5" first posts a
 * survey request; when the reply arrives on an OkHttp thread, the callback opens either the survey
 * page or the live page. dealwithType reads islive, live_type and type from its argument, but
 * every later step reads cwid, folderid, notice, title, thumb and liveinfo from the entity stored
 * at construction.
 */
package com.welberia.ebanhui_android.handler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.welberia.ebanhui_android.AppManager;
import com.welberia.ebanhui_android.EbhApplication;
import com.welberia.ebanhui_android.constance.AppConstance;
import com.welberia.ebanhui_android.entity.CourseDetailEntity;
import com.welberia.ebanhui_android.entity.CourseSurveyEntity;
import com.welberia.ebanhui_android.ui.CourseDetailLiveActivity;
import com.welberia.ebanhui_android.ui.CourseDetailVideoActivity;
import com.welberia.ebanhui_android.ui.CourseSurveyActivity;
import com.welberia.ebanhui_android.ui.NotLiveCourseDetailMp3Activity;
import com.welberia.ebanhui_android.ui.NotLiveCourseDetailNOContentActivity;
import com.welberia.ebanhui_android.ui.NotLiveCourseDetailOfficesActivity;
import com.welberia.ebanhui_android.util.LogUtils;
import com.welberia.ebanhui_android.util.SharePreUtil;
import com.welberia.ebanhui_android.util.SystemUtil;
import com.welberia.ebanhui_android.util.TimeUtil;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 根据课程详情数据Entity，跳转到相应课程页面。
 */
public class IntentCourseDetailManager {

    /**
     * Set once in the constructor and never replaced; the survey request, every launch path and
     * the callback read their course fields from here.
     */
    private CourseDetailEntity courseDetailEntity;
    /**
     * Sent as the crid extra only to the video, live and survey screens, not to the mp3,
     * no-content or document screens.
     */
    private String crid;
    /**
     * Sent as the key extra to every screen this class opens except the survey page.
     */
    private String key;
    /**
     * Starts every screen and reads preferences; the survey callback's failure path casts it to
     * Activity.
     */
    private Context content;

    /**
     * Type strings that send a non-live course to a document-style screen instead of video; a null
     * type is never contained here, so it falls through to video.
     */
    private List<String> typeLists = new ArrayList<>();

    public IntentCourseDetailManager(Context content, CourseDetailEntity courseDetailEntity, String crid, String key) {
        this.content = content;
        this.courseDetailEntity = courseDetailEntity;
        this.crid = crid;
        this.key = key;
        // Filled here so the list is complete before any call to dealwithType.
        this.initCourseDocType();
    }

    /**
     * 初始化现有的课程类型
     */
    private void initCourseDocType() {
        // Clearing first keeps the list free of duplicate entries if this runs more than once.
        typeLists.clear();
        typeLists.add("mp3");
        typeLists.add("swf");
        typeLists.add("zip");
        typeLists.add("rar");
        typeLists.add("7z");
        typeLists.add("ppt");
        typeLists.add("pptx");
        typeLists.add("pdf");
        typeLists.add("excel");
        typeLists.add("xls");
        typeLists.add("xlsx");
        typeLists.add("jpg");
        typeLists.add("gif");
        typeLists.add("png");
        typeLists.add("jpeg");
        typeLists.add("doc");
        typeLists.add("docx");
        // The empty-string entry lets a course with an empty type pass the contains check and
        // reach the no-content branch.
        typeLists.add("");
        typeLists.add("ebhp");
        typeLists.add("wps");
    }

    /**
     * 开启不同的课程页面，直播课程，非直播等
     */
    public void dealwithType(CourseDetailEntity courseDetailEntity) {
        // A null entity opens nothing, and so does any islive value other than "0" or "1".
        if (courseDetailEntity != null) {
            String islive = courseDetailEntity.getData().getIslive();
            if ("0".equals(islive)) {
                /* 课程分为先修和直播类型（没有课堂），先获取类型。 */
                String type = courseDetailEntity.getData().getType();
                // handCourseType gets only the type from this argument; the ids and title it sends
                // come from the stored field.
                handCourseType(type);
            } else if ("1".equals(islive)) {
                //微吼类型直播，读取 realname 和 useruid
                LogUtils.w(" --Live_type: " + courseDetailEntity.getData().getLive_type());
                // live_type "5" only reads realname and useruid from preferences and logs the uid;
                // no screen is opened on this path.
                if (courseDetailEntity.getData().getLive_type().equals("5")) {
                    String realname = (String) SharePreUtil.getData(content, "realname", "");
                    String useruid = (String) SharePreUtil.getData(content, "useruid", "");
                    LogUtils.w("useruid" + useruid);
                } else {
                    /* 手机（移动端）默认 */
                    getSurveyData(); // 获取调查问卷。
                }

            }
        }
    }

    /**
     * 获取调查问卷。
     */
    private void getSurveyData() {
        // Asynchronous call. The live page is opened later from postSurveyCallback on an OkHttp
        // worker thread.
        Request requestPost = getSurveyRequest();
        AppManager.getOkhttp().newCall(requestPost).enqueue(new postSurveyCallback());
    }

    /**
     * Builds the POST to the survey endpoint: cwid, folderid and classover as form fields, with
     * the stored JWT and device details as headers.
     */
    private Request getSurveyRequest() {
        LogUtils.w("cwid  " + courseDetailEntity.getData().getCwid());
        LogUtils.w("folderid  " + courseDetailEntity.getData().getFolderid());

        long systime;   //  获取当前的时间值
        long endtime;   //  获取课程的结束值
        String classover = ""; //课堂没结束表示没下课
        CourseDetailEntity.DataBean.LiveinfoBean liveinfo = courseDetailEntity.getData().getLiveinfo();
        long startTime = TimeUtil.getSpritStringToDate(liveinfo.getStarttime());
        // The server-supplied systime, not the device clock, is compared with endtime, so
        // classover depends only on the values in liveinfo.
        systime = TimeUtil.getSpritStringToDate(liveinfo.getSystime());
        endtime = TimeUtil.getSpritStringToDate(liveinfo.getEndtime());

        // Strictly less: systime 1000 with endtime 2000 gives "0", but systime equal to endtime
        // already counts as over and gives "1".
        if (systime < endtime) {
            classover = "0"; // 没下课
        } else {
            classover = "1"; // 已经下课
        }

        RequestBody requestBodyPost = new FormBody.Builder()
                .add("cwid", courseDetailEntity.getData().getCwid())
                .add("folderid", courseDetailEntity.getData().getFolderid())
                .add("classover", classover)
                .build();
        // authorization carries the JWT saved in preferences, or an empty string when none is
        // stored; version, os and broversion all send the same getOsVersion value.
        return new Request.Builder()
                .url("https://api.ebh.net/Course/getSurvey")
                .addHeader("authorization", (String) SharePreUtil.getData(content, AppConstance.JWT, ""))
                .addHeader("version", "" + SystemUtil.getOsVersion())
                .addHeader("os", "" + SystemUtil.getOsVersion())
                .addHeader("ostype", SystemUtil.OSTYPE)
                .addHeader("system", "android")
                .addHeader("systemversion", "" + SystemUtil.getSystemversion())
                .addHeader("browser", SystemUtil.OSTYPE)
                .addHeader("broversion", "" + SystemUtil.getOsVersion())
                .addHeader("vendor", "" + SystemUtil.getVendor())
                .addHeader("screen", "" + SystemUtil.getScrrenSize(EbhApplication.getInstance()))
                .post(requestBodyPost)
                .build();
    }


    /**
     * Order of checks: mp3 goes to the audio screen, an empty type to the no-content screen, any
     * other listed type to the document screen, and anything unlisted to video. For example "pdf"
     * is listed but neither mp3 nor empty, so it opens the document screen, while "mp4" is not
     * listed and plays as video.
     */
    private void handCourseType(String type) {
        String cwid = courseDetailEntity.getData().getCwid();
        String title = courseDetailEntity.getData().getTitle();
        String folderid = courseDetailEntity.getData().getFolderid();
        String notice = courseDetailEntity.getData().getNotice();

        //检测当前课程类型是否是库中所列类型。
        if (typeLists.contains(type)) {
            if ("mp3".equals(type)) {
                /* mp3音频文件展示activity */
                Intent intent = new Intent(content, NotLiveCourseDetailMp3Activity.class);
                intent.putExtra("cwid", cwid);
                intent.putExtra("key", key);
                intent.putExtra("courseName", title);
                intent.putExtra("notice", notice);
                intent.putExtra("folderid", folderid);
                content.startActivity(intent);
            } else if (TextUtils.isEmpty(type)) {
                /* 无课件 */
                Intent intent = new Intent(content, NotLiveCourseDetailNOContentActivity.class);
                intent.putExtra("cwid", cwid);
                intent.putExtra("key", key);
                intent.putExtra("notice", notice);
                intent.putExtra("folderid", folderid);
                intent.putExtra("courseName", title);
                content.startActivity(intent);

            } else {
                /* office文档跳转 */
                Intent intent = new Intent(content, NotLiveCourseDetailOfficesActivity.class);
                intent.putExtra("cwid", cwid);
                intent.putExtra("key", key);
                intent.putExtra("notice", notice);
                intent.putExtra("folderid", folderid);
                intent.putExtra("courseName", title);
                content.startActivity(intent);
            }
        } else {
            /* 默认进行视频播放 */
            Intent intent = new Intent(content, CourseDetailVideoActivity.class);
            // Of the non-live screens, only the video screen also receives crid.
            intent.putExtra("cwid", cwid);
            intent.putExtra("key", key);
            intent.putExtra("notice", notice);
            intent.putExtra("folderid", folderid);
            intent.putExtra("courseName", title);
            intent.putExtra("crid", crid);
            String thumb = courseDetailEntity.getData().getThumb();
            // ism3u8 depends on thumb alone, not on the type: "1" when thumb has text, "0" when it
            // is null or empty.
            if (TextUtils.isEmpty(thumb)) {
                intent.putExtra("ism3u8", "0");
            } else {
                intent.putExtra("ism3u8", "1");
            }

            content.startActivity(intent);
        }
    }


    /**
     * 直播
     */
    private void toLiveCourse(String cwid, String folderid, String notice, String courseName, boolean bolStatus) {
        // bolStatus becomes the surveystatus extra; the callback passes true when the server
        // reported a survey whose mustdisplay is not 1, and false when status was 0.
        Intent intent = new Intent(content, CourseDetailLiveActivity.class);
        intent.putExtra("cwid", cwid);
        intent.putExtra("folderid", folderid);
        intent.putExtra("notice", notice);
        intent.putExtra("courseName", courseName);
        intent.putExtra("key", key);
        intent.putExtra("surveystatus", bolStatus);
        intent.putExtra("crid", crid);
        content.startActivity(intent);
    }

    /**
     * OkHttp runs both methods off the main thread. content must be an Activity.
     */
    private class postSurveyCallback implements Callback {

        /**
         * On a network failure the toast must be posted to the UI thread; no course screen is
         * opened on this path.
         */
        @Override
        public void onFailure(Call call, IOException e) {
            e.printStackTrace();
            ((Activity) content).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(content, "未知错误", Toast.LENGTH_LONG).show();
                }
            });
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            // string() consumes the body, so it is read once and kept here for both the JSONObject
            // parse and the Gson parse below.
            final String responseBody = response.body().string();
            LogUtils.w("*** responseBody: " + responseBody);

            // Stays 0 when the body is not JSON or lacks data.status, so a malformed reply is
            // handled like "no survey" and opens the live page.
            int status = 0;
            try {
                JSONObject responseJson = new JSONObject(responseBody);
                JSONObject responseDataJson = responseJson.getJSONObject("data");
                status = responseDataJson.getInt("status");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            //非0，表示需要调查问卷，0的话，没有。
            if (status != 0) {
                // Parses the same body again with Gson to reach data.data.mustdisplay and
                // data.data.url.
                CourseSurveyEntity courseSurveyEntity = new Gson().fromJson(responseBody, CourseSurveyEntity.class);
                LogUtils.w("*** courseSurveyEntity: " + courseSurveyEntity);
                // A mustdisplay of 1 opens the survey page with its url, the whole stored entity
                // and crid instead of the live page; any other value opens the live page with
                // surveystatus true.
                if (courseSurveyEntity.getData().getData().getMustdisplay() == 1) {
                    //启动填写问卷调查webView。
                    Intent intent = new Intent(content, CourseSurveyActivity.class);
                    intent.putExtra("http_url", courseSurveyEntity.getData().getData().getUrl());
                    intent.putExtra("courseDetailEntity", courseDetailEntity);
                    intent.putExtra("crid", crid);
                    content.startActivity(intent);
                } else {
                    toLiveCourse(courseDetailEntity.getData().getCwid(), courseDetailEntity.getData().getFolderid(),
                            courseDetailEntity.getData().getNotice(), courseDetailEntity.getData().getTitle(), true);
                }
            } else {
                //不需要调查问卷，直接启动直播课程
                toLiveCourse(courseDetailEntity.getData().getCwid(), courseDetailEntity.getData().getFolderid(),
                        courseDetailEntity.getData().getNotice(), courseDetailEntity.getData().getTitle(), false);
            }


        }

    }
}
