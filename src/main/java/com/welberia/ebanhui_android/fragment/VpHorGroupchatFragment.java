/*
 * Landscape group-chat panel of a live course: it lists chat rows, sends text and pictures over a
 * WebSocket, and reacts to socket messages that EventBus delivers. Each inbound JSON string
 * reaches onEventMainThread(SocketOnMessageEvent) and is dispatched on its "type" field; most
 * branches append to msgLinkShowEntities and call refreshListView, which builds the adapter once
 * and afterwards passes it the same list. Text leaves through sendChartMsg after length and state
 * checks, and pictures take the path selector, Luban compression, HTTP upload, then sendChartMsg
 * with the returned URL. State is shared through static fields of CourseDetailLiveActivity,
 * VpGroupchatFragment and AppConstance.DIVIDER_HOR_LOCATION_NUM, the list index of the "new
 * messages" divider row. chartInitEntity and mSocket are public, are assigned elsewhere, and must
 * both be set before anything can be sent.
 */
package com.welberia.ebanhui_android.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.InjectView;

import com.welberia.ebanhui_android.R;
import com.welberia.ebanhui_android.adpter.LvMulHorChartGroupAdapter;
import com.welberia.ebanhui_android.bean.ChartCloseCameraEntity;
import com.welberia.ebanhui_android.bean.ChartHistoryMsgsEntity;
import com.welberia.ebanhui_android.bean.ChartInitEntity;
import com.welberia.ebanhui_android.bean.ChartOpenCameraEntity;
import com.welberia.ebanhui_android.bean.ChartRequestRaiseEntity;
import com.welberia.ebanhui_android.bean.ChartSendMsgEntity;
import com.welberia.ebanhui_android.bean.ChatForceLeaveEntity;
import com.welberia.ebanhui_android.bean.ChatMemberLoginEntity;
import com.welberia.ebanhui_android.constance.AppConstance;
import com.welberia.ebanhui_android.emojiutils.EmojiWidget;
import com.welberia.ebanhui_android.handler.SocketOnMessageEvent;
import com.welberia.ebanhui_android.handler.SocketRefreshEvent;
import com.welberia.ebanhui_android.nohttp.HttpListener;
import com.welberia.ebanhui_android.nohttp.JavaBeanRequest;
import com.welberia.ebanhui_android.ui.CourseDetailLiveActivity;
import com.welberia.ebanhui_android.util.LogUtils;
import com.welberia.ebanhui_android.wedigt.ConfirmAlertDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scrat.app.selectorlibrary.ImageSelector;
import com.yanzhenjie.nohttp.BasicBinary;
import com.yanzhenjie.nohttp.FileBinary;
import com.yanzhenjie.nohttp.OnUploadListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.WebSocket;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * 聊天--分组讨论
 */
public class VpHorGroupchatFragment extends BaseFragment implements View.OnClickListener {

    /**
     * These fields are filled by the generated injector in the same package, so they stay
     * package-private; they are null until injection has run.
     */
    @InjectView(R.id.lv_gruop_chat)
    ListView lv_gruop_chat;
    @InjectView(R.id.iv_msg_emjo)
    ImageView ivEmoji;
    @InjectView(R.id.iv_msg_picture)
    ImageView iv_msg_picture;
    @InjectView(R.id.iv_hor_video_allow_speak)
    ImageView iv_hor_video_allow_speak;
    @InjectView(R.id.et_msg_content)
    EditText et_msg_content;
    @InjectView(R.id.iv_msg_send)
    TextView iv_msg_send;
    @InjectView(R.id.ll_content_container)
    FrameLayout ll_content_container;
    @InjectView(R.id.ll_floating_view)
    LinearLayout ll_floating_view;
    @InjectView(R.id.ll_emoji)
    LinearLayout llEmoji;
    @InjectView(R.id.ll_chart_notice_container)
    LinearLayout ll_chart_notice_container;
    @InjectView(R.id.iv_chart_hide_notice)
    ImageView iv_chart_hide_notice;
    @InjectView(R.id.iv_chart_show_notice)
    ImageView iv_chart_show_notice;
    @InjectView(R.id.ll_hor_video_raise_container)
    LinearLayout ll_hor_video_raise_container;
    @InjectView(R.id.iv_hor_video_small_raise_hand)
    TextView iv_hor_video_small_raise_hand;
    @InjectView(R.id.tv_chart_notice)
    TextView tv_chart_notice;
    @InjectView(R.id.tv_message_count)
    TextView tv_message_count;
    @InjectView(R.id.iv_close_message_tip)
    ImageView iv_close_message_tip;
    @InjectView(R.id.tv_history_msg)
    TextView tv_history_msg;
    @InjectView(R.id.tv_no_history_msg)
    TextView tv_no_history_msg;
    @InjectView(R.id.iv_camera_status)
    ImageView iv_camera_status;
    @InjectView(R.id.tv_login_msg)
    TextView tv_login_msg;
    @InjectView(R.id.ll_login_msg)
    LinearLayout ll_login_msg;
    @InjectView(R.id.tv_chart_limit_tip)
    TextView tv_chart_limit_tip;

    /**
     * Created lazily by refreshListView on its first call and reused afterwards.
     */
    private LvMulHorChartGroupAdapter mListViewAdapter;
    private boolean inPositionBottom;
    /**
     * Count of messages from other users that arrived while the list was scrolled up; it drives
     * the floating label and returns to zero when the list reaches the bottom or the label is
     * tapped.
     */
    private int newMessageNum;
    /**
     * Index that a tap on the new-message label scrolls to: set to the divider index when such
     * messages arrive, and shifted by the number of rows prepended with history.
     */
    private int recordMsgNum;

    // 上传图片的相关参数
    private static final int REQUEST_CODE_SELECT_IMG = 1;
    /**
     * The upload "what" code passed to the upload listener; it equals the image request code, 1.
     */
    private final int WHAT_UPLOAD_SINGLE = REQUEST_CODE_SELECT_IMG;
    public boolean is_myself_Raise;
    /**
     * Set once initView has run, so refreshListview only touches list views that exist.
     */
    private boolean isInitEd = false;
    /**
     * Session data from chat initialisation: user info, uid and course. Each send path checks it
     * for null first.
     */
    public ChartInitEntity chartInitEntity;
    public WebSocket mSocket;
    /**
     * Shows the floating new-message tip. It is posted with a 250 ms delay and removed when the
     * user reaches the bottom or taps the label, so a pending post cannot reopen a tip that was
     * just dismissed.
     */
    private Runnable msgRunnable = new Runnable() {
        @Override
        public void run() {
            ll_floating_view.setVisibility(View.VISIBLE);
        }
    };
    private int currentUid;
    //用于显示的消息集合
    public ArrayList<ChartSendMsgEntity> msgLinkShowEntities = new ArrayList<>();
    /**
     * Set to true whenever a notice is displayed; hiding the notice with its button leaves it
     * unchanged.
     */
    public boolean flag_display_notice = false;

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_hor_groupchat;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy; both subscriber methods receive events only between
        // these two calls.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //注销EventBus
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initView() {
        isInitEd = true;
        // Zero means "no divider row". The value is static and shared, so each new view starts
        // without a divider and the first unread message adds one.
        AppConstance.DIVIDER_HOR_LOCATION_NUM = 0;
        LogUtils.e(" -- location: 0");
        LogUtils.i("-- VpGroupchatFragment." + "initView");

        // mUIHandler forwards messages with the code ON_EMOJI_CHANGE to
        // emojiWidget.refreshWidgetUI, so the widget needs both the handler and that code. The
        // widget also receives the input field.
        emojiWidget = new EmojiWidget(rootView, getActivity(), ON_EMOJI_CHANGE, mUIHandler, et_msg_content);
        // ALWAYS_SCROLL moves the list to the newest row on every data change; the groupMsg branch
        // switches to NORMAL while the user reads older rows and back again later.
        lv_gruop_chat.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);

        // Builds the adapter now, so rows collected before the view existed appear right away.
        refreshListView();

        et_msg_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String str = et_msg_content.getText().toString();
                // The color is reset on every change so the counter turns back to normal after the
                // text is cut under the limit again.
                tv_chart_limit_tip.setTextColor(getActivity().getResources().getColor(R.color.textColor_666));
                if (TextUtils.isEmpty(str)) {
                    tv_chart_limit_tip.setText("0/100");
                } else {
                    // The counter shows the length against 100; with 105 characters it reads
                    // "105/100" in the accent color, and with 100 it stays in the normal color.
                    tv_chart_limit_tip.setText(str.length() + "/100");
                    if (str.length() > 100) {
                        tv_chart_limit_tip.setTextColor(getActivity().getResources().getColor(R.color.colorAccent));
                    }
                }
            }
        });

        et_msg_content.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Send from the soft keyboard's action key; it runs the same checks as the send
                // button and also hides the keyboard after a successful send.
                String msg = et_msg_content.getText().toString();
                if (llEmoji != null) {
                    llEmoji.setVisibility(View.GONE);
                }

                // Empty text is rejected first; text that trims to empty is rejected next with the
                // same toast; then anything over 100 UTF-16 characters is rejected.
                if (TextUtils.isEmpty(msg)) {
                    Toast.makeText(getActivity(), "输入内容为空", Toast.LENGTH_LONG).show();
                } else if (TextUtils.isEmpty(msg.trim())) {
                    Toast.makeText(getActivity(), "输入内容为空", Toast.LENGTH_LONG).show();
                } else if (msg.length() > 100) {
                    Toast.makeText(getActivity(), "您输入的消息过长", Toast.LENGTH_LONG).show();
                } else {
                    if (chartInitEntity == null) {
                        Toast.makeText(getActivity(), "聊天室初始化失败", Toast.LENGTH_LONG).show();
                    } else {
                        sendChartMsg(msg);
                        et_msg_content.setText("");
                        // hideKeyboardAndEmoji reads the activity's current focus, so the call is
                        // wrapped and any exception is only printed instead of leaving the
                        // listener.
                        try {
                            if (et_msg_content.hasFocus()) {
                                hideKeyboardAndEmoji();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                // Returning true consumes the editor action in every branch, including rejected
                // input.
                return true;
            }
        });

        // A notice that the activity holds at view creation is shown expanded, with the hide
        // button visible and the show button gone.
        if (!TextUtils.isEmpty(CourseDetailLiveActivity.notice)) {
            flag_display_notice = true;
            ll_chart_notice_container.setVisibility(View.VISIBLE);
            tv_chart_notice.setVisibility(View.VISIBLE);
            iv_chart_hide_notice.setVisibility(View.VISIBLE);
            iv_chart_show_notice.setVisibility(View.GONE);
            tv_chart_notice.setText(CourseDetailLiveActivity.notice);
        }

        lv_gruop_chat.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Only the idle state is handled, once scrolling or a fling has stopped.
                switch (scrollState) {//SCROLL_STATE_IDLE：滚动停止    SCROLL_STATE_TOUCH_SCROLL：正在滚动   SCROLL_STATE_FLING：手指扬起之后 列表继续滚一段时间 惯性滑动
                    case SCROLL_STATE_IDLE:
                        // Bottom test: with 20 rows the last index is 19, so the list counts as at
                        // the bottom only when row 19 is visible.
                        LogUtils.w(" -- 滚动 -- ");
                        //滚动到底部
                        if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
                            LogUtils.w(" -- 滚动到底部 -- ");
                            // At the bottom the pending tip is cancelled and a visible tip is
                            // hidden, because nothing remains unread.
                            mUIHandler.removeCallbacks(msgRunnable);
                            if (ll_floating_view != null && ll_floating_view.getVisibility() == View.VISIBLE) {
                                ll_floating_view.setVisibility(View.GONE);
                            }
                            inPositionBottom = true;

                            // Divider rows are removed in a later main-thread pass. After a
                            // removal, i-- makes the loop revisit the same index: removing the
                            // divider at 5 moves the next row into 5, i-- gives 4, and the loop's
                            // i++ checks 5 again.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    //遍历集合 移除"以下为最新消息"
                                    for (int i = 0; i < msgLinkShowEntities.size(); i++) {
                                        ChartSendMsgEntity chartSendMsgEntity = msgLinkShowEntities.get(i);
                                        if (chartSendMsgEntity.getType().equals("new_message")) {
                                            msgLinkShowEntities.remove(chartSendMsgEntity);
                                            i--;
                                            refreshListView();
                                        }
                                    }
                                }
                            });
                            // With the divider gone its index returns to zero, so the next unread
                            // message inserts a new one; the unread count resets as well.
                            AppConstance.DIVIDER_HOR_LOCATION_NUM = 0;
                            newMessageNum = 0;
                        } else {
                            inPositionBottom = false;
                        }
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    /**
     * 设置监听
     */
    @Override
    protected void setOnclickListeners() {
        // The fragment is the single click handler for all these views, and onClick dispatches on
        // the view id. The emoji button's id is iv_msg_emjo.
        iv_msg_send.setOnClickListener(this);
        iv_msg_picture.setOnClickListener(this);
        et_msg_content.setOnClickListener(this);
        ivEmoji.setOnClickListener(this);
        iv_chart_hide_notice.setOnClickListener(this);
        iv_chart_show_notice.setOnClickListener(this);
        ll_hor_video_raise_container.setOnClickListener(this);
        iv_hor_video_allow_speak.setOnClickListener(this);
        tv_message_count.setOnClickListener(this);
        iv_close_message_tip.setOnClickListener(this);

        tv_history_msg.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_message_count:
                // Tapping the count first removes any earlier divider rows, with the same i-- step
                // as in the scroll handler.
                for (int i = 0; i < msgLinkShowEntities.size(); i++) {
                    ChartSendMsgEntity chartSendMsgEntity = msgLinkShowEntities.get(i);
                    if (chartSendMsgEntity.getType().equals("new_message")) {
                        msgLinkShowEntities.remove(chartSendMsgEntity);
                        i--;
                    }
                }
                newMessageNum = 0;
                mUIHandler.removeCallbacks(msgRunnable);
                ll_floating_view.setVisibility(View.GONE);
                // Jumps to recordMsgNum, the index where the divider stood when unread messages
                // began.
                lv_gruop_chat.setSelection(recordMsgNum);

                // A fresh divider is then appended at the end and its index stored. With 10 rows
                // left after removal it goes to index 10, and DIVIDER_HOR_LOCATION_NUM becomes 10.
                ChartSendMsgEntity msgEntity = new ChartSendMsgEntity();
                msgEntity.setType("new_message");
                msgEntity.setContent("以下为最新消息");
                msgLinkShowEntities.add(msgEntity);
                AppConstance.DIVIDER_HOR_LOCATION_NUM = msgLinkShowEntities.size() - 1;

                break;
            case R.id.iv_close_message_tip:
                LogUtils.e(" -------iv_close_message_tip---------");
                // Only hides the tip; the unread count and the divider row remain.
                ll_floating_view.setVisibility(View.GONE);
                break;
            case R.id.iv_chart_hide_notice:
                ll_chart_notice_container.setVisibility(View.GONE);
                tv_chart_notice.setVisibility(View.GONE);
                iv_chart_hide_notice.setVisibility(View.GONE);
                iv_chart_show_notice.setVisibility(View.VISIBLE);
                break;
            case R.id.iv_chart_show_notice:
                ll_chart_notice_container.setVisibility(View.VISIBLE);
                tv_chart_notice.setVisibility(View.VISIBLE);
                iv_chart_hide_notice.setVisibility(View.VISIBLE);
                iv_chart_show_notice.setVisibility(View.GONE);
                try {
                    if (et_msg_content.hasFocus()) {
                        hideKeyboardAndEmoji();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.iv_msg_emjo:
                // The keyboard is hidden first, so the emoji panel and the keyboard are never both
                // shown by this button.
                if (et_msg_content.hasFocus()) {
                    hideKeyboardAndEmoji();
                }
                // Opening the panel gives the input field focus so that chosen emoji go into it;
                // closing the panel clears that focus.
                if (llEmoji.getVisibility() == View.GONE) {
                    llEmoji.setVisibility(View.VISIBLE);
                    et_msg_content.setFocusable(true);
                    et_msg_content.setFocusableInTouchMode(true);
                    et_msg_content.requestFocus();
                } else {
                    et_msg_content.clearFocus();
                    llEmoji.setVisibility(View.GONE);
                }
                break;
            case R.id.iv_msg_picture:
                // The chosen picture comes back through onActivityResult under
                // REQUEST_CODE_SELECT_IMG.
                ImageSelector.show(VpHorGroupchatFragment.this, REQUEST_CODE_SELECT_IMG, 1);
                break;
            case R.id.et_msg_content:
                // Tapping the input closes the emoji panel so the keyboard can take its place.
                llEmoji.setVisibility(View.GONE);
                break;
            case R.id.iv_msg_send:
                // Unlike the keyboard action, this button leaves the keyboard open after a send.
                String msg = et_msg_content.getText().toString();
                if (llEmoji != null) {
                    llEmoji.setVisibility(View.GONE);
                }
                // Empty or whitespace-only text and text over 100 characters are rejected here,
                // as on the keyboard send action.
                if (TextUtils.isEmpty(msg.trim())) {
                    Toast.makeText(getActivity(), "输入内容为空", Toast.LENGTH_LONG).show();
                } else if (msg.length() > 100) {
                    Toast.makeText(getActivity(), "您输入的消息过长", Toast.LENGTH_LONG).show();
                } else if (chartInitEntity == null) {
                    Toast.makeText(getActivity(), "聊天室初始化失败", Toast.LENGTH_LONG).show();
                } else {
                    sendChartMsg(msg);
                    et_msg_content.setText("");
                }
                break;
            case R.id.tv_history_msg:
                LogUtils.e(" -------send---------");
                // The label hides itself, so history is requested from this view only once.
                tv_history_msg.setVisibility(View.GONE);
                // Sends {"type":"chatlist"}; the reply is handled in the "chatlist" branch, which
                // prepends the history rows.
                mSocket.send(toJSONObj().toString());
                break;
            case R.id.iv_hor_video_allow_speak:
                String content = "";
                // Toggles the static receive filter shared with the activity. An "allow_msg" row
                // describing the new state is added to the local list only and is not sent to the
                // server.
                if (CourseDetailLiveActivity.allow_speaker) {
                    CourseDetailLiveActivity.allow_speaker = false;
                    content = "已屏蔽其他学员的消息";
                    iv_hor_video_allow_speak.setImageResource(R.drawable.firbid_speaker);
                } else {
                    CourseDetailLiveActivity.allow_speaker = true;
                    content = "已开启接收其他学员的消息";
                    iv_hor_video_allow_speak.setImageResource(R.drawable.video_allow_speak);
                }
                ChartSendMsgEntity allowMsgEntity = new ChartSendMsgEntity();
                allowMsgEntity.setType("allow_msg");
                allowMsgEntity.setContent(content);
                msgLinkShowEntities.add(allowMsgEntity);
                refreshListView();
                break;
            case R.id.ll_hor_video_raise_container:
                LogUtils.w(" --VpGroupchatFragment.isAllow_raise: " + VpGroupchatFragment.isAllow_raise);
                // While this user's camera is open, the button offers to leave video. Otherwise it
                // sends a raise request if raising is allowed, or shows a toast saying it is
                // switched off.
                if (open_camera) {
                    showCloseCameraDialog();
                } else if (VpGroupchatFragment.isAllow_raise) {//允许举手
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("type", "raise");
                        if (mSocket != null) {
                            // The result comes back as a "raise" event, which recolors the hand
                            // label for this user.
                            mSocket.send(jsonObject.toString());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(getActivity(), "举手功能被关闭", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    /**
     * 获取聊天历史记录请求的json
     */
    public JSONObject toJSONObj() {
        // Builds the request {"type":"chatlist"} that asks the socket server for chat history.
        JSONObject stuJsonObj = new JSONObject();
        try {
            stuJsonObj.put("type", "chatlist");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return stuJsonObj;
    }

    /**
     * 退出视频互动的dialog
     */
    private void showCloseCameraDialog() {
        // Confirming sends close_camera with this user's uid. open_camera is cleared only when a
        // matching close_camera event arrives, not on confirm.
        new ConfirmAlertDialog(getActivity())
                .builder().setMsg("您确定要退出视频互动吗？")
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (chartInitEntity == null) {
                            Toast.makeText(getActivity(), "聊天初始化失败", Toast.LENGTH_LONG).show();
                        } else {
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("type", "close_camera");
                                jsonObject.put("uid", chartInitEntity.getUserinfo().getUid());
                                if (mSocket != null) {
                                    mSocket.send(jsonObject.toString());
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                })
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                })
                .show();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // When the pager hides this page, the emoji panel, keyboard and input focus are cleared.
        // The null checks cover calls that happen before the views are bound.
        if (!isVisibleToUser) {
            if (null != llEmoji && null != et_msg_content) {
                llEmoji.setVisibility(View.GONE);
                try {
                    if (et_msg_content.hasFocus()) {
                        hideKeyboardAndEmoji();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                et_msg_content.clearFocus();
            }
            LogUtils.w("    ---hor 不可见: ");
        } else {
            LogUtils.w("    ---hor 可见: ");
        }
    }

    private void hideKeyboardAndEmoji() {
        // Hides the soft keyboard of the window that holds the current focus. It needs an attached
        // activity and a focused view, which is why callers check hasFocus and wrap the call.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // data is null when selection is cancelled; an empty path list also stops here, before
        // compression.
        if (requestCode == REQUEST_CODE_SELECT_IMG && data != null) {
            List<String> photos = ImageSelector.getImagePaths(data);
            if (photos.isEmpty()) {
                return;
            }
            compressWithLs(photos);
        }
    }

    private String getPath() {
        // Compressed files go to EBH_PHOTO/image under external storage. The mkdirs result is not
        // used, and false is also what it returns when the folder already exists.
        String path = Environment.getExternalStorageDirectory() + "/" + "EBH_PHOTO/image/";
        File file = new File(path);
        if (file.mkdirs()) {
        }
        return path;
    }

    /**
     * luban 压缩
     */
    private void compressWithLs(List<String> photos) {
        // The selected files are compressed into getPath(). Each compressed file reaches
        // onSuccess, which starts its upload through showResult.
        Luban.with(getActivity())
                .load(photos)
                .ignoreBy(50)
                // 设置压缩后文件存储位置
                .setTargetDir(getPath())
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                        // 压缩开始前调用
                    }

                    @Override
                    public void onSuccess(File file) {
                        // 压缩成功后调用，返回压缩后的图片文件
                        try {
                            // Any exception from the upload start is caught and only printed.
                            showResult(photos, file);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // 当压缩过程出现问题时调用
                    }
                }).launch();    //启动压缩
    }

    /**
     * 上传图片
     */
    private void showResult(List<String> photos, File file) {
        LogUtils.w("压缩后的图片: " + file.getAbsolutePath());
        LogUtils.w("---getName: " + file.getName());
        // photos is not used here; only the compressed file is uploaded.
        postImageFile(file);
    }

    /**
     * 发布图片
     */
    private void postImageFile(File filePicture) {
        LogUtils.w("filePicture========" + filePicture);
        // Multipart POST with uptype=pic and the file under Filedata; the reply goes to
        // upPicHttpListener.
        Request<String> request = new JavaBeanRequest<>("http://upload.example/uploadimage.html", String.class);
        BasicBinary binary = new FileBinary(filePicture);
        // The upload what code is REQUEST_CODE_SELECT_IMG, which is 1.
        binary.setUploadListener(WHAT_UPLOAD_SINGLE, mOnUploadListener);
        request.add("uptype", "pic");
        request.add("Filedata", binary);
        request(2, request, upPicHttpListener, true, false);
    }

    private OnUploadListener mOnUploadListener = new OnUploadListener() {
        @Override
        public void onStart(int what) {
        }

        @Override
        public void onCancel(int what) {
        }

        @Override
        public void onProgress(int what, int progress) {
        }

        @Override
        public void onFinish(int what) {
        }

        @Override
        public void onError(int what, Exception exception) {
        }
    };

    private HttpListener<String> upPicHttpListener = new HttpListener<String>() {
        @Override
        public void onSucceed(int what, Response<String> response) {
            LogUtils.w(" --jwt: face: " + response.get());
            try {
                // The reply must be JSON with a showurl field. The URL is sent as chat text in the
                // form img[...]: a showurl of "a.jpg" becomes "img[a.jpg]".
                JSONObject json = new JSONObject(response.get());
                String showur = json.getString("showurl");
                showur = "img[" + showur + "]";
                LogUtils.w("    --showur: " + showur);
                sendChartMsg(showur);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailed(int what, Response<String> response) {
            // Failures are only logged, and no chat message is sent.
            LogUtils.e("onFailed: " + response.getException().getMessage());
        }
    };


    private void sendChartMsg(String msg) {
        LogUtils.w(" -- is_gag: " + VpGroupchatFragment.is_gag + "  --is_black_list:  " + VpGroupchatFragment.is_black_list);
        // Checks run in this order: initialisation and socket, then the admin gag, then this
        // user's blacklist. The two flags are static fields of VpGroupchatFragment.
        if (chartInitEntity == null || mSocket == null) {
            Toast.makeText(getActivity(), "聊天室初始化失败", Toast.LENGTH_LONG).show();
        } else if (VpGroupchatFragment.is_gag) {
            Toast.makeText(getActivity(), "管理员已关闭群聊功能", Toast.LENGTH_LONG).show();
        } else if (VpGroupchatFragment.is_black_list) {
            Toast.makeText(getActivity(), "您已被助教禁言", Toast.LENGTH_LONG).show();
        } else {
            // The sender block copies fields from the init user info, so every outgoing message
            // carries this user's identity.
            ChartSendMsgEntity.FromBean fromEntity = new ChartSendMsgEntity.FromBean(chartInitEntity.getUserinfo().isAssistant(),
                    chartInitEntity.getUserinfo().getAvatar(),
                    chartInitEntity.getUserinfo().isCam(),
                    chartInitEntity.getUserinfo().getClient_id(),
                    chartInitEntity.getUserinfo().getGroupid(),
                    chartInitEntity.getUserinfo().isMic(),
                    chartInitEntity.getUserinfo().getRealname(),
                    chartInitEntity.getUserinfo().getUid());
            // The message has type "groupMsg", the current time in milliseconds and the course
            // cwid. Nothing is added to the local list here; rows appear only through the groupMsg
            // event branch.
            ChartSendMsgEntity msgEntity = new ChartSendMsgEntity(msg,
                    fromEntity,
                    System.currentTimeMillis(),
                    chartInitEntity.getCourse().getCwid(),
                    "groupMsg");
            mSocket.send(msgEntity.toJSONObj().toString());
        }
    }

    /**
     * EventBus发送消息过来
     */
    @Subscribe(priority = 1, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SocketRefreshEvent event) {
        refreshListView();
    }

    @Subscribe(priority = 111, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SocketOnMessageEvent event) {
        String type;
        // Text that is not valid JSON, or JSON without "type", leaves jsonResult unusable and the
        // event is ignored. Unknown types fall through the switch without any effect.
        String jsonStr = event.getMsg();
        Gson gson = new Gson();

        JSONObject jsonResult = null;

        try {
            jsonResult = new JSONObject(jsonStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (null != jsonResult && jsonResult.has("type")) {
            try {
                type = jsonResult.getString("type");
            } catch (JSONException e) {
                type = "";
                e.printStackTrace();
            }
            switch (type) {
                case "init":
                    // Only the first init event resets the raise-hand color and the camera state;
                    // later init events are ignored.
                    if (!isInit) {
                        isInit = true;
                        refreshListView();
                        iv_hor_video_small_raise_hand.setTextColor(getActivity().getResources().getColor(R.color.textColor_666));
                        open_camera = false;
                        iv_camera_status.setImageResource(R.drawable.video_small_raise_hand);
                    }
                    break;
                case "login":
                    // The join banner shows the newcomer's real name for 2000 ms; logins that
                    // arrive while it is visible are skipped.
                    if (ll_login_msg.getVisibility() != View.VISIBLE) {
                        Type jSontype = new TypeToken<ChatMemberLoginEntity>() {
                        }.getType();
                        ChatMemberLoginEntity chatMemberLoginEntity = gson.fromJson(jsonStr, jSontype);
                        tv_login_msg.setText("" + chatMemberLoginEntity.getUserinfo().getRealname());
                        ll_login_msg.setVisibility(View.VISIBLE);
                        mUIHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ll_login_msg.setVisibility(View.GONE);
                            }
                        }, 2000);
                    }
                    break;
                case "tips":
                    Type jSontype = new TypeToken<ChatForceLeaveEntity>() {
                    }.getType();
                    ChatForceLeaveEntity chatForceLeaveEntity = gson.fromJson(jsonStr, jSontype);
                    // The list is refreshed only for tips whose content contains this phrase;
                    // other tips have no effect.
                    if (chatForceLeaveEntity.getContent().contains("请出教室")) {
                        refreshListView();
                    }
                    break;
                case "chatlist":
                    LogUtils.w(" -- chatlist : " + jsonStr);
                    Type jSontype1 = new TypeToken<ChartHistoryMsgsEntity>() {
                    }.getType();
                    try {
                        // Each chatlist entry is a JSON string holding one message and is parsed
                        // on its own. A history separator row is appended after the parsed rows,
                        // before they are prepended.
                        ChartHistoryMsgsEntity chartHistoryMsgsEntity = gson.fromJson(jsonStr, jSontype1);
                        List<String> chatlist = chartHistoryMsgsEntity.getChatlist();
                        if (null != chatlist && chatlist.size() != 0) {
                            jSontype1 = new TypeToken<ChartSendMsgEntity>() {
                            }.getType();
                            ArrayList<ChartSendMsgEntity> hisEntities = new ArrayList<>();
                            for (int i = 0; i < chatlist.size(); i++) {
                                String chat = chatlist.get(i);
                                ChartSendMsgEntity chatMsgEntity = gson.fromJson(chat, jSontype1);
                                hisEntities.add(chatMsgEntity);
                            }
                            ChartSendMsgEntity msgEntity = new ChartSendMsgEntity();
                            msgEntity.setType("history_message");
                            msgEntity.setContent("------ 以上为最近消息 ------");
                            hisEntities.add(msgEntity);
                            // History goes before the live messages, followed by a separator. For
                            // example, live [a, b] plus history [h1, h2] gives [h1, h2, sep, a,
                            // b]. A divider's stored index moves down with its row.
                            msgLinkShowEntities.addAll(0, hisEntities);
                            // Zero means no divider, so the index stays zero. Otherwise a divider
                            // at 4 plus 3 history rows and the separator (4 entries) moves to 8,
                            // and recordMsgNum moves by the same amount.
                            if (AppConstance.DIVIDER_HOR_LOCATION_NUM != 0) {
                                AppConstance.DIVIDER_HOR_LOCATION_NUM += hisEntities.size();
                                recordMsgNum += hisEntities.size();
                            }
                            refreshListView();
                        } else {
                            // No history, or an empty list, shows the "no history" label instead.
                            tv_no_history_msg.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case "groupMsg":
                    // 仅横屏时处理
                    if (CourseDetailLiveActivity.currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                        Type jSontype2 = new TypeToken<ChartSendMsgEntity>() {
                        }.getType();
                        // Messages are handled only while the activity reports landscape
                        // orientation; otherwise they are dropped here.
                        ChartSendMsgEntity chartSendMsgEntity = gson.fromJson(jsonStr, jSontype2);

                        if (!CourseDetailLiveActivity.allow_speaker) {
                            // With receiving switched off, a message is shown only if its sender's
                            // group id is "5" or it comes from this user.
                            if (chartSendMsgEntity.getFrom().getGroupid().equals("5")
                                    || chartInitEntity.getUserinfo().getUid().equals(chartSendMsgEntity.getFrom().getUid())) {
                                msgLinkShowEntities.add(chartSendMsgEntity);
                                refreshListView();
                            }
                        } else {
                            if (CourseDetailLiveActivity.allow_speaker) {
                                currentUid = Integer.parseInt(chartSendMsgEntity.getFrom().getUid());
                                // Scrolled-up test: at least two rows lie below the last visible
                                // one. With 20 rows, last visible 17 gives 19 <= 19 (scrolled up)
                                // and last visible 18 gives 20 <= 19 (near the bottom).
                                if (lv_gruop_chat.getLastVisiblePosition() + 2 <= mListViewAdapter.getCount() - 1) {
                                    int chartLocation = AppConstance.DIVIDER_HOR_LOCATION_NUM;
                                    // A message from another user while scrolled up adds the
                                    // divider if there is none, stores its index for the label,
                                    // and switches to NORMAL so the list does not jump. It then
                                    // schedules the tip and raises the count, shown as "99+" above
                                    // 99.
                                    if (currentUid != Integer.parseInt(chartInitEntity.getUid())) {
                                        if (chartLocation == 0) {
                                            ChartSendMsgEntity msgEntity = new ChartSendMsgEntity();
                                            msgEntity.setType("new_message");
                                            msgEntity.setContent("以下为最新消息");
                                            msgLinkShowEntities.add(msgEntity);
                                            AppConstance.DIVIDER_HOR_LOCATION_NUM = msgLinkShowEntities.size() - 1;
                                        }
                                        recordMsgNum = AppConstance.DIVIDER_HOR_LOCATION_NUM;
                                        lv_gruop_chat.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
                                        msgLinkShowEntities.add(chartSendMsgEntity);
                                        refreshListView();
                                        mUIHandler.removeCallbacks(msgRunnable);
                                        if (ll_floating_view.getVisibility() != View.VISIBLE) {
                                            mUIHandler.postDelayed(msgRunnable, 250);
                                        }
                                        newMessageNum++;
                                        if (newMessageNum > 99) {
                                            tv_message_count.setText("99+" + "新消息");
                                        } else {
                                            tv_message_count.setText(newMessageNum + "条新消息");
                                        }
                                    } else {
                                        // A message from this user, even while scrolled up, hides
                                        // the tip and goes back to auto-scrolling to the bottom.
                                        ll_floating_view.setVisibility(View.GONE);
                                        msgLinkShowEntities.add(chartSendMsgEntity);
                                        lv_gruop_chat.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
                                        refreshListView();
                                    }
                                } else {
                                    // Near the bottom the message is appended, auto-scroll stays
                                    // on, and any pending or visible tip is dropped.
                                    mUIHandler.removeCallbacks(msgRunnable);
                                    msgLinkShowEntities.add(chartSendMsgEntity);
                                    lv_gruop_chat.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
                                    ll_floating_view.setVisibility(View.GONE);
                                    refreshListView();
                                }
                            }
                        }

                    }
                    break;
                case "repeat_login":
                    refreshListView();
                    break;
                case "take_off":
                    Toast.makeText(getActivity(), "您已被请出房间", Toast.LENGTH_LONG).show();
                    // Being removed from the room finishes the host activity.
                    getActivity().finish();
                    break;
                case "allow_raise":
                    refreshListView();
                    break;
                case "gag":
                    refreshListView();
                    break;
                case "add_black_list":
                    refreshListView();
                    break;
                case "del_black_list":
                    refreshListView();
                    break;
                case "raise":
                    Type jSontype4 = new TypeToken<ChartRequestRaiseEntity>() {
                    }.getType();
                    ChartRequestRaiseEntity chartRequestRaiseEntity = gson.fromJson(jsonStr, jSontype4);
                    // Only raise events for this user matter. An action containing "raise" colors
                    // the hand label as active, and anything else returns it to the normal color.
                    if (chartRequestRaiseEntity.getUserinfo().getUid().equals(chartInitEntity.getUserinfo().getUid())) {
                        if (chartRequestRaiseEntity.getAction().contains("raise")) {
                            iv_hor_video_small_raise_hand.setTextColor(getActivity().getResources().getColor(R.color.textColor_269));
                            mListViewAdapter.setDataRefresh(msgLinkShowEntities);
                        } else {
                            iv_hor_video_small_raise_hand.setTextColor(getActivity().getResources().getColor(R.color.textColor_666));
                        }
                        refreshListView();
                    }
                    break;
                case "open_camera":
                    Type jSontype5 = new TypeToken<ChartOpenCameraEntity>() {
                    }.getType();
                    ChartOpenCameraEntity chartOpenCameraEntity = gson.fromJson(jsonStr, jSontype5);
                    // Marks this user's camera as open, so the raise button now offers to leave
                    // video instead of raising.
                    if (chartOpenCameraEntity.getUid().equals(chartInitEntity.getUserinfo().getUid())) {
                        iv_hor_video_small_raise_hand.setTextColor(getActivity().getResources().getColor(R.color.textColor_666));
                        open_camera = true;
                        iv_camera_status.setImageResource(R.drawable.video_opening_camera);
                        refreshListView();
                    }
                    break;
                case "close_camera":
                    Type jSontype6 = new TypeToken<ChartCloseCameraEntity>() {
                    }.getType();
                    ChartCloseCameraEntity chartCloseCameraEntity = gson.fromJson(jsonStr, jSontype6);
                    // Clears the camera flag and restores the hand icon, but only when the event's
                    // uid is this user's.
                    if (chartCloseCameraEntity.getUid().equals(chartInitEntity.getUserinfo().getUid())) {
                        open_camera = false;
                        iv_camera_status.setImageResource(R.drawable.video_small_raise_hand);
                        refreshListView();
                    }
                    break;
                case "set_notice":
                    flag_display_notice = true;
                    ll_chart_notice_container.setVisibility(View.VISIBLE);
                    tv_chart_notice.setVisibility(View.VISIBLE);
                    iv_chart_hide_notice.setVisibility(View.VISIBLE);
                    iv_chart_show_notice.setVisibility(View.GONE);
                    // The new notice is read from the message: the activity updates its static notice only
                    // after this event is delivered.
                    tv_chart_notice.setText(jsonResult.optString("notice"));
                    // The notice is shown expanded, like at view creation, and flag_display_notice
                    // is set.
                    break;
            }
        }
    }

    /**
     * message UI 刷新
     */
    private void refreshListView() {
        // The adapter is built with the list reference and with chartInitEntity as it is at that
        // moment. Later calls pass the same list to setDataRefresh.
        if (null == mListViewAdapter) {
            mListViewAdapter = new LvMulHorChartGroupAdapter(getActivity(), msgLinkShowEntities, chartInitEntity);
            lv_gruop_chat.setAdapter(mListViewAdapter);
            lv_gruop_chat.setVerticalScrollBarEnabled(false);
            lv_gruop_chat.setFastScrollEnabled(false);
        } else {
            mListViewAdapter.setDataRefresh(msgLinkShowEntities);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears the emoji panel, keyboard and focus on resume, as when the page is hidden, so
        // input is not left open.
        if (null != llEmoji && null != et_msg_content) {
            llEmoji.setVisibility(View.GONE);
            try {
                if (et_msg_content.hasFocus()) {
                    hideKeyboardAndEmoji();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            et_msg_content.clearFocus();
        }
    }

    /**
     * Exposes the notice view so other code can read or change the notice text.
     */
    public TextView getTv_chart_notice() {
        return tv_chart_notice;
    }

    /**
     * Public refresh entry point; the isInitEd guard avoids touching the list before initView has
     * bound it.
     */
    public void refreshListview() {
        LogUtils.e("----hor------refreshListview------------");
        if (isInitEd) {
            refreshListView();
        }
    }

    /**
     * True while this user's camera is on, as reported by open_camera and close_camera events; it
     * chooses what the raise button does.
     */
    public boolean open_camera;

    /**
     * Ensures only the first "init" event resets the camera and raise-hand state.
     */
    private boolean isInit = false;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Only when the host is CourseDetailLiveActivity, a tap on its live container closes the
        // emoji panel. llEmoji is read at click time, after injection, not during onAttach.
        if (activity instanceof CourseDetailLiveActivity) {
            ((CourseDetailLiveActivity) activity).fl_live_container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    llEmoji.setVisibility(View.GONE);
                }
            });
        }
    }

    private EmojiWidget emojiWidget;//表情的控制类
    /**
     * Message code that mUIHandler forwards to the emoji widget.
     */
    private static final int ON_EMOJI_CHANGE = 193;
    /**
     * Bound to the looper of the thread that constructs the fragment; it also runs the delayed tip
     * and the login-banner timeout.
     */
    private Handler mUIHandler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ON_EMOJI_CHANGE:
                    emojiWidget.refreshWidgetUI(msg);
                    break;
            }
        }
    };
}
