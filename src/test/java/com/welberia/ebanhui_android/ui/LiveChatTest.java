/*
 * Each test signs the student in and opens the live screen through open(), which also applies the
 * manifest's orientation, then waits until the chat tab shows an online count. TeacherClient
 * instances join the same room and send chat, notices, gag, black-list, tips and take-off frames.
 * The test reads the results on the portrait chat page (vpGroupchatFragment's view) or on the
 * landscape ViewPager, and catches the student's own frames with fromStudent(). close() shuts
 * every client and takes every screen through pause, stop and destroy, so no room member outlives
 * a test. The last test drives the three chat adapters directly, without the screen.
 */
package com.welberia.ebanhui_android.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.welberia.ebanhui_android.R;
import com.welberia.ebanhui_android.Screens;
import com.welberia.ebanhui_android.ServerTest;
import com.welberia.ebanhui_android.adpter.LvChartGroupAdapter;
import com.welberia.ebanhui_android.adpter.LvMulChartGroupAdapter;
import com.welberia.ebanhui_android.adpter.LvMulHorChartGroupAdapter;
import com.welberia.ebanhui_android.bean.ChartInitEntity;
import com.welberia.ebanhui_android.bean.ChartSendMsgEntity;
import com.welberia.ebanhui_android.constance.AppConstance;
import com.welberia.ebanhui_android.util.SharePreUtil;
import com.welberia.ebanhui_android.widget.media.IjkVideoView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import stubs.server.State;
import stubs.server.StubServers;
import stubs.server.TeacherClient;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The live course screen (CourseDetailLiveActivity) and its chat, against the stand-in live-class relay, with a
 * teacher's client (stubs.server.TeacherClient) in the same room.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveChatTest extends ServerTest {

    private static final String LIVE = "5005";

    /**
     * Screens opened by open(). They are not registered with Screens; close() pauses, stops and
     * destroys them instead.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    /**
     * Every client joined through teacher(), closed after the test so that it leaves the room.
     */
    private final List<TeacherClient> clients = new ArrayList<>();
    private CourseDetailLiveActivity live;

    @Before
    public void signIn() throws Exception {
        SignedIn.as("student01", "student123", "3001");
    }

    @After
    public void close() {
        for (TeacherClient client : clients) {
            client.close();
        }
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void studentOpensTheLiveCourseAndJoinsItsRoom() throws Exception {
        openLive();
        TabLayout tabs = live.findViewById(R.id.tab_layout_main);
        // Right after init, only the student is counted.
        assertEquals("聊天(1)", tabs.getTabAt(1).getText());

        // the course is on: attended, its stream playing, its notice over the chat
        assertEquals("[10001]", StubServers.state().attendants(LIVE).toString());
        // Half a second of main-thread clock lets the stream start playing.
        Screens.idle(500);
        assertTrue(((IjkVideoView) live.findViewById(R.id.videov_desktop_player)).isPlaying());
        assertEquals("简介 聊天(1) 答疑 作业", tabs.getTabAt(0).getText() + " " + tabs.getTabAt(1).getText() + " "
                + tabs.getTabAt(2).getText() + " " + tabs.getTabAt(3).getText());
        assertEquals("上课前请准备好草稿纸", text(chat(), R.id.tv_chart_notice));

        TeacherClient teacher = teacher();
        // The teacher's init frame already counts both members; the student's tab catches up once
        // the join reaches it.
        assertEquals(2, teacher.init.getIntValue("online_count"));
        Screens.waitFor(() -> "聊天(2)".equals(tabs.getTabAt(1).getText()));
        // the app answers the relay's ping: a second ping drops a socket that did not answer the first
        StubServers.state().live().ping();
        // Half a second of wall time, so the app's answer to the first ping reaches the relay
        // before the second ping goes out.
        long answered = System.currentTimeMillis() + 500;
        Screens.waitFor(() -> System.currentTimeMillis() > answered);
        StubServers.state().live().ping();
        // Both sockets answered the first ping, so both are still online.
        assertEquals(2, StubServers.state().live().online(LIVE));
        teacher.close();
        // The teacher leaving brings the count back down to one.
        Screens.waitFor(() -> "聊天(1)".equals(tabs.getTabAt(1).getText()));
    }

    @Test
    public void leavingTheLiveCourseReportsTheTimeStudied() throws Exception {
        openLive();
        // Just over a second of wall time, so the reported study time comes out at least 1.
        long studied = System.currentTimeMillis() + 1100;
        Screens.waitFor(() -> System.currentTimeMillis() > studied);
        // Removed from opened so that close() does not pause or destroy this screen a second time.
        ActivityController<?> screen = opened.remove(0);
        // The study log is sent on pause alone, before stop and destroy run.
        screen.pause();
        Screens.waitFor(() -> !StubServers.state().studyLogs().isEmpty());
        screen.stop().destroy();
        State.StudyLog log = StubServers.state().studyLogs().get(0);
        // The log carries the student's uid, the course, and finished as false.
        assertEquals("10001 5005 false", log.uid + " " + log.cwid + " " + log.finished);
        // ltime counts seconds: about 1.1 s of study gives 1, and anything from 1 up to 59 passes.
        assertTrue(String.valueOf(log.ltime), log.ltime >= 1 && log.ltime < 60);
    }

    @Test
    public void chatGoesBothWaysInPortrait() throws Exception {
        openLive();
        TeacherClient teacher = teacher();
        // Both the teacher's message and the teacher's name show up in the portrait chat.
        teacher.say("同学们好");
        Screens.waitFor(() -> Screens.withText(chat(), "同学们好") != null);
        assertNotNull(Screens.withText(chat(), "王老师"));

        send(chat(), "老师好");
        // The relay delivers the student's frame to the teacher with its content and the student's
        // display name.
        JSONObject msg = teacher.await(fromStudent());
        assertEquals("老师好", msg.getString("content"));
        assertEquals("李小明", msg.getJSONObject("from").getString("name"));
        Screens.waitFor(() -> Screens.withText(chat(), "老师好") != null);
    }

    @Test
    public void chatGoesBothWaysInLandscapeWithTheHistoryBeforeJoiningThenBackToPortrait() throws Exception {
        // A message sent and echoed before the student joins. It stays out of the list until the
        // history is asked for.
        TeacherClient early = teacher();
        early.say("课前消息");
        early.await("groupMsg");
        early.close();
        openLive();
        View hor = landscape();
        TeacherClient teacher = teacher();
        // Once the second teacher joins, the landscape header shows two online and the join notice
        // names the teacher.
        Screens.waitFor(() -> "在线(2)".equals(text(live.getWindow().getDecorView(), R.id.tv_inline_nums)));
        assertEquals("王老师", text(hor, R.id.tv_login_msg));
        assertEquals(View.VISIBLE, hor.findViewById(R.id.ll_login_msg).getVisibility());

        teacher.say("横屏消息");
        Screens.waitFor(() -> Screens.withText(hor, "横屏消息") != null);
        send(hor, "收到");
        assertEquals("收到", teacher.await(fromStudent()).getString("content"));
        Screens.waitFor(() -> Screens.withText(hor, "收到") != null);

        teacher.notice("横屏公告");
        Screens.waitFor(() -> "横屏公告".equals(text(hor, R.id.tv_chart_notice)));

        // Joining alone does not load earlier messages.
        assertNull(Screens.withText(hor, "课前消息"));
        // Tapping history puts the earlier message in row 0 and a divider line in row 1.
        hor.findViewById(R.id.tv_history_msg).performClick();
        Screens.waitFor(() -> Screens.withText(hor, "------ 以上为最近消息 ------") != null);
        ListView list = hor.findViewById(R.id.lv_gruop_chat);
        assertEquals("课前消息", row(list, 0));
        assertEquals("------ 以上为最近消息 ------", row(list, 1));

        // Leaving full screen keeps the count, and the portrait list ends with the message sent in
        // landscape.
        live.findViewById(R.id.iv_hor_player_exit).performClick();
        TabLayout tabs = live.findViewById(R.id.tab_layout_main);
        assertEquals("聊天(2)", tabs.getTabAt(1).getText());
        ListView portrait = chat().findViewById(R.id.lv_gruop_chat);
        assertEquals("收到", row(portrait, portrait.getAdapter().getCount() - 1));
    }

    @Test
    public void pictureIsUploadedAndSentToTheRoom() throws Exception {
        openLive();
        TeacherClient teacher = teacher();
        // A 40 by 30 picture in the app's cache folder, handed back as the picker's result.
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "board.png");
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png);

        chat().findViewById(R.id.iv_msg_picture).performClick();
        Intent picker = shadowOf(live).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        shadowOf(live).receiveResult(picker, android.app.Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        Screens.waitFor(() -> teacher.find(fromStudent()) != null);

        String content = teacher.find(fromStudent()).getString("content");
        // The content wraps the upload address as img[...]; substring(4, length - 1) strips "img["
        // and "]" so the address can be fetched.
        assertTrue(content, content.startsWith("img[http://img.upload.example/") && content.endsWith("]"));
        try (Response picture = new OkHttpClient().newCall(new Request.Builder()
                .url(content.substring(4, content.length() - 1)).build()).execute()) {
            // The upload server returns the same bytes that were picked.
            assertArrayEquals(Files.readAllBytes(png.toPath()), picture.body().bytes());
        }
        ListView list = chat().findViewById(R.id.lv_gruop_chat);
        // The newest row of the list shows the picture.
        Screens.waitFor(() -> list.getChildCount() > 0
                && list.getChildAt(list.getChildCount() - 1).findViewById(R.id.iv_item_pirture).getVisibility() == View.VISIBLE);
    }

    @Test
    public void pictureSentInLandscapeKeepsItsShape() throws Exception {
        openLive();
        TeacherClient teacher = teacher();
        View hor = landscape();
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "wide.png");
        // 150 by 120 has a longer side above 100, so both sides shrink by 100/150: 150 becomes 100
        // and 120 becomes 80.
        ImageIO.write(new BufferedImage(150, 120, BufferedImage.TYPE_INT_RGB), "png", png);

        hor.findViewById(R.id.iv_msg_picture).performClick();
        Intent picker = shadowOf(live).getNextStartedActivityForResult().intent;
        shadowOf(live).receiveResult(picker, android.app.Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        Screens.waitFor(() -> teacher.find(fromStudent()) != null);
        ListView list = hor.findViewById(R.id.lv_gruop_chat);
        Screens.waitFor(() -> list.getChildCount() > 0 && ((ImageView) list.getChildAt(list.getChildCount() - 1)
                .findViewById(R.id.iv_item_pirture)).getDrawable() != null);
        View picture = list.getChildAt(list.getChildCount() - 1).findViewById(R.id.iv_item_pirture);
        // at most 100 dp on the longer side, the shorter scaled with it (mdpi: 1 dp = 1 px)
        assertEquals("100x80", picture.getLayoutParams().width + "x" + picture.getLayoutParams().height);
    }

    @Test
    public void teachersNoticeGagBlackListAndTipsReachTheChat() throws Exception {
        openLive();
        TeacherClient teacher = teacher();
        // The teacher's notice replaces the chat notice.
        teacher.notice("下课前交作业");
        Screens.waitFor(() -> "下课前交作业".equals(text(chat(), R.id.tv_chart_notice)));

        // With gag on, a system line appears in the chat, and sending gives a toast instead of a
        // frame.
        teacher.gag(true);
        Screens.waitFor(() -> Screens.withText(chat(), "管理员已关闭群聊功能") != null);
        send(chat(), "禁言时说话");
        assertEquals("管理员已关闭群聊功能", ShadowToast.getTextOfLatestToast());
        teacher.gag(false);
        Screens.waitFor(() -> Screens.withText(chat(), "管理员已开启群聊功能") != null);

        // Black-listing uid 10001 shows a line for this student alone, and a send answers with a
        // toast worded differently from the gag one.
        teacher.blackList("10001", true);
        Screens.waitFor(() -> Screens.withText(chat(), "您已被助教屏蔽发言") != null);
        send(chat(), "屏蔽时说话");
        assertEquals("您已被助教禁言", ShadowToast.getTextOfLatestToast());
        teacher.blackList("10001", false);
        Screens.waitFor(() -> Screens.withText(chat(), "您已被取消屏蔽，可以发言了") != null);
        // Once taken off the black list, the student's message reaches the teacher again.
        send(chat(), "可以说话了");
        assertEquals("可以说话了", teacher.await(fromStudent()).getString("content"));

        // Only the latest tip shows: the second one replaces the first.
        teacher.tips("请大家安静");
        teacher.tips("张同学已被请出教室");
        Screens.waitFor(() -> Screens.withText(chat(), "张同学已被请出教室") != null);
        assertNull(Screens.withText(chat(), "请大家安静"));
    }

    @Test
    public void latecomerFindsTheRoomAsTheTeacherLeftIt() throws Exception {
        // The teacher sets gag, no raising and the black list before the student joins, and waits
        // for the black-list echo so the room has all three settings first.
        TeacherClient teacher = teacher();
        teacher.gag(true);
        teacher.allowRaise(false);
        teacher.blackList("10001", true);
        teacher.await("add_black_list");
        // The room's state comes with the join and shows as three system lines.
        openLive();
        Screens.waitFor(() -> Screens.withText(chat(), "您已被助教屏蔽发言") != null);
        assertNotNull(Screens.withText(chat(), "管理员已关闭群聊功能"));
        assertNotNull(Screens.withText(chat(), "管理员已关闭举手功能"));
    }

    @Test
    public void studentSentOutOfTheRoomLeavesTheScreen() throws Exception {
        openLive();
        TeacherClient teacher = teacher();
        // Taking uid 10001 off finishes the screen with a toast; the teacher gets a tip naming the
        // student and a leave frame counting one member left.
        teacher.takeOff("10001");
        Screens.waitFor(() -> live.isFinishing());
        assertEquals("您已被请出房间", ShadowToast.getTextOfLatestToast());
        assertEquals("李小明已被老师请出教室", teacher.await("tips").getString("content"));
        assertEquals(1, teacher.await("leave").getIntValue("online_count"));
    }

    @Test
    public void secondLoginElsewhereEndsThisOne() throws Exception {
        openLive();
        // A second join under the student's own account ends the first session: the chat says so,
        // the subscription is ended and only one member stays online.
        TeacherClient elsewhere = TeacherClient.join("student01", LIVE);
        clients.add(elsewhere);
        Screens.waitFor(() -> Screens.withText(chat(), "您的账号已在其他地方登录") != null);
        assertTrue(live.subscription.isUnsubscribed());
        assertEquals(1, StubServers.state().live().online(LIVE));
    }

    @Test
    public void reusedChatRowsShowTheirOwnTextSenderColourAndPicture() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Uid 10001 is the adapters' own user, so the first message built by messages() counts as
        // this user's.
        ChartInitEntity me = new Gson().fromJson("{uid:'10001',userinfo:{uid:'10001'}}", ChartInitEntity.class);
        // Round 0 checks the portrait adapter and round 1 the landscape one.
        for (int i = 0; i < 2; i++) {
            // the first picture is slow to come: the row is reused for the second meanwhile
            String slow = picture(40, 30), quick = picture(60, 20);
            // Only the slow picture's path is delayed by 1500 ms, so it would arrive after the
            // quick one.
            StubServers.state().delays.put(HttpUrl.get(slow).encodedPath(), 1500L);
            ArrayList<ChartSendMsgEntity> msgs = messages("老师好", "img[" + slow + "]", "img[" + quick + "]");
            BaseAdapter adapter = i == 0 ? new LvMulChartGroupAdapter(app, msgs, me) : new LvMulHorChartGroupAdapter(app, msgs, me);
            // Row 1 reuses the view built for row 0, and its sender name must take the colour for
            // a student sender.
            View row = adapter.getView(1, adapter.getView(0, null, null), null);
            assertEquals(app.getColor(R.color.textColot_student), ((TextView) row.findViewById(R.id.tv_chat_item_name)).getCurrentTextColor());
            // The same view is reused for row 2 before the slow picture comes back.
            adapter.getView(2, row, null);
            // once the first would have come too, and a picture has been sized
            long landed = System.currentTimeMillis() + 2500;
            View picture = row.findViewById(R.id.iv_item_pirture);
            // 2.5 s covers the 1.5 s delay, so a slow picture still tied to the row would have
            // resized it by now.
            Screens.waitFor(() -> System.currentTimeMillis() > landed && picture.getLayoutParams().width != ViewGroup.LayoutParams.WRAP_CONTENT);
            // 60 by 20 is under 100 on both sides, so the quick picture keeps its size.
            assertEquals("60x20", picture.getLayoutParams().width + "x" + picture.getLayoutParams().height);
        }
        // The plain adapter shows another user's message on the left and this user's own on the
        // right, hiding the left block when a row is reused for an own message.
        LvChartGroupAdapter adapter = new LvChartGroupAdapter(app, messages("老师好", "同学们好"), me);
        View row = adapter.getView(1, null, null);
        assertEquals("同学们好", text(row, R.id.tv_chat_item_content));
        adapter.getView(0, row, null);
        assertEquals("老师好", text(row, R.id.tv_chat_item_content_right));
        assertEquals(View.GONE, row.findViewById(R.id.ll_chat_left_container).getVisibility());
    }

    // ---- helpers

    /** Opens the live course with the extras the course jump gives it (CourseJumpTest), waiting for the chat's init. */
    private void openLive() throws Exception {
        // The key is the one saved in preferences at sign-in.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseDetailLiveActivity.class)
                .putExtra("cwid", LIVE).putExtra("folderid", "402").putExtra("notice", "上课前请准备好草稿纸")
                .putExtra("courseName", "数学直播课").putExtra("key", (String) SharePreUtil.getData(RuntimeEnvironment.getApplication(), AppConstance.KEY, ""))
                .putExtra("surveystatus", false).putExtra("crid", "3001");
        live = open(intent);
        TabLayout tabs = live.findViewById(R.id.tab_layout_main);
        // The tab's text turns into the chat count once the chat's init has arrived.
        Screens.waitFor(() -> String.valueOf(tabs.getTabAt(1).getText()).startsWith("聊天("));
    }

    /** Taps full screen; the landscape chat page. */
    private View landscape() {
        live.findViewById(R.id.iv_video_fullscreen).performClick();
        // A 100 ms idle lets the screen switch to its landscape layout.
        Screens.idle(100);
        return live.findViewById(R.id.vp_hor_viewpager);
    }

    private TeacherClient teacher() throws InterruptedException {
        TeacherClient teacher = TeacherClient.join(LIVE);
        clients.add(teacher);
        return teacher;
    }

    private CourseDetailLiveActivity open(Intent intent) throws Exception {
        // setup() takes the screen through create, start, resume and visible.
        ActivityController<CourseDetailLiveActivity> controller = Robolectric.buildActivity(CourseDetailLiveActivity.class, intent).setup();
        opened.add(controller);
        CourseDetailLiveActivity activity = controller.get();
        // Android starts the screen in the orientation its manifest entry asks for; Robolectric does not
        activity.setRequestedOrientation(activity.getPackageManager().getActivityInfo(activity.getComponentName(), 0).screenOrientation);
        return activity;
    }

    /** The portrait chat page. */
    private View chat() {
        return live.vpGroupchatFragment.getView();
    }

    private static Predicate<JSONObject> fromStudent() {
        // Matches only group messages whose sender uid is 10001.
        return frame -> "groupMsg".equals(frame.getString("type")) && "10001".equals(frame.getJSONObject("from").getString("uid"));
    }

    /** The text of the chat list's row at this position. */
    private static String row(ListView list, int position) {
        // Builds a fresh row from the adapter instead of reading the list's children, so a row
        // that is not laid out can still be read.
        View row = list.getAdapter().getView(position, null, list);
        TextView content = row.findViewById(R.id.tv_chat_item_content);
        // Divider and system rows have no content view, so their text is read from the centre tip.
        return (content != null ? content : (TextView) row.findViewById(R.id.tv_center_tip)).getText().toString();
    }

    /** Group messages: the first this student's (10001), the others a classmate's. */
    private static ArrayList<ChartSendMsgEntity> messages(String... contents) {
        ArrayList<ChartSendMsgEntity> msgs = new ArrayList<>();
        for (String content : contents) {
            msgs.add(new ChartSendMsgEntity(content, new ChartSendMsgEntity.FromBean(false, null, false, null, "6", false, "同学",
                    msgs.isEmpty() ? "10001" : "10002"), 0, LIVE, "groupMsg"));
        }
        return msgs;
    }

    /** Uploads a picture of this size as the chat does; its address. */
    private static String picture(int width, int height) throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", png);
        // The form fields are uptype set to pic and the file as Filedata; the answer's showurl is
        // the picture's address.
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("uptype", "pic")
                .addFormDataPart("Filedata", "p.png", RequestBody.create(MediaType.get("image/png"), png.toByteArray())).build();
        try (Response answer = new OkHttpClient().newCall(new Request.Builder().url("http://upload.example/uploadimage.html").post(body).build()).execute()) {
            return JSONObject.parseObject(answer.body().string()).getString("showurl");
        }
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void send(View chat, String text) {
        ((EditText) chat.findViewById(R.id.et_msg_content)).setText(text);
        // The text goes into the input box first, then the send icon is tapped.
        chat.findViewById(R.id.iv_msg_send).performClick();
    }
}
