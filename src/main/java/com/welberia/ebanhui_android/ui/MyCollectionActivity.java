/*
 * Shows the user's favourite courses in a pull-to-refresh list and opens the matching course
 * screen when one is tapped. onCreate sends the first page request. collectListHttpListener either
 * builds the adapter on the first non-empty answer, or appends later pages to favoriteCourseList,
 * re-sorts it and refreshes the adapter; the refresh listener resets page and clears the list
 * before requesting again. A tap requests course details, and courseDetailHttpListener routes by
 * live flag and file type. For live courses it posts a survey query through OkHttp, and the answer
 * decides between a survey screen and the live course screen.
 */
package com.welberia.ebanhui_android.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.InjectView;

import com.andview.refreshview.XRefreshView;
import com.welberia.ebanhui_android.AppManager;
import com.welberia.ebanhui_android.BaseActivity;
import com.welberia.ebanhui_android.EbhApplication;
import com.welberia.ebanhui_android.R;
import com.welberia.ebanhui_android.adpter.FavoriteCourseAdapter;
import com.welberia.ebanhui_android.bean.CollectEntity;
import com.welberia.ebanhui_android.constance.AppConstance;
import com.welberia.ebanhui_android.entity.CourseDetailEntity;
import com.welberia.ebanhui_android.entity.CourseSurveyEntity;
import com.welberia.ebanhui_android.nohttp.HttpListener;
import com.welberia.ebanhui_android.nohttp.JavaBeanRequest;
import com.welberia.ebanhui_android.util.LogUtils;
import com.welberia.ebanhui_android.util.SharePreUtil;
import com.welberia.ebanhui_android.util.SystemUtil;
import com.welberia.ebanhui_android.util.TimeUtil;
import com.welberia.ebanhui_android.util.Utils;
import com.githang.statusbar.StatusBarCompat;
import com.google.gson.Gson;
import com.yanzhenjie.nohttp.rest.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收藏课程列表
 */
public class MyCollectionActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Set by MyCollectionActivity$$ViewInjector.inject and cleared to null by its reset.
     */
    @InjectView(R.id.tv_course_rec_title)
    TextView tv_course_rec_title;

    @InjectView(R.id.iv_course_rec_back)
    ImageView iv_course_rec_back;

    @InjectView(R.id.lv_course_list)
    ListView lv_course_list;

    @InjectView(R.id.lv_points_xrefresh)
    XRefreshView lv_points_xrefresh;

    @InjectView(R.id.iv_no_data)
    ImageView ivNoData;

    /**
     * The same instance is passed to FavoriteCourseAdapter and later appended to, cleared or
     * re-sorted in place. It stays null until the first successful load or a refresh.
     */
    private List<CollectEntity.DataBean.ListBean> favoriteCourseList;
    private FavoriteCourseAdapter mListViewAdapter;

    /**
     * Page number sent as the "p" parameter, starting at 1. Refresh sets it back to 1 and
     * load-more raises it by one.
     */
    private int page = 1;
    /**
     * Total number of favourites, as text from the last response. onLoadMore parses it to stop
     * paging, and it holds "0" until a response arrives.
     */
    private String total = "0";
    protected HttpListener<CollectEntity> collectListHttpListener = new HttpListener<CollectEntity>() {
        @Override
        public void onSucceed(int what, Response<CollectEntity> response) {
            // Every successful response overwrites total and the current page data before the code
            // decides whether this is a first load or a later page.
            total = response.get().getData().getTotal();
            favoriteCourseEntity = response.get().getData();

            // An existing adapter and list mean a later page or a refresh. The new rows are
            // appended, the whole list is re-sorted by ListBean's own ordering, and the list is
            // handed to the adapter again. An empty page changes nothing.
            if (mListViewAdapter != null && favoriteCourseList != null) {
                if (favoriteCourseEntity.getList() != null && favoriteCourseEntity.getList().size() > 0) {
                    favoriteCourseList.addAll(favoriteCourseEntity.getList());
                    Collections.sort(favoriteCourseList);
                    mListViewAdapter.setDataRefresh(favoriteCourseList);
                    LogUtils.w(" --下拉加载:--- ");
                }
            } else {
                // With no adapter yet, the response list becomes favoriteCourseList. A non-empty
                // list hides the empty image, enables both pull directions and builds the adapter.
                // An empty or null list disables pulling and shows the empty image, and it leaves
                // the adapter null, so the next success takes this branch again.
                LogUtils.w(" --第一次:--- ");
                favoriteCourseList = favoriteCourseEntity.getList();
                if (favoriteCourseEntity.getList() != null && favoriteCourseList.size() != 0) {
                    ivNoData.setVisibility(View.GONE);
                    lv_points_xrefresh.setPullLoadEnable(true);
                    lv_points_xrefresh.setPullRefreshEnable(true);
                    displayAdapter();
                } else {
                    lv_points_xrefresh.setPullLoadEnable(false);
                    lv_points_xrefresh.setPullRefreshEnable(false);
                    ivNoData.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void onFailed(int what, Response<CollectEntity> response) {
            // Any failed list request shows the empty image, even when earlier pages are already
            // on screen.
            ivNoData.setVisibility(View.VISIBLE);
            LogUtils.e(" -- onFailed --: " + response.getException().getMessage());
        }
    };

    private CollectEntity.DataBean favoriteCourseEntity;
    private String studentRid;
    private String key;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // studentRid and key are read once here and later passed on as the "crid" and "key" extras
        // to the course screens.
        studentRid = (String) SharePreUtil.getData(this, "studentRid", "");
        key = (String) SharePreUtil.getData(this, AppConstance.KEY, "");
        iv_course_rec_back.setOnClickListener(this);
        // Requests the first page, with the JWT stored in preferences in the authorization header,
        // as every request here does.
        JavaBeanRequest<CollectEntity> javaBeanRequest = new JavaBeanRequest<CollectEntity>("https://api.school.example/Favorite/course", CollectEntity.class);
        javaBeanRequest.addHeader("authorization", (String) SharePreUtil.getData(this, AppConstance.JWT, ""));
        javaBeanRequest.add("p", page + "");
        request(5, javaBeanRequest, collectListHttpListener, false, true);
        initXrecycleView();

        // The status bar is tinted only on phones running Lollipop or later.
        if (!Utils.isPad(this) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.textColor_269));
        }
    }

    @Override
    public int getLayOutId() {
        return R.layout.activity_my_collection;
    }

    /**
     * The list is sorted before it is first shown, so the first page has the same order that later
     * pages get after appending.
     */
    private void displayAdapter() {
        Collections.sort(favoriteCourseList);
        mListViewAdapter = new FavoriteCourseAdapter(this, favoriteCourseList);

        lv_course_list.setAdapter(mListViewAdapter);
        // Clicks index the same favoriteCourseList that the adapter shows, so position selects the
        // tapped row's entry. The detail response goes to courseDetailHttpListener.
        lv_course_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                JavaBeanRequest<CourseDetailEntity> courseRequest = new JavaBeanRequest<>("https://api.school.example/Course/detail", CourseDetailEntity.class);
                courseRequest.addHeader("authorization", (String) SharePreUtil.getData(MyCollectionActivity.this, AppConstance.JWT, ""));
                courseRequest.add("cwid", favoriteCourseList.get(position).getCwid());
                request(0, courseRequest, courseDetailHttpListener, true, false);
            }
        });
        lv_course_list.setVerticalScrollBarEnabled(false);
        lv_course_list.setFastScrollEnabled(false);
    }

    /**
     * Pull-down resets to page 1 and reloads; pull-up fetches the next page while total allows it.
     */
    private void initXrecycleView() {
        lv_points_xrefresh.setPullLoadEnable(true);
        lv_points_xrefresh.setPullRefreshEnable(true);
        //为Xrecycleview设置空白界面
        lv_points_xrefresh.enableEmptyView(true);
        //设置静止后消失时间
        lv_points_xrefresh.setPinnedTime(6);
        //设置回弹系数
        lv_points_xrefresh.setDampingRatio(1.8f);
        lv_points_xrefresh.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                super.onRefresh(isPullDown);
                LogUtils.w(" --上拉刷新:--- ");
                // The list is emptied in place, so the adapter keeps its reference and the
                // response refills it through the append branch. A null list is replaced with a
                // new one instead, and since the adapter is then still null, the response takes
                // the first-load branch.
                page = 1;
                if (favoriteCourseList != null) {
                    favoriteCourseList.clear();
                } else {
                    favoriteCourseList = new ArrayList<>();
                }

                JavaBeanRequest<CollectEntity> javaBeanRequest = new JavaBeanRequest<CollectEntity>("https://api.school.example/Favorite/course", CollectEntity.class);
                javaBeanRequest.addHeader("authorization", (String) SharePreUtil.getData(MyCollectionActivity.this, AppConstance.JWT, ""));
                javaBeanRequest.add("p", page + "");
                request(6, javaBeanRequest, collectListHttpListener, false, false);
                // stopRefresh is called right after request returns, not from the response
                // listener.
                lv_points_xrefresh.stopRefresh();

            }

            @Override
            public void onLoadMore(boolean isSilence) {
                super.onLoadMore(isSilence);
                //分页偏移量做防越界处理
                if (page * 20 > Integer.parseInt(total)) {
                    lv_points_xrefresh.stopLoadMore();
                } else {
                    page++;
                    JavaBeanRequest<CollectEntity> javaBeanRequest = new JavaBeanRequest<CollectEntity>("https://api.school.example/Favorite/course", CollectEntity.class);
                    javaBeanRequest.addHeader("authorization", (String) SharePreUtil.getData(MyCollectionActivity.this, AppConstance.JWT, ""));
                    javaBeanRequest.add("p", page + "");
                    request(7, javaBeanRequest, collectListHttpListener, false, false);
                    lv_points_xrefresh.stopLoadMore();
                }
            }

        });
    }


    @Override
    public void onClick(View view) {
        // Only the back arrow is handled, and it closes this screen.
        switch (view.getId()) {
            case R.id.iv_course_rec_back:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    /**
     * Detail of the last handled course. getSurveyRequest and postSurveyCallback read it later, so
     * it must be set before getSurveyData runs.
     */
    private CourseDetailEntity courseDetailEntity;
    /**
     * Time of the last detail response acted on. It starts at 0, so the first response always
     * passes the 3-second check.
     */
    private long clickThreadTimeMillis = 0l;

    private HttpListener<CourseDetailEntity> courseDetailHttpListener = new HttpListener<CourseDetailEntity>() {
        @Override
        public void onSucceed(int what, Response<CourseDetailEntity> response) {
            // A response arriving less than 3000 ms after the last handled one is dropped; for
            // example, a second answer 1.2 s later opens nothing.
            if (System.currentTimeMillis() - clickThreadTimeMillis >= 3000) {
                clickThreadTimeMillis = System.currentTimeMillis();
                courseDetailEntity = response.get();
                // Fills typeLists before handCourseType checks the file type against it.
                initCourseDocType();
                if (courseDetailEntity != null) {
                    LogUtils.w(" --Live_type: " + courseDetailEntity.getData().getLive_type());
                    String islive = courseDetailEntity.getData().getIslive();
                    // islive "0" routes by file type. islive "1" with live_type "5" only reads and
                    // logs user data; any other live_type queries the survey first. Other islive
                    // values do nothing.
                    if ("0".equals(islive)) {//不是直播
                        String type = courseDetailEntity.getData().getType();
                        handCourseType(type);
                    } else if ("1".equals(islive)) {//直播课
                        LogUtils.w(" --Live_type: " + courseDetailEntity.getData().getLive_type());
                        if (courseDetailEntity.getData().getLive_type().equals("5")) {
                            String realName = (String) SharePreUtil.getData(MyCollectionActivity.this, "realname", "");
                            String useruid = (String) SharePreUtil.getData(MyCollectionActivity.this, "useruid", "");
                            LogUtils.w("useruid" + useruid);
                        } else {
                            getSurveyData();
                        }
                    }
                }
            }

        }

        @Override
        public void onFailed(int what, Response<CourseDetailEntity> response) {
            LogUtils.w("    ---onFailed: " + response.getException().getMessage());
        }
    };

    /**
     * bolStatus is true when a survey exists but is optional, and false when there is none.
     */
    private void toLiveCourse(String cwid, String folderid, String notice, String courseName, boolean bolStatus) {
        Intent intent = new Intent(this, CourseDetailLiveActivity.class);
        intent.putExtra("cwid", cwid);
        intent.putExtra("folderid", folderid);
        intent.putExtra("notice", notice);
        intent.putExtra("courseName", courseName);
        intent.putExtra("key", key);
        intent.putExtra("surveystatus", bolStatus);
        LogUtils.w("   --  公告: " + notice);
        intent.putExtra("crid", studentRid);
        startActivity(intent);

    }

    /**
     * Posts asynchronously on the shared OkHttp client; the answer arrives in postSurveyCallback.
     */
    private void getSurveyData() {
        okhttp3.Request requestPost = getSurveyRequest();
        AppManager.getOkhttp().newCall(requestPost).enqueue(new postSurveyCallback());
    }

    /**
     * A mandatory survey opens CourseSurveyActivity. Otherwise the live course opens, with
     * surveystatus showing whether a survey exists.
     */
    private class postSurveyCallback implements okhttp3.Callback {

        @Override
        public void onFailure(Call call, IOException e) {
            e.printStackTrace();
            // OkHttp callbacks run off the main thread, so the Toast is posted to the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(MyCollectionActivity.this, "未知错误", Toast.LENGTH_LONG).show();
                }
            });

        }

        @Override
        public void onResponse(Call call, okhttp3.Response response) throws IOException {
            // The body can be read only once, so it is kept as a string for both the JSON status
            // check and Gson.
            final String responseBody = response.body().string();
            LogUtils.w("*** responseBody: " + responseBody);
            // A missing or non-numeric data.status leaves status at 0, which is handled as no
            // survey.
            int status = 0;
            try {
                status = new JSONObject(responseBody).getJSONObject("data").getInt("status");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (status != 0) {
                CourseSurveyEntity courseSurveyEntity = new Gson().fromJson(responseBody, CourseSurveyEntity.class);
                LogUtils.w("*** courseSurveyEntity: " + courseSurveyEntity);

                // Mustdisplay 1 forces the survey. The survey url, the full course detail and crid
                // are passed to that screen.
                if (courseSurveyEntity.getData().getData().getMustdisplay() == 1) {//强制参与调研

                    Intent intent = new Intent(MyCollectionActivity.this, CourseSurveyActivity.class);
                    intent.putExtra("http_url", courseSurveyEntity.getData().getData().getUrl());
                    intent.putExtra("courseDetailEntity", courseDetailEntity);
                    intent.putExtra("crid", studentRid);
                    startActivity(intent);
                } else {//非强制调研
                    toLiveCourse(courseDetailEntity.getData().getCwid(), courseDetailEntity.getData().getFolderid(), courseDetailEntity.getData().getNotice(), courseDetailEntity.getData().getTitle(), true);
                }
            } else {//没有调研
                toLiveCourse(courseDetailEntity.getData().getCwid(), courseDetailEntity.getData().getFolderid(), courseDetailEntity.getData().getNotice(), courseDetailEntity.getData().getTitle(), false);
            }
        }
    }

    /**
     * Builds the survey query from courseDetailEntity: cwid, folderid and a classover flag in the
     * form body, plus the JWT and device details as headers.
     */
    private okhttp3.Request getSurveyRequest() {
        LogUtils.w("cwid  " + courseDetailEntity.getData().getCwid());
        LogUtils.w("folderid  " + courseDetailEntity.getData().getFolderid());

        CourseDetailEntity.DataBean.LiveinfoBean liveinfo = courseDetailEntity.getData().getLiveinfo();
        TimeUtil.getSpritStringToDate(liveinfo.getStarttime());
        long systime = TimeUtil.getSpritStringToDate(liveinfo.getSystime());
        long endtime = TimeUtil.getSpritStringToDate(liveinfo.getEndtime());
        String classoverValue;
        // classover is "0" while the server time is before the end time, and "1" once it reaches
        // it; for example, systime 10:00 with endtime 11:00 gives "0".
        if (systime < endtime) {
            classoverValue = "0";
        } else {
            classoverValue = "1";
        }
        RequestBody requestBodyPost = new FormBody.Builder()
                .add("cwid", courseDetailEntity.getData().getCwid())
                .add("folderid", courseDetailEntity.getData().getFolderid())
                .add("classover", classoverValue)
                .build();
        return new okhttp3.Request.Builder()
                .url("https://api.school.example/Course/getSurvey")
                .addHeader("authorization", (String) SharePreUtil.getData(this, AppConstance.JWT, ""))
                .addHeader("version", SystemUtil.getOsVersion() + "")
                .addHeader("os", SystemUtil.getOsVersion() + "")
                .addHeader("ostype", SystemUtil.OSTYPE)
                .addHeader("system", "android")
                .addHeader("systemversion", SystemUtil.getSystemversion() + "")
                .addHeader("browser", SystemUtil.OSTYPE)
                .addHeader("broversion", SystemUtil.getOsVersion() + "")
                .addHeader("vendor", SystemUtil.getVendor() + "")
                .addHeader("screen", SystemUtil.getScrrenSize(EbhApplication.getInstance()) + "")
                .post(requestBodyPost)
                .build();
    }

    /**
     * File types handled as documents or audio. Any type not in this list, including a null type,
     * goes to the video screen.
     */
    private List<String> typeLists = new ArrayList<>();
    private void handCourseType(String type) {
        String cwid = courseDetailEntity.getData().getCwid();
        String title = courseDetailEntity.getData().getTitle();
        String folderid = courseDetailEntity.getData().getFolderid();
        String notice = courseDetailEntity.getData().getNotice();
        // For example, "mp3" opens the audio screen, "pdf" opens the document screen, and "mp4" is
        // not listed, so it opens the video screen.
        if (typeLists.contains(type)) {

            if ("mp3".equals(type)) {
                Intent intent = new Intent(this, NotLiveCourseDetailMp3Activity.class);
                intent.putExtra("cwid", cwid);//课程id
                intent.putExtra("key", key);//key
                intent.putExtra("courseName", title);//课程名称
                intent.putExtra("folderid", folderid);
                intent.putExtra("notice", notice);
                startActivity(intent);
            } else if (TextUtils.isEmpty(type)) {//非音频文档
                Intent intent = new Intent(this, NotLiveCourseDetailNOContentActivity.class);
                intent.putExtra("cwid", cwid);//课程id
                intent.putExtra("key", key);//key
                intent.putExtra("folderid", folderid);
                intent.putExtra("courseName", title);//课程名称
                intent.putExtra("notice", notice);
                startActivity(intent);
            } else {//文档
                Intent intent = new Intent(this, NotLiveCourseDetailOfficesActivity.class);
                intent.putExtra("cwid", cwid);//课程id
                intent.putExtra("key", key);//key
                intent.putExtra("folderid", folderid);
                intent.putExtra("courseName", title);//课程名称
                intent.putExtra("notice", notice);
                startActivity(intent);
            }
        } else {//视频
            Intent intent = new Intent(this, CourseDetailVideoActivity.class);//如果不是课件（视频），直接跳转到课件详情（播放视频）
            intent.putExtra("cwid", cwid);
            intent.putExtra("key", key);
            intent.putExtra("folderid", folderid);
            intent.putExtra("notice", notice);
            intent.putExtra("courseName", title);
            intent.putExtra("crid", studentRid);
            String thumb = courseDetailEntity.getData().getThumb();
            // ism3u8 is "1" when the course has a thumb and "0" when the thumb is empty or null.
            if (TextUtils.isEmpty(thumb)) {
                intent.putExtra("ism3u8", "0");
            } else {
                intent.putExtra("ism3u8", "1");
            }
            startActivity(intent);
        }
    }

    /**
     * Appends the known types to typeLists. Only contains is used on the list, so their order does
     * not matter.
     */
    private void initCourseDocType() {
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
        typeLists.add("");
        typeLists.add("ebhp");
        typeLists.add("wps");
    }


}
