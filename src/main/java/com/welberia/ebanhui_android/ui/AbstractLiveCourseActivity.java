/*
 * Adds study-time reporting and DLNA casting of the replay video to the course-detail screen. In
 * redHandler, what 1 submits the seconds since startPlayTimeMillis, restarts the clock and
 * re-posts itself after a random delay unless stopSubmitLearnning is set; 3 and 4 cancel the
 * pending 1 and submit once. castDevice holds the device in use. Cling callbacks run on
 * controlPoint and report to castHandler, which shows or hides castControllerLayout and ticks
 * sb_progress. Subclasses must set castControllerLayout, then call initVideoMapping and
 * initListeners before any cast action.
 */
package com.welberia.ebanhui_android.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.devlin_n.videoplayer.player.IjkVideoView;
import com.welberia.ebanhui_android.R;
import com.welberia.ebanhui_android.adpter.DivAdapter;
import com.welberia.ebanhui_android.bean.DeviceDisplay;
import com.welberia.ebanhui_android.constance.AppConstance;
import com.welberia.ebanhui_android.nohttp.HttpListener;
import com.welberia.ebanhui_android.nohttp.JavaBeanRequest;
import com.welberia.ebanhui_android.util.LogUtils;
import com.welberia.ebanhui_android.util.SharePreUtil;
import com.welberia.ebanhui_android.wedigt.CastControllerLayout;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.List;

import callback.dlna.CurrentConnectionInfoCallback;
import callback.dlna.GetTvInfo;
import callback.dlna.SetAVTransportURIActionCallback;
import callback.dlna.StopCallback;
import org.fourthline.cling.controlpoint.ControlPoint;
import org.fourthline.cling.model.meta.Device;
import org.fourthline.cling.model.meta.Service;

/**
 * 直播课详情页的基类（在聊天、分享、收藏之上）：
 * 学时上报（redHandler：1 提交一次并继续计时，3 学完提交并停止，4 暂停提交）、
 * 回看视频的播放器，以及把回看视频投屏到电视（DLNA）。
 */
public abstract class AbstractLiveCourseActivity extends AbstractCourseDetailActivity implements View.OnClickListener {

    // 投屏回调发来的消息，见 callback.dlna
    private static final int MSG_CAST_STOPPED = 2;
    /**
     * These what values must equal the ones the callback classes post, or the switch in
     * castHandler never matches them.
     */
    private static final int MSG_CAST_PLAYING = 3;
    private static final int MSG_CAST_STOPPED_REPLAY = 14;
    private static final int MSG_CAST_STOP_FAILED = 15;
    private static final int MSG_CAST_START_FAILED = 16;
    private static final int MSG_CAST_REPLAY_FAILED = 17;
    private static final int MSG_CAST_PROGRESS = 18;
    // 投屏动作的类型，决定失败时发哪个消息
    private static final int CAST_TYPE_START = 1;
    private static final int CAST_TYPE_STOP = 2;
    /**
     * The replay type is used twice: once for the stop in stopCast(true) and again for the new URI
     * in setCastUri.
     */
    private static final int CAST_TYPE_REPLAY = 3;

    protected long startPlayTimeMillis;          // 本次计时开始的时间，0 表示没有在计时
    /**
     * Read only by what 1 after it has submitted, so setting it still lets that submission go but
     * stops the next re-post.
     */
    protected boolean stopSubmitLearnning;       // 不再继续上报学时

    protected IjkVideoView ijkVideoView;         // 回看播放器
    protected CastControllerLayout castControllerLayout;
    protected SeekBar sb_progress;               // 投屏进度
    protected TextView tv_name;                  // 投屏的课件名称
    private TextView tv_cast_status;

    protected final ControlPoint controlPoint = new ControlPoint();   // 投屏控制点（找到的设备在它那里）
    private List<DeviceDisplay> deviceDisplayList;
    private DivAdapter divAdapter;
    private Device castDevice;                   // 正在投屏的设备
    /**
     * Start of the current cast and the base for the seconds shown on sb_progress.
     */
    private long castStartMillis;
    /**
     * Created and registered at most once per activity, then unregistered in onDestroy.
     */
    private BroadcastReceiver mediaInfoReceiver;

    /**
     * 当前学到的位置（秒）
     */
    protected abstract int getCurrentLearnningTime();

    /**
     * 课程总时长（秒）
     */
    protected abstract int getDurationLearnningTime();

    /**
     * 学时上报
     */
    protected Handler redHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Periodic report: submit the open interval, then begin a new one.
                case 1:
                    submitLearnning(false);
                    if (!stopSubmitLearnning) {
                        // Math.random() is in [0,1), so the delay is 130 to 219 whole seconds;
                        // e.g. 0.5 gives 175, posted as 175000 ms.
                        int delayMillims = (int) ((Math.random() * 90) + 130);
                        // submitLearnning has already cleared the start, so the next interval
                        // begins here, and only when another report is scheduled.
                        startPlayTimeMillis = System.currentTimeMillis();
                        sendEmptyMessageDelayed(1, delayMillims * 1000);
                    }
                    break;
                case 3:
                    // Cancels the pending periodic report, so no later what 1 submits after the
                    // final one.
                    removeMessages(1);
                    submitLearnning(true);
                    break;
                case 4:
                    // Nothing here restarts the clock, so reporting resumes only when
                    // startPlayTimeMillis is set and what 1 is sent again.
                    removeMessages(1);
                    submitLearnning(false);
                    break;
            }
        }
    };

    /**
     * 提交从 startPlayTimeMillis 到现在的学习时长
     *
     * @param finished 是否已学完
     */
    private void submitLearnning(boolean finished) {
        // Whole seconds since the start, rounded down; e.g. a start 150900 ms ago gives 150. When
        // no clock is running, the result is 0.
        long ltime = startPlayTimeMillis > 0 ? (System.currentTimeMillis() - startPlayTimeMillis) / 1000 : 0;
        // Cleared at once so the same interval is never reported twice.
        startPlayTimeMillis = 0;
        // An empty interval is dropped, except for the finish report, which is always sent, with
        // ltime 0 if need be.
        if (ltime <= 0 && !finished) {
            return;
        }
        Request<Object> request = new JavaBeanRequest<>("http://api.liveclass.example/Studylog/add", Object.class);
        // The header is the JWT saved in preferences, or an empty string when none is stored.
        request.addHeader("authorization", (String) SharePreUtil.getData(this, AppConstance.JWT, ""));
        request.add("cwid", cwid);
        request.add("ltime", String.valueOf(ltime));
        // curtime and ctime are read from the subclass when the report is sent, not when the
        // interval began.
        request.add("curtime", String.valueOf(getCurrentLearnningTime()));
        request.add("ctime", String.valueOf(getDurationLearnningTime()));
        request.add("finished", finished ? "1" : "0");
        // Sent as what 8 through the host queue. studylogHttpListener only logs the outcome, so a
        // failed report is not resent, and its interval was already cleared above.
        request(8, request, studylogHttpListener, true, false);
    }

    private HttpListener<Object> studylogHttpListener = new HttpListener<Object>() {
        @Override
        public void onSucceed(int what, Response<Object> response) {
            LogUtils.w("  --学时已提交");
        }

        @Override
        public void onFailed(int what, Response<Object> response) {
            LogUtils.w("  --学时提交失败: " + response.getException().getMessage());
        }
    };

    /**
     * 投屏的准备：设备列表（第 0 行为本机播放）、接收电视端媒体信息的广播
     */
    protected void initVideoMapping(Context context) {
        // A fresh list and adapter are built on each call; row 0, with a null device, stands for
        // playback on this phone.
        deviceDisplayList = new ArrayList<>();
        deviceDisplayList.add(new DeviceDisplay(null));
        divAdapter = new DivAdapter(context, deviceDisplayList);
        // The guard keeps repeated calls from registering a second receiver.
        if (mediaInfoReceiver == null) {
            mediaInfoReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // The status text is updated only while a cast is active, showing the duration
                    // extra exactly as it was sent.
                    if (castDevice != null) {
                        tv_cast_status.setText("正在投屏到 " + castDevice.getDetails().getFriendlyName()
                                + "，时长 " + intent.getStringExtra("duration"));
                    }
                }
            };
            // Receives broadcasts whose action is mediaInfo and that carry a duration string
            // extra.
            registerReceiver(mediaInfoReceiver, new IntentFilter("mediaInfo"));
        }
    }

    /**
     * 投屏控制面板的控件和点击
     */
    protected void initListeners() {
        sb_progress = (SeekBar) castControllerLayout.findViewById(R.id.sb_progress);
        tv_name = (TextView) castControllerLayout.findViewById(R.id.tv_name);
        tv_cast_status = (TextView) castControllerLayout.findViewById(R.id.tv_cast_status);
        castControllerLayout.findViewById(R.id.tv_cast_replay).setOnClickListener(this);
        castControllerLayout.findViewById(R.id.tv_cast_exit).setOnClickListener(this);
    }

    /**
     * 刷新可投屏的设备（带 AVTransport 服务的设备）
     */
    protected void searchDevices() {
        // The local row is kept and the rest rebuilt, so vanished devices drop out and row indexes
        // match the dialog.
        DeviceDisplay local = deviceDisplayList.get(0);
        deviceDisplayList.clear();
        deviceDisplayList.add(local);
        for (Device device : controlPoint.getDevices()) {
            // Only devices offering an AVTransport service are listed, since the cast calls all go
            // through that service.
            if (device.findService("AVTransport") != null) {
                deviceDisplayList.add(new DeviceDisplay(device));
            }
        }
        divAdapter.notifyDataSetChanged();
    }

    /**
     * 播放器上的投屏按钮：选择设备，第 0 行是本机（退出投屏回到本机播放）
     */
    protected class ClingOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Refreshes the list first, so the dialog includes devices found since it was last
            // opened.
            searchDevices();
            new AlertDialog.Builder(AbstractLiveCourseActivity.this)
                    .setTitle("选择投屏设备")
                    .setAdapter(divAdapter, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // which is the row index into deviceDisplayList: 0 leaves casting, and
                            // any other row starts casting to that device.
                            if (which == 0) {
                                stopCast(false);
                            } else {
                                startCast(deviceDisplayList.get(which).getDevice());
                            }
                        }
                    })
                    .show();
        }
    }

    /**
     * 投屏时控制面板盖住播放器，要换设备须先退出投屏
     */
    private void startCast(Device device) {
        // Set before setCastUri, which reads the AVTransport service from this field.
        castDevice = device;
        tv_cast_status.setText("正在连接 " + device.getDetails().getFriendlyName());
        // The panel shows at once, and a start failure hides it again through castHandler.
        castControllerLayout.setVisibility(View.VISIBLE);
        setCastUri(CAST_TYPE_START);
    }

    private void setCastUri(int type) {
        // The video sent is the purl of courseDetailEntity, so the course detail must already be
        // loaded.
        controlPoint.execute(new SetAVTransportURIActionCallback(castDevice.findService("AVTransport"),
                courseDetailEntity.getData().getPurl(), "", castHandler, type));
    }

    /**
     * @param replay 停止后是否从头重新投屏
     */
    private void stopCast(boolean replay) {
        // Nothing to stop when no device is in use, e.g. when row 0 is picked during local
        // playback.
        if (castDevice == null) {
            return;
        }
        // The device stays set during a replay stop, so the following setCastUri can reuse it.
        controlPoint.execute(new StopCallback(castDevice.findService("AVTransport"), castHandler, replay,
                replay ? CAST_TYPE_REPLAY : CAST_TYPE_STOP));
    }

    private Handler castHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CAST_PLAYING:
                    // Ignores a late playing report that arrives after the cast was stopped or
                    // failed.
                    if (castDevice == null) {
                        break;
                    }
                    if (ijkVideoView != null) {
                        // Pauses the local player so the video does not play here and on the TV at
                        // the same time.
                        ijkVideoView.pause();
                    }
                    tv_cast_status.setText("正在投屏到 " + castDevice.getDetails().getFriendlyName());
                    castStartMillis = System.currentTimeMillis();
                    sb_progress.setProgress(0);
                    // Removes pending ticks before restarting, so that a replay does not run two
                    // tickers.
                    removeMessages(MSG_CAST_PROGRESS);
                    sendEmptyMessageDelayed(MSG_CAST_PROGRESS, 1000);
                    // 读取电视端的媒体信息和连接信息
                    controlPoint.execute(new GetTvInfo(castDevice.findService("AVTransport"), castHandler, AbstractLiveCourseActivity.this));
                    // Connection info is requested only when the device offers a ConnectionManager
                    // service.
                    Service connectionManager = castDevice.findService("ConnectionManager");
                    if (connectionManager != null) {
                        controlPoint.execute(new CurrentConnectionInfoCallback(connectionManager, controlPoint, 0));
                    }
                    break;
                case MSG_CAST_PROGRESS:
                    // Progress is wall-clock seconds since playing began, not read from the TV;
                    // e.g. 45 s after the start it shows 45.
                    sb_progress.setProgress((int) ((System.currentTimeMillis() - castStartMillis) / 1000));
                    // Re-posts itself every second until a stop or a new playing report removes
                    // it.
                    sendEmptyMessageDelayed(MSG_CAST_PROGRESS, 1000);
                    break;
                case MSG_CAST_STOPPED:
                    // Clearing castDevice turns later stopCast calls and playing reports into
                    // no-ops.
                    castDevice = null;
                    removeMessages(MSG_CAST_PROGRESS);
                    castControllerLayout.setVisibility(View.GONE);
                    break;
                case MSG_CAST_STOPPED_REPLAY:
                    removeMessages(MSG_CAST_PROGRESS);
                    // The device is still set here, so the same video URI is sent to it again as a
                    // replay.
                    setCastUri(CAST_TYPE_REPLAY);
                    break;
                case MSG_CAST_START_FAILED:
                    // A failed start forgets the device and hides the panel, so another device can
                    // be picked.
                    castDevice = null;
                    castControllerLayout.setVisibility(View.GONE);
                    Toast.makeText(AbstractLiveCourseActivity.this, "投屏失败", Toast.LENGTH_SHORT).show();
                    break;
                case MSG_CAST_STOP_FAILED:
                    // A failed stop leaves the device and the panel in place, so exit can be tried
                    // again.
                    Toast.makeText(AbstractLiveCourseActivity.this, "退出投屏失败", Toast.LENGTH_SHORT).show();
                    break;
                case MSG_CAST_REPLAY_FAILED:
                    Toast.makeText(AbstractLiveCourseActivity.this, "重新播放失败", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    /**
     * 投屏控制面板的点击
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cast_exit:
                stopCast(false);
                break;
            // Exit ends casting for good, while replay stops the device and then sends the video
            // to it again.
            case R.id.tv_cast_replay:
                stopCast(true);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Pending messages are removed so that neither handler touches views after destroy. An
        // open study interval is not submitted here unless what 3 or 4 was sent earlier.
        redHandler.removeCallbacksAndMessages(null);
        castHandler.removeCallbacksAndMessages(null);
        // This is null when initVideoMapping never ran, and then there is nothing to unregister.
        if (mediaInfoReceiver != null) {
            unregisterReceiver(mediaInfoReceiver);
        }
        super.onDestroy();
    }
}
