/*
 * Abstract base activity for course detail screens that reads course parameters from the launching
 * intent, builds a four-page tab and ViewPager, keeps a chat WebSocket open, and supplies share
 * and favorite callbacks. Subclasses must assign vp_video_dt and mainTablayout before calling
 * initViewPager, and courseDetailEntity before calling setCourseShare. contectLink stores the
 * opened socket in the static mwebSocket, announces it on EventBus and logs in with key and cwid.
 * Each JSON text frame is then routed by its "type" field to handlerMsg, which answers pings,
 * updates the chat tab count and keeps the notice. The subscription is bound to onDestroy, where
 * the static socket is also cleared.
 */
package com.welberia.ebanhui_android.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.widget.Toast;

import com.dhh.rxlifecycle.RxLifecycle;
import com.dhh.websocket.RxWebSocketUtil;
import com.dhh.websocket.WebSocketSubscriber;
import com.welberia.ebanhui_android.BaseActivity;
import com.welberia.ebanhui_android.R;
import com.welberia.ebanhui_android.bean.ChartInitEntity;
import com.welberia.ebanhui_android.bean.ChartLoginEntity;
import com.welberia.ebanhui_android.bean.ChartSetNoticesEntity;
import com.welberia.ebanhui_android.bean.ChatLeaveEntity;
import com.welberia.ebanhui_android.bean.ChatMemberLoginEntity;
import com.welberia.ebanhui_android.entity.CourseDetailEntity;
import com.welberia.ebanhui_android.entity.CourseFavoriteEntity;
import com.welberia.ebanhui_android.fragment.VpAnswerFragment;
import com.welberia.ebanhui_android.fragment.VpGroupchatFragment;
import com.welberia.ebanhui_android.fragment.VpHomworkFragment;
import com.welberia.ebanhui_android.fragment.VpSummaryFragment;
import com.welberia.ebanhui_android.handler.SocketOnMessageEvent;
import com.welberia.ebanhui_android.handler.SocketOnMessageOpenEvent;
import com.welberia.ebanhui_android.nohttp.HttpListener;
import com.welberia.ebanhui_android.util.LogUtils;
import com.welberia.ebanhui_android.util.SharePreUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.yanzhenjie.nohttp.rest.Response;

import java.lang.reflect.Type;

import okhttp3.WebSocket;

import okio.ByteString;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscription;

/**
 *  主要就是聊天链接，分享，收藏的handler 和各种回调
 */
public abstract class AbstractCourseDetailActivity extends BaseActivity {
    /**
     * Never assigned in this class; the subclass must set both views before initViewPager, which
     * dereferences them.
     */
    protected ViewPager vp_video_dt;
    protected TabLayout mainTablayout;

    protected VpSummaryFragment vpSummaryFragment;     // 概要fragment
    protected VpGroupchatFragment vpGroupchatFragment;  // 聊天fragment
    protected VpAnswerFragment vpAnswerFragment;        // 答疑fragment
    protected VpHomworkFragment vpHomworkFragment;      // 作业fragment




    /**
     * Created in initViewPager and serves the four fragment fields by position.
     */
    protected PagerAdapter mPagerAdapter;

    /**
     * Overwritten from the course detail response in favoriteCourseDetailHttpListener.
     */
    protected int favorite;     // 是否收藏
    protected boolean surveystatus;

    /**
     * Online count shown on tab index 1 as "聊天(n)", updated by "init", "login" and "leave"
     * messages.
     */
    protected int chatMembers = 0;                          // 聊天人数
    /**
     * cwid starts as an empty string, but onCreate replaces it with getStringExtra, which is null
     * when the extra is absent; notice is later replaced by "set_notice" messages.
     */
    public String cwid = "", notice;
    public String folderid = "";
    protected String courseName, key, live_ism3u8;

    /**
     * Static, so one socket reference is shared by every instance of this class and its
     * subclasses; set in onOpen, used to answer pings, nulled in onDestroy.
     */
    public static WebSocket mwebSocket;
    /**
     * Unsubscribed on a "repeat_login" message; RxLifecycle also ends it when the activity is
     * destroyed.
     */
    protected Subscription subscription; // 链接订阅

    protected ChartInitEntity chartInitEntity;          // 聊天数据的实体类
    protected CourseDetailEntity courseDetailEntity;    // 课程详情 的实体类


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 接收传过来的数据
        Intent intent = getIntent();
        if (intent != null) {
            cwid = intent.getStringExtra("cwid");
            courseName = intent.getStringExtra("courseName");
            folderid = intent.getStringExtra("folderid");
            notice = intent.getStringExtra("notice");
            key = intent.getStringExtra("key");
            live_ism3u8 = intent.getStringExtra("live_ism3u8");
            // Defaults to false when the extra is missing.
            surveystatus = intent.getBooleanExtra("surveystatus", false);
        }
    }

    /**
     * 课程分享的方法封装
     */
    protected void setCourseShare() {
        // 友盟分享配置动作
        String shareLogo = courseDetailEntity.getData().getLogo();
        // The school name from shared preferences key "rname", empty by default, becomes the
        // prefix of the share title.
        String schoolName = (String) SharePreUtil.getData(AbstractCourseDetailActivity.this, "rname", "");
        LogUtils.w("  网络图片: " + shareLogo + "   学校名称： " + schoolName);
        UMImage image;
        // An empty or null logo falls back to a bundled drawable; otherwise UMImage is built from
        // the logo URL.
        if (TextUtils.isEmpty(shareLogo)) {
            Bitmap bmp = BitmapFactory.decodeResource(this.getResources(), R.drawable.share_default_icon);
            image = new UMImage(AbstractCourseDetailActivity.this, bmp);
        } else {
            image = new UMImage(AbstractCourseDetailActivity.this, shareLogo);
        }
        // The link path ends in cwid plus ".html" with crid as a query parameter, e.g. cwid "123"
        // and crid 9 give "123.html?crid=9".
        UMWeb web = new UMWeb("http://wap.course-share.example/myroom/course/" + cwid + ".html?crid=" + courseDetailEntity.getData().getCrid());
        web.setTitle(schoolName + "-" + courseName);//标题
        web.setThumb(image);  //缩略图
        web.setDescription(courseDetailEntity.getData().getTitle());//描述
        // Opens the Umeng share panel restricted to six platforms; outcomes are reported to
        // umShareListener.
        new ShareAction(AbstractCourseDetailActivity.this)
                .withMedia(web)
                .setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE,
                        SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN_FAVORITE)
                .setCallback(umShareListener)
                .open();
    }

    /**
     *  ViewPager 的初始化
     */
    protected void initViewPager(){
        // With four pages, a limit of 4 keeps every other page alive, so fragments are not rebuilt
        // when switching tabs.
        vp_video_dt.setOffscreenPageLimit(4);
        vpSummaryFragment = new VpSummaryFragment();
        vpGroupchatFragment = new VpGroupchatFragment();
        vpAnswerFragment = new VpAnswerFragment();
        vpHomworkFragment = new VpHomworkFragment();
        // The fragments must exist before the adapter, because getItem returns these fields
        // directly.
        mPagerAdapter = new PagerAdapter(getSupportFragmentManager());
        vp_video_dt.setAdapter(mPagerAdapter);
        // These two listeners sync in both directions: swiping selects the tab, and tapping a tab
        // moves the pager.
        vp_video_dt.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mainTablayout));
        mainTablayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(vp_video_dt));
    }

    /**
     * 链接聊天服务
     */
    protected void contectLink() {
        // bindOnDestroy ties the subscription to this activity's lifetime, so frames stop arriving
        // once it is destroyed.
        subscription = RxWebSocketUtil.getInstance()
                .getWebSocketInfo("wss://r4.course-share.example/")
                .compose(RxLifecycle.with(this).bindOnDestroy())
                .subscribe(new WebSocketSubscriber() {
                    @Override
                    public void onOpen(@NonNull WebSocket webSocket) {
                        // Stored before the event is posted, so ping replies in handlerMsg can use
                        // it; a sticky post also reaches subscribers that register after the
                        // socket opened.
                        mwebSocket = webSocket;
                        // 通知连接已打开
                        EventBus.getDefault().postSticky(new SocketOnMessageOpenEvent(mwebSocket));
                        // 发送登录信息
                        ChartLoginEntity jsonEntity = new ChartLoginEntity("login", key, cwid, true, true);
                        // The login frame carries type "login", key, cwid and two true flags, and
                        // is sent immediately on open.
                        String jsonStr = jsonEntity.toJSONObj().toString();
                        webSocket.send(jsonStr);
                        LogUtils.i("*** jsonEntity: " + jsonStr);
                    }

                    @Override
                    public void onMessage(@NonNull String jsonStr) {
                        // Every text frame is posted raw before any parsing, so subscribers also
                        // see frames that are invalid or lack a "type".
                        EventBus.getDefault().post(new SocketOnMessageEvent(jsonStr));
                        String type = "";
                        JSONObject jsonResult = null;
                        Gson gson = new Gson();
                        Type jSontype = null;
                        // On malformed JSON the stack trace is printed, jsonResult stays null and
                        // the frame is not dispatched.
                        try {
                            jsonResult = new JSONObject(jsonStr);
                            LogUtils.w("jsonStr = " + jsonStr);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (null != jsonResult && jsonResult.has("type")) {
                            try {
                                // If reading fails, type stays "", which falls to the default
                                // case.
                                type = jsonResult.getString("type");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // jSontype is passed as null; handlerMsg assigns the matching
                            // TypeToken in each case.
                            handlerMsg(type, jSontype, gson, jsonStr, jsonResult);
                        }
                    }

                    // Binary frames are ignored.
                    @Override
                    public void onMessage(@NonNull ByteString bytes) {
                    }

                });
    }

    /**
     *  聊天链接响应
     */
    protected void handlerMsg(String type, Type jSontype, Gson gson, String jsonStr,JSONObject jsonResult) {
        switch (type) {
            // Pong frames need no action.
            case "pong":

                break;
            case "ping":
                // Answers a server ping with {"type":"pong"} over the shared static socket.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("type", "pong");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mwebSocket.send(jsonObject.toString());
                break;
            case "init": // 初始化聊天
                // The whole frame is parsed and kept in chartInitEntity, e.g. online_count 12 sets
                // the chat tab to "聊天(12)"; getTabAt(1) requires at least two tabs.
                jSontype = new TypeToken<ChartInitEntity>() {
                }.getType();
                chartInitEntity = gson.fromJson(jsonStr, jSontype);
                chatMembers = chartInitEntity.getOnline_count();
                mainTablayout.getTabAt(1).setText(String.format("聊天(%d)", chatMembers));
                break;
            case "set_notice": // 公告栏
                jSontype = new TypeToken<ChartSetNoticesEntity>() {
                }.getType();
                ChartSetNoticesEntity chartSetNoticesEntity = gson.fromJson(jsonStr, jSontype);
                // Only the field is updated; nothing on screen is refreshed here.
                notice = chartSetNoticesEntity.getNotice();
                break;
            case "login":
                jSontype = new TypeToken<ChatMemberLoginEntity>() {
                }.getType();
                ChatMemberLoginEntity memberLoginEntity = gson.fromJson(jsonStr, jSontype);
                chatMembers = memberLoginEntity.getOnline_count();
                mainTablayout.getTabAt(1).setText(String.format("聊天(%d)", chatMembers));
                break;
            case "leave":
                jSontype = new TypeToken<ChatLeaveEntity>() {
                }.getType();
                ChatLeaveEntity chatLeaveEntity = gson.fromJson(jsonStr, jSontype);
                chatMembers = chatLeaveEntity.getOnline_count();
                // Clamped so the tab never shows fewer than one member, e.g. a count of 0 displays
                // "聊天(1)"; the "login" case does not clamp.
                if (chatMembers < 1) {
                    chatMembers = 1;
                }
                mainTablayout.getTabAt(1).setText(String.format("聊天(%d)", chatMembers));
                break;
            case "repeat_login":
                // The guard skips unsubscribing when the subscription is missing or already ended.
                if (subscription != null && !subscription.isUnsubscribed()) {
                    subscription.unsubscribe();
                }
                LogUtils.w("    --  取消订阅  unsubscribe");
                break;
            default:
                break;
        }
    }

    /**
     * 友盟分享回调的监听
     */
    protected UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            LogUtils.w("分享onStart");
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            LogUtils.w("分享onResult");
        }

        @Override
        public void onError(SHARE_MEDIA platform, final Throwable t) {
            LogUtils.w("分享onError" + t.getMessage());
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(AbstractCourseDetailActivity.this, "分享失败", Toast.LENGTH_LONG).show();
                }
            });
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            LogUtils.w("分享onCancel");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(AbstractCourseDetailActivity.this, "取消分享", Toast.LENGTH_LONG).show();
                }
            });
        }
    };

    /**
     * 添加、取消课件收藏的回调
     */
    protected HttpListener<CourseFavoriteEntity> courseFavoriteHttpListener = new HttpListener<CourseFavoriteEntity>() {
        @Override
        public void onSucceed(int what, Response<CourseFavoriteEntity> response) {
            LogUtils.e("  ---添加、取消 课件收藏: " + response.get().getMsg());
        }

        @Override
        public void onFailed(int what, Response<CourseFavoriteEntity> response) {

        }
    };

    /**
     * 更新favoriteId
     */
    protected HttpListener<CourseDetailEntity> favoriteCourseDetailHttpListener = new HttpListener<CourseDetailEntity>() {
        @Override
        public void onSucceed(int what, Response<CourseDetailEntity> response) {
            favorite = response.get().getData().getFavorite();
            LogUtils.w(" --更新fid 收藏id" + favorite);
        }

        @Override
        public void onFailed(int what, Response<CourseDetailEntity> response) {

        }
    };

    /**
     * viewpaper 的适配器
     *
     */
    private class PagerAdapter extends FragmentPagerAdapter {
        PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Positions 0 to 3 map to summary, chat, answer and homework; null is never reached
            // because getCount is fixed at 4.
            return position == 0 ? vpSummaryFragment :
                    position == 1 ? vpGroupchatFragment :
                            position == 2 ? vpAnswerFragment :
                                    position == 3 ? vpHomworkFragment : null;
        }

        @Override
        public int getCount() {
            return 4;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static reference after the base teardown; the subscription itself is ended by
        // the RxLifecycle binding.
        mwebSocket = null;
    }

}
