/*
 * Runs the live-course playback screen as a timed state machine. The first course-detail response
 * fixes the start and end times and a device-to-server clock offset. From then on updateHandelr
 * refetches the details at computed moments, and each response moves currentStatus through not
 * started, live pull, ended, waiting for review and review playback. During a live course the
 * IjkVideoView players pull the document stream and, in landscape, the teacher camera stream.
 * Drops are answered with delayed restart messages on mHandelr. Chat-socket messages arriving
 * through handlerMsg keep client_list in sync and drive student camera tiles, check-in dialogs,
 * exam and attachment badges, answer sheets, and this user's own camera or audio push through
 * RESClient or LivePusher. Portrait and landscape layouts are swapped inside fl_live_container,
 * and almost every step is gated on currentStatus and currentOrientation.
 */
package com.welberia.ebanhui_android.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.InjectView;

import com.bumptech.glide.Glide;
import com.devlin_n.videoplayer.controller.StandardVideoController;
import com.devlin_n.videoplayer.listener.VideoListener;
import com.devlin_n.videoplayer.player.VideoModel;
import com.welberia.ebanhui_android.EbhApplication;
import com.welberia.ebanhui_android.R;
import com.welberia.ebanhui_android.bean.AnswersheetEntity;
import com.welberia.ebanhui_android.bean.AnswersheetinfoEntity;
import com.welberia.ebanhui_android.bean.AskformicEntity;
import com.welberia.ebanhui_android.bean.CameraUidEntity;
import com.welberia.ebanhui_android.bean.ChartCloseCameraEntity;
import com.welberia.ebanhui_android.bean.ChartInitEntity;
import com.welberia.ebanhui_android.bean.ChartOpenCameraEntity;
import com.welberia.ebanhui_android.bean.ChartRequestRaiseEntity;
import com.welberia.ebanhui_android.bean.ChartSetNoticesEntity;
import com.welberia.ebanhui_android.bean.ChatLeaveEntity;
import com.welberia.ebanhui_android.bean.ChatMemberLoginEntity;
import com.welberia.ebanhui_android.constance.AppConstance;
import com.welberia.ebanhui_android.entity.AttachmentListEntity;
import com.welberia.ebanhui_android.entity.CourseDetailEntity;
import com.welberia.ebanhui_android.entity.CourseFavoriteEntity;
import com.welberia.ebanhui_android.entity.CourseSurveyEntity;
import com.welberia.ebanhui_android.fragment.VpHorGroupchatFragment;
import com.welberia.ebanhui_android.handler.SocketOnAttachmentMessageEvent;
import com.welberia.ebanhui_android.handler.SocketOnCheckEvent;
import com.welberia.ebanhui_android.nohttp.HttpListener;
import com.welberia.ebanhui_android.nohttp.JavaBeanRequest;
import com.welberia.ebanhui_android.util.DialogUtils;
import com.welberia.ebanhui_android.util.HttpUtil;
import com.welberia.ebanhui_android.util.LogUtils;
import com.welberia.ebanhui_android.util.MiuiUtils;
import com.welberia.ebanhui_android.util.PushFileChromeClient;
import com.welberia.ebanhui_android.util.SharePreUtil;
import com.welberia.ebanhui_android.util.SystemUtil;
import com.welberia.ebanhui_android.util.TimeUtil;
import com.welberia.ebanhui_android.util.Utils;
import com.welberia.ebanhui_android.util.WindowUtils;
import com.welberia.ebanhui_android.wedigt.CastControllerLayout;
import com.welberia.ebanhui_android.wedigt.ConfirmAlertDialog;
import com.welberia.ebanhui_android.wedigt.CustomViewPager;
import com.welberia.ebanhui_android.wedigt.LiveHomeWorkController;
import com.welberia.ebanhui_android.wedigt.LiveVolumeController;
import com.welberia.ebanhui_android.wedigt.MyFragmentPagerAdapter;
import com.welberia.ebanhui_android.widget.media.IjkVideoView;
import com.welberia.ebanhui_android.widget.media.NetworkUtils;
import com.githang.statusbar.StatusBarCompat;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jutong.live.LivePusher;
import com.jutong.live.LiveStateChangeListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.PermissionNo;
import com.yanzhenjie.permission.PermissionYes;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.lake.librestreaming.client.RESClient;
import me.lake.librestreaming.core.listener.RESConnectionListener;
import me.lake.librestreaming.core.listener.RESVideoChangeListener;
import me.lake.librestreaming.model.RESConfig;
import me.lake.librestreaming.model.Size;
import me.lake.librestreaming.sample.audiofilter.SetVolumeAudioFilter;
import me.lake.librestreaming.sample.ui.AspectTextureView;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.subjects.BehaviorSubject;
import com.dhh.rxlifecycle.ActivityEvent;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * 直播课播放界面
 */
public class CourseDetailLiveActivity extends AbstractLiveCourseActivity
        implements View.OnClickListener,
        RESConnectionListener,
        LiveStateChangeListener,
        TextureView.SurfaceTextureListener, RESVideoChangeListener {
    /**
     * App-level orientation codes stored in currentOrientation; they are not ActivityInfo
     * constants, so they are compared only with currentOrientation and never with
     * getRequestedOrientation().
     */
    private static final int SCREEN_ORIENTATION_LANDSCAPE_HORIZONTAL = 2;//横屏
    private static final int SCREEN_ORIENTATION_PORTRAIT_VERTICAL = 1;//竖屏

    /**
     * The only what handled by updateHandelr; each delivery refetches course details, and the
     * response re-runs dealDiffrenceTimes, so every scheduled phase change goes through this
     * message.
     */
    private static final int MSG_UPDATE_COURSE_TIME = 0x106;
    /**
     * Phase values kept in currentStatus; -1 holds only until the first detail response, and
     * dealFirstAccess does its one-time setup only while it holds.
     */
    private static final int STATUS_FIRST_ACCESS_DETAIL = -1;//第一次进入该界面
    private static final int STATUS_LIVE_NOT_START = 0;// 直播未开始
    private static final int STATUS_LIVE_PULL_ING = 1;//直播拉流中
    private static final int STATUS_LIVE_PULL_END = 2;//直播拉流结束
    private static final int STATUS_RECORD_WAITTING = 3;//录播视频等待中  30秒后刷新状态
    private static final int STATUS_RECORD_VIDEO = 4;//在回看时间
    /**
     * Self-rescheduling 6-second polls, one per orientation, used only when mediaType is not
     * "livestream"; they restart a stalled player, or show the interrupted text once elapsed time
     * passes the file duration.
     */
    private static final int MSG_CHECK_NETWORK_VERTIAL = 0x134;//检测有没有网络，主动去拉流
    private static final int MSG_CHECK_NETWORK_HORIZATIAL = 0x135;//检测有没有网络，主动去拉流
    /**
     * Static so other screens and the landscape chat fragment read the same notice; onCreate seeds
     * it from the superclass field and "set_notice" socket messages overwrite it.
     */
    public static String notice = ""; //聊天室公告
    private static final int MSG_DIALOG_AUTO_DISMISS = 0x111;
    private static final int REQUEST_CODE_SETTING = 0x139;
    private static final int REQUEST_CODE_PERMISSION_MULTI = 0x131;
    /**
     * Server clock minus device clock in whole seconds, set once from the first detail response;
     * because it is static it also carries over into a later instance until that instance's first
     * response replaces it.
     */
    private static int nativeDvalueServiceTime = 0;//服务器和本地时间的时间差
    /**
     * Delayed reconnect messages posted by statusChange; mHandelr maps each to one player and URL,
     * and dealPlayerMessage drops the restart unless the orientation and the live status still
     * match.
     */
    private static final int MESSAGE_RESTART_DESKTOP_PLAY = 0x152;
    private static final int MESSAGE_RESTART_HOR_DESKTOP_PLAY = 0x153;
    private static final int MESSAGE_RESTART_HOR_CAMERA_PLAY = 0x154;
    private static final int MESSAGE_RESTART_VER_FACKER_PLAY = 0x155;
    private static final int MESSAGE_RESTART_HOR_FACKER_PLAY = 0x156;
    /**
     * Static, so it survives the activity; onDestroy resets it to portrait so the next instance
     * starts with portrait views.
     */
    public static int currentOrientation = SCREEN_ORIENTATION_PORTRAIT_VERTICAL;//1表示竖屏，2表示横屏
    public static boolean allow_speaker = true;//这个是聊天室中，是否允许发言  默认是true 允许发言的
    private String live_type;
    /**
     * starttime, systime and endtime are epoch seconds, because they are compared with
     * getSystime(), which divides milliseconds by 1000.
     */
    private long starttime;//直播开始时间
    private long systime;//直播的服务器时间
    private long endtime;//直播结束时间
    /**
     * Drives nearly every branch in this class; it is only advanced by the phase methods and
     * startReviewPlay, so views must be updated in step with it.
     */
    private int currentStatus = STATUS_FIRST_ACCESS_DETAIL;
    /**
     * Source for the main (document) player: the on-demand Purl when live_type is "4", otherwise
     * the live docplay URL.
     */
    private String video_teacher_player_url = "";
    /**
     * Either "videoondemand" or "livestream"; it picks which listener set, restart messages and
     * stop logic the pull, resume and stop paths use.
     */
    private String mediaType = "";
    private ChartInitEntity chartInitEntity;
    private ArrayList<ChartInitEntity.ClientListBean> client_list;
    private LinearLayout llVerContainer;
    @InjectView(R.id.fl_live_container)
    public FrameLayout fl_live_container;//这个是竖直播放视频的容器
    private LinearLayout flHorContainer;//这是横屏播放视频的容器
    /**
     * True once a check-in round exists (room config at init, or startcheckin/recheckin); together
     * with isCheck it picks the dialog the landscape sign button shows.
     */
    private boolean isputChecked;
    private CourseDetailEntity.DataBean.LiveinfoBean liveinfo;//直播信息
    private LiveVolumeController liveVolumeController;//声音调节，还有屏幕亮度
    /**
     * Set when the user leaves on purpose; onDestroy then skips resClient.stopStreaming for the
     * camera push.
     */
    private boolean mBackPressed;

    /**
     * Uptime of the last accepted attachment-button click; any click less than 200 ms after it is
     * ignored.
     */
    private long preThreadTimeMillis;
    private IjkVideoView videov_desktop_player;//竖屏的视频播放容器
    private IjkVideoView videov_hor_desktop_player;//横屏的视频播放容器
    ImageView iv_player_exit;
    ImageView iv_video_select;
    ImageView iv_video_share;
    ImageView iv_video_fullscreen;
    TextView iv_loding_result;
    LinearLayout iv_waiting_live;
    LinearLayout ll_video_live_not_beginning;
    FrameLayout fl_videoview_container;
    private ImageView iv_hor_player_exit;//横屏退出全屏
    private ImageView iv_hor_ctrolbtom_videos;//收缩打开学生窗口的
    private ImageView iv_hor_ctroltight_video;//右边收缩
    private ImageView iv_hor_video_fullscree;//顶部收缩
    private TextView iv_hor_loding_result;//横屏下的直播状态
    private LinearLayout iv_hor_waiting_live;//横屏下的等待掉线信息
    private HorizontalScrollView hor_hor_views_container;
    private LinearLayout ll_hor_student_camera_container;//存放老师和学生的container
    private ImageView iv_video_settings;//直播设置
    private ImageView iv_video_switch;//切换比例
    private RelativeLayout ll_hor_right_container;
    private View line_diver;
    private IjkVideoView ijkVideov_hor_camera_player;//直播时候，显示老师端摄像头容器
    private ImageView iv_camera_bg;
    private ImageView iv_hor_ctrolbtom_camera;
    private CustomViewPager vp_hor_viewpager;
    private VpHorGroupchatFragment vpHorGroupchatFragment;
    private FrameLayout flHomeworkContainer;
    private LiveHomeWorkController liveHomeWorkController;
    private FrameLayout fl_homeWork_button;//试题
    private ImageView ivRedDot;//试题小红点
    private ImageView iv_hor_video_hor_sign;//横屏允许、点名
    private TextView tv_inline_nums;//横屏下在线人数
    private PopupWindow popupWindow;
    private View popupView;
    /**
     * Last ratio given to the landscape desktop player: 0 from the scale option and 3 from the
     * other one; it only decides which popup entry is highlighted.
     */
    private int mCurrentAspectRatio = 3;
    private LinearLayout ll_hor_video_bottom;//横屏底部显示的信号和切换镜头容器
    private LinearLayout ll_hor_video_live_not_beginning;
    private AspectTextureView txv_preview;
    protected int surfaceWidth;
    protected int surfaceHeight;
    protected RESClient resClient;
    /**
     * True once this user has checked in, or when init arrives with the course already past its
     * end time.
     */
    private boolean isCheck;
    private ConfirmAlertDialog confirmAlertDialog;
    private StandardVideoController videoController;

    private View audio_view;
    private View camera_view;
    private LivePusher livePusher;
    protected SurfaceTexture texture;
    private LinearLayout player_controller_container;
    private SeekBar seekbar_player_brightness;
    private SeekBar seekbar_player_volume;
    private FrameLayout fl_homeWork_enclosure_button;
    private ImageView iv_enclosure_red_dot;
    /**
     * Tracks whether this user's raise is pending; set and cleared by raise and open_camera
     * messages and copied into the landscape chat fragment.
     */
    private boolean is_myself_Raise;//是否是自己申请发言
    /**
     * Set only by the AndPermission callbacks; openOrCloseCamera refuses to start any push while
     * it is false.
     */
    private boolean checkPublishPermission;//设备是否可以开启音视频的推流

    /**
     * 开播提醒
     **/
    private Handler updateHandelr = new Handler(Looper.getMainLooper()) {
        // Runs on the main looper so the detail refetch and the UI it triggers happen on the UI
        // thread; removing queued copies first keeps at most one pending refresh.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_UPDATE_COURSE_TIME:
                    updateHandelr.removeMessages(MSG_UPDATE_COURSE_TIME);
                    getCourseDetailInfo();
                    break;
            }
        }
    };


    /**
     * Fetches course details for cwid with the saved JWT; the response goes to
     * courseDetailHttpListener, which is the single entry into phase evaluation, so every timed
     * refresh ends up here.
     */
    protected void getCourseDetailInfo() {
        LogUtils.i(" ----cwid: " + cwid);
        Request<CourseDetailEntity> request = new JavaBeanRequest<>("http://api.liveclass.example/Course/detail", CourseDetailEntity.class);
        request.addHeader("authorization", (String) SharePreUtil.getData(CourseDetailLiveActivity.this, AppConstance.JWT, ""));
        request.add("cwid", cwid);
        request(0, request, courseDetailHttpListener, true, false);
    }

    /**
     * Response to the attend request sent when the live phase begins; both outcomes are only
     * logged.
     */
    protected HttpListener<Object> attendHttpListener = new HttpListener<Object>() {
        @Override
        public void onSucceed(int what, Response<Object> response) {
            LogUtils.w("  --onSucceed: ");
        }

        @Override
        public void onFailed(int what, Response<Object> response) {
            LogUtils.w("onFailed: " + response.getException().getMessage());
        }
    };
    /**
     * Caches the detail entity, favorite state and liveinfo for the whole class; a failed fetch is
     * only logged and schedules nothing.
     */
    private HttpListener<CourseDetailEntity> courseDetailHttpListener = new HttpListener<CourseDetailEntity>() {
        @Override
        public void onSucceed(int what, Response<CourseDetailEntity> response) {
            courseDetailEntity = response.get();
            LogUtils.w("    -- cwid : " + cwid);
            LogUtils.w("    -- key : " + key);
            favorite = courseDetailEntity.getData().getFavorite();
            liveinfo = courseDetailEntity.getData().getLiveinfo();

            // Order matters: dealFirstAccess sets starttime, endtime and the clock offset that
            // dealDiffrenceTimes reads to choose a phase.
            dealFirstAccess();//处理第一次进入

            dealDiffrenceTimes();
        }

        @Override
        public void onFailed(int what, Response<CourseDetailEntity> response) {
            LogUtils.w("    --- onFailed: " + response.getException().getMessage());
        }
    };

    private HttpListener<CourseSurveyEntity> courseSurveyHttpListener = new HttpListener<CourseSurveyEntity>() {
        @Override
        public void onSucceed(int what, Response<CourseSurveyEntity> response) {
            LogUtils.w("getsurvey response: " + response.get().getData().toString());
        }

        @Override
        public void onFailed(int what, Response<CourseSurveyEntity> response) {
            LogUtils.w("getsurvey onFailed: " + response.getException().getMessage());
        }
    };

    /**
     * One-time setup on the first detail response: connects when cwid and key are present, picks
     * the player URL and media type, fixes the course times and the clock offset, and marks an
     * already-ended course.
     */
    private void dealFirstAccess() {
        if (currentStatus == STATUS_FIRST_ACCESS_DETAIL) {
            if (!TextUtils.isEmpty(cwid) && !TextUtils.isEmpty(key)) {
                contectLink();
            }
            // live_type must be non-null here, since equals is called on it directly.
            live_type = courseDetailEntity.getData().getLive_type();

            if (live_type.equals("4")) {
                video_teacher_player_url = courseDetailEntity.getData().getPurl();
                mediaType = "videoondemand";
            } else {
                video_teacher_player_url = courseDetailEntity.getData().getLiveinfo().getDocplay();
                mediaType = "livestream";
            }

            LogUtils.w("player_url: " + video_teacher_player_url);

            //设置收藏状态
            if (currentOrientation == SCREEN_ORIENTATION_PORTRAIT_VERTICAL) {
                // Only in portrait, because iv_video_select belongs to the portrait layout;
                // landscape views are built later.
                setCollect();
            }
            starttime = TimeUtil.getSpritStringToDate(liveinfo.getStarttime());
            systime = TimeUtil.getSpritStringToDate(liveinfo.getSystime());
            endtime = TimeUtil.getSpritStringToDate(liveinfo.getEndtime());

            // Offset in seconds: with server time 1000 and device time 990 the offset is 10, so
            // getSystime() keeps tracking server time as the device clock advances.
            nativeDvalueServiceTime = (int) (systime - System.currentTimeMillis() / 1000);

            LogUtils.w("  --systime: " + systime);
            LogUtils.w("  --nativetime: " + System.currentTimeMillis() / 1000);
            LogUtils.w("  --nativeDvalueServiceTime: " + nativeDvalueServiceTime);

            // systime now holds the device-derived server time and is not updated afterwards;
            // later reads of the field see this snapshot.
            systime = getSystime();
            LogUtils.w("  --systime: " + systime);

            //已超过直播结束时间
            if (getSystime() > endtime) {
                // The catch absorbs a failed view update, such as a landscape view that has not
                // been inflated yet, so the status change below still happens.
                try {
                    if (currentOrientation == SCREEN_ORIENTATION_PORTRAIT_VERTICAL) {
                        iv_loding_result.setText("直播已结束");
                        iv_loding_result.setVisibility(View.VISIBLE);
                    } else {
                        iv_hor_loding_result.setText("直播已结束");
                        iv_hor_loding_result.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Marking the course as ended here sends dealDiffrenceTimes straight to dealReview
                // instead of waiting 30 seconds.
                currentStatus = STATUS_LIVE_PULL_END;
            }
        }

    }

    /**
     * Picks the phase from server time: before start, between start and end, or after; each branch
     * checks currentStatus first so repeated refreshes do not repeat the entry work.
     */
    private void dealDiffrenceTimes() {
        /**
         * 根据服务器时间判断直播所处的阶段
         */
        if (getSystime() < starttime) {
            // Not started: arms one refresh for 2 seconds past the start time, so that refresh
            // lands in the live branch.
            LogUtils.w("  --currentStatus: " + currentStatus);

            if (currentStatus != STATUS_LIVE_NOT_START) {
                updateHandelr.removeMessages(MSG_UPDATE_COURSE_TIME);
                // Delay example: starting 600 seconds from now gives (600 + 2) × 1000 = 602000 ms
                // before the refetch.
                updateHandelr.sendEmptyMessageDelayed(MSG_UPDATE_COURSE_TIME, (starttime - getSystime() + 2) * 1000);
                currentStatus = STATUS_LIVE_NOT_START;
                try {
                    if (currentOrientation == SCREEN_ORIENTATION_PORTRAIT_VERTICAL) {
                        iv_loding_result.setVisibility(View.VISIBLE);
                        iv_loding_result.setText("直播未开始");
                    } else {
                        iv_hor_loding_result.setVisibility(View.VISIBLE);
                        iv_hor_loding_result.setText("直播未开始");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } else if (getSystime() > starttime && getSystime() < endtime) {
            LogUtils.w("  --currentStatus: " + currentStatus);
            // Entering the live phase: report attendance, mark live, arm a refresh 2 seconds past
            // endtime, arm the redHandler timer, then start pulling in the current orientation.
            if (currentStatus != STATUS_LIVE_PULL_ING) {
                Request<Object> requestAttend = new JavaBeanRequest<>("http://api.liveclass.example/Course/attend", Object.class);
                requestAttend.addHeader("authorization", (String) SharePreUtil.getData(CourseDetailLiveActivity.this, AppConstance.JWT, ""));
                requestAttend.add("cwid", courseDetailEntity.getData().getCwid());
                // Request code 6 is also used by the favourite-detail refetch in switchCollect,
                // but each request has its own listener.
                request(6, requestAttend, attendHttpListener, true, false);//修改课时统计

                currentStatus = STATUS_LIVE_PULL_ING;
                updateHandelr.removeMessages(MSG_UPDATE_COURSE_TIME);
                updateHandelr.sendEmptyMessageDelayed(MSG_UPDATE_COURSE_TIME, (endtime - getSystime() + 2) * 1000);

                // Random delay of 130 to 219 seconds (Math.random() × 90 + 130, truncated);
                // startPlayTimeMillis records when it was armed.
                int delayMillims = (int) ((Math.random() * 90) + 130);
                startPlayTimeMillis = System.currentTimeMillis();
                redHandler.sendEmptyMessageDelayed(1, delayMillims * 1000);
                LogUtils.w("  --start learnning : ");

                try {
                    if (currentOrientation == SCREEN_ORIENTATION_PORTRAIT_VERTICAL) {
                        iv_loding_result.setVisibility(View.GONE);
                        startVerPullStreams();
                    } else {
                        iv_hor_loding_result.setVisibility(View.GONE);
                        startHorPullStreams();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            if (currentStatus != STATUS_LIVE_PULL_ING) {
                // Past the end without an active live pull: learning submission is stopped and
                // every pending redHandler message is dropped.
                stopSubmitLearnning = true;
                redHandler.removeCallbacksAndMessages(null);
            }
            LogUtils.w("  --currentStatus: " + currentStatus);
            /**
             * 直播结束，判断需不需要回看
             */
            if (liveinfo.getReview().equals("1")) {
                // Review playback is already running, so the player is not rebuilt on later
                // refreshes.
                if (currentStatus == STATUS_RECORD_VIDEO)
                    return;

                try {
                    if (currentOrientation == SCREEN_ORIENTATION_PORTRAIT_VERTICAL) {
                        // When the visible status text already says interrupted or ended, the live
                        // pull is treated as finished so review handling can start.
                        String ver_end = iv_loding_result.getText().toString();
                        if (iv_loding_result.getVisibility() == View.VISIBLE && (ver_end.contains("直播中断") || ver_end.contains("直播已结束"))) {
                            currentStatus = STATUS_LIVE_PULL_END;
                        }
                    } else {
                        String hor_end = iv_hor_loding_result.getText().toString();
                        if (iv_hor_loding_result.getVisibility() == View.VISIBLE && (hor_end.contains("直播中断") || hor_end.contains("直播已结束"))) {
                            currentStatus = STATUS_LIVE_PULL_END;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // While the pull still counts as live, the check repeats every 30 seconds until
                // the status text shows it has stopped; once ended or waiting, dealReview decides.
                if (!(currentStatus == STATUS_LIVE_PULL_END || currentStatus == STATUS_RECORD_WAITTING)) {
                    //30秒后刷新状态
                    updateHandelr.sendEmptyMessageDelayed(MSG_UPDATE_COURSE_TIME, 30000);
                } else {
                    dealReview();
                }
            } else {
                try {
                    if (currentOrientation == SCREEN_ORIENTATION_PORTRAIT_VERTICAL) {
                        iv_loding_result.setText("直播已结束");
                    } else {
                        iv_hor_loding_result.setText("直播已结束");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            //提交学时 学习结束了
            if (currentStatus != STATUS_LIVE_PULL_ING) {
                // Repeated after the review branch so that a phase set above (ended or waiting)
                // also stops learning submission.
                stopSubmitLearnning = true;
                redHandler.removeCallbacksAndMessages(null);
            }
        }
    }


    /**
     * Review window handling; review_start and review_end are epoch-second strings and must parse
     * as longs, since Long.parseLong throws otherwise.
     */
    private void dealReview() {
        String review_start = liveinfo.getReview_start();
        String review_end = liveinfo.getReview_end();
        // Both zero means no window was configured, so review plays at once.
        if (Long.parseLong(review_start) == 0 && Long.parseLong(review_end) == 0) {
            //没有配置回看时间
            startReviewPlay();
        } else if (getSystime() < Long.parseLong(review_start)) {
            // Before the window opens: show the opening time, arm a refresh and enter the waiting
            // state.
            try {
                if (currentOrientation == SCREEN_ORIENTATION_PORTRAIT_VERTICAL) {
                    iv_loding_result.setVisibility(View.VISIBLE);
                    iv_loding_result.setText("回看将于" + TimeUtil.formateTimeSecond(review_start) + "开始");
                } else {
                    iv_hor_loding_result.setVisibility(View.VISIBLE);
                    iv_hor_loding_result.setText("回看将于" + TimeUtil.formateTimeSecond(review_start) + "开始");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            updateHandelr.removeMessages(MSG_UPDATE_COURSE_TIME);
            long delayTime = Long.parseLong(review_start) - getSystime() + 2;
            // Delays outside 30 to 3600 seconds are replaced by 300; for example, a window opening
            // in two hours (7202 s) is re-checked every 5 minutes, and so is one opening in 10 s
            // (12 s).
            if (!(delayTime > 30 && delayTime < 3600))
                delayTime = 300;
            LogUtils.w(" delayTime: " + delayTime);
            updateHandelr.sendEmptyMessageDelayed(MSG_UPDATE_COURSE_TIME, delayTime * 1000);
            currentStatus = STATUS_RECORD_WAITTING;
        } else if (getSystime() > Long.parseLong(review_end) && Long.parseLong(review_end) != 0) {
            try {
                if (currentOrientation == SCREEN_ORIENTATION_PORTRAIT_VERTICAL) {
                    iv_loding_result.setVisibility(View.VISIBLE);
                    iv_loding_result.setText("课程已结束");
                } else {
                    iv_hor_loding_result.setVisibility(View.VISIBLE);
                    iv_hor_loding_result.setText("课程已结束");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Inside the window, or before a zero end, review plays.
            startReviewPlay();
        }
    }

    private void startReviewPlay() {
        //开始回看
        String ism3u8 = courseDetailEntity.getData().getIsm3u8();
        LogUtils.w("*** ism3u8 ***: " + ism3u8);
        // "1" means a playable file exists; any other value shows the transcoding text and retries
        // after 30 seconds.
        if ("1".equals(ism3u8)) {
            currentStatus = STATUS_RECORD_VIDEO;
            // Stops live players and may switch back to portrait; the returned delay (500 ms, or
            // 1000 ms after a forced switch) is waited before the record layout is built.
            int delayMillimis = removeLiveStatus();
            mHandelr.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The order is required: the record layout is inflated first, because
                    // initVideoData and setOnclickListeners use the views and videoController it
                    // produces.
                    fl_videoview_container.removeAllViews();
                    flContainerAddView();
                    initVideoMapping(CourseDetailLiveActivity.this);
                    initListeners();
                    searchDevices();
                    initVideoData();
                    setOnclickListeners();
                }
            }, delayMillimis);
        } else {
            //回看视频还在转码，30秒后刷新状态
            try {
                if (currentOrientation == SCREEN_ORIENTATION_PORTRAIT_VERTICAL) {
                    iv_loding_result.setVisibility(View.VISIBLE);
                    iv_loding_result.setText("直播已结束，回看视频正在转码");
                } else {
                    iv_hor_loding_result.setVisibility(View.VISIBLE);
                    iv_hor_loding_result.setText("直播已结束，回看视频正在转码");
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            updateHandelr.sendEmptyMessageDelayed(MSG_UPDATE_COURSE_TIME, 30000);
        }
    }

    /**
     * Current server time in epoch seconds: device seconds plus the offset taken from the first
     * detail response.
     */
    private long getSystime() {
        return (nativeDvalueServiceTime + System.currentTimeMillis() / 1000);
    }

    /**
     * Tears down live playback before review: in landscape it forces portrait, stops every
     * landscape player and student tile, restores the portrait container and clears mHandelr; in
     * portrait it only stops the desktop player.
     */
    private int removeLiveStatus() {
        int delayMillimis = 500;


        if (currentOrientation != SCREEN_ORIENTATION_PORTRAIT_VERTICAL) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//设置竖屏
            WindowUtils.quitFullScreen(CourseDetailLiveActivity.this);
            currentOrientation = SCREEN_ORIENTATION_PORTRAIT_VERTICAL;
            LogUtils.i("*** quitFullScreen  退出横屏 ***");

            if (videov_hor_desktop_player != null) {
                videov_hor_desktop_player.stopPlayback();
            }
            if (ijkVideov_hor_camera_player != null) {
                ijkVideov_hor_camera_player.stopPlayback();
            }
            // Student tiles are stopped one by one before the container and list are cleared, so
            // no tile keeps playing after it is detached.
            if (camera_list != null && camera_list.size() > 0) {
                for (int i = 0; i < camera_list.size(); i++) {
                    camera_list.get(i).getVideo().stopPlayback();
                }
                ll_hor_student_camera_container.removeAllViews();
                camera_list.clear();
            }
            fl_live_container.removeAllViews();
            fl_live_container.addView(llVerContainer);
            // Drops pending restarts and polls so none fires against the landscape players just
            // stopped.
            mHandelr.removeCallbacksAndMessages(null);
            mainTablayout.getTabAt(1).setText(String.format("聊天(%d)", chatMembers));
            delayMillimis = 1000;
        } else {
            if (videov_desktop_player != null) {
                videov_desktop_player.stopPlayback();
            }
        }
        return delayMillimis;
    }


    /**
     * Dispatches chat-socket messages by type; every type, handled or not, is also passed to
     * super.handlerMsg at the end.
     */
    @Override
    protected void handlerMsg(String type, Type jSontype, Gson gson, String jsonStr, JSONObject jsonResult) {

        switch (type) {
            case "init":
                // The init payload carries the current exam and attachment arrays, so the badges
                // are set before the rest of the room state.
                acceptExamSocket(jsonResult);
                acceptAttachmentSocket(jsonResult);
                jSontype = new TypeToken<ChartInitEntity>() {
                }.getType();
                chartInitEntity = gson.fromJson(jsonStr, jSontype);
                // client_list becomes the local roster that login, leave, open_camera,
                // close_camera and raise update, and that disStudentCameras reads.
                client_list = chartInitEntity.getClient_list();
                chatMembers = chartInitEntity.getOnline_count();
                if (chartInitEntity.getRoom_config().isCheckin()) {
                    // Already checked in, or the snapshot time is past the end: no dialog is shown
                    // and the user counts as checked in.
                    if (chartInitEntity.is_checkin() || systime >= endtime) {
                        isCheck = true;
                    } else {
                        DialogUtils.showCheckDiaglog(this, chartInitEntity, mwebSocket, "签到", "开始点名");
                    }
                    isputChecked = true;
                } else {
                    isputChecked = false;
                }

                // The online count goes to the chat tab title in portrait and to the landscape
                // label otherwise.
                if (currentOrientation != SCREEN_ORIENTATION_LANDSCAPE_HORIZONTAL) {
                    mainTablayout.getTabAt(1).setText(String.format("聊天(%d)", chatMembers));
                } else {
                    if (tv_inline_nums != null) {
                        tv_inline_nums.setText(String.format("在线(%d)", chatMembers));
                    }
                }
                // An init cancels pending recorded-file restarts, since the players may be
                // restarted below.
                mHandelr.removeMessages(MESSAGE_RESTART_VER_FACKER_PLAY);
                mHandelr.removeMessages(MESSAGE_RESTART_HOR_FACKER_PLAY);

                //更新直播地址
                if (currentStatus == STATUS_LIVE_PULL_ING && mediaType.equals("livestream")) {
                    // During a live stream each init restarts the players from the cached docplay
                    // and camplay URLs; in landscape the student tiles are also torn down and
                    // rebuilt from the new roster.
                    mHandelr.removeMessages(MESSAGE_RESTART_DESKTOP_PLAY);
                    mHandelr.removeMessages(MESSAGE_RESTART_HOR_DESKTOP_PLAY);
                    mHandelr.removeMessages(MESSAGE_RESTART_HOR_CAMERA_PLAY);
                    if (currentOrientation == SCREEN_ORIENTATION_PORTRAIT_VERTICAL) {
                        videov_desktop_player.initVideoView(this);
                        startPlay(videov_desktop_player, courseDetailEntity.getData().getLiveinfo().getDocplay(), true);
                    } else {
                        videov_hor_desktop_player.initVideoView(this);
                        startPlay(videov_hor_desktop_player, courseDetailEntity.getData().getLiveinfo().getDocplay(), true);
                        ijkVideov_hor_camera_player.initVideoView(this);
                        startPlay(ijkVideov_hor_camera_player, courseDetailEntity.getData().getLiveinfo().getCamplay(), false);
                        if (camera_list != null && camera_list.size() > 0) {
                            for (int i = 0; i < camera_list.size(); i++) {
                                camera_list.get(i).getVideo().stopPlayback();
                            }
                            ll_hor_student_camera_container.removeAllViews();
                            camera_list.clear();

                            disStudentCameras();
                            hideCtrolbtom();
                        }
                    }
                }
                // The landscape chat fragment is refreshed 100 ms later, reading state from the
                // portrait fragment and the socket.
                if (vpHorGroupchatFragment != null && vpGroupchatFragment != null) {
                    //延时100毫秒后同步横屏聊天的数据
                    mHandelr.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            vpHorGroupchatFragment.chartInitEntity = vpGroupchatFragment.chartInitEntity;
                            vpHorGroupchatFragment.msgLinkShowEntities = vpGroupchatFragment.msgLinkShowEntities;
                            vpHorGroupchatFragment.flag_display_notice = vpGroupchatFragment.flag_display_notice;
                            vpHorGroupchatFragment.mSocket = mwebSocket;
                            vpHorGroupchatFragment.is_myself_Raise = is_myself_Raise;
                        }
                    }, 100);
                }
                break;
            case "set_notice":
                jSontype = new TypeToken<ChartSetNoticesEntity>() {
                }.getType();
                ChartSetNoticesEntity noticeEntity = gson.fromJson(jsonStr, jSontype);
                // Kept in the static field so fragments and a later landscape switch can show it.
                notice = noticeEntity.getNotice();
                break;
            case "login":
                jSontype = new TypeToken<ChatMemberLoginEntity>() {
                }.getType();
                ChatMemberLoginEntity memberLoginEntity = gson.fromJson(jsonStr, jSontype);
                chatMembers = memberLoginEntity.getOnline_count();
                if (currentOrientation != SCREEN_ORIENTATION_LANDSCAPE_HORIZONTAL) {
                    mainTablayout.getTabAt(1).setText(String.format("聊天(%d)", chatMembers));
                } else {
                    if (tv_inline_nums != null) {
                        tv_inline_nums.setText(String.format("在线(%d)", chatMembers));
                    }
                }

                // Adds the new member to the roster; no existing uid is checked, so a second login
                // of the same uid adds a second entry.
                ChartInitEntity.ClientListBean clientListBean = new ChartInitEntity.ClientListBean();
                clientListBean.setUid(memberLoginEntity.getUserinfo().getUid());
                clientListBean.setAssistant(memberLoginEntity.isAssistant());
                clientListBean.setAvatar(memberLoginEntity.getAvatar());
                clientListBean.setRealname(memberLoginEntity.getUserinfo().getRealname());
                clientListBean.setCam(memberLoginEntity.getUserinfo().isCam());
                clientListBean.setOpen_cam(memberLoginEntity.getUserinfo().isOpen_cam());
                clientListBean.setMic(memberLoginEntity.getUserinfo().isMic());
                clientListBean.setOpen_mic(memberLoginEntity.getUserinfo().isOpen_mic());
                clientListBean.setGroupid(memberLoginEntity.getUserinfo().getGroupid());
                client_list.add(clientListBean);
                break;
            case "leave":

                jSontype = new TypeToken<ChatLeaveEntity>() {
                }.getType();
                ChatLeaveEntity chatLeaveEntity = gson.fromJson(jsonStr, jSontype);
                chatMembers = chatLeaveEntity.getOnline_count();
                // The count is floored at 1; a reported 0 shows as 1.
                chatMembers = chatMembers < 1 ? 1 : chatMembers;
                if (currentOrientation != SCREEN_ORIENTATION_LANDSCAPE_HORIZONTAL) {
                    mainTablayout.getTabAt(1).setText(String.format("聊天(%d)", chatMembers));
                } else {
                    if (tv_inline_nums != null) {
                        tv_inline_nums.setText(String.format("在线(%d)", chatMembers));
                    }
                }

                // The first roster entry with the leaving uid has its mic and camera cleared and
                // its push or tile removed through openOrCloseCamera before the entry is dropped
                // below.
                for (int i = 0; i < client_list.size(); i++) {
                    if (client_list.get(i).getUid().equals(chatLeaveEntity.getUid())) {

                        //刷新本地索引、更新老师界面、更新学生界面
                        client_list.get(i).setOpen_mic(false);
                        client_list.get(i).setOpen_cam(false);
                        boolean is_my = false;
                        if (client_list.get(i).getUid().equals(chartInitEntity.getUserinfo().getUid())) {
                            is_my = true;
                        }
                        openOrCloseCamera(false, is_my, client_list.get(i), null);
                        break;
                    }
                }

                for (int i = 0; i < client_list.size(); i++) {
                    if (client_list.get(i).getUid().equals(chatLeaveEntity.getUid())) {
                        // Removes only the first match, then stops.
                        client_list.remove(i);
                        break;
                    }
                }
                break;
            case "open_camera":
                jSontype = new TypeToken<ChartOpenCameraEntity>() {
                }.getType();
                ChartOpenCameraEntity openCameraEntity = gson.fromJson(jsonStr, jSontype);

                // For the matching member, audio-only sets open_cam false, video sets it true, and
                // both set open_mic true and clear the raise; for this user the pending raise flag
                // is cleared too.
                for (int i = 0; i < client_list.size(); i++) {
                    if (client_list.get(i).getUid().equals(openCameraEntity.getUid())) {
                        //刷新本地索引、更新老师界面、更新学生界面

                        if (!openCameraEntity.isIsaudio()) {//视频
                            client_list.get(i).setOpen_cam(true);
                        } else {
                            client_list.get(i).setOpen_cam(false);
                        }
                        client_list.get(i).setOpen_mic(true);


                        client_list.get(i).setRaise(false);
                        boolean is_my = false;
                        if (client_list.get(i).getUid().equals(chartInitEntity.getUserinfo().getUid())) {
                            is_my = true;
                            is_myself_Raise = false;
                        }
                        // openCameraEntity is passed on because its pushauth is needed to build
                        // the pull URL for this member's tile.
                        openOrCloseCamera(true, is_my, client_list.get(i), openCameraEntity);
                        break;
                    }
                }

                break;
            case "close_camera":
                jSontype = new TypeToken<ChartCloseCameraEntity>() {
                }.getType();
                ChartCloseCameraEntity closeCameraEntity = gson.fromJson(jsonStr, jSontype);

                // Clears mic and camera for the member, then stops their push or tile.
                for (int i = 0; i < client_list.size(); i++) {
                    if (client_list.get(i).getUid().equals(closeCameraEntity.getUid())) {
                        //刷新本地索引、更新老师界面、更新学生界面

                        client_list.get(i).setOpen_mic(false);
                        client_list.get(i).setOpen_cam(false);
                        boolean is_my = false;
                        if (client_list.get(i).getUid().equals(chartInitEntity.getUserinfo().getUid())) {
                            is_my = true;
                        }
                        openOrCloseCamera(false, is_my, client_list.get(i), null);
                        break;
                    }
                }
                break;
            case "raise":
                jSontype = new TypeToken<ChartRequestRaiseEntity>() {
                }.getType();
                ChartRequestRaiseEntity raiseEntity = gson.fromJson(jsonStr, jSontype);
                for (int i = 0; i < client_list.size(); i++) {
                    if (client_list.get(i).getUid().equals(raiseEntity.getUserinfo().getUid())) {

                        // An action string containing "raise" marks the member as raising; any
                        // other action clears it, and this user's own flag follows the same rule.
                        if (raiseEntity.getAction().contains("raise")) {
                            client_list.get(i).setRaise(true);
                            if (client_list.get(i).getUid().equals(chartInitEntity.getUserinfo().getUid())) {
                                is_myself_Raise = true;
                            }
                        } else {
                            client_list.get(i).setRaise(false);
                            if (client_list.get(i).getUid().equals(chartInitEntity.getUserinfo().getUid())) {
                                is_myself_Raise = false;
                            }
                        }
                        // Uses this user's own raise flag, so a true value starts the permission
                        // request and computes the push URL.
                        requestCheck(is_myself_Raise);
                        break;
                    }
                }
                break;
            case "checkin":
                try {
                    // Reparsed from the raw string; only a uid equal to this user's marks them as
                    // checked in.
                    jsonResult = new JSONObject(jsonStr);
                    if (jsonResult.has("uid")) {
                        String uid = jsonResult.getString("uid");
                        if (chartInitEntity.getUserinfo().getUid().equals(uid)) {
                            isCheck = true;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case "startcheckin":
                isputChecked = true;
                // Uses the systime snapshot from the first response; no dialog once that snapshot
                // is past the end.
                if (systime < endtime) {
                    DialogUtils.showCheckDiaglog(this, chartInitEntity, mwebSocket, "签到", "开始点名");
                }
                break;
            case "recheckin":
                isputChecked = true;
                // A repeated check-in round voids the earlier one, so the user must sign again.
                isCheck = false;
                if (systime < endtime) {
                    DialogUtils.showCheckDiaglog(this, chartInitEntity, mwebSocket, "签到", "开始点名");
                }
                break;
            case "exam":
                acceptExamSocket(jsonResult);
                break;
            case "attachment":
                acceptAttachmentSocket(jsonResult);
                // Besides the badge, the raw payload is posted on EventBus for any open attachment
                // screen.
                EventBus.getDefault().post(new SocketOnAttachmentMessageEvent(jsonStr));
                break;
            case "askformic":
                jSontype = new TypeToken<AskformicEntity>() {
                }.getType();
                AskformicEntity askformicEntity = gson.fromJson(jsonStr, jSontype);
                // Only a request addressed to this user sets bolAskformic, so getMultiYes replies
                // "hasmic" after the permission result.
                if (askformicEntity.getUid().equals(chartInitEntity.getUserinfo().getUid())) {
                    bolAskformic = true;
                    requestCheck(true);
                }
                break;
            //接受答题卡的信息
            case "answersheetinfo":
                jSontype = new TypeToken<AnswersheetinfoEntity>() {
                }.getType();
                AnswersheetinfoEntity answersheetinfoEntity = gson.fromJson(jsonStr, jSontype);
                // When the answer-sheet screen is already on top it receives the update on
                // EventBus; otherwise a new one is started, except for a "clear" update, which
                // needs no screen.
                if (WindowUtils.isActivityTop(AnswersheetActivity.class, CourseDetailLiveActivity.this)) {
                    EventBus.getDefault().post(answersheetinfoEntity);
                } else {
                    if (!answersheetinfoEntity.getDtype().equals("clear")) {
                        //启动答题卡页面
                        Intent intent = new Intent(CourseDetailLiveActivity.this, AnswersheetActivity.class);
                        intent.putExtra("answersheetinfoEntity", answersheetinfoEntity);
                        intent.putExtra("intOrientation", currentOrientation);
                        startActivity(intent);
                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    }
                }
                break;
            case "classover":
                // No break follows, so this case falls into default; the survey is fetched only
                // when surveystatus is set.
                if (surveystatus) {
                    getSurveyData();
                }
            default:
                break;
        }
        // Called after every case, including the ones that did no local work.
        super.handlerMsg(type, jSontype, gson, jsonStr, jsonResult);
    }

    /**
     * Posts the survey request asynchronously on a new OkHttpClient with 10-second connect and
     * read timeouts; the reply is handled in postSurveyCallback.
     */
    private void getSurveyData() {
        okhttp3.Request getRequest = getSurveyRequest();
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)//设置连接超时时间
                .readTimeout(10, TimeUnit.SECONDS)//设置读取超时时间
                .build();

        Call call = client.newCall(getRequest);
        call.enqueue(new postSurveyCallback());
    }

    /**
     * OkHttp callback run off the UI thread; the body is read once into a string that is used for
     * both parsers.
     */
    private class postSurveyCallback implements okhttp3.Callback {
        @Override
        public void onFailure(Call call, IOException e) {
            e.printStackTrace();
        }

        @Override
        public void onResponse(Call call, okhttp3.Response response) throws IOException {
            String responseBody = response.body().string();
            LogUtils.w("*** responseBody: " + responseBody);
            // status stays 0 when the JSON has no data.status or fails to parse, so no survey
            // screen opens in that case.
            int status = 0;
            try {
                JSONObject jsonObject = new JSONObject(responseBody);
                jsonObject = jsonObject.getJSONObject("data");
                status = jsonObject.getInt("status");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (status != 0) {
                CourseSurveyEntity courseSurveyEntity = new Gson().fromJson(responseBody, CourseSurveyEntity.class);
                LogUtils.w("*** courseSurveyEntity: " + courseSurveyEntity);
                int mustdisplay = courseSurveyEntity.getData().getData().getMustdisplay();
                // The survey screen opens only when mustdisplay is 1, with its URL and the course
                // entity as extras.
                if (mustdisplay == 1) {
                    Intent intent = new Intent(CourseDetailLiveActivity.this, CourseSurveyActivity.class);
                    intent.putExtra("http_url", courseSurveyEntity.getData().getData().getUrl());
                    intent.putExtra("courseDetailEntity", courseDetailEntity);
                    intent.putExtra("lived", true);
                    startActivity(intent);
                }
            }
        }
    }

    private okhttp3.Request getSurveyRequest() {
        LogUtils.w("cwid  " + courseDetailEntity.getData().getCwid());
        LogUtils.w("folderid  " + courseDetailEntity.getData().getFolderid());
        // Form POST with cwid, folderid and classover=1, plus device description headers taken
        // from SystemUtil.
        RequestBody requestBodyPost = new FormBody.Builder()
                .add("cwid", courseDetailEntity.getData().getCwid())
                .add("folderid", courseDetailEntity.getData().getFolderid())
                .add("classover", "1")
                .build();
        return new okhttp3.Request.Builder()
                .url("http://api.liveclass.example/Course/getSurvey")
                .addHeader("authorization", (String) SharePreUtil.getData(CourseDetailLiveActivity.this, AppConstance.JWT, ""))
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


    protected void flContainerAddVerView() {
        // Inflated once in onCreate and kept in llVerContainer; later switches back to portrait
        // re-add this same view rather than inflating again.
        llVerContainer = (LinearLayout) getLayoutInflater().inflate(R.layout.course_detail_ver_video, null);
        fl_live_container.addView(llVerContainer);
        //初始化一些视频id
        videov_desktop_player = llVerContainer.findViewById(R.id.videov_desktop_player);
        iv_player_exit = llVerContainer.findViewById(R.id.iv_player_exit);
        iv_video_select = llVerContainer.findViewById(R.id.iv_video_select);
        iv_video_share = llVerContainer.findViewById(R.id.iv_video_share);
        iv_video_fullscreen = llVerContainer.findViewById(R.id.iv_video_fullscreen);
        iv_loding_result = llVerContainer.findViewById(R.id.iv_loding_result);
        iv_waiting_live = llVerContainer.findViewById(R.id.iv_waiting_live);
        // mainTablayout and vp_video_dt are assigned here from the portrait layout, so they exist
        // only after this call.
        mainTablayout = (TabLayout) llVerContainer.findViewById(R.id.tab_layout_main);
        vp_video_dt = (ViewPager) llVerContainer.findViewById(R.id.vp_video_dt);
        fl_videoview_container = llVerContainer.findViewById(R.id.fl_videoview_container);
        ll_video_live_not_beginning = llVerContainer.findViewById(R.id.ll_video_live_not_beginning);
    }

    /**
     * 给竖屏的视频视里图添加点击事件
     */
    private void setVerOnlickListeners() {
        // Portrait buttons all route to onClick, which switches on the view id.
        iv_video_fullscreen.setOnClickListener(this);
        iv_player_exit.setOnClickListener(this);
        iv_video_select.setOnClickListener(this);
        iv_video_share.setOnClickListener(this);
    }

    private void setCollect() {
        // favorite 0 means not collected; any other value, including -1 while an add is in flight,
        // shows the collected icon.
        if (favorite == 0) {
            if (videoController != null) {
                videoController.getmIvCollect().setImageDrawable(getResources().getDrawable(R.drawable.s_video_collect));
            }
            iv_video_select.setImageDrawable(getResources().getDrawable(R.drawable.s_video_collect));
        } else {
            if (videoController != null) {
                videoController.getmIvCollect().setImageDrawable(getResources().getDrawable(R.drawable.s_video_collected));
            }
            iv_video_select.setImageDrawable(getResources().getDrawable(R.drawable.s_video_collected));
        }
        // The record controller's collect button routes to switchCollect, so both buttons share
        // one state.
        if (videoController != null) {
            videoController.getmIvCollect().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switchCollect();
                }
            });
        }
    }

    private void flContainerAddHorView() {
        // Built only the first time the user goes fullscreen; later switches re-add the same
        // flHorContainer.
        flHorContainer = (LinearLayout) getLayoutInflater().inflate(R.layout.course_detail_hor_live, null);
        fl_live_container.addView(flHorContainer);
        videov_hor_desktop_player = flHorContainer.findViewById(R.id.videov_hor_desktop_player);
        iv_hor_ctrolbtom_videos = flHorContainer.findViewById(R.id.iv_hor_ctrolbtom_videos);
        iv_hor_player_exit = flHorContainer.findViewById(R.id.iv_hor_player_exit);
        iv_hor_ctroltight_video = flHorContainer.findViewById(R.id.iv_hor_ctroltight_video);
        iv_hor_loding_result = flHorContainer.findViewById(R.id.iv_hor_loding_result);
        iv_hor_waiting_live = flHorContainer.findViewById(R.id.iv_hor_waiting_live);


        hor_hor_views_container = flHorContainer.findViewById(R.id.hor_hor_views_container);
        ll_hor_student_camera_container = flHorContainer.findViewById(R.id.ll_hor_student_camera_container);
        iv_video_settings = flHorContainer.findViewById(R.id.iv_video_settings);
        player_controller_container = flHorContainer.findViewById(R.id.player_controller_container);
        seekbar_player_brightness = flHorContainer.findViewById(R.id.seekbar_player_brightness);
        // The brightness bar spans 0 to 255.
        seekbar_player_brightness.setMax(255);
        seekbar_player_volume = flHorContainer.findViewById(R.id.seekbar_player_volume);

        ll_hor_right_container = flHorContainer.findViewById(R.id.ll_hor_right_container);
        line_diver = flHorContainer.findViewById(R.id.line_diver);

        ijkVideov_hor_camera_player = flHorContainer.findViewById(R.id.videov_hor_teacher_camera);
        iv_camera_bg = flHorContainer.findViewById(R.id.iv_camera_bg);
        iv_hor_ctrolbtom_camera = flHorContainer.findViewById(R.id.iv_hor_ctrolbtom_camera);

        vp_hor_viewpager = flHorContainer.findViewById(R.id.vp_hor_viewpager);

        iv_hor_video_fullscree = flHorContainer.findViewById(R.id.iv_hor_video_fullscree);
        ll_hor_video_bottom = flHorContainer.findViewById(R.id.ll_hor_video_bottom);
        iv_video_switch = flHorContainer.findViewById(R.id.iv_video_switch);
        iv_hor_video_hor_sign = flHorContainer.findViewById(R.id.iv_hor_video_hor_sign);
        tv_inline_nums = flHorContainer.findViewById(R.id.tv_inline_nums);
        ll_hor_video_live_not_beginning = flHorContainer.findViewById(R.id.ll_hor_video_live_not_beginning);

        fl_homeWork_button = flHorContainer.findViewById(R.id.fl_homeWork_button);
        ivRedDot = flHorContainer.findViewById(R.id.iv_red_dot);
        // Created once and kept across later inflations.
        if (liveVolumeController == null) {
            liveVolumeController = new LiveVolumeController(this, seekbar_player_brightness, seekbar_player_volume);
        }

        fl_homeWork_enclosure_button = flHorContainer.findViewById(R.id.fl_homeWork_enclosure_button);
        iv_enclosure_red_dot = flHorContainer.findViewById(R.id.iv_enclosure_red_dot);
    }

    /**
     * Landscape buttons and the two badge buttons also route to onClick by id.
     */
    private void setHorOnlickListeners() {
        iv_hor_player_exit.setOnClickListener(this);
        iv_hor_ctrolbtom_videos.setOnClickListener(this);
        iv_hor_ctroltight_video.setOnClickListener(this);
        iv_hor_video_fullscree.setOnClickListener(this);
        iv_video_switch.setOnClickListener(this);
        iv_hor_video_hor_sign.setOnClickListener(this);
        iv_hor_ctrolbtom_camera.setOnClickListener(this);
        fl_homeWork_button.setOnClickListener(this);
        fl_homeWork_enclosure_button.setOnClickListener(this);
        iv_video_settings.setOnClickListener(this);
    }

    /**
     * 在对应的屏幕方向且直播中时重新拉流
     */
    private void dealPlayerMessage(int msg, int orientation, IjkVideoView player, String url, boolean needCache) {
        // Removes queued copies of the same message first, then restarts only if the orientation
        // and the live status still match, so a restart queued before a switch or the end of the
        // live phase does nothing.
        mHandelr.removeMessages(msg);
        if (currentOrientation == orientation && currentStatus == STATUS_LIVE_PULL_ING) {
            player.initVideoView(CourseDetailLiveActivity.this);
            startPlay(player, url, needCache);
        }
    }

    /**
     * 视频播放的消息处理
     */
    private Handler mHandelr = new Handler(Looper.getMainLooper()) {
        // Handles reconnects, dialog auto-dismiss and the recorded-file polls on the main thread;
        // switching orientation or stopping calls removeCallbacksAndMessages(null), which cancels
        // every pending one.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MESSAGE_RESTART_DESKTOP_PLAY:
                    dealPlayerMessage(MESSAGE_RESTART_DESKTOP_PLAY, SCREEN_ORIENTATION_PORTRAIT_VERTICAL, videov_desktop_player, courseDetailEntity.getData().getLiveinfo().getDocplay(), true);
                    break;
                case MESSAGE_RESTART_HOR_DESKTOP_PLAY:
                    dealPlayerMessage(MESSAGE_RESTART_HOR_DESKTOP_PLAY, SCREEN_ORIENTATION_LANDSCAPE_HORIZONTAL, videov_hor_desktop_player, courseDetailEntity.getData().getLiveinfo().getDocplay(), true);
                    break;
                case MESSAGE_RESTART_HOR_CAMERA_PLAY:
                    dealPlayerMessage(MESSAGE_RESTART_HOR_CAMERA_PLAY, SCREEN_ORIENTATION_LANDSCAPE_HORIZONTAL, ijkVideov_hor_camera_player, courseDetailEntity.getData().getLiveinfo().getCamplay(), false);
                    break;
                // Closes the "already checked in" dialog 2 seconds after the sign button showed
                // it.
                case MSG_DIALOG_AUTO_DISMISS:
                    if (confirmAlertDialog != null) {
                        mHandelr.removeMessages(MSG_DIALOG_AUTO_DISMISS);
                        confirmAlertDialog.dismiss();
                    }
                    break;
                case MSG_CHECK_NETWORK_VERTIAL:
                    mHandelr.removeMessages(MSG_CHECK_NETWORK_VERTIAL);
                    if (currentStatus == STATUS_LIVE_PULL_ING) {
                        // The portrait poll re-arms itself whenever the pull is live, even in
                        // landscape, but it acts only in portrait.
                        mHandelr.sendEmptyMessageDelayed(MSG_CHECK_NETWORK_VERTIAL, 6000);
                        if (currentOrientation == SCREEN_ORIENTATION_PORTRAIT_VERTICAL) {
                            if (HttpUtil.isNetworkConnected(CourseDetailLiveActivity.this)) {
                                iv_loding_result.setVisibility(View.GONE);
                                /* 竖屏：已播放时长超过视频时长时显示直播中断 */
                                if (neLivePlayerDuration > 0 && (getSystime() - starttime) * 1000 > neLivePlayerDuration) {
                                    // Interrupted check: elapsed server seconds × 1000 against the
                                    // file duration in ms; started 600 s ago with a 500000 ms file
                                    // gives 600000 > 500000, so playback pauses and polling stops.
                                    if (videov_desktop_player != null) {
                                        videov_desktop_player.pause();
                                    }
                                    mHandelr.removeMessages(MSG_CHECK_NETWORK_VERTIAL);
                                    iv_loding_result.setText("直播中断");
                                    iv_loding_result.setVisibility(View.VISIBLE);
                                    LogUtils.w("----------------------------");
                                } else {
                                    // Otherwise a stopped player is restarted from the same URL,
                                    // which seeks to the current live position in startPlay.
                                    if (videov_desktop_player != null) {
                                        iv_loding_result.setVisibility(View.GONE);
                                        if (!videov_desktop_player.isPlaying()) {
                                            startPlay(videov_desktop_player, video_teacher_player_url, true);
                                        }
                                    }
                                }
                            } else {
                                // Without a network the message is shown and a playing player is
                                // paused until a later poll finds the network back.
                                iv_loding_result.setText("当前网络不通畅");
                                iv_loding_result.setVisibility(View.VISIBLE);
                                if (videov_desktop_player != null) {
                                    if (videov_desktop_player.isPlaying()) {
                                        videov_desktop_player.pause();
                                    }
                                }
                            }
                        }
                    }
                    break;
                case MSG_CHECK_NETWORK_HORIZATIAL:
                    mHandelr.removeMessages(MSG_CHECK_NETWORK_HORIZATIAL);
                    if (currentStatus == STATUS_LIVE_PULL_ING) {
                        // Unlike the portrait poll, this one re-arms only while landscape is
                        // current.
                        if (currentOrientation == SCREEN_ORIENTATION_LANDSCAPE_HORIZONTAL) {
                            mHandelr.sendEmptyMessageDelayed(MSG_CHECK_NETWORK_HORIZATIAL, 6000);
                            if (HttpUtil.isNetworkConnected(CourseDetailLiveActivity.this)) {

                                iv_hor_loding_result.setVisibility(View.GONE);
                                /* 横屏：已播放时长超过视频时长时显示直播中断 */
                                if (neLivePlayerDuration > 0 && (getSystime() - starttime) * 1000 > neLivePlayerDuration) {
                                    if (videov_hor_desktop_player != null) {
                                        videov_hor_desktop_player.pause();
                                    }
                                    mHandelr.removeMessages(MSG_CHECK_NETWORK_HORIZATIAL);
                                    iv_hor_loding_result.setText("直播中断");
                                    iv_hor_loding_result.setVisibility(View.VISIBLE);
                                    LogUtils.w("----------------------------");
                                } else {
                                    if (videov_hor_desktop_player != null) {
                                        iv_hor_loding_result.setVisibility(View.GONE);
                                        if (!videov_hor_desktop_player.isPlaying()) {
                                            startPlay(videov_hor_desktop_player, video_teacher_player_url, true);
                                        }
                                    }
                                }
                            } else {
                                iv_hor_loding_result.setText("当前网络不通畅");
                                iv_hor_loding_result.setVisibility(View.VISIBLE);
                                if (videov_hor_desktop_player != null) {
                                    if (videov_hor_desktop_player.isPlaying()) {
                                        videov_hor_desktop_player.pause();
                                    }
                                }
                            }
                        }
                    }
                    break;
                // Recorded-file restarts use video_teacher_player_url and needCache false.
                case MESSAGE_RESTART_VER_FACKER_PLAY:
                    dealPlayerMessage(MESSAGE_RESTART_VER_FACKER_PLAY, SCREEN_ORIENTATION_PORTRAIT_VERTICAL, videov_desktop_player, video_teacher_player_url, false);
                    break;
                case MESSAGE_RESTART_HOR_FACKER_PLAY:
                    dealPlayerMessage(MESSAGE_RESTART_HOR_FACKER_PLAY, SCREEN_ORIENTATION_LANDSCAPE_HORIZONTAL, videov_hor_desktop_player, video_teacher_player_url, false);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tints the status bar only on phones from Lollipop on, before the superclass sets up the
        // window.
        if (!Utils.isPad(this) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            StatusBarCompat.setStatusBarColor(CourseDetailLiveActivity.this, getResources().getColor(R.color.textColor_269));
        }
        super.onCreate(savedInstanceState);
        // The portrait views must exist before the detail request, whose response writes to them.
        flContainerAddVerView();
        notice = super.notice;
        // Resets the DialogUtils flag so dialogs can be shown on this screen.
        DialogUtils.showwing = false;
        setVerOnlickListeners();
        getCourseDetailInfo();
        initViewPager();
        registerPhoneStateListener();
        // Music volume captured once here; the phone-state listener mutes to 0 during calls and
        // restores this captured value afterwards.
        volume = ((AudioManager) CourseDetailLiveActivity.this.getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC);
        LogUtils.w(" -- 声音的大小 -- :  " + volume);

    }

    private int volume;//声音



    /**
     * Listens only for call-state changes; onDestroy unregisters it with LISTEN_NONE.
     */
    private void registerPhoneStateListener() {
        customPhoneStateListener = new CustomPhoneStateListener(this);
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(
                Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            telephonyManager
                    .listen(customPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }


    /**
     * While true, drops reported on network types 4, 5 or 6 are ignored in statusChange; it starts
     * false.
     */
    private boolean isGNetWork = false;
    /**
     * Reconnects after a drop are scheduled only while isErrorStop is false and isAutoReConnect is
     * true.
     */
    private boolean isErrorStop = false;
    private boolean isAutoReConnect = true;
    /**
     * Delay in ms before a dropped player is restarted.
     */
    private long autoConnectTime = 5000;
    /**
     * File duration in ms from onPrepared on the recorded-file path; 0 turns the interrupted check
     * in the polls off.
     */
    private long neLivePlayerDuration = 0;

    /**
     * The preview starts when the camera preview surface is ready, since RESClient needs the
     * surface; the size is kept for later use.
     */
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        if (resClient != null) {
            resClient.startPreview(surface, width, height);
        }
        texture = surface;
        this.surfaceWidth = width;
        this.surfaceHeight = height;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        if (resClient != null) {
            resClient.updatePreview(width, height);
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        LogUtils.w(" --stopPreview -- ");
        if (resClient != null) {
            resClient.stopPreview(true);
        }
        // Returning false tells TextureView the caller releases the SurfaceTexture, so the texture
        // is kept after stopPreview.
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
        // Keeps the preview at the stream's ratio: 480 × 320 gives 1.5.
        txv_preview.setAspectRatio(0, ((double) width) / height);
    }


    public static void answersheetCommint(AnswersheetEntity answersheetEntity) {
        // Static so the answer-sheet screen can submit; sends the sheet's JSON as one text frame
        // on mwebSocket.
        mwebSocket.send(answersheetEntity.toJSONObj().toString());
    }

    public void flContainerAddHomework() {
        // The homework overlay sits on top of fl_live_container; the controller is created once
        // and keeps the first container.
        flHomeworkContainer = (FrameLayout) getLayoutInflater().inflate(R.layout.course_detail_hor_live_homwork, null);
        fl_live_container.addView(flHomeworkContainer);
        if (liveHomeWorkController == null) {
            liveHomeWorkController = new LiveHomeWorkController(this, flHomeworkContainer);
        }
    }

    /**
     * True while the homework overlay is attached to fl_live_container; player_exit resets it
     * because clearing the container detaches the overlay.
     */
    private boolean is_addHomeworkView = false;
    /**
     * True once the landscape teacher camera reports a playing code; while false, showing the
     * camera also shows the placeholder background.
     */
    private boolean is_Valid_stream = false;
    /**
     * ispushed_Homework and ispushed_Attachment record whether the latest socket array was
     * non-empty; they drive the badges and what the buttons open.
     */
    private boolean ispushed_Homework = false;
    private boolean ispushed_Attachment = false;
    private JSONArray jsonArrayExam = null;
    private JSONArray jsonArrayAttachment = null;
    private boolean mResumeAfterCall = false;

    @Override
    public void onClick(View v) {
        // The superclass handles its own ids first; ids not listed below fall through without
        // action.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_hor_player_exit:
                player_exit();
                break;
            case R.id.iv_hor_ctroltight_video:
                //横屏状态下，右边收缩按钮
                if (ll_hor_right_container.getVisibility() == View.VISIBLE) {
                    // Toggles the right-hand panel and its divider together and flips the arrow.
                    ll_hor_right_container.setVisibility(View.GONE);
                    line_diver.setVisibility(View.GONE);
                    iv_hor_ctroltight_video.setImageResource(R.drawable.live_video_leftward);
                } else {
                    ll_hor_right_container.setVisibility(View.VISIBLE);
                    line_diver.setVisibility(View.VISIBLE);
                    iv_hor_ctroltight_video.setImageResource(R.drawable.live_video_rightward);
                }
                break;
            case R.id.iv_hor_ctrolbtom_videos:
                //横屏视频顶部开关
                if (((camera_list != null && camera_list.size() > 0) || (isPublished || isAudioPublished))) {
                    // The tile-strip toggle stays visible only while tiles exist or this user is
                    // pushing.
                    iv_hor_ctrolbtom_videos.setVisibility(View.VISIBLE);
                } else {
                    iv_hor_ctrolbtom_videos.setVisibility(View.GONE);
                }

                if (hor_hor_views_container.getVisibility() == View.VISIBLE) {
                    hor_hor_views_container.setVisibility(View.GONE);
                    iv_hor_ctrolbtom_videos.setImageResource(R.drawable.live_video_up);
                } else {
                    hor_hor_views_container.setVisibility(View.VISIBLE);
                    iv_hor_ctrolbtom_videos.setImageResource(R.drawable.live_video_down);
                }

                // Opening the strip also brings back the bottom bar hidden by the compress button.
                if (ll_hor_video_bottom.getVisibility() == View.GONE) {
                    ll_hor_video_bottom.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.iv_hor_video_fullscree:
                //横屏视频压缩
                if (hor_hor_views_container.getVisibility() == View.VISIBLE) {
                    // Compress hides the strip, the right panel and the bottom bar, but keeps the
                    // strip toggle visible as the way back.
                    hor_hor_views_container.setVisibility(View.GONE);
                    iv_hor_ctrolbtom_videos.setImageResource(R.drawable.live_video_up);
                }
                if (ll_hor_right_container.getVisibility() == View.VISIBLE) {
                    ll_hor_right_container.setVisibility(View.GONE);
                    line_diver.setVisibility(View.GONE);
                    iv_hor_ctroltight_video.setImageResource(R.drawable.live_video_leftward);
                }
                if (ll_hor_video_bottom.getVisibility() == View.VISIBLE) {
                    ll_hor_video_bottom.setVisibility(View.GONE);
                    iv_hor_ctrolbtom_videos.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.iv_video_settings:
                if (player_controller_container.getVisibility() == View.VISIBLE) {
                    player_controller_container.setVisibility(View.GONE);
                } else {
                    player_controller_container.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.iv_video_switch:
                //切换比例
                popupWindow = createpopupView(CourseDetailLiveActivity.this, v);
                // Entries are read from popupView, which createpopupView has just assigned.
                TextView tv_pop_one = popupView.findViewById(R.id.tv_pop_one);
                TextView tv_pop_scale = popupView.findViewById(R.id.tv_pop_scale);
                // The active ratio is shown in the other color: ratio 0 highlights the scale
                // entry, any other value the one-to-one entry.
                if (mCurrentAspectRatio == 0) {
                    //按比例
                    tv_pop_one.setTextColor(getResources().getColor(R.color.Color_fff));
                    tv_pop_scale.setTextColor(getResources().getColor(R.color.textColot_student));
                } else {
                    //铺满
                    tv_pop_one.setTextColor(getResources().getColor(R.color.textColot_student));
                    tv_pop_scale.setTextColor(getResources().getColor(R.color.Color_fff));
                }
                tv_pop_one.setOnClickListener(this);
                tv_pop_scale.setOnClickListener(this);
                break;
            case R.id.fl_homeWork_enclosure_button:
                LogUtils.e(" -- 时间差 : " + (SystemClock.uptimeMillis() - preThreadTimeMillis));
                // Debounce: a click 150 ms after the last accepted one is ignored, one at 250 ms
                // is accepted.
                if (SystemClock.uptimeMillis() - preThreadTimeMillis >= 200) {
                    iv_enclosure_red_dot.setVisibility(View.GONE);
                    // With pushed attachments the list is fetched first; otherwise the dialog
                    // opens saying there are none.
                    if (ispushed_Attachment) {
                        getAttachmentList(jsonArrayAttachment);
                    } else {
                        Intent intent = new Intent(this, AttachmentDialogActivity.class);
                        intent.putExtra("haveAttachment", false);
                        startActivity(intent);
                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    }
                    preThreadTimeMillis = SystemClock.uptimeMillis();
                }
                break;
            case R.id.fl_homeWork_button:
                //直播试题
                if (!is_addHomeworkView) {
                    // The overlay is attached at most once per landscape session; after a return
                    // to portrait it is re-added instead of inflated again.
                    is_addHomeworkView = true;
                    if (flHomeworkContainer == null) {
                        flContainerAddHomework();
                    } else {
                        fl_live_container.addView(flHomeworkContainer);
                    }
                }
                flHomeworkContainer.setVisibility(View.VISIBLE);
                ivRedDot.setVisibility(View.GONE);
                // Shows the pushed exam list, or the empty view when none has been pushed.
                if (ispushed_Homework) {
                    liveHomeWorkController.getHomeWorkList(jsonArrayExam);
                } else {
                    //显示暂无试题
                    liveHomeWorkController.ivNoHomeWork.setVisibility(View.VISIBLE);
                    liveHomeWorkController.listViewHomework.setVisibility(View.GONE);
                }
                break;
            case R.id.iv_hor_video_hor_sign:
                //横屏界面 签到
                if (isputChecked) {
                    if (isCheck) {
                        // Already signed: a confirmation dialog closes itself through
                        // MSG_DIALOG_AUTO_DISMISS after 2 seconds.
                        confirmAlertDialog = DialogUtils.showCheckFailDiaglog(this, "已签到", "开始点名", mwebSocket, false);
                        if (confirmAlertDialog != null) {
                            mHandelr.removeMessages(MSG_DIALOG_AUTO_DISMISS);
                            mHandelr.sendEmptyMessageDelayed(MSG_DIALOG_AUTO_DISMISS, 2000);
                        }
                    } else {
                        // Not signed: after the end a closed notice is shown, before it a dialog
                        // that lets the user sign.
                        if (getSystime() > endtime) {
                            confirmAlertDialog = DialogUtils.showCheckFailDiaglog(this, "确定", "直播已结束", mwebSocket, false);
                        } else {
                            confirmAlertDialog = DialogUtils.showCheckFailDiaglog(this, "签到", "开始点名", mwebSocket, true);
                        }
                    }
                } else {
                    if (getSystime() > endtime) {
                        confirmAlertDialog = DialogUtils.showCheckFailDiaglog(this, "确定", "直播已结束", mwebSocket, false);
                    } else {
                        confirmAlertDialog = DialogUtils.showCheckFailDiaglog(this, "确定", "教师还未开始点名", mwebSocket, false);
                    }
                }
                LogUtils.w(" ------------ ");
                break;
            case R.id.iv_hor_ctrolbtom_camera:
                //底部相机的开关
                if (ijkVideov_hor_camera_player.getVisibility() == View.VISIBLE) {
                    // Hiding the teacher camera hides its placeholder and flips the toggle;
                    // showing it restores the placeholder only while no valid stream has played.
                    ijkVideov_hor_camera_player.setVisibility(View.GONE);
                    iv_camera_bg.setVisibility(View.GONE);
                    iv_hor_ctrolbtom_camera.setBackground(getResources().getDrawable(R.drawable.bg_video_top));
                    iv_hor_ctrolbtom_camera.setImageResource(R.drawable.live_video_down);
                } else {
                    if (!is_Valid_stream) {
                        iv_camera_bg.setVisibility(View.VISIBLE);
                    }
                    ijkVideov_hor_camera_player.setVisibility(View.VISIBLE);
                    iv_hor_ctrolbtom_camera.setBackgroundColor(Color.TRANSPARENT);
                    iv_hor_ctrolbtom_camera.setImageResource(R.drawable.live_video_up);
                }
                break;
            // Marks an intentional exit so onDestroy skips stopStreaming.
            case R.id.iv_player_exit:
                mBackPressed = true;
                finish();
                break;
            case R.id.iv_video_select:
                //使用switchCollect()进行收藏处理
                switchCollect();
                break;
            case R.id.iv_video_share:
                setCourseShare();
                break;
            case R.id.iv_video_fullscreen:
                //竖屏 点击全屏
                if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    // Enters landscape: stops the portrait player, clears the container and every
                    // pending mHandelr message, builds or re-adds the landscape layout, then
                    // restores the status text or starts pulling for the current phase.
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);//设置横屏
                    WindowUtils.setFullScreen(CourseDetailLiveActivity.this);
                    currentOrientation = SCREEN_ORIENTATION_LANDSCAPE_HORIZONTAL;
                    if (videov_desktop_player != null) {
                        videov_desktop_player.stopPlayback();
                    }
                    LogUtils.i("*** enterFullScreen  设置横屏 ***");
                    fl_live_container.removeAllViews();
                    mHandelr.removeCallbacksAndMessages(null);
                    // First entry inflates the layout, wires its buttons and builds the landscape
                    // chat pager; later entries reuse them.
                    if (flHorContainer == null) {
                        flContainerAddHorView();
                        setHorOnlickListeners();
                        initHorViewPager();
                        LogUtils.w("----------------------------");
                    } else {
                        fl_live_container.addView(flHorContainer);
                    }

                    // Phase display mirrors the portrait one; a waiting state arms a 30-second
                    // refresh and shows the review opening time.
                    if (getSystime() < starttime) {
                        iv_hor_loding_result.setVisibility(View.VISIBLE);
                        iv_hor_loding_result.setText("直播未开始");
                    } else if (currentStatus == STATUS_LIVE_PULL_END) {
                        iv_hor_loding_result.setVisibility(View.VISIBLE);
                        iv_hor_loding_result.setText("直播已结束");
                    } else if (currentStatus == STATUS_RECORD_WAITTING) {
                        updateHandelr.sendEmptyMessageDelayed(MSG_UPDATE_COURSE_TIME, 30000);
                        iv_hor_loding_result.setVisibility(View.VISIBLE);
                        iv_hor_loding_result.setText("回看将于" + TimeUtil.
                                formateTimeSecond(courseDetailEntity.getData().getLiveinfo().getReview_start()) + "开始");
                    } else {
                        // Otherwise the end-of-course refresh is re-armed and the landscape pull
                        // starts.
                        updateHandelr.sendEmptyMessageDelayed(MSG_UPDATE_COURSE_TIME, (endtime - getSystime() + 2) * 1000);
                        startHorPullStreams();
                    }
                    // The landscape chat list and notice are refreshed from shared state.
                    if (vpHorGroupchatFragment != null) {
                        vpHorGroupchatFragment.refreshListview();
                    }
                    if (vpHorGroupchatFragment != null && !TextUtils.isEmpty(notice) && vpHorGroupchatFragment.getTv_chart_notice() != null) {
                        vpHorGroupchatFragment.getTv_chart_notice().setText(notice);
                    }
                    if (tv_inline_nums != null) {
                        tv_inline_nums.setText(String.format("在线(%d)", chatMembers));

                    }

                    // Badges are re-applied from the flags, since updates that arrived in portrait
                    // did not touch landscape views.
                    if (ispushed_Homework) {
                        ivRedDot.setVisibility(View.VISIBLE);
                    } else {
                        ivRedDot.setVisibility(View.GONE);
                    }
                    if (ispushed_Attachment) {
                        iv_enclosure_red_dot.setVisibility(View.VISIBLE);
                    } else {
                        iv_enclosure_red_dot.setVisibility(View.GONE);
                    }
                }
                break;
            // Ratio 0 is the scale option and 3 the one-to-one option; both close the popup.
            case R.id.tv_pop_scale:
                mCurrentAspectRatio = 0;
                videov_hor_desktop_player.setAspectRatio(0);
                popupWindow.dismiss();
                break;
            case R.id.tv_pop_one:
                mCurrentAspectRatio = 3;
                videov_hor_desktop_player.setAspectRatio(3);
                popupWindow.dismiss();
                break;
        }
    }

    /**
     * 在按钮上方显示切换比例的弹窗
     */
    public PopupWindow createpopupView(Activity context, View view) {
        // Assigns the popupView field so onClick can reach the entries of the popup just shown.
        popupView = LayoutInflater.from(context).inflate(R.layout.popup, null);
        int width = WindowManager.LayoutParams.WRAP_CONTENT;
        int height = WindowManager.LayoutParams.WRAP_CONTENT;
        PopupWindow popupWindow = new PopupWindow(popupView, width, height, true);
        // A background drawable is set on the focusable popup so touches outside it are handled by
        // the window.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // measure(0, 0) uses unspecified specs to get the wrap-content size before the popup is
        // placed.
        popupView.measure(0, 0);
        int popupWidth = popupView.getMeasuredWidth();    //  获取测量后的宽度
        int popupHeight = popupView.getMeasuredHeight();  //获取测量后的高度
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // Centers the popup above the anchor: anchor at x 100 and 40 wide with a 120-wide popup
        // gives x = 100 + 20 − 60 = 60, and y is the anchor top minus the popup height.
        popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, (location[0] + view.getWidth() / 2) - popupWidth / 2, location[1] - popupHeight);
        LogUtils.w(" ------------ ");
        return popupWindow;
    }

    private void player_exit() {
        // In landscape it returns to portrait and restores live state; in portrait it closes the
        // screen.
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//设置竖屏
            WindowUtils.quitFullScreen(CourseDetailLiveActivity.this);
            currentOrientation = SCREEN_ORIENTATION_PORTRAIT_VERTICAL;
            LogUtils.i("*** quitFullScreen  退出横屏 ***");
            mainTablayout.getTabAt(1).setText(String.format("聊天(%d)", chatMembers));
            // The overlay is detached with the rest of the container below, so the next fullscreen
            // entry re-adds it.
            is_addHomeworkView = false;


            // For on-demand media only the desktop player exists in landscape, so only it is
            // stopped.
            if (mediaType.equals("livestream")) {
                if (videov_hor_desktop_player != null) {
                    videov_hor_desktop_player.stopPlayback();
                }
                if (ijkVideov_hor_camera_player != null) {
                    ijkVideov_hor_camera_player.stopPlayback();
                }
            } else {
                videov_hor_desktop_player.stopPlayback();
            }


            // Pushes stop with the layout, but isPublished and isAudioPublished stay set, so
            // startHorPullStreams restarts them on the next fullscreen entry.
            if (isPublished) {
                stopPushAndDestory();
            }
            if (isAudioPublished) {
                stopPushAudioDestory();
            }
            if (camera_list != null && camera_list.size() > 0) {
                for (int i = 0; i < camera_list.size(); i++) {
                    camera_list.get(i).getVideo().stopPlayback();
                    LogUtils.w(" -- uid : " + camera_list.get(i).getUid());
                }
                ll_hor_student_camera_container.removeAllViews();
                camera_list.clear();
            }
            fl_live_container.removeAllViews();
            fl_live_container.addView(llVerContainer);

            // Cancels landscape restarts and polls before the portrait pull starts.
            mHandelr.removeCallbacksAndMessages(null);

            vpGroupchatFragment.refreshListview();

            // Same phase display as the landscape entry, but the waiting delay is computed from
            // review_start.
            if (getSystime() < starttime) {
                iv_loding_result.setVisibility(View.VISIBLE);
                iv_loding_result.setText("直播未开始");
            } else if (currentStatus == STATUS_LIVE_PULL_END) {
                iv_loding_result.setVisibility(View.VISIBLE);
                iv_loding_result.setText("直播已结束");
            } else if (currentStatus == STATUS_RECORD_WAITTING) {
                iv_loding_result.setVisibility(View.VISIBLE);
                String review_start = liveinfo.getReview_start();
                // Example: review opening 500 seconds from now gives a refresh after 502000 ms.
                updateHandelr.sendEmptyMessageDelayed(MSG_UPDATE_COURSE_TIME, (Long.parseLong(review_start) - getSystime() + 2) * 1000);
                iv_loding_result.setText("回看将于" + TimeUtil.formateTimeSecond(review_start) + "开始");
            } else {
                updateHandelr.sendEmptyMessageDelayed(MSG_UPDATE_COURSE_TIME, (endtime - getSystime() + 2) * 1000);
                startVerPullStreams();
            }
        } else {
            // Marks an intentional exit so onDestroy skips stopStreaming.
            mBackPressed = true;
            finish();
        }
    }

    @Override
    public int getLayOutId() {
        return R.layout.activity_course_detail_live;
    }


    /**
     * Starts the portrait pull: for a live stream, info and error codes go to statusChange with
     * the portrait restart message; for a file played as live, completion and prepared listeners
     * plus a 6-second network poll watch for its end.
     */
    private void startVerPullStreams() {
        LogUtils.w(" --- docplay: " + courseDetailEntity.getData().getLiveinfo().getDocplay());
        if (mediaType.equals("livestream")) {
            videov_desktop_player.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(IMediaPlayer mp, int what, int extra) {
                    LogUtils.w("---what: " + what + "  --extra: " + extra);
                    // Codes 703 and 503 are only logged; every code is passed on to statusChange.
                    if (what == 703 || what == 503) {
                        LogUtils.w(" --onInfo -- weak internet --");
                    }
                    statusChange(videov_desktop_player, what, MESSAGE_RESTART_DESKTOP_PLAY, courseDetailEntity.getData().getLiveinfo().getDocplay(), true);
                    return true;
                }
            });

            videov_desktop_player.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
                    LogUtils.w("--OnError--what: " + what + "  --extra: " + extra);
                    statusChange(videov_desktop_player, what, MESSAGE_RESTART_DESKTOP_PLAY, courseDetailEntity.getData().getLiveinfo().getDocplay(), true);
                    return true;
                }
            });
            // The waiting indicator set below stays visible until statusChange sees a playing
            // code.
            startPlay(videov_desktop_player, video_teacher_player_url, true);
        } else {
            LogUtils.w("--systime - starttime--: " + (systime - starttime));

            videov_desktop_player.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(IMediaPlayer mp, int what, int extra) {
                    LogUtils.w("---what: " + what + "  --extra: " + extra);
                    if (what == 703 || what == 503) {
                        LogUtils.w(" --onInfo -- weak internet --");
                    }
                    statusChange(videov_desktop_player, what, MESSAGE_RESTART_VER_FACKER_PLAY, video_teacher_player_url, true);
                    return true;
                }
            });

            videov_desktop_player.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
                    LogUtils.w("--OnError--what: " + what + "  --extra: " + extra);
                    statusChange(videov_desktop_player, what, MESSAGE_RESTART_VER_FACKER_PLAY, courseDetailEntity.getData().getLiveinfo().getDocplay(), true);
                    return true;
                }
            });

            // When the file ends, polling stops and the interrupted text is shown.
            videov_desktop_player.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(IMediaPlayer iMediaPlayer) {
                    LogUtils.w(" -- onCompletion -- ");
                    mHandelr.removeMessages(MSG_CHECK_NETWORK_VERTIAL);
                    iv_loding_result.setText("直播中断");
                    iv_loding_result.setVisibility(View.VISIBLE);
                }
            });

            videov_desktop_player.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(IMediaPlayer iMediaPlayer) {
                    LogUtils.w(" --onPrepared--: " + iMediaPlayer.getDuration());
                    // Duration in ms, used by the polls to decide when the live position is past
                    // the file.
                    neLivePlayerDuration = iMediaPlayer.getDuration();
                }
            });
            // The first poll runs 6 seconds after start, then re-arms itself.
            mHandelr.sendEmptyMessageDelayed(MSG_CHECK_NETWORK_VERTIAL, 6000);
            startPlay(videov_desktop_player, video_teacher_player_url, true);
        }
        iv_waiting_live.setVisibility(View.VISIBLE);
        LogUtils.w("    --- start- ");
    }

    /**
     * 获取附件列表
     *
     * @param Attachments
     */
    public void getAttachmentList(JSONArray Attachments) {
        // Sends every attachment id as a repeated attids[] form field; an element that cannot be
        // read is skipped.
        Request<AttachmentListEntity> request = new JavaBeanRequest<>("http://api.liveclass.example/Attachment/list", AttachmentListEntity.class);
        request.addHeader("authorization", (String) SharePreUtil.getData(CourseDetailLiveActivity.this, AppConstance.JWT, ""));
        for (int i = 0; i < Attachments.length(); i++) {
            try {
                request.add("attids[]", Attachments.get(i) + "");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        request(0, request, attachmentsListListener, true, false);
    }

    /**
     * Always opens the attachment dialog: with the list when it is non-empty, otherwise with
     * haveAttachment false, including after a failed request.
     */
    private HttpListener<AttachmentListEntity> attachmentsListListener = new HttpListener<AttachmentListEntity>() {
        @Override
        public void onSucceed(int what, Response<AttachmentListEntity> response) {
            LogUtils.w(" --getFavorite:--- onSucceed ");
            AttachmentListEntity attachmentListEntity = response.get();
            ArrayList<AttachmentListEntity.DataBean> attachmentList = attachmentListEntity.getData();
            Intent intent = new Intent(CourseDetailLiveActivity.this, AttachmentDialogActivity.class);
            if (attachmentList == null || attachmentList.size() == 0) {
                LogUtils.w(" --数据列表为空:---  ");
                intent.putExtra("haveAttachment", false);
            } else {
                LogUtils.w(" --有数据:---  ");
                intent.putExtra("haveAttachment", true);
                intent.putExtra("attachmentList", attachmentListEntity);
            }
            startActivity(intent);
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }

        @Override
        public void onFailed(int what, Response<AttachmentListEntity> response) {
            LogUtils.w(" --getFavorite:--- onFailed ");
            Intent intent = new Intent(CourseDetailLiveActivity.this, AttachmentDialogActivity.class);
            intent.putExtra("haveAttachment", false);
            startActivity(intent);
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    };

    private void acceptAttachmentSocket(JSONObject jsonResult) {
        try {
            // A payload without an "attachment" array throws JSONException, which is caught and
            // leaves the previous array and flag unchanged.
            jsonArrayAttachment = jsonResult.getJSONArray("attachment");
            LogUtils.w(" length: " + jsonArrayAttachment.length());
            if (jsonArrayAttachment.length() == 0) {
                ispushed_Attachment = false;
                // The badge is touched only in landscape, where the view exists; fullscreen entry
                // re-applies it from the flag.
                if (currentOrientation == SCREEN_ORIENTATION_LANDSCAPE_HORIZONTAL) {
                    iv_enclosure_red_dot.setVisibility(View.GONE);
                }
            } else {
                ispushed_Attachment = true;
                if (currentOrientation == SCREEN_ORIENTATION_LANDSCAPE_HORIZONTAL) {
                    iv_enclosure_red_dot.setVisibility(View.VISIBLE);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void acceptExamSocket(JSONObject jsonResult) {
        try {
            // Same pattern as the attachment handler; an open homework overlay is also refreshed,
            // either with the new list or with the empty view.
            jsonArrayExam = jsonResult.getJSONArray("exam");
            LogUtils.w(" length: " + jsonArrayExam.length());
            if (jsonArrayExam.length() == 0) {
                ispushed_Homework = false;
                if (currentOrientation == SCREEN_ORIENTATION_LANDSCAPE_HORIZONTAL) {
                    ivRedDot.setVisibility(View.GONE);
                    if (is_addHomeworkView) {
                        liveHomeWorkController.ivNoHomeWork.setVisibility(View.VISIBLE);
                        liveHomeWorkController.listViewHomework.setVisibility(View.GONE);
                    }
                }
            } else {
                ispushed_Homework = true;
                if (currentOrientation == SCREEN_ORIENTATION_LANDSCAPE_HORIZONTAL) {
                    ivRedDot.setVisibility(View.VISIBLE);
                    if (is_addHomeworkView) {
                        liveHomeWorkController.getHomeWorkList(jsonArrayExam);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.e(" -- onActivityResult --");
        // File-chooser results go to the homework webview's chrome client; the request code picks
        // the handler for pre-Lollipop or Lollipop and later.
        if (liveHomeWorkController != null && liveHomeWorkController.web_modular_webview != null) {
            if (requestCode == PushFileChromeClient.FILECHOOSER_RESULTCODE) {
                liveHomeWorkController.chromeClient.mUploadMessage(data, resultCode);
            } else if (requestCode == PushFileChromeClient.FILECHOOSER_RESULTCODE_FOR_ANDROID_5) {
                liveHomeWorkController.chromeClient.mUploadMessageForAndroid5(
                        data, resultCode);
            }
        }
    }

    /**
     * 处理收藏的点击事件。
     */
    protected void switchCollect() {

        // favorite is 0 when not collected, -1 while an add is pending, and otherwise the
        // favourite id; taps during -1 are ignored.
        if (favorite == 0) {
            //置为-1表示正在收藏中，防止重复点击
            favorite = -1;

            LogUtils.w(" --getFavorite:--- 添加收藏 ");
            Request<CourseFavoriteEntity> request = new JavaBeanRequest<>("http://api.liveclass.example/Favorite/addcourse", CourseFavoriteEntity.class);
            request.addHeader("authorization", (String) SharePreUtil.getData(CourseDetailLiveActivity.this, AppConstance.JWT, ""));
            request.add("cwid", cwid);
            // The icon switches to collected at once, without waiting for the response.
            request(5, request, courseFavoriteHttpListener, true, false);//添加收藏。

            if (videoController != null) {
                videoController.getmIvCollect().setImageDrawable(getResources().getDrawable(R.drawable.s_video_collected));
            }
            iv_video_select.setImageDrawable(getResources().getDrawable(R.drawable.s_video_collected));

            /*获取课程详情数据，更新显示内容*/
            Request<CourseDetailEntity> coureDetaiLrequest = new JavaBeanRequest<>("http://api.liveclass.example/Course/detail", CourseDetailEntity.class);
            coureDetaiLrequest.addHeader("authorization", (String) SharePreUtil.getData(CourseDetailLiveActivity.this, AppConstance.JWT, ""));
            coureDetaiLrequest.add("cwid", cwid);
            // The detail refetch is what supplies the new favourite id, so favorite leaves -1 only
            // when favoriteCourseDetailHttpListener stores it.
            request(6, coureDetaiLrequest, favoriteCourseDetailHttpListener, true, false);//获取课程详情信息

        } else if (favorite != -1) {

            LogUtils.w(" --getFavorite:--- 取消收藏 ");
            Request<CourseFavoriteEntity> request = new JavaBeanRequest<>("http://api.liveclass.example/Favorite/deletecourse", CourseFavoriteEntity.class);
            request.addHeader("authorization", (String) SharePreUtil.getData(CourseDetailLiveActivity.this, AppConstance.JWT, ""));
            // The stored favourite id identifies the record to delete; favorite is reset to 0
            // right away.
            request.add("fid", favorite);//取消收藏
            request(7, request, courseFavoriteHttpListener, true, false);

            iv_video_select.setImageDrawable(getResources().getDrawable(R.drawable.s_video_collect));
            if (videoController != null) {
                videoController.getmIvCollect().setImageDrawable(getResources().getDrawable(R.drawable.s_video_collect));
            }
            favorite = 0;
        }
    }

    /**
     * Overridden with an empty body and without calling super, so nothing, including fragment
     * state, is written to the bundle.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {

    }

    @Override
    protected void onResume() {
        LogUtils.d(" -- onResume ");
        super.onResume();
        // In review playback the floating window is closed so playback returns to this screen.
        if (currentStatus == STATUS_RECORD_VIDEO) {
            if (ijkVideoView != null) {
                ijkVideoView.stopFloatWindow();
            }
        }
        if (currentStatus == STATUS_LIVE_PULL_ING) {

            // Re-arms the redHandler timer while live, since onPause sent it message 4.
            int delayMillims = (int) ((Math.random() * 90) + 130);
            startPlayTimeMillis = System.currentTimeMillis();
            redHandler.sendEmptyMessageDelayed(1, delayMillims * 1000);

            // onStop stopped every live player, so live streams are restarted here: the portrait
            // player always, the landscape players only when not playing.
            if (mediaType.equals("livestream")) {
                if (currentOrientation == SCREEN_ORIENTATION_PORTRAIT_VERTICAL) {
                    videov_desktop_player.initVideoView(this);
                    startPlay(videov_desktop_player, courseDetailEntity.getData().getLiveinfo().getDocplay(), true);
                } else {
                    LogUtils.w(" -------重新开始横屏拉流---------");
                    LogUtils.w(" -------isPlaying---------" + !videov_hor_desktop_player.isPlaying());

                    if (!videov_hor_desktop_player.isPlaying()) {
                        videov_hor_desktop_player.initVideoView(this);
                        startPlay(videov_hor_desktop_player, courseDetailEntity.getData().getLiveinfo().getDocplay(), true);
                    }
                    if (!ijkVideov_hor_camera_player.isPlaying()) {
                        ijkVideov_hor_camera_player.initVideoView(this);
                        startPlay(ijkVideov_hor_camera_player, courseDetailEntity.getData().getLiveinfo().getCamplay(), false);
                    }
                    // onStop cleared the tile container, so own push views are re-added at the
                    // front when the container is empty.
                    int childCount = ll_hor_student_camera_container.getChildCount();
                    LogUtils.w(" --childCount-- " + childCount);
                    if (isPublished && childCount == 0) {
                        ll_hor_student_camera_container.addView(camera_view, 0);
                    }

                    if (isAudioPublished && childCount == 0) {
                        ll_hor_student_camera_container.addView(audio_view, 0);
                        LogUtils.w(" --stopPushAudioDestory onStop-- ");

                    }

                    // With no remaining tiles the roster is read again to rebuild them.
                    if (camera_list == null || camera_list.size() <= 0) {
                        disStudentCameras();
                        hideCtrolbtom();
                    }
                }
            } else {
                // For a file played as live, a poll after 100 ms restarts the player through the
                // network check.
                if (currentOrientation == SCREEN_ORIENTATION_PORTRAIT_VERTICAL) {
                    mHandelr.sendEmptyMessageDelayed(MSG_CHECK_NETWORK_VERTIAL, 100);
                } else {
                    mHandelr.sendEmptyMessageDelayed(MSG_CHECK_NETWORK_HORIZATIAL, 100);
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Message 4 goes to redHandler only while live.
        if (currentStatus == STATUS_LIVE_PULL_ING) {
            redHandler.sendEmptyMessage(4);
        }
    }

    @Override
    protected void onStop() {
        LogUtils.w("  ---- onStop---------");
        super.onStop();
        // Stops players and cancels restarts and polls while live, so nothing restarts in the
        // background; onResume restarts them.
        if (currentStatus == STATUS_LIVE_PULL_ING) {
            if (mediaType.equals("livestream")) {
                mHandelr.removeMessages(MESSAGE_RESTART_DESKTOP_PLAY);
                mHandelr.removeMessages(MESSAGE_RESTART_HOR_DESKTOP_PLAY);
                mHandelr.removeMessages(MESSAGE_RESTART_HOR_CAMERA_PLAY);

                if (currentOrientation == SCREEN_ORIENTATION_PORTRAIT_VERTICAL) {
                    videov_desktop_player.stopPlayback();
                } else {
                    videov_hor_desktop_player.stopPlayback();
                    ijkVideov_hor_camera_player.stopPlayback();
                    // Landscape tiles are stopped and the whole strip is emptied, own push views
                    // included.
                    if (camera_list != null && camera_list.size() > 0) {
                        for (CameraUidEntity cameraUidEntity : camera_list) {
                            cameraUidEntity.getVideo().stopPlayback();
                        }
                        camera_list.clear();
                    }
                    ll_hor_student_camera_container.removeAllViews();
                }
            } else {
                mHandelr.removeMessages(MSG_CHECK_NETWORK_VERTIAL);
                mHandelr.removeMessages(MSG_CHECK_NETWORK_HORIZATIAL);
                mHandelr.removeMessages(MESSAGE_RESTART_VER_FACKER_PLAY);
                mHandelr.removeMessages(MESSAGE_RESTART_HOR_FACKER_PLAY);

                if (currentOrientation == SCREEN_ORIENTATION_PORTRAIT_VERTICAL) {
                    videov_desktop_player.stopPlayback();
                } else {
                    videov_hor_desktop_player.stopPlayback();
                }
            }
        }

        // Review playback is paused instead of stopped.
        if (currentStatus == STATUS_RECORD_VIDEO) {
            if (ijkVideoView != null) {
                ijkVideoView.pause();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //返回键处理
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // In review, the player handles back first, and the screen closes only when it did not
            // consume it; elsewhere player_exit leaves landscape or closes the screen.
            if (currentStatus == STATUS_RECORD_VIDEO) {
                if (ijkVideoView != null) {
                    if (!ijkVideoView.onBackPressed()) {

                        finish();
                    }
                }
            } else {
                player_exit();
            }
            // Back is always consumed here.
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        LogUtils.i(" NEVideoPlayerActivity onDestroy");
        // Emits the destroy event on lifeCycle before teardown.
        lifeCycle.onNext(ActivityEvent.onDestory);
        if (customPhoneStateListener != null) {
            TelephonyManager tmgr = (TelephonyManager)
                    this.getSystemService(Context.TELEPHONY_SERVICE);
            tmgr.listen(customPhoneStateListener, PhoneStateListener.LISTEN_NONE);
            customPhoneStateListener = null;
        }
        // A still-running camera push is stopped unless the user left on purpose; resClient is
        // destroyed in any case below.
        if (isPublished && resClient != null && !mBackPressed) {
            resClient.stopStreaming();
            LogUtils.w("  ----stopStreaming onStop");
        }
        if (isAudioPublished) {
            LogUtils.w(" --stopPushAudioDestory onStop-- ");
            livePusher.stopPusher();
        }

        // Resets the static orientation so the next instance starts in portrait.
        currentOrientation = SCREEN_ORIENTATION_PORTRAIT_VERTICAL;
        if (resClient != null) {
            resClient.destroy();
        }
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        // Review player release and handler clearing happen after super.onDestroy.
        super.onDestroy();
        if (currentStatus == STATUS_RECORD_VIDEO) {
            if (ijkVideoView != null) {
                ijkVideoView.release();
            }
        }

        if (ijkVideov_hor_camera_player != null) {
            ijkVideov_hor_camera_player.stopPlayback();
        }
        if (mHandelr != null) {
            mHandelr.removeCallbacksAndMessages(null);
        }
        // Clearing both handlers stops queued restarts and refreshes from running after destroy.
        updateHandelr.removeCallbacksAndMessages(null);
    }

    @Override
    protected int getCurrentLearnningTime() {

        LogUtils.w(" systime: " + systime);
        LogUtils.w(" starttime: " + starttime);
        // In review playback with a position above 0 s, progress is the position in seconds;
        // otherwise it is elapsed server seconds since start, e.g. start 1000 and now 1300 give
        // 300.
        return (currentStatus == STATUS_RECORD_VIDEO && ijkVideoView != null &&
                (ijkVideoView.getCurrentPosition() / 1000) > 0) ? (ijkVideoView.getCurrentPosition() / 1000) : (int) (getSystime() - starttime);
    }

    @Override
    protected int getDurationLearnningTime() {
        LogUtils.w(" starttime: " + starttime);
        LogUtils.w(" endtime: " + endtime);
        // The review file duration in seconds when known, otherwise the scheduled length, e.g.
        // 3600 for a one-hour course.
        return (currentStatus == STATUS_RECORD_VIDEO && ijkVideoView != null && (ijkVideoView.getDuration() / 1000) > 0)
                ? (ijkVideoView.getDuration() / 1000) : (int) (endtime - starttime);
    }


    private void startHorPullStreams() {
        // For a live stream both the desktop and the teacher-camera players get info and error
        // listeners; the camera uses needCache false and is flagged as not a desktop player, so
        // statusChange toggles the camera placeholder instead of the status text.
        if (mediaType.equals("livestream")) {
            videov_hor_desktop_player.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(IMediaPlayer mp, int what, int extra) {
                    LogUtils.w("---what: " + what + "  --extra: " + extra);
                    if (what == 703 || what == 503) {
                        LogUtils.w(" --onInfo -- weak internet --");
                    }
                    statusChange(videov_hor_desktop_player, what, MESSAGE_RESTART_HOR_DESKTOP_PLAY, courseDetailEntity.getData().getLiveinfo().getDocplay(), true);
                    return true;
                }
            });

            videov_hor_desktop_player.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
                    LogUtils.w("--OnError--what: " + what + "  --extra: " + extra);
                    statusChange(videov_hor_desktop_player, what, MESSAGE_RESTART_HOR_DESKTOP_PLAY, courseDetailEntity.getData().getLiveinfo().getDocplay(), true);
                    return true;
                }
            });
            startPlay(videov_hor_desktop_player, courseDetailEntity.getData().getLiveinfo().getDocplay(), true);


            ijkVideov_hor_camera_player.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(IMediaPlayer mp, int what, int extra) {
                    LogUtils.w("---what: " + what + "  --extra: " + extra);
                    if (what == 703 || what == 503) {
                        LogUtils.w(" --onInfo -- weak internet --");
                    }
                    statusChange(ijkVideov_hor_camera_player, what, MESSAGE_RESTART_HOR_CAMERA_PLAY, courseDetailEntity.getData().getLiveinfo().getCamplay(), false);
                    return true;
                }
            });

            ijkVideov_hor_camera_player.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
                    LogUtils.w("--OnError--what: " + what + "  --extra: " + extra);
                    statusChange(ijkVideov_hor_camera_player, what, MESSAGE_RESTART_HOR_CAMERA_PLAY, courseDetailEntity.getData().getLiveinfo().getCamplay(), false);
                    return true;
                }
            });
            startPlay(ijkVideov_hor_camera_player, courseDetailEntity.getData().getLiveinfo().getCamplay(), false);
        } else {
            // A file played as live uses only the desktop player, with the same completion,
            // prepared and poll handling as portrait.
            LogUtils.w("--systime - starttime--: " + (systime - starttime));

            videov_hor_desktop_player.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(IMediaPlayer mp, int what, int extra) {
                    LogUtils.w("---what: " + what + "  --extra: " + extra);
                    if (what == 703 || what == 503) {
                        LogUtils.w(" --onInfo -- weak internet --");
                    }
                    statusChange(videov_hor_desktop_player, what, MESSAGE_RESTART_HOR_FACKER_PLAY, video_teacher_player_url, true);
                    return true;
                }
            });

            videov_hor_desktop_player.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
                    LogUtils.w("--OnError--what: " + what + "  --extra: " + extra);
                    statusChange(videov_hor_desktop_player, what, MESSAGE_RESTART_HOR_FACKER_PLAY, video_teacher_player_url, true);
                    return true;
                }
            });

            videov_hor_desktop_player.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(IMediaPlayer iMediaPlayer) {
                    LogUtils.w(" -- onCompletion -- ");
                    mHandelr.removeMessages(MSG_CHECK_NETWORK_HORIZATIAL);
                    iv_hor_loding_result.setText("直播中断");
                    iv_hor_loding_result.setVisibility(View.VISIBLE);
                }
            });
            //同竖屏处理，记录视频时长用于判断是否直播中断
            videov_hor_desktop_player.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(IMediaPlayer iMediaPlayer) {
                    LogUtils.w(" --onPrepared--: " + iMediaPlayer.getDuration());
                    neLivePlayerDuration = iMediaPlayer.getDuration();
                }
            });
            mHandelr.sendEmptyMessageDelayed(MSG_CHECK_NETWORK_HORIZATIAL, 6000);
            startPlay(videov_hor_desktop_player, video_teacher_player_url, true);
        }

        // Restarts this user's pushes when they are still flagged from an earlier landscape
        // session.
        if (isPublished) {
            initCameraAndrPushStreams();
        }
        // initAudioAndrPushStreams only prepares the pusher, so it is started here.
        if (isAudioPublished) {
            initAudioAndrPushStreams();
            LogUtils.w(" --stopPushAudioDestory onStop-- ");
            livePusher.startPusher(mliveStreamingURL);
        }

        iv_hor_waiting_live.setVisibility(View.VISIBLE);
        // Rebuilds other students' tiles from the roster and fixes the strip toggle.
        disStudentCameras();
        hideCtrolbtom();
        LogUtils.w("    --- start- ");
    }

    /*** 根据是否有互动视频或正在推流，控制底部展开按钮的显示*/
    private void hideCtrolbtom() {
        // The toggle is visible while tiles exist or a push runs, and is always visible while the
        // bottom bar is hidden, so the bar can be reopened.
        if (((camera_list != null && camera_list.size() > 0) || (isPublished || isAudioPublished))) {
            iv_hor_ctrolbtom_videos.setVisibility(View.VISIBLE);
        } else {
            iv_hor_ctrolbtom_videos.setVisibility(View.GONE);
        }
        if (ll_hor_video_bottom.getVisibility() != View.VISIBLE) {
            iv_hor_ctrolbtom_videos.setVisibility(View.VISIBLE);
        }
    }


    /**
     * 根据播放器的状态码更新界面，断流时自动重连
     */
    private void statusChange(IjkVideoView ijkVideoView, int newStatus, int handler_msg, String play_Url, boolean isDestopPlayer) {
        // Sorts codes into ended, buffering, playing and dropped groups as the branch comments
        // label them; codes outside every listed group are ignored.
        if (newStatus == 336) {
            //直播已结束
            LogUtils.w(" -- state_completed --");
        } else if (newStatus == 332 || newStatus == 701) {
            //缓冲中
            if (isDestopPlayer) {
                // Buffering shows the waiting indicator, only for the desktop player.
                try {
                    if (currentOrientation == SCREEN_ORIENTATION_PORTRAIT_VERTICAL) {
                        iv_waiting_live.setVisibility(View.VISIBLE);
                    } else {
                        iv_hor_waiting_live.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (newStatus == 3 || newStatus == 334 || newStatus == 333 || newStatus == 702 || newStatus == 335) {
            //开始播放
            if (isDestopPlayer) {
                // Playing hides the status text and the waiting indicator for the desktop player;
                // for the camera player it hides the placeholder once and sets is_Valid_stream.
                try {
                    if (currentOrientation == SCREEN_ORIENTATION_PORTRAIT_VERTICAL) {
                        iv_loding_result.setVisibility(View.GONE);
                        iv_waiting_live.setVisibility(View.GONE);
                    } else {
                        iv_hor_loding_result.setVisibility(View.GONE);
                        iv_hor_waiting_live.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                if (!is_Valid_stream) {
                    iv_camera_bg.setVisibility(View.GONE);
                    is_Valid_stream = true;
                }
            }
        } else if (newStatus == -10000) {
            /**
             * 开启网络类型提示且处于移动网络时不处理
             */
            if (isGNetWork && (NetworkUtils.getNetworkType(this) == 4 || NetworkUtils.getNetworkType(this) == 5 || NetworkUtils.getNetworkType(this) == 6)) {
                // The mobile-network skip applies only while isGNetWork is true.
                return;
            }
            // For the desktop player this drop path shows the interrupted text and hides the
            // waiting indicator; for the camera player it shows the placeholder when the camera
            // view is visible and clears is_Valid_stream.
            if (isDestopPlayer) {
                LogUtils.e("--isDestopPlayer--");
                try {
                    if (currentOrientation == SCREEN_ORIENTATION_PORTRAIT_VERTICAL) {
                        LogUtils.e("--screen_orientation_portrait_vertical--");
                        iv_loding_result.setText("直播中断");
                        iv_waiting_live.setVisibility(View.GONE);
                        iv_loding_result.setVisibility(View.VISIBLE);
                    } else {
                        LogUtils.e("--iv_hor_loding_result--");
                        iv_hor_loding_result.setText("直播中断");
                        iv_hor_waiting_live.setVisibility(View.GONE);
                        iv_hor_loding_result.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                LogUtils.e("--直播中断， 显示背景--");
                if (ijkVideov_hor_camera_player.getVisibility() == View.VISIBLE) {
                    iv_camera_bg.setVisibility(View.VISIBLE);
                }
                is_Valid_stream = false;
            }
            //直播中断
            ijkVideoView.stopPlayback();
            // The player is stopped just above, and the restart message for this player is posted
            // after autoConnectTime (5 s) unless auto-reconnect is off.
            LogUtils.w(" --直播中断 newStatus --" + newStatus);
            if (!isErrorStop && isAutoReConnect) {
                mHandelr.sendEmptyMessageDelayed(handler_msg, autoConnectTime);
            }
        } else if (newStatus == 331
                || newStatus == 1
                || newStatus == -1004
                || newStatus == -1007
                || newStatus == -1010
                || newStatus == -110
                || newStatus == 100) {
            //直播中断
            /**
             * 开启网络类型提示且处于移动网络时不处理
             */
            if (isGNetWork && (NetworkUtils.getNetworkType(this) == 4 || NetworkUtils.getNetworkType(this) == 5 || NetworkUtils.getNetworkType(this) == 6)) {
                // The second drop group uses the same network gate and reconnect, but only updates
                // the desktop status text.
                return;
            }
            LogUtils.w(" --直播中断 newStatus --" + newStatus);
            if (isDestopPlayer) {
                try {
                    if (currentOrientation == SCREEN_ORIENTATION_PORTRAIT_VERTICAL) {
                        iv_loding_result.setText("直播中断");
                        iv_loding_result.setVisibility(View.VISIBLE);
                    } else {
                        iv_hor_loding_result.setText("直播中断");
                        iv_hor_loding_result.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            ijkVideoView.stopPlayback();
            if (!isErrorStop && isAutoReConnect) {
                mHandelr.sendEmptyMessageDelayed(handler_msg, autoConnectTime);
            }
        }
    }

    public void startPlay(IjkVideoView ijkVideoPlayer, String play_Url, boolean needCache) {
        // HttpUtil.isLive decides how the URL is played: live URLs play from their own start,
        // while other URLs use the Android media player and seek to the live position.
        if (HttpUtil.isLive(play_Url)) {
            /*判断是否是直播*/
            ijkVideoPlayer.setVideoPath(play_Url, needCache);
        } else {
            ijkVideoPlayer.useAndroidMediaPlayer().setVideoPath(play_Url, needCache);
            // Seek example: 90 server seconds after start gives seekTo(90000).
            ijkVideoPlayer.seekTo((int) ((getSystime() - starttime) * 1000));
        }
        ijkVideoPlayer.start();

    }

    /**
     * Landscape tiles of other students, one CameraUidEntity per uid with its view and player.
     */
    List<CameraUidEntity> camera_list = new ArrayList<>();

    //横屏时为已开启麦克风的其他学生添加画面并拉流
    private void disStudentCameras() {
        // An empty or unset roster leaves the current tile list as it is.
        if (client_list == null || client_list.size() == 0) {
            return;
        }

        // Replaces the list with a new one; timills staggers tile starts.
        camera_list = new ArrayList<>();
        int timills = 1;
        for (int i = 0; i < client_list.size(); i++) {
            LogUtils.w(" --uid : " + client_list.get(i).getRealname());
        }
        for (int i = 0; i < client_list.size(); i++) {
            // Only other members with an open mic get a tile.
            if (!client_list.get(i).getUid().equals(chartInitEntity.getUserinfo().getUid())) {

                if (client_list.get(i).isOpen_mic()) {
                    // This local list of camera records shadows the field; this.camera_list is the
                    // tile list.
                    ArrayList<ChartInitEntity.CameraListBean> camera_list = chartInitEntity.getCamera_list();
                    String pullAuth_key = "";
                    // The member's pushauth is taken from the last matching camera record, or
                    // stays empty.
                    for (int j = 0; j < camera_list.size(); j++) {
                        if (client_list.get(i).getUid().equals(camera_list.get(j).getUid())) {
                            pullAuth_key = camera_list.get(j).getPushauth();
                        }
                    }
                    // Returns once more than four tiles exist, so at most five are built.
                    if (this.camera_list != null && this.camera_list.size() > 4) {
                        return;
                    }

                    String pullUrl;
                    String docplay = courseDetailEntity.getData().getLiveinfo().getDocplay();
                    // timills is incremented before use, so the first tile starts after 1000 ms,
                    // the second after 1500 ms, and so on.
                    timills++;
                    // cdn_type 0: drop docplay's last character, then append "_", the uid and the
                    // part of push_url after "[liveid]"; with docplay "D/", push_url "P[liveid]S"
                    // and uid 42 this gives "D_42S".
                    if (courseDetailEntity.getData().getLiveinfo().getCdn_type() == 0) {
                        //cdn_type为0：由推流地址的后缀拼出拉流地址
                        docplay = docplay.substring(0, docplay.length() - 1);
                        String pull_url = courseDetailEntity.getData().getLiveinfo().getPush_url();
                        pull_url = pull_url.substring(pull_url.indexOf("[liveid]") + "[liveid]".length());
                        pullUrl = docplay + "_" + client_list.get(i).getUid() + pull_url;
                    } else {
                        //其它cdn：使用推流鉴权参数拼出拉流地址
                        String[] strings = docplay.split("auth_key");
                        // Other cdn types: the part of docplay before "auth_key", minus its last
                        // two characters, then "_", the uid, "?" and the member's pushauth; for
                        // "ABCD?auth_key..." and uid 42 this gives "ABC_42?" followed by the
                        // pushauth.
                        pullUrl = strings[0];
                        pullUrl = pullUrl.substring(0, pullUrl.length() - 2);
                        pullUrl = pullUrl + "_" + client_list.get(i).getUid() + "?" + pullAuth_key;
                    }
                    LogUtils.w(" --pullUrl: " + pullUrl);
                    View view = LayoutInflater.from(this).inflate(R.layout.layout_nevvideo_player, null);
                    ll_hor_student_camera_container.addView(view);
                    IjkVideoView ijkVideoView = view.findViewById(R.id.video_hor_student_player);
                    ijkVideoView.setBackground(getResources().getDrawable(R.drawable.camera_default));

                    LogUtils.w(" --uid : " + client_list.get(i).getRealname());
                    // The open_cam flag is stored with the tile so it records whether the member
                    // sends video or only audio.
                    CameraUidEntity cameraUidEntity = new CameraUidEntity(client_list.get(i).getUid(), view, ijkVideoView, client_list.get(i).isOpen_cam());
                    this.camera_list.add(cameraUidEntity);
                    String finalPullUrl = pullUrl;
                    // Playback is posted with a delay rather than started at once.
                    mHandelr.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            startPlay(ijkVideoView, finalPullUrl, false);
                        }
                    }, timills * 500);

                }
            }
        }
        for (int i = 0; i < camera_list.size(); i++) {
            LogUtils.w(" --uid : " + camera_list.get(i).getUid());
        }
    }

    private void initHorViewPager() {
        // Built with the portrait chat fragment's state and the socket, so both orientations show
        // the same chat; the pager holds this one page.
        vpHorGroupchatFragment = new VpHorGroupchatFragment();
        vpHorGroupchatFragment.chartInitEntity = vpGroupchatFragment.chartInitEntity;
        vpHorGroupchatFragment.msgLinkShowEntities = vpGroupchatFragment.msgLinkShowEntities;
        vpHorGroupchatFragment.flag_display_notice = vpGroupchatFragment.flag_display_notice;
        vpHorGroupchatFragment.mSocket = mwebSocket;
        vpHorGroupchatFragment.is_myself_Raise = is_myself_Raise;
        List<Fragment> alFragment = new ArrayList<>();
        alFragment.add(vpHorGroupchatFragment);


        MyFragmentPagerAdapter myFragmentPagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), alFragment);
        vp_hor_viewpager.setAdapter(myFragmentPagerAdapter);
        vp_hor_viewpager.setCurrentItem(0);
    }

    /**
     * Mutes the music stream while a call rings or is active, and restores it when the line goes
     * idle, but only when the volume captured in onCreate was above 0.
     */
    private class CustomPhoneStateListener extends PhoneStateListener {
        private Context mContext;

        public CustomPhoneStateListener(Context context) {
            mContext = context;
        }

        @Override
        public void onServiceStateChanged(ServiceState serviceState) {
            super.onServiceStateChanged(serviceState);
        }

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {

            // The stream is set to the captured onCreate volume, not to whatever it was just
            // before the call.
            AudioManager audioManager = (AudioManager) CourseDetailLiveActivity.this.getSystemService(Context.AUDIO_SERVICE);
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    //电话挂断
                    LogUtils.w("  -- CALL_STATE_IDLE : 电话挂断 -- ");
                    if (volume > 0) {
                        //打完电话需要还原
                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
                    }
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    //电话响铃
                    LogUtils.w("  -- CALL_STATE_RINGING : 电话响铃 -- ");
                    LogUtils.w(" -- 声音的大小 -- :  " + volume);
                    if (volume > 0) {
                        //打电话的时候置为0
                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
                    }
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    //电话接通 或者 去电，去电接通
                    LogUtils.w("  -- CALL_STATE_OFFHOOK : 来电接通 或者 去电，去电接通 -- ");
                    if (volume > 0) {
                        //打电话的时候置为0
                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private CustomPhoneStateListener customPhoneStateListener;

    @Override
    public void onOpenConnectionResult(int result) {

    }

    /**
     * Only errno 9 is handled: the video push is torn down, the landscape chat is told the camera
     * is off, the room is sent close_camera for this uid, and a toast is shown.
     */
    @Override
    public void onWriteError(int errno) {
        if (errno == 9) {
            //停止推流并通知关闭摄像头
            RESClient resClient = this.resClient;
            // The field is read into a local first, so the check uses one reference even though
            // stopPushAndDestory sets the field to null.
            try {
                if (resClient != null) {
                    LogUtils.w(" -- onWriteError --");
                    if (isPublished) {
                        stopPushAndDestory();
                        isPublished = false;
                        if (vpHorGroupchatFragment != null) {
                            vpHorGroupchatFragment.open_camera = false;
                        }

                        if (chartInitEntity != null) {
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("type", "close_camera");
                                jsonObject.put("uid", chartInitEntity.getUserinfo().getUid());
                                if (mwebSocket != null) {
                                    mwebSocket.send(jsonObject.toString());
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            Toast.makeText(this, "推送视频异常，请稍后再试", Toast.LENGTH_LONG).show();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public void onCloseConnectionResult(int result) {

    }

    /**
     * AndPermission delivers the grant here by request code; pushes may start from now on.
     */
    @PermissionYes(REQUEST_CODE_PERMISSION_MULTI)
    private void getMultiYes(@NonNull List<String> grantedPermissions) {
        LogUtils.w(" --申请权限成功---");
        checkPublishPermission = true;
        // When the teacher asked for the mic, the reply "hasmic" with data "1" is sent once, and
        // the flag is cleared either way.
        if (bolAskformic) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("type", "hasmic");
                jsonObject.put("data", "1");
                if (mwebSocket != null) {
                    mwebSocket.send(jsonObject.toString());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        bolAskformic = false;
    }


    /**
     * On denial a bare "raise" message is sent to the room, and the user is pointed to the system
     * settings.
     */
    @PermissionNo(REQUEST_CODE_PERMISSION_MULTI)
    private void getMultiNo(@NonNull List<String> deniedPermissions) {
        LogUtils.w(" --申请权限失败---");
        checkPublishPermission = false;

        //撤回举手
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", "raise");
            if (mwebSocket != null) {
                mwebSocket.send(jsonObject.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // On MIUI a custom dialog explains the setting; elsewhere the settings dialog appears only
        // when the permission was permanently denied.
        if (MiuiUtils.isMIUI()) {
            DialogUtils.showPerssionDiaglog(CourseDetailLiveActivity.this, "提示", "请在手机设置中打开允许访问相机、录音的权限");
        } else {
            // 权限被永久拒绝，需要用户手动设置
            if (AndPermission.hasAlwaysDeniedPermission(this, deniedPermissions)) {
                AndPermission.defaultSettingDialog(this, REQUEST_CODE_SETTING)
                        .setTitle("提示")
                        .setMessage("请在手机设置中打开允许访问相机、录音的权限")
                        .setPositiveButton("设置")
                        .setNegativeButton("确定", null)
                        .show();
            }
        }
    }

    /**
     * Applies a camera change for one member: for this user it stops any running push, then starts
     * a video push (open_cam) or an audio-only push, which needs the permission flag; in landscape
     * it then updates the member's tile.
     */
    private void openOrCloseCamera(boolean start_mutual, boolean isMyself, final ChartInitEntity.ClientListBean clientListBean, ChartOpenCameraEntity openCameraEntity) {

        LogUtils.w(" --checkPublishPermission----------------------------- ");
        //撤销自己的推流
        if (isMyself) {

            // Stopping first means a switch from video to audio, or a repeated open, always starts
            // from a clean state.
            if (isPublished) {
                stopPushAndDestory();
                isPublished = false;
                LogUtils.w(" --stopPushCamera-- ");
            }
            if (isAudioPublished) {
                LogUtils.w(" --stopPushAudioDestory-- ");
                stopPushAudioDestory();
                isAudioPublished = false;
            }
            if (start_mutual) {
                if (clientListBean.isOpen_cam()) {
                    if (checkPublishPermission) {
                        LogUtils.w(" --checkPublishPermission-- ");
                        initCameraAndrPushStreams();
                        isPublished = true;
                    } else {
                        Toast.makeText(this, "发起互动聊天，需要相机、录音权限", Toast.LENGTH_LONG).show();
                    }
                } else {
                    if (checkPublishPermission) {
                        LogUtils.w(" --checkPublishPermission-- ");
                        initAudioAndrPushStreams();
                        isAudioPublished = true;
                        // The audio pusher is started right after preparing, with the URL from
                        // setPushStreamsParams.
                        livePusher.startPusher(mliveStreamingURL);
                        LogUtils.w(" --mliveStreamingURL-- " + mliveStreamingURL);
                    } else {
                        Toast.makeText(this, "发起互动聊天，录音权限", Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                if (isPublished) {
                    stopPushAndDestory();
                    isPublished = false;
                    LogUtils.w(" --stopPushCamera-- ");
                }
                if (isAudioPublished) {
                    LogUtils.w(" --stopPushAudioDestory-- ");
                    stopPushAudioDestory();
                    isAudioPublished = false;
                }
            }
        }

        String docplay = courseDetailEntity.getData().getLiveinfo().getDocplay();

        // Tiles exist only in landscape; in portrait only the own push is handled.
        if (currentOrientation != SCREEN_ORIENTATION_PORTRAIT_VERTICAL) {//横向拉流
            addPortraitStreams(docplay, start_mutual, clientListBean, openCameraEntity);
            hideCtrolbtom();
        }
    }

    //填加学生画面
    private void addPortraitStreams(String docplay, boolean start_mutual, ChartInitEntity.ClientListBean clientListBean, ChartOpenCameraEntity openCameraEntity) {
        // Starting: any existing tile for the uid is replaced at the same position; stopping:
        // every tile with that uid is removed.
        LogUtils.e(" -- currentOrientation != screen_orientation_portrait_vertical -- ");
        if (start_mutual && !TextUtils.isEmpty(docplay)) {

            // The old tile's index is remembered so the new tile keeps its place in the list.
            int index = -1;
            if (camera_list != null && camera_list.size() > 0) {
                for (int i = 0; i < camera_list.size(); i++) {
                    if (camera_list.get(i).getUid().equals(clientListBean.getUid())) {
                        index = i;
                        camera_list.get(i).getVideo().stopPlayback();
                        ll_hor_student_camera_container.removeView(camera_list.get(i).getView());
                        camera_list.remove(i);
                        break;
                    }
                }
            }


            // This user's own video is the local preview, so no pull tile is made for it.
            if (clientListBean.getUid().equals(chartInitEntity.getUserinfo().getUid())) {
                return;
            }

            // At most five tiles, as in disStudentCameras.
            if (camera_list != null && camera_list.size() > 4) {
                return;
            }

            String pullStuentUrl;
            // Same URL building as disStudentCameras, except that the pushauth comes from the
            // open_camera message, so openCameraEntity must be present for non-zero cdn types.
            if (courseDetailEntity.getData().getLiveinfo().getCdn_type() == 0) {
                //cdn_type为0：由推流地址的后缀拼出拉流地址
                String docplayBase = docplay.substring(0, docplay.length() - 1);
                String pullUrl = courseDetailEntity.getData().getLiveinfo().getPush_url();
                pullUrl = pullUrl.substring(pullUrl.indexOf("[liveid]") + "[liveid]".length());
                pullStuentUrl = docplayBase + "_" + clientListBean.getUid() + pullUrl;
            } else {
                //其它cdn：使用推流鉴权参数拼出拉流地址
                String[] strings = docplay.split("auth_key");
                pullStuentUrl = strings[0];
                pullStuentUrl = pullStuentUrl.substring(0, pullStuentUrl.length() - 2);

                pullStuentUrl = pullStuentUrl + "_" + clientListBean.getUid() + "?" + openCameraEntity.getPushauth();
            }
            LogUtils.w(" --pullUrl: " + pullStuentUrl);
            View view = LayoutInflater.from(this).inflate(R.layout.layout_nevvideo_player, null);
            ll_hor_student_camera_container.addView(view);
            IjkVideoView ijkVideoView = view.findViewById(R.id.video_hor_student_player);
            ijkVideoView.setBackground(getResources().getDrawable(R.drawable.camera_default));


            CameraUidEntity cameraUidEntity = new CameraUidEntity(clientListBean.getUid(), view, ijkVideoView, clientListBean.isOpen_cam());
            LogUtils.e(" --index: " + index);
            // Reinserted at the old index when a tile was replaced, otherwise appended.
            if (index != -1) {
                camera_list.add(index, cameraUidEntity);
            } else {
                camera_list.add(cameraUidEntity);
            }
            String finalPullStuentUrl = pullStuentUrl;
            // The tile's stream starts 4 seconds after the open message.
            mHandelr.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startPlay(ijkVideoView, finalPullStuentUrl, false);
                }
            }, 4000);


        } else {
            if (camera_list != null && camera_list.size() > 0) {
                for (int i = 0; i < camera_list.size(); i++) {
                    if (camera_list.get(i).getUid().equals(clientListBean.getUid())) {
                        camera_list.get(i).getVideo().stopPlayback();
                        ll_hor_student_camera_container.removeView(camera_list.get(i).getView());
                        camera_list.remove(i);
                    }
                }
            }
        }
    }

    //初始化摄像头并开始推流
    private void initCameraAndrPushStreams() {
        // Puts the camera preview at the front of the strip and streams to mliveStreamingURL,
        // which setPushStreamsParams must have set; the preview itself starts when the surface
        // callback fires.
        LogUtils.w(" --initCameraAndrPushStreams()-- !!!!!!!!!!!!! ");
        camera_view = LayoutInflater.from(this).inflate(R.layout.layout_camera_textfure_container, null);
        ll_hor_student_camera_container.addView(camera_view, 0);
        txv_preview = camera_view.findViewById(R.id.video_hor_student_player);
        txv_preview.setKeepScreenOn(true);
        txv_preview.setSurfaceTextureListener(this);

        resClient = new RESClient();
        resConfig = RESConfig.obtain();
        resConfig.setFilterMode(2);
        // Fixed push settings: 480 × 320, 500 × 1024 = 512000 bit/s, 10 fps, GOP 1, front camera
        // first.
        resConfig.setTargetVideoSize(new Size(480, 320));
        resConfig.setBitRate(500 * 1024);
        resConfig.setVideoFPS(10);
        resConfig.setVideoGOP(1);
        resConfig.setRenderingMode(2);
        resConfig.setDefaultCamera(Camera.CameraInfo.CAMERA_FACING_FRONT);

        int frontOrientation = 90;
        int backOrientation = 90;
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(Camera.CameraInfo.CAMERA_FACING_FRONT, info);
        frontOrientation = info.orientation;
        Camera.getCameraInfo(Camera.CameraInfo.CAMERA_FACING_BACK, info);
        backOrientation = info.orientation;
        // Direction modes follow each camera's sensor orientation: 90 gives 16 for the back and 64
        // | 1 for the front, any other value gives 64 and 16 | 1.
        resConfig.setBackCameraDirectionMode(backOrientation == 90 ? 16 : 64);
        resConfig.setFrontCameraDirectionMode((frontOrientation == 90 ? 64 : 16) | 1);
        resConfig.setRtmpAddr(mliveStreamingURL);
        LogUtils.w(" --mliveStreamingURL-- " + mliveStreamingURL);

        // When prepare fails resClient is set to null and the method returns, so later stop,
        // destroy and surface callbacks skip it.
        if (!resClient.prepare(resConfig)) {
            resClient = null;
            return;
        }
        Size videoSize = resClient.getVideoSize();
        // The preview takes the ratio of the size the client actually chose.
        txv_preview.setAspectRatio(0, ((double) videoSize.getWidth()) / videoSize.getHeight());

        resClient.setConnectionListener(this);
        resClient.setVideoChangeListener(this);

        resClient.setSoftAudioFilter(new SetVolumeAudioFilter());
        // Connection and size events come back to this activity through the listeners set just
        // above.
        resClient.startStreaming();
        LogUtils.w(" --startStreaming()-- ");

    }

    /**
     * 停止音频推流并移除音频视图
     */
    private void stopPushAudioDestory() {
        // Removes the audio tile and stops the pusher when one exists; isAudioPublished is cleared
        // by callers.
        ll_hor_student_camera_container.removeView(audio_view);
        if (livePusher != null) {
            livePusher.stopPusher();
        }
    }

    /**
     * Adds the audio tile at the front and prepares the pusher; callers start it with
     * mliveStreamingURL.
     */
    private void initAudioAndrPushStreams() {
        audio_view = LayoutInflater.from(this).inflate(R.layout.layout_audio_container, null);
        ll_hor_student_camera_container.addView(audio_view, 0);
        livePusher = new LivePusher();
        livePusher.prepare();
        livePusher.setLiveStateChangeListener(this);
    }

    @Override
    public void onErrorPusher(int code) {

    }

    @Override
    public void onStartPusher() {
        LogUtils.w("--- onStartPusher audio ----");
    }

    @Override
    public void onStopPusher() {
        LogUtils.w("--- onStopPusher audio ----");
    }

    /**
     * Stops streaming before destroy, removes the preview tile and nulls resClient so a second
     * call does nothing; isPublished is cleared by callers.
     */
    private void stopPushAndDestory() {
        LogUtils.w(" -- stopPushAndDestory ---");
        if (resClient != null) {
            resClient.stopStreaming();
        }
        ll_hor_student_camera_container.removeView(camera_view);
        if (resClient != null) {
            resClient.destroy();
            resClient = null;
        }
    }

    /**
     * Set only by an "askformic" addressed to this user; getMultiYes uses it to answer "hasmic"
     * and clears it.
     */
    private boolean bolAskformic;

    private void requestCheck(boolean isCheck) {
        // Asks for microphone and camera; the result arrives at the annotated getMultiYes or
        // getMultiNo, while the push URL is computed at once either way.
        if (isCheck) {
            AndPermission.with(this)
                    .requestCode(REQUEST_CODE_PERMISSION_MULTI)
                    .permission(Permission.MICROPHONE, Permission.CAMERA)
                    .callback(this)
                    .start();
            setPushStreamsParams();
        }
    }

    /**
     * 设置推流地址参数
     */
    private void setPushStreamsParams() {
        String docplay = courseDetailEntity.getData().getLiveinfo().getDocplay();
        String push_url = courseDetailEntity.getData().getLiveinfo().getPush_url();
        // cdn_type 0: the first digit run after the last "live" in docplay plus "_" and this
        // user's uid replaces "[liveid]" in push_url; for docplay ending "live12345/x" and uid 42
        // the id becomes "12345_42".
        if (courseDetailEntity.getData().getLiveinfo().getCdn_type() == 0) {
            //cdn_type为0：用直播id和自己的uid替换推流地址中的[liveid]
            if (!TextUtils.isEmpty(docplay) && docplay.contains("live")) {
                // When docplay lacks "live", no digits follow it, or push_url lacks "[liveid]",
                // mliveStreamingURL keeps its previous value.
                int indexOf = docplay.lastIndexOf("live");
                String str = docplay.substring(indexOf);
                Pattern p = Pattern.compile("\\d+");
                Matcher m = p.matcher(str);
                if (m.find()) {
                    String nums = m.group() + "_" + vpGroupchatFragment.chartInitEntity.getUserinfo().getUid();
                    if (!TextUtils.isEmpty(push_url) && push_url.contains("[liveid]")) {
                        mliveStreamingURL = push_url.replace("[liveid]", nums);
                    }
                }
            }
        } else if (courseDetailEntity.getData().getLiveinfo().getCdn_type() == 1) {
            //cdn_type为1：直接使用推流地址
            mliveStreamingURL = push_url;
        }
    }

    /**
     * True while this user's camera push runs; it is not cleared when leaving landscape, so the
     * push restarts on re-entry.
     */
    private boolean isPublished = false;
    private boolean isAudioPublished = false;//音频是否推流
    RESConfig resConfig;
    /**
     * Push target shared by the camera and audio paths; empty until setPushStreamsParams sets it.
     */
    private String mliveStreamingURL = "";
    /**
     * Receives the destroy event in onDestroy.
     */
    private BehaviorSubject<ActivityEvent> lifeCycle = BehaviorSubject.create();

    /**
     * 接受到互动的消息
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SocketOnCheckEvent event) {
        // A positive check event recomputes the push URL, for example after the roster data has
        // changed.
        if (event.isCheck()) {
            setPushStreamsParams();
        }
    }

    /**
     * Overlays in the record layout for pause, replay and the start tip; the controller holds
     * matching overlays that are toggled together.
     */
    private LinearLayout ll_video_pause_container,
            ll_video_reply_container,
            ll_video_record_container;

    private void flContainerAddView() {
        RelativeLayout recordLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.record_video_ll_layout, null);
        fl_videoview_container.addView(recordLayout);
        // Assigns the superclass ijkVideoView and castControllerLayout from the record layout;
        // review code reads them from here on.
        ijkVideoView = recordLayout.findViewById(R.id.detail_player);
        castControllerLayout = (CastControllerLayout) recordLayout.findViewById(R.id.castController_layout);
        ll_video_pause_container = recordLayout.findViewById(R.id.ll_video_pause_container);
        ll_video_reply_container = recordLayout.findViewById(R.id.ll_video_reply_container);
        ll_video_record_container = recordLayout.findViewById(R.id.ll_video_record_container);
    }

    /**
     * 回放界面的初始化
     */
    private void initVideoData() {
        // Review setup: one VideoModel with the course file and title, the camera file as a second
        // URL, a thumbnail via Glide, and listeners for completion, preparing and play state.
        videoController = new StandardVideoController(this);
        List<VideoModel> videos = new ArrayList<>();
        videos.add(new VideoModel(courseDetailEntity.getData().getPurl(), courseDetailEntity.getData().getTitle(), videoController));
        Glide.with(this).load(courseDetailEntity.getData().getThumb()).dontAnimate().into(videoController.getThumb());
        ijkVideoView.setVideos(videos)
                .setUrl(courseDetailEntity.getData().getPurl_cam())
                .setNeedTip(false);
        if (videoController != null) {
            videoController.getLl_video_record_container_tip().setVisibility(View.VISIBLE);
        }
        ll_video_record_container.setVisibility(View.VISIBLE);
        ijkVideoView.setVideoListener(new VideoListener() {
            @Override
            public void onComplete() {
                LogUtils.w("stoptTimills: " + System.currentTimeMillis());
                String review_end = courseDetailEntity.getData().getLiveinfo().getReview_end();
                LogUtils.w("review_end: " + review_end);
                LogUtils.w("systime: " + systime);
                LogUtils.w("stoptTimills: " + System.currentTimeMillis());
                LogUtils.w("ijkVideoView.getDuration(): " + ijkVideoView.getDuration());
                LogUtils.w("ijkVideoView.getCurrentPosition() * 0.9 " + ijkVideoView.getCurrentPosition() * 0.9);
                // Learning submission stops on completion only when has_done is below 98 and the
                // position passed 90% of the duration; with a 1000000 ms file the threshold is
                // 900000 ms.
                if (courseDetailEntity.getData().getHas_done() < 98) {
                    //播放进度超过总时长的90%时，停止学时上报
                    if (ijkVideoView.getCurrentPosition() > ijkVideoView.getDuration() * 0.9) {
                        stopSubmitLearnning = true;
                        redHandler.sendEmptyMessage(3);
                    }
                }

                // A review window that has closed shows the end overlay; otherwise the replay
                // overlay is offered.
                if (getSystime() > Long.parseLong(review_end) && Long.parseLong(review_end) != 0) {

                    videoController.setPlayEnding();
                    videoController.getLl_video_record_endcontainer().setVisibility(View.VISIBLE);
                } else {
                    ll_video_reply_container.setVisibility(View.VISIBLE);
                    videoController.getLl_video_reply_container().setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onInfo(int what, int extra) {

            }

            @Override
            public void onPrepared() {
                // Preparing resumes learning submission and sizes the progress bar in seconds.
                stopSubmitLearnning = false;
                sb_progress.setMax(ijkVideoView.getDuration() / 1000);
                LogUtils.e(" - 视频时长: " + ijkVideoView.getDuration() / 1000);
                tv_name.setText(courseDetailEntity.getData().getCwname());
            }

            @Override
            public void onError() {

            }
        });

        // The listener is static on StandardVideoController, so it holds on to this instance until
        // another one is set.
        StandardVideoController.setPlayStateListener(new StandardVideoController.playStateListener() {
            @Override
            public void playing_state() {
                LogUtils.w("playing_state: " + System.currentTimeMillis());
                ll_video_pause_container.setVisibility(View.GONE);
                videoController.getLl_video_pause_container().setVisibility(View.GONE);
                videoController.getLl_video_record_container_tip().setVisibility(View.GONE);
                ll_video_record_container.setVisibility(View.GONE);
                ll_video_reply_container.setVisibility(View.GONE);
                videoController.getLl_video_reply_container().setVisibility(View.GONE);

                // Each resume of playback re-arms the redHandler timer with a new random 130 to
                // 219 second delay.
                int delayMillims = (int) ((Math.random() * 90) + 130);
                startPlayTimeMillis = System.currentTimeMillis();
                redHandler.sendEmptyMessageDelayed(1, delayMillims * 1000);
                LogUtils.w("playing_state: " + System.currentTimeMillis() + "   时间: " + delayMillims * 1000);
            }

            @Override
            public void paused_state() {
                LogUtils.w("stoptTimills: " + System.currentTimeMillis());
                videoController.getLl_video_pause_container().setVisibility(View.VISIBLE);
                ll_video_pause_container.setVisibility(View.VISIBLE);
                // A pause sends message 4 to redHandler and shows both pause overlays.
                redHandler.sendEmptyMessage(4);
            }

            @Override
            public void finish_state() {
                finish();
            }
        });

        // Tapping either pause overlay resumes playback and hides both.
        videoController.getLl_video_pause_container().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ijkVideoView != null) {
                    ijkVideoView.start();
                }
                videoController.getLl_video_pause_container().setVisibility(View.GONE);
                ll_video_pause_container.setVisibility(View.GONE);
            }
        });

        // Replay seeks to 0 and starts again.
        videoController.getLl_video_reply_container().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ijkVideoView != null) {
                    ijkVideoView.seekTo(0);
                    ijkVideoView.start();
                }
            }
        });
        // setCollect runs after videoController exists, so the controller's collect icon is set
        // too.
        setCollect();
    }

    private void setOnclickListeners() {
        if (videoController != null) {
            videoController.getIv_video_share().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setCourseShare();
                }
            });
        }


        // videoController is used without a null check, so initVideoData must run before this
        // method.
        videoController.getIv_video_mapping().setOnClickListener(new ClingOnClickListener());

        // Same replay and resume actions for the activity's overlays as for the controller's.
        ll_video_reply_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ijkVideoView != null) {
                    ijkVideoView.seekTo(0);
                    ijkVideoView.start();
                }
            }
        });

        ll_video_pause_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ijkVideoView != null) {
                    ijkVideoView.start();
                }
                videoController.getLl_video_pause_container().setVisibility(View.GONE);
                ll_video_pause_container.setVisibility(View.GONE);
            }
        });


    }
}
