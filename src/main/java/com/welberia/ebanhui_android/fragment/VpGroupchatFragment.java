/*
 * Runs the group chat panel of a course page. It receives chat-server frames through EventBus,
 * turns them into ChartSendMsgEntity rows in msgLinkShowEntities and shows them through
 * LvMulChartGroupAdapter. It also sends typed text, or links to uploaded images, back over the
 * WebSocket. The sticky open event supplies mSocket and the first "init" frame supplies
 * chartInitEntity, and sending refuses until both are set. The "DIVIDER_LOCATION" preference,
 * recordMsgNum, newMessageNum and the floating tip work together to track messages that arrive
 * while the list is scrolled up. Images go from the selector through Luban compression and an HTTP
 * upload, and the returned showurl is sent as an img[...] chat message.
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
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.InjectView;

import com.welberia.ebanhui_android.R;
import com.welberia.ebanhui_android.adpter.LvMulChartGroupAdapter;
import com.welberia.ebanhui_android.bean.ChartAddBlackList;
import com.welberia.ebanhui_android.bean.ChartCloseCameraEntity;
import com.welberia.ebanhui_android.bean.ChartGapEntity;
import com.welberia.ebanhui_android.bean.ChartInitEntity;
import com.welberia.ebanhui_android.bean.ChartOpenCameraEntity;
import com.welberia.ebanhui_android.bean.ChartRaiseEntity;
import com.welberia.ebanhui_android.bean.ChartRepeatLoginEntity;
import com.welberia.ebanhui_android.bean.ChartRequestRaiseEntity;
import com.welberia.ebanhui_android.bean.ChartSendMsgEntity;
import com.welberia.ebanhui_android.bean.ChartSetNoticesEntity;
import com.welberia.ebanhui_android.bean.ChatForceLeaveEntity;
import com.welberia.ebanhui_android.emojiutils.EmojiWidget;
import com.welberia.ebanhui_android.entity.DelBlankEntity;
import com.welberia.ebanhui_android.handler.SocketOnMessageEvent;
import com.welberia.ebanhui_android.handler.SocketOnMessageOpenEvent;
import com.welberia.ebanhui_android.nohttp.HttpListener;
import com.welberia.ebanhui_android.nohttp.JavaBeanRequest;
import com.welberia.ebanhui_android.ui.CourseDetailLiveActivity;
import com.welberia.ebanhui_android.ui.CourseDetailVideoActivity;
import com.welberia.ebanhui_android.ui.NotLiveCourseDetailMp3Activity;
import com.welberia.ebanhui_android.ui.NotLiveCourseDetailNOContentActivity;
import com.welberia.ebanhui_android.ui.NotLiveCourseDetailOfficesActivity;
import com.welberia.ebanhui_android.util.DpAndPxUtil;
import com.welberia.ebanhui_android.util.LogUtils;
import com.welberia.ebanhui_android.util.SharePreUtil;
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
 * Listens for clicks on the input row, the notice buttons and the unread-count tip. It also
 * listens for layout changes of the content container, which is how it notices the soft keyboard
 * opening.
 */
public class VpGroupchatFragment extends BaseFragment implements View.OnClickListener, View.OnLayoutChangeListener {

    @InjectView(R.id.lv_gruop_chat)
    ListView lv_gruop_chat;
    @InjectView(R.id.iv_msg_emjo)
    ImageView ivEmoji;
    @InjectView(R.id.iv_msg_picture)
    ImageView iv_msg_picture;
    /**
     * The what code attached to the single image binary's upload listener. mOnUploadListener
     * receives it but ignores it in every callback.
     */
    private final int WHAT_UPLOAD_SINGLE = 1;
    @InjectView(R.id.et_msg_content)
    EditText et_msg_content;//输入框
    @InjectView(R.id.iv_msg_send)
    ImageView iv_msg_send;//发送按钮
    @InjectView(R.id.ll_content_container)
    FrameLayout ll_content_container;
    @InjectView(R.id.ll_floating_view)
    LinearLayout ll_floating_view;
    /**
     * Request code passed to the image selector. onActivityResult only acts on results that carry
     * this code.
     */
    private final static int REQUEST_CODE_SELECT_IMG = 0x0177;
    //表情
    @InjectView(R.id.ll_emoji)
    LinearLayout llEmoji;
    /**
     * Created in initView with mUIHandler and ON_EMOJI_CHANGE. Messages with that what code are
     * handed back to the widget's refreshWidgetUI.
     */
    private EmojiWidget emojiWidget;
    private static final int ON_EMOJI_CHANGE = 0xc1;

    private LvMulChartGroupAdapter mListViewAdapter;
    /**
     * Null until the sticky SocketOnMessageOpenEvent arrives; until then sendChartMsg only shows
     * the initialisation-failed toast.
     */
    public WebSocket mSocket;
    //聊天室基本信息
    public ChartInitEntity chartInitEntity;
    //存显示的信息，计入公告
    public ArrayList<ChartSendMsgEntity> msgLinkShowEntities = new ArrayList<ChartSendMsgEntity>();
    /**
     * Starts as CourseDetailLiveActivity's static notice when the fragment is constructed.
     * onAttach replaces it for four activity types, and set_notice frames replace it later. An
     * init frame shows it only when it is non-empty.
     */
    public String notice = CourseDetailLiveActivity.notice;//聊天室公告
    @InjectView(R.id.iv_chart_hide_notice)
    ImageView iv_chart_hide_notice;
    @InjectView(R.id.iv_chart_show_notice)
    ImageView iv_chart_show_notice;
    @InjectView(R.id.ll_chart_notice_container)
    LinearLayout ll_chart_notice_container;
    @InjectView(R.id.tv_chart_notice)
    TextView tv_chart_notice;
    /**
     * Set to true whenever a notice is shown. onLayoutChange collapses the notice bar only while
     * it is true, and nothing here sets it back to false.
     */
    public boolean flag_display_notice = false;//是否显示了公告 默认没有
    /**
     * Ensures only the first init frame is parsed. Later init frames return early, so
     * chartInitEntity and the room flags keep the values from the first frame.
     */
    private boolean isInit = false;
    /**
     * Index in msgLinkShowEntities read from "DIVIDER_LOCATION" while unread messages arrive.
     * Tapping tv_message_count scrolls the list to this position.
     */
    private int recordMsgNum = 0;//记录之前显示未读消息时消息的个数
    /**
     * Counts messages that arrived while the list was scrolled up. It is reset to 0 on reaching
     * the bottom or tapping the count. Above 99, the tip shows "99+" instead of the number.
     */
    private int newMessageNum = 0;//刷新显示新消息消息的个数
    @InjectView(R.id.tv_message_count)
    TextView tv_message_count;
    @InjectView(R.id.iv_close_message_tip)
    ImageView iv_close_message_tip;
    /**
     * These three flags are static, so every instance of the fragment, and any other class, sees
     * the same values. They are set by the init frame and by the gag, add_black_list,
     * del_black_list and allow_raise frames.
     */
    public static boolean is_gag = false;//管理员是否关闭群聊功能
    public static boolean is_black_list = false;//是否被加入黑名单
    /**
     * Sender uid of the latest groupMsg frame, handled while the speaker is allowed. Because it is
     * read with Integer.parseInt, a non-numeric uid throws NumberFormatException.
     */
    private int currentUid = 0;
    public static boolean isAllow_raise = true;//是否允许举手
    /**
     * Used only to post the removal of divider rows after scrolling. It is separate from
     * mUIHandler, so removeCallbacks on mUIHandler never cancels that removal.
     */
    private Handler handler = new Handler();

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_groupchat;
    }

    public VpGroupchatFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lives from onCreate to onDestroy. Because the open event is sticky, a
        // socket posted before this registration is still delivered when this call runs.
        EventBus.getDefault().register(this);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initView() {
        LogUtils.i("-- VpGroupchatFragment. initView");
        // The emoji widget gets the root view, the input field and mUIHandler, and reports its
        // changes back through ON_EMOJI_CHANGE messages.
        emojiWidget = new EmojiWidget(rootView,
                getActivity(), ON_EMOJI_CHANGE, mUIHandler, et_msg_content);
        // Resets the stored divider position to 0, so the first message that arrives while the
        // list is scrolled up inserts a fresh divider row.
        SharePreUtil.saveData(getActivity(), "DIVIDER_LOCATION", 0);
        LogUtils.e(" -- location: " + 0);
    }

    @Override
    protected void setOnclickListeners() {
        iv_msg_send.setOnClickListener(this);//发送聊天消息
        iv_msg_picture.setOnClickListener(this);
        et_msg_content.setOnClickListener(this);
        ivEmoji.setOnClickListener(this);
        iv_chart_hide_notice.setOnClickListener(this);
        iv_chart_show_notice.setOnClickListener(this);
        tv_message_count.setOnClickListener(this);//点击回到之前未读处（列表底部）
        iv_close_message_tip.setOnClickListener(this);
        // Height changes of this container are how onLayoutChange detects the keyboard opening and
        // the container collapsing to zero height.
        ll_content_container.addOnLayoutChangeListener(this);
        // Acts only when scrolling comes to rest on the last row. Fling and touch-scroll states do
        // nothing, and onScroll is empty.
        lv_gruop_chat.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case OnScrollListener.SCROLL_STATE_IDLE:
                        LogUtils.i("test", "滚动");
                        int lastVisiblePosition = view.getLastVisiblePosition();
                        // With 20 items, the last index is 19. Only a resting position whose last
                        // visible row is 19 counts as reaching the bottom.
                        if (lastVisiblePosition == view.getCount() - 1) {
                            LogUtils.i("test", "滚动到底部");
                            // Cancels any pending delayed show of the floating tip, so the tip
                            // cannot pop up after the user has already reached the newest
                            // messages.
                            mUIHandler.removeCallbacks(msgRunnable);
                            if (ll_floating_view != null && ll_floating_view.getVisibility() == View.VISIBLE) {
                                //手动隐藏ll_floating_view底部提示条
                                ll_floating_view.setVisibility(View.GONE);
                            }
                            //滑动到底部后，已有新消息提示要删除
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Decrementing i after a removal keeps the index on the
                                    // element that moved into the freed slot. For [a, divider, b],
                                    // removing at i=1 sets i to 0, and the next pass checks b at
                                    // index 1. The list is refreshed after each removal.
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
                            // Clearing the stored divider position and the unread count means the
                            // next unread message starts a new divider and counts from 1.
                            SharePreUtil.saveData(getActivity(), "DIVIDER_LOCATION", 0);
                            LogUtils.e(" -- location: " + 0);
                            newMessageNum = 0;
                        }
                        break;
                    case OnScrollListener.SCROLL_STATE_FLING:
                        break;
                    case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the id of the clicked view. Every view registered in setOnclickListeners
        // has its own case here.
        switch (v.getId()) {
            case R.id.iv_close_message_tip:
                ll_floating_view.setVisibility(View.GONE);
                break;
            case R.id.tv_message_count:
                // Removes every existing divider row first, using the same index-decrement pattern
                // as the scroll handler, so only one divider exists afterwards.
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
                // Jumps to the position recorded when unread messages began, which is where the
                // earlier divider stood before it was removed above.
                lv_gruop_chat.setSelection(recordMsgNum);
                //列表中显示新消息提示
                ChartSendMsgEntity msgEntity = new ChartSendMsgEntity();
                msgEntity.setType("new_message");
                msgEntity.setContent("以下为最新消息");
                // Appends a new divider at the end and stores its index. For example, if the list
                // then holds 30 rows, "DIVIDER_LOCATION" becomes 29.
                msgLinkShowEntities.add(msgEntity);
                //存现在版本msgLinkShowEntities中最新消息的位置
                SharePreUtil.saveData(getActivity(), "DIVIDER_LOCATION", msgLinkShowEntities.size() - 1);
                break;
            case R.id.iv_chart_hide_notice:
                // The container becomes INVISIBLE, so it keeps its space, while the text and the
                // hide button are removed. Only the show button remains for reopening the notice.
                ll_chart_notice_container.setVisibility(View.INVISIBLE);
                tv_chart_notice.setVisibility(View.GONE);
                iv_chart_hide_notice.setVisibility(View.GONE);
                iv_chart_show_notice.setVisibility(View.VISIBLE);
                break;
            case R.id.iv_chart_show_notice:
                ll_chart_notice_container.setVisibility(View.VISIBLE);
                tv_chart_notice.setVisibility(View.VISIBLE);
                iv_chart_hide_notice.setVisibility(View.VISIBLE);
                iv_chart_show_notice.setVisibility(View.GONE);
                // An exception from hiding the keyboard is only printed, so the notice still
                // opens.
                try {
                    if (et_msg_content.hasFocus()) {
                        hideKeyboardAndEmoji();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.iv_msg_emjo:
                // If the input field has focus, the keyboard is hidden first, and then the emoji
                // panel is toggled. Opening the panel gives focus back to the field; closing it
                // clears that focus.
                if (et_msg_content.hasFocus()) {
                    hideKeyboardAndEmoji();
                }
                if (llEmoji.getVisibility() == View.GONE) {
                    llEmoji.setVisibility(View.VISIBLE);
                    et_msg_content.setFocusable(true);
                    et_msg_content.setFocusableInTouchMode(true);
                    et_msg_content.requestFocus();
                } else {
                    // 存在失去焦点的流程调用
                    et_msg_content.clearFocus();
                    llEmoji.setVisibility(View.GONE);
                }
                break;
            case R.id.iv_msg_picture:
                // Opens the image selector with this fragment as the result target. The chosen
                // paths come back through onActivityResult with REQUEST_CODE_SELECT_IMG.
                ImageSelector.show(this, REQUEST_CODE_SELECT_IMG, 375);
                break;
            case R.id.et_msg_content:
                LogUtils.w("    --et_msg_content ");
                // Tapping the input field closes the emoji panel, so only the keyboard remains.
                llEmoji.setVisibility(View.GONE);
                break;
            case R.id.iv_msg_send:
                // Both empty text and whitespace-only text such as "   " are rejected with a
                // toast. Without chartInitEntity, the break leaves the typed text in place.
                // Otherwise the field is cleared right after sendChartMsg, even when that method
                // refuses to send because of gag, black list or a missing socket.
                String msg = et_msg_content.getText().toString();
                if (TextUtils.isEmpty(msg)) {
                    Toast.makeText(getActivity(), "输入内容为空", Toast.LENGTH_LONG).show();
                } else {
                    if (TextUtils.isEmpty(msg.trim())) {
                        Toast.makeText(getActivity(), "输入内容为空", Toast.LENGTH_LONG).show();
                    } else {
                        if (chartInitEntity == null) {
                            Toast.makeText(getActivity(), "聊天室初始化失败", Toast.LENGTH_LONG).show();
                            break;
                        }
                        sendChartMsg(msg);
                        et_msg_content.setText("");
                    }
                }
                break;
        }
    }

    //不可见状态下关掉表情和键盘
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // When the page is no longer visible to the user, the emoji panel is closed, the keyboard
        // is hidden and the input field loses focus.
        if (!isVisibleToUser) {
            // 加入空指针判断
            if (llEmoji != null && et_msg_content != null) {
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
            LogUtils.w("    ---不可见: ");
        } else {
            LogUtils.w("    ---可见: ");
        }
    }

    //控制键盘的隐藏
    private void hideKeyboardAndEmoji() {
        ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null intent, for example after cancelling the selector, or an empty selection does
        // nothing.
        if (requestCode == REQUEST_CODE_SELECT_IMG && data != null) {
            final List<String> photos = ImageSelector.getImagePaths(data);
            if (!photos.isEmpty()) {
                compressWithLs(photos);
            }
        }
    }

    private String getPath() {
        // Builds the output folder path under external storage. The result of mkdirs is not
        // checked, so an existing folder and a newly created one are treated the same way.
        String path = Environment.getExternalStorageDirectory() + "/EBH_PHOTO/image/";
        File file = new File(path);
        if (file.mkdirs()) {
        }
        return path;
    }

    private void compressWithLs(final List<String> photos) {
        // Compresses the selected images into getPath(), with 50 passed to ignoreBy. onSuccess
        // uploads each compressed file, while onStart and onError do nothing, so a compression
        // failure sends nothing and shows nothing.
        Luban.with(getActivity())
                .load(photos)
                .ignoreBy(50)
                .setTargetDir(getPath())
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(File file) {
                        try {
                            // Any exception thrown during the upload set-up is only printed.
                            showResult(photos, file);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                }).launch();
    }

    /**
     * Only the compressed file is used here; the photos list is passed along but not read.
     */
    private void showResult(List<String> photos, File file) {
        LogUtils.w("压缩后的图片: " + file.getAbsolutePath());
        LogUtils.w("---getName: " + file.getName());
        postImageFile(file);//图片上传
    }

    //图片上传进度监听
    private OnUploadListener mOnUploadListener = new OnUploadListener() {
        // All upload callbacks are empty, so progress, cancellation and errors during the upload
        // are not shown to the user.
        public void onStart(int what) {
        }

        public void onCancel(int what) {
        }

        public void onProgress(int what, int progress) {
        }

        public void onFinish(int what) {
        }

        public void onError(int what, Exception exception) {
        }
    };

    //文件上传请求
    private void postImageFile(File filePicture) {
        LogUtils.w("filePicture========" + filePicture);
        // The response is read as a plain String, and upPicHttpListener parses it.
        Request<String> request = new JavaBeanRequest<>("http://upload.example/uploadimage.html", String.class);
        BasicBinary binary = new FileBinary(filePicture);
        binary.setUploadListener(WHAT_UPLOAD_SINGLE, mOnUploadListener);
        // The upload form carries uptype=pic and the file itself under Filedata.
        request.add("uptype", "pic");
        request.add("Filedata", binary);
        // Hands the request to BaseFragment's request method with what code 2 and
        // upPicHttpListener as the callback.
        request(2, request, upPicHttpListener, true, false);
    }

    private HttpListener<String> upPicHttpListener = new HttpListener<String>() {
        @Override
        public void onSucceed(int what, Response<String> response) {
            LogUtils.w(" --jwt: face: " + response.get());
            try {
                // Reads showurl from the JSON response. Invalid JSON or a missing key throws
                // JSONException, which is printed, and then no chat message is sent.
                String showur = new JSONObject(response.get()).getString("showurl");
                // Wraps the link in the img[...] form. For example, the path a/b.jpg becomes
                // img[a/b.jpg], which is sent as ordinary chat text and so faces the same gag and
                // black-list checks as typed text.
                showur = "img[" + showur + "]";
                LogUtils.w("    --showur: " + showur);
                sendChartMsg(showur);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailed(int what, Response<String> response) {
            // A failed upload is only logged, using the exception message from the response.
            LogUtils.e("onFailed: " + response.getException().getMessage());
        }
    };

    //发送消息
    private void sendChartMsg(String msg) {
        // Checks happen in this order: initialisation and socket first, then the room-wide gag,
        // then the user's black-list flag. Each failure shows its own toast instead of sending.
        if (chartInitEntity != null && mSocket != null) {
            if (is_gag) {
                Toast.makeText(getActivity(), "管理员已关闭群聊功能", Toast.LENGTH_LONG).show();
            } else {
                if (is_black_list) {
                    Toast.makeText(getActivity(), "您已被助教禁言", Toast.LENGTH_LONG).show();
                } else {
                    // The sender block is copied field by field from the user info in the init
                    // frame.
                    ChartSendMsgEntity.FromBean fromEntity = new ChartSendMsgEntity.FromBean(
                            chartInitEntity.getUserinfo().isAssistant(), chartInitEntity.getUserinfo().getAvatar(),
                            chartInitEntity.getUserinfo().isCam(), chartInitEntity.getUserinfo().getClient_id(),
                            chartInitEntity.getUserinfo().getGroupid(), chartInitEntity.getUserinfo().isMic(),
                            chartInitEntity.getUserinfo().getRealname(), chartInitEntity.getUserinfo().getUid());
                    // Builds a groupMsg with the text, the sender, the current time in
                    // milliseconds and the course cwid, then sends its JSON form as one text
                    // frame. Nothing is added to the list here; the message appears only if a
                    // matching groupMsg frame comes back from the server.
                    ChartSendMsgEntity msgEntity = new ChartSendMsgEntity(msg, fromEntity, System.currentTimeMillis(), chartInitEntity.getCourse().getCwid(), "groupMsg");
                    mSocket.send(msgEntity.toJSONObj().toString());
                }
            }
        } else {
            Toast.makeText(getActivity(), "聊天室初始化失败", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Handles ON_EMOJI_CHANGE messages from the emoji widget and also runs the delayed
     * msgRunnable. Other message codes are ignored.
     */
    private Handler mUIHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ON_EMOJI_CHANGE: {
                    emojiWidget.refreshWidgetUI(msg);
                }
                break;
                default:
                    break;
            }
        }
    };


    //保存websocket连接
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SocketOnMessageOpenEvent event) {
        // The open event is sticky, so the most recent socket is delivered even when it was posted
        // before this fragment registered.
        mSocket = event.getMwebSocket();
    }

    /**
     * Empty array used only as the lock object for the groupMsg branch.
     */
    private final byte[] sync = new byte[0];

    /**
     * Runs on the main thread with priority 999, so among main-thread subscribers of this event it
     * is called before those with a lower priority. Frames that do not parse as JSON leave
     * jsonResult null and are ignored.
     */
    @Subscribe(priority = 999, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SocketOnMessageEvent event) {
        String jsonStr = event.getMsg();
        Gson gson = new Gson();
        JSONObject jsonResult = null;
        String type = "";
        try {
            jsonResult = new JSONObject(jsonStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (jsonResult != null) {//转换为json类型，对json进行操作
            //取到json格式类型字段
            if (jsonResult.has("type")) {
                try {
                    type = jsonResult.getString("type");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                return;
            }
            switch (type) {
                case "init":
                    LogUtils.i("*** init ***: " + isInit);
                    if (isInit) {
                        return;
                    }
                    isInit = true;
                    Type jSontype = new TypeToken<ChartInitEntity>() {
                    }.getType();
                    // Keeps the parsed room and user data. Sending, the uid comparisons in later
                    // frames and the adapter created by refreshListView all read from it.
                    chartInitEntity = gson.fromJson(jsonStr, jSontype);
                    if (!TextUtils.isEmpty(notice)) {
                        flag_display_notice = true;
                        ll_chart_notice_container.setVisibility(View.VISIBLE);
                        tv_chart_notice.setVisibility(View.VISIBLE);
                        iv_chart_hide_notice.setVisibility(View.VISIBLE);
                        iv_chart_show_notice.setVisibility(View.GONE);
                        tv_chart_notice.setText(notice);
                    }
                    // Each restrictive room flag adds its own status row. For example, a room with
                    // gag on for a black-listed user gains two rows before the list is refreshed.
                    if (!chartInitEntity.getRoom_config().isAllow_raise()) {
                        isAllow_raise = false;
                        ChartSendMsgEntity allowRaiseMsgEntity = new ChartSendMsgEntity();
                        allowRaiseMsgEntity.setType("allow_raise");
                        allowRaiseMsgEntity.setContent("管理员已关闭举手功能");
                        msgLinkShowEntities.add(allowRaiseMsgEntity);
                    } else {
                        isAllow_raise = true;
                    }
                    //判断是否允许群聊 is_gag:是否全员禁言
                    if (chartInitEntity.getRoom_config().isGag()) {
                        is_gag = true;
                        ChartSendMsgEntity gagMsgEntity = new ChartSendMsgEntity();
                        gagMsgEntity.setType("gag");
                        gagMsgEntity.setContent("管理员已关闭群聊功能");
                        msgLinkShowEntities.add(gagMsgEntity);
                    } else {
                        is_gag = false;
                    }
                    //判断user是否被加入黑名单
                    if (chartInitEntity.getUserinfo().isIs_black_list()) {
                        is_black_list = true;
                        ChartSendMsgEntity blackListMsgEntity = new ChartSendMsgEntity();
                        blackListMsgEntity.setType("is_black_list");
                        blackListMsgEntity.setContent("您已被助教屏蔽发言");
                        msgLinkShowEntities.add(blackListMsgEntity);
                    } else {
                        is_black_list = false;
                    }
                    // The first refresh creates the adapter, which is why it is given
                    // chartInitEntity after parsing.
                    refreshListView();
                    LogUtils.w("    isCheck: " + chartInitEntity.getRoom_config().isCheckin());
                    LogUtils.w("    is_checkin: " + chartInitEntity.is_checkin());
                    break;
                case "login":
                    break;
                case "groupMsg":
                    // The whole groupMsg branch holds the lock on sync while it changes the list
                    // and the unread state.
                    synchronized (sync) {
                        //群聊消息,只在竖屏返回时显示
                        if (CourseDetailLiveActivity.currentOrientation != Configuration.ORIENTATION_PORTRAIT) {
                            return;
                        }
                        Type jSontype1 = new TypeToken<ChartSendMsgEntity>() {
                        }.getType();
                        ChartSendMsgEntity chartSendMsgEntity = gson.fromJson(jsonStr, jSontype1);
                        // While speaking is not allowed, only messages from group id "5" or from
                        // this user are shown. All other messages are dropped, and no unread
                        // handling takes place.
                        if (CourseDetailLiveActivity.allow_speaker == false) {
                            if (chartSendMsgEntity.getFrom().getGroupid().equals("5") || chartInitEntity.getUserinfo().getUid().equals(chartSendMsgEntity.getFrom().getUid())) {
                                msgLinkShowEntities.add(gson.fromJson(jsonStr, jSontype1));
                                refreshListView();
                            } else {
                                return;
                            }
                        } else {
                            if (CourseDetailLiveActivity.allow_speaker == false) {
                                return;
                            }
                            //过滤出自己所发消息,再滑动到底部
                            //获得新加进消息的uid
                            ChartSendMsgEntity chartSendMsgEntityCurrent = gson.fromJson(jsonStr, jSontype1);
                            currentUid = Integer.parseInt(chartSendMsgEntityCurrent.getFrom().getUid());
                            //列表没有滑动到底部时，不再滚动列表，弹出新消息提示框
                            if (lv_gruop_chat.getLastVisiblePosition() + 2 <= mListViewAdapter.getCount() - 1) {
                                // A stored value of 0 means no divider has been placed since the
                                // last reset.
                                int chartLocation = (int) SharePreUtil.getData(getActivity(), "DIVIDER_LOCATION", 0);
                                // Here the sender is compared with chartInitEntity.getUid(), while
                                // the other handlers compare with the uid in the user info.
                                if (currentUid != Integer.parseInt(chartInitEntity.getUid())) {
                                    //是否首次来消息，在列表中显示一个分隔条
                                    if (chartLocation == 0) {
                                        //列表中显示新消息提示
                                        ChartSendMsgEntity msgEntity = new ChartSendMsgEntity();
                                        msgEntity.setType("new_message");
                                        msgEntity.setContent("以下为最新消息");
                                        msgLinkShowEntities.add(msgEntity);
                                        //存现在版本msgLinkShowEntities中最新消息的位置
                                        SharePreUtil.saveData(getActivity(), "DIVIDER_LOCATION", msgLinkShowEntities.size() - 1);
                                        lv_gruop_chat.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_NORMAL);
                                        //获得当前列表显示最新消息的位置
                                        recordMsgNum = (int) SharePreUtil.getData(getActivity(), "DIVIDER_LOCATION", 0);
                                    } else {
                                        //获得当前列表显示最新消息的位置
                                        recordMsgNum = (int) SharePreUtil.getData(getActivity(), "DIVIDER_LOCATION", 0);
                                    }
                                    // Normal transcript mode keeps the list still when rows are
                                    // added, so the user's scroll position is kept.
                                    lv_gruop_chat.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_NORMAL);

                                    msgLinkShowEntities.add(chartSendMsgEntityCurrent);
                                    refreshListView();
                                    // Any pending show is cancelled first, so at most one delayed
                                    // show is pending. The tip appears after 250 ms unless it is
                                    // already visible.
                                    mUIHandler.removeCallbacks(msgRunnable);
                                    if (ll_floating_view.getVisibility() != View.VISIBLE) {
                                        mUIHandler.postDelayed(msgRunnable, 250);
                                    }
                                    // For example, the 100th unread message shows "99+" instead of
                                    // the count.
                                    newMessageNum++;
                                    if (newMessageNum > 99) {
                                        tv_message_count.setText("99+" + "新消息");
                                    } else {
                                        tv_message_count.setText(newMessageNum + "条新消息");
                                    }
                                } else {
                                    // This user's own message while the list is scrolled up hides
                                    // the tip and switches to always-scroll, so the list jumps to
                                    // the bottom.
                                    ll_floating_view.setVisibility(View.GONE);
                                    msgLinkShowEntities.add(chartSendMsgEntityCurrent);
                                    lv_gruop_chat.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
                                    refreshListView();
                                }
                            } else {
                                // At the bottom, the list keeps following new rows in
                                // always-scroll mode, and any pending tip is cancelled and hidden.
                                mUIHandler.removeCallbacks(msgRunnable);
                                msgLinkShowEntities.add(chartSendMsgEntityCurrent);
                                lv_gruop_chat.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);//自动滚动到底部
                                ll_floating_view.setVisibility(View.GONE);
                                refreshListView();
                            }
                        }
                    }
                    break;
                case "tips":
                    LogUtils.e("*** ---leave ***");
                    //助教请出教室
                    Type jSontype3 = new TypeToken<ChatForceLeaveEntity>() {
                    }.getType();
                    ChatForceLeaveEntity chatForceLeaveEntity = gson.fromJson(jsonStr, jSontype3);
                    // A tips frame adds a row only when its content contains the phrase checked
                    // here; all other tips are ignored.
                    if (chatForceLeaveEntity.getContent().contains("请出教室")) {
                        ChartSendMsgEntity chatForceLeaveMsgEntity = new ChartSendMsgEntity();
                        chatForceLeaveMsgEntity.setType("leave");
                        chatForceLeaveMsgEntity.setContent(chatForceLeaveEntity.getContent());
                        msgLinkShowEntities.add(chatForceLeaveMsgEntity);
                        refreshListView();
                    }
                    break;
                case "set_notice":
                    Type jSontype4 = new TypeToken<ChartSetNoticesEntity>() {
                    }.getType();
                    ChartSetNoticesEntity chartSetNoticesEntity = gson.fromJson(jsonStr, jSontype4);
                    // A new notice always reopens the notice bar, even if the user hid it earlier,
                    // and it replaces the stored notice text.
                    flag_display_notice = true;
                    ll_chart_notice_container.setVisibility(View.VISIBLE);
                    tv_chart_notice.setVisibility(View.VISIBLE);
                    iv_chart_hide_notice.setVisibility(View.VISIBLE);
                    iv_chart_show_notice.setVisibility(View.GONE);
                    notice = chartSetNoticesEntity.getNotice();
                    tv_chart_notice.setText(notice);
                    break;
                case "repeat_login":
                    Type jSontype5 = new TypeToken<ChartRepeatLoginEntity>() {
                    }.getType();
                    // The server's message from the repeat_login frame is shown as a status row.
                    ChartRepeatLoginEntity repeatEntity = gson.fromJson(jsonStr, jSontype5);
                    ChartSendMsgEntity repeatLoginMsgEntity = new ChartSendMsgEntity();
                    repeatLoginMsgEntity.setType("repeat_login");
                    repeatLoginMsgEntity.setContent(repeatEntity.getMsg());
                    msgLinkShowEntities.add(repeatLoginMsgEntity);
                    refreshListView();
                    break;
                case "take_off":
                    //没有显示在聊天界面，需要弹出提示
                    Toast.makeText(getActivity(), "您已被请出房间", Toast.LENGTH_LONG).show();
                    getActivity().finish();
                    break;
                case "allow_raise":
                    Type jSontype6 = new TypeToken<ChartRaiseEntity>() {
                    }.getType();
                    ChartRaiseEntity chartRaiseEntity = gson.fromJson(jsonStr, jSontype6);
                    ChartSendMsgEntity allow_raiseEntity = new ChartSendMsgEntity();
                    allow_raiseEntity.setType("allow_raise");
                    allow_raiseEntity.setContent(chartRaiseEntity.getContent());
                    msgLinkShowEntities.add(allow_raiseEntity);
                    refreshListView();
                    // The status row is added before the flag is updated from the frame.
                    isAllow_raise = chartRaiseEntity.isAllow_raise();
                    LogUtils.w(" --isAllow_raise: " + isAllow_raise);
                    break;
                case "gag":
                    Type jSontype7 = new TypeToken<ChartGapEntity>() {
                    }.getType();
                    ChartGapEntity chartGapEntity = gson.fromJson(jsonStr, jSontype7);
                    ChartSendMsgEntity allowgagEntity = new ChartSendMsgEntity();
                    // The room-wide gag flag follows the frame's value, so a later gag frame can
                    // turn sending on again.
                    is_gag = chartGapEntity.isGag();
                    allowgagEntity.setType("gag");
                    allowgagEntity.setContent(chartGapEntity.getContent());
                    msgLinkShowEntities.add(allowgagEntity);
                    refreshListView();
                    break;
                case "add_black_list"://我自己被加入黑名单
                    Type jSontype8 = new TypeToken<ChartAddBlackList>() {
                    }.getType();
                    ChartAddBlackList chartAddBlackList = gson.fromJson(jsonStr, jSontype8);
                    String uid = chartAddBlackList.getUser().getUid();
                    // Black-list changes for other users return early without a row or a refresh.
                    // The same own-uid check guards del_black_list, raise, open_camera and
                    // close_camera.
                    if (uid.equals(chartInitEntity.getUserinfo().getUid())) {
                        is_black_list = true;
                        String content = "您已被助教屏蔽发言";
                        ChartSendMsgEntity chartAddBlackEntity = new ChartSendMsgEntity();
                        chartAddBlackEntity.setType("add_black_list");
                        chartAddBlackEntity.setContent(content);
                        msgLinkShowEntities.add(chartAddBlackEntity);
                        refreshListView();
                    } else {
                        return;
                    }
                    break;
                case "del_black_list"://我自己被取消黑名单
                    Type jSontype9 = new TypeToken<DelBlankEntity>() {
                    }.getType();
                    DelBlankEntity chartDelBlackList = gson.fromJson(jsonStr, jSontype9);
                    String delUid = chartDelBlackList.getUser().getUid();
                    if (delUid.equals(chartInitEntity.getUserinfo().getUid())) {
                        is_black_list = false;
                        ChartSendMsgEntity chartDelBlackEntity = new ChartSendMsgEntity();
                        chartDelBlackEntity.setType("del_black_list");
                        chartDelBlackEntity.setContent("您已被取消屏蔽，可以发言了");
                        msgLinkShowEntities.add(chartDelBlackEntity);
                        refreshListView();
                    } else {
                        return;
                    }
                    break;
                case "raise":
                    ChartSendMsgEntity chart_RaiseEntity = new ChartSendMsgEntity();
                    Type jSontype10 = new TypeToken<ChartRequestRaiseEntity>() {
                    }.getType();
                    ChartRequestRaiseEntity chartRequestRaiseEntity = gson.fromJson(jsonStr, jSontype10);
                    if (chartRequestRaiseEntity.getUserinfo().getUid().equals(chartInitEntity.getUserinfo().getUid())) {
                        String content;
                        // Chooses between the "waiting for the teacher" text and the "raise
                        // cancelled" text, based on whether the action text contains "raise".
                        if (chartRequestRaiseEntity.getAction().contains("raise")) {
                            content = "举手成功，等待老师同意";
                        } else {
                            content = "您已取消举手";
                        }
                        chart_RaiseEntity.setType("raise");
                        chart_RaiseEntity.setContent(content);
                        msgLinkShowEntities.add(chart_RaiseEntity);
                        refreshListView();
                    } else {
                        return;
                    }
                    break;
                case "open_camera"://举手以后，收到允许视频互动通知
                    Type jSontype12 = new TypeToken<ChartOpenCameraEntity>() {
                    }.getType();
                    ChartOpenCameraEntity chartOpenCameraEntity = gson.fromJson(jsonStr, jSontype12);
                    if (chartOpenCameraEntity.getUid().equals(chartInitEntity.getUserinfo().getUid())) {
                        ChartSendMsgEntity openCameraMsgEntity = new ChartSendMsgEntity();
                        openCameraMsgEntity.setType("open_camera");
                        openCameraMsgEntity.setContent("举手已通过，正在进行视频互动");
                        msgLinkShowEntities.add(openCameraMsgEntity);
                        refreshListView();
                    } else {
                        return;
                    }
                    break;
                case "close_camera"://关闭视频互动
                    Type jSontype13 = new TypeToken<ChartCloseCameraEntity>() {
                    }.getType();
                    ChartCloseCameraEntity chartCloseCameraEntity = gson.fromJson(jsonStr, jSontype13);
                    if (chartCloseCameraEntity.getUid().equals(chartInitEntity.getUserinfo().getUid())) {
                        ChartSendMsgEntity chartCloseCameraMsgEntity = new ChartSendMsgEntity();
                        chartCloseCameraMsgEntity.setType("close_camera");
                        chartCloseCameraMsgEntity.setContent("您已退出视频互动");
                        msgLinkShowEntities.add(chartCloseCameraMsgEntity);
                        refreshListView();
                    } else {
                        return;
                    }
                    break;
                // Unknown types are ignored, and login frames are accepted without doing anything.
                default:
                    return;
            }
        }
    }

    //刷新聊天列表
    private void refreshListView() {
        // The adapter is created once, with the shared list and the room data at that moment.
        // Later calls only pass the same list to setDataRefresh.
        if (mListViewAdapter == null) {
            mListViewAdapter = new LvMulChartGroupAdapter(getActivity(), msgLinkShowEntities, chartInitEntity);
            lv_gruop_chat.setAdapter(mListViewAdapter);
            lv_gruop_chat.setVerticalScrollBarEnabled(false);
            lv_gruop_chat.setFastScrollEnabled(false);
        } else {
            mListViewAdapter.setDataRefresh(msgLinkShowEntities);
        }
    }


    //获取传递来的notice
    @Override
    public void onAttach(Activity activity) {
        // Takes the notice from the hosting activity for these four activity types. With any other
        // host, the value copied from CourseDetailLiveActivity at construction is kept.
        super.onAttach(activity);
        if (activity instanceof NotLiveCourseDetailMp3Activity) {
            notice = ((NotLiveCourseDetailMp3Activity) activity).notice;
        } else if (activity instanceof NotLiveCourseDetailNOContentActivity) {
            notice = ((NotLiveCourseDetailNOContentActivity) activity).notice;
        } else if (activity instanceof NotLiveCourseDetailOfficesActivity) {
            notice = ((NotLiveCourseDetailOfficesActivity) activity).notice;
        } else if (activity instanceof CourseDetailVideoActivity) {
            notice = ((CourseDetailVideoActivity) activity).notice;
        }
    }

    /**
     * Posted with a 250 ms delay when an unread message arrives while the list is scrolled up, and
     * cancelled whenever the list reaches the bottom or the count is tapped.
     */
    private Runnable msgRunnable = new Runnable() {
        @Override
        public void run() {
            ll_floating_view.setVisibility(View.VISIBLE);
        }
    };

    //聊天相关列表显示，整个页面的高度变化
    @Override
    public void onLayoutChange(final View v, int left, int top, int right,
                               int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // If the container collapses to zero height, the fragment checks again after 300 ms and
        // closes the emoji panel only if the height is still zero then.
        if (v.getHeight() == 0) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (v.getHeight() == 0) {
                        if (llEmoji != null && llEmoji.getVisibility() != View.GONE) {
                            llEmoji.setVisibility(View.GONE);
                        }
                    }
                }
            }, 300);
        }

        // 底部布局变化了（键盘弹出）
        if (oldBottom != 0 && bottom != 0 && oldBottom - bottom > DpAndPxUtil.dip2px(getActivity(), 120)) {
            if (flag_display_notice) {
                //收起公告
                ll_chart_notice_container.setVisibility(View.INVISIBLE);
                tv_chart_notice.setVisibility(View.GONE);
                iv_chart_hide_notice.setVisibility(View.GONE);
                iv_chart_show_notice.setVisibility(View.VISIBLE);
            }
            LogUtils.w("  oldBottom " + oldBottom);
            LogUtils.w("   bottom  " + bottom);
            LogUtils.w("  距离: oldBottom - bottom " + (oldBottom - bottom));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning to the page always starts with the emoji panel closed, the keyboard hidden and
        // the input field unfocused.
        if (llEmoji != null && et_msg_content != null) {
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
     * Public entry point that lets code outside this class redraw the list with the current
     * messages.
     */
    public void refreshListview() {
        LogUtils.e("----ver------refreshListview------------");
        refreshListView();
    }
}
