/*
 * Drives the live course screen as a signed-in student while a teacher client, and in one test a
 * classmate client, send classroom commands over the stub live-class relay, then checks what the
 * screen shows and which frames reach the relay. Every test opens screens and joins clients
 * through the shared LiveClass helper, and the @After hook closes them all, so no live socket,
 * client or screen outlives a test. Setup fakes two cameras and grants camera and microphone use
 * so the student's own stream can start. Review and survey tests edit the stub server's course
 * state before opening the screen, which reads it when the course detail arrives.
 */
package com.welberia.ebanhui_android.ui;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.devlin_n.videoplayer.controller.StandardVideoController;
import com.welberia.ebanhui_android.R;
import com.welberia.ebanhui_android.Screens;
import com.welberia.ebanhui_android.ServerTest;
import com.welberia.ebanhui_android.entity.CourseDetailEntity;
import com.welberia.ebanhui_android.util.TimeUtil;
import com.welberia.ebanhui_android.widget.media.IjkVideoView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;
import java.util.Map;

import me.lake.librestreaming.sample.ui.AspectTextureView;
import stubs.server.State;
import stubs.server.StubServers;
import stubs.server.TeacherClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Classroom control on the live course screen (CourseDetailLiveActivity), each driven by the teacher's client
 * (stubs.server.TeacherClient) through the live-class relay as the real teacher drives it: raised hands and cameras,
 * check-in, the answer sheet, the end of class, and the review after the live.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveControlTest extends ServerTest {

    /**
     * Course ids in the stub server's state: the tests treat LIVE as a class in progress and
     * REVIEW as one whose live is over and may be replayed.
     */
    private static final String LIVE = "5005";
    private static final String REVIEW = "5007";

    private final LiveClass liveClass = new LiveClass();
    /**
     * Kept in a field so the waitFor lambdas and the status helper read the screen opened last.
     */
    private CourseDetailLiveActivity live;

    @Before
    public void signIn() throws Exception {
        // Runs before each test; the relay frames checked below carry this student's uid, 10001.
        SignedIn.as("student01", "student123", "3001");
        // the phone has a back and a front camera, and the student lets the app use them and the microphone
        for (int facing : new int[]{Camera.CameraInfo.CAMERA_FACING_BACK, Camera.CameraInfo.CAMERA_FACING_FRONT}) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = facing;
            // Back camera at 90 degrees and front at 270; ShadowCamera hands these back through
            // Camera.getCameraInfo.
            info.orientation = facing == Camera.CameraInfo.CAMERA_FACING_BACK ? 90 : 270;
            ShadowCamera.addCameraInfo(facing, info);
        }
        // Both runtime permissions are granted up front, so the camera push that openCamera starts
        // is not stopped by a permission check.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    @After
    public void close() {
        // Clients are closed before screens inside LiveClass.close, leaving the next test a fresh
        // relay and socket.
        liveClass.close();
    }

    @Test
    public void raisedHandIsLetOnCameraAndLeavesIt() throws Exception {
        live = liveClass.open(LIVE, false);
        // The raise-hand button sits on the landscape page, so full screen is entered before it is
        // looked up.
        View hor = LiveClass.landscape(live);
        // Joined after the screen opened, so the teacher's await sees only frames sent during this
        // test.
        TeacherClient teacher = liveClass.join("teacher01", LIVE);
        View raise = hor.findViewById(R.id.ll_hor_video_raise_container);

        TextView hand = hor.findViewById(R.id.iv_hor_video_small_raise_hand);
        // The label's colour while the hand is up; comparing against it tells raised from lowered
        // without knowing the other colour.
        int raisedColour = live.getResources().getColor(R.color.textColor_269);

        // Three taps: raise, cancel, raise again, so the hand is up when the teacher opens the
        // camera.
        raise.performClick();
        JSONObject raised = teacher.await("raise");
        // Action and uid joined into one string so a failure shows both.
        assertEquals("raise 10001", raised.getString("action") + " " + raised.getJSONObject("userinfo").getString("uid"));
        Screens.waitFor(() -> hand.getCurrentTextColor() == raisedColour);
        raise.performClick();
        assertEquals("cancel", teacher.await("raise").getString("action"));
        Screens.waitFor(() -> hand.getCurrentTextColor() != raisedColour);
        raise.performClick();
        teacher.await("raise");

        // false asks for video rather than audio only, so the student's client must start pushing
        // its camera.
        teacher.openCamera("10001", false);
        // resClient stays null until the push begins, hence the null check before isStreaming.
        Screens.waitFor(() -> live.resClient != null && live.resClient.isStreaming());
        // The push address ends with course id and uid joined by an underscore, 5005_10001.
        assertEquals("rtmp://push.learnsite.example/live/5005_10001", live.resClient.getRtmpAddr());
        ViewGroup strip = live.findViewById(R.id.ll_hor_student_camera_container);
        // The student's own camera previews in a texture view, while a classmate's stream plays in
        // an IjkVideoView.
        assertTrue(strip.getChildAt(0).findViewById(R.id.video_hor_student_player) instanceof AspectTextureView);

        // on camera, the same button offers to leave
        raise.performClick();
        // The confirm dialog opened by the tap is the latest one shown.
        Dialog leave = ShadowDialog.getLatestDialog();
        assertEquals("您确定要退出视频互动吗？", text(leave, R.id.tv_confirm_msg));
        leave.findViewById(R.id.btn_confirm_pos).performClick();
        // Leaving sends close_camera with the student's own uid, then the push client is released
        // and the strip emptied.
        assertEquals("10001", teacher.await("close_camera").getString("uid"));
        Screens.waitFor(() -> live.resClient == null);
        assertEquals(0, strip.getChildCount());
    }

    @Test
    public void classmateOnCameraIsPulledUntilTheTeacherClosesIt() throws Exception {
        live = liveClass.open(LIVE, false);
        LiveClass.landscape(live);
        TeacherClient teacher = liveClass.join("teacher01", LIVE);
        TeacherClient classmate = liveClass.join("student02", LIVE);
        // The classmate's raised hand reaches the teacher before the camera opens, as in the first
        // test.
        classmate.raise();
        teacher.await("raise");

        // 10003 is the classmate's uid; the student's screen must pull that stream.
        teacher.openCamera("10003", false);
        ViewGroup strip = live.findViewById(R.id.ll_hor_student_camera_container);
        Screens.waitFor(() -> strip.getChildCount() == 1);
        // Four seconds of scheduler time let the player finish preparing the pulled stream before
        // isPlaying is asked.
        Screens.idle(4000);
        IjkVideoView pulled = strip.getChildAt(0).findViewById(R.id.video_hor_student_player);
        assertTrue(pulled.isPlaying());
        // The pull address uses the same course_uid suffix as a push address, 5005_10003.
        assertEquals("rtmp://live.learnsite.example/live/5005_10003", pulled.getVideoPath());
        // The classmate's own client also receives open_camera, with isaudio false as openCamera
        // was given.
        JSONObject opened = classmate.await("open_camera");
        assertEquals("10003 false", opened.getString("uid") + " " + opened.getBooleanValue("isaudio"));

        teacher.closeCamera("10003");
        Screens.waitFor(() -> strip.getChildCount() == 0);
    }

    @Test
    public void teacherAsksForTheMicrophoneThenLetsTheStudentSpeak() throws Exception {
        live = liveClass.open(LIVE, false);
        LiveClass.landscape(live);
        TeacherClient teacher = liveClass.join("teacher01", LIVE);

        teacher.askForMic("10001");
        // Polls the teacher's received frames until a hasmic reply is among them, then reads it
        // with await.
        Screens.waitFor(() -> teacher.find(frame -> "hasmic".equals(frame.getString("type"))) != null);
        JSONObject hasmic = teacher.await("hasmic");
        // The student's screen answers the teacher's request for the microphone with data 1.
        assertEquals("10001 1", hasmic.getString("uid") + " " + hasmic.getString("data"));

        // true opens audio only: the strip shows the voice label and resClient stays null, since
        // no camera push starts.
        teacher.openCamera("10001", true);
        ViewGroup strip = live.findViewById(R.id.ll_hor_student_camera_container);
        Screens.waitFor(() -> Screens.withText(strip, "语音中") != null);
        assertNull(live.resClient);
        teacher.closeCamera("10001");
        Screens.waitFor(() -> strip.getChildCount() == 0);
    }

    @Test
    public void studentChecksInWhenTheTeacherCallsTheRoll() throws Exception {
        live = liveClass.open(LIVE, false);
        LiveClass.landscape(live);
        TeacherClient teacher = liveClass.join("teacher01", LIVE);
        View sign = live.findViewById(R.id.iv_hor_video_hor_sign);
        // Before any roll call the sign button only opens a notice dialog saying the teacher has
        // not started.
        sign.performClick();
        assertEquals("教师还未开始点名", text(ShadowDialog.getLatestDialog(), R.id.tv_confirm_msg));

        // Starts a roll call; the student's dialog is matched by its button text rather than by
        // being the latest.
        teacher.checkin(false);
        Dialog roll = waitForDialog("签到");
        assertEquals("开始点名", text(roll, R.id.tv_confirm_msg));
        roll.findViewById(R.id.btn_confirm_pos).performClick();
        assertEquals("10001", teacher.await("checkin").getString("uid"));
        // Taps inside the wait loop because the button's dialog changes only after the relay's
        // reply arrives; once checked in its button reads 已签到.
        Screens.waitFor(() -> {
            sign.performClick();
            return "已签到".equals(text(ShadowDialog.getLatestDialog(), R.id.btn_confirm_pos));
        });

        // a new roll call: the sign button checks in again (the relay knows who sends it)
        teacher.checkin(true);
        waitForDialog("签到");
        sign.performClick();
        Dialog again = ShadowDialog.getLatestDialog();
        assertEquals("签到 开始点名", text(again, R.id.btn_confirm_pos) + " " + text(again, R.id.tv_confirm_msg));
        again.findViewById(R.id.btn_confirm_pos).performClick();
        assertEquals("10001", teacher.await("checkin").getString("uid"));
    }

    @Test
    public void latecomerIsAskedToCheckInToTheOpenRollCall() throws Exception {
        // The roll call is opened and echoed back as startcheckin before the student's screen
        // exists, so the screen must learn of it when it joins.
        TeacherClient teacher = liveClass.join("teacher01", LIVE);
        teacher.checkin(false);
        teacher.await("startcheckin");
        live = liveClass.open(LIVE, false);
        waitForDialog("签到").findViewById(R.id.btn_confirm_pos).performClick();
        assertEquals("10001", teacher.await("checkin").getString("uid"));
    }

    @Test
    public void answerSheetIsAnsweredThenShowsTheResults() throws Exception {
        live = liveClass.open(LIVE, false);
        TeacherClient teacher = liveClass.join("teacher01", LIVE);
        // Type 0 with 4 options and answer 2: a single-choice sheet whose right answer is the
        // third option, C.
        teacher.answerSheet(0, 4, "2");
        // Screens.next gives the intent the live screen started; the test starts it through
        // liveClass so it is closed after the test.
        Intent card = Screens.next(live);
        assertEquals(AnswersheetActivity.class.getName(), card.getComponent().getClassName());
        AnswersheetActivity sheet = liveClass.open(AnswersheetActivity.class, card);
        assertEquals("单选题", text(sheet, R.id.title));
        LinearLayout options = sheet.findViewById(R.id.lly_test);
        assertEquals(4, options.getChildCount());
        // Two taps on a single-choice sheet: the second replaces the first, so the sent choice is
        // 2.
        options.getChildAt(1).findViewById(R.id.lly_answer_size).performClick();
        options.getChildAt(2).findViewById(R.id.lly_answer_size).performClick();
        sheet.findViewById(R.id.btn_commint).performClick();
        JSONObject answer = teacher.await("answersheet");
        assertEquals("10001 2", answer.getString("uid") + " " + answer.getString("choice"));
        assertTrue(sheet.isFinishing());

        teacher.answerSheet("stop");
        AnswersheetActivity results = liveClass.open(AnswersheetActivity.class, Screens.next(live));
        // Right and own answer are both C and the student is the only answerer, so both rates are
        // 100%.
        assertEquals("C C 100% 100%", text(results, R.id.mul_vertv_right_answer) + " " + text(results, R.id.mul_vertv_my_answer)
                + " " + text(results, R.id.mul_vertv_answer_rate) + " " + text(results, R.id.mul_vertv_right_rate));

        // the teacher takes the sheet away while its screen is on top
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(results, AnswersheetActivity.class);
        shadowOf((ActivityManager) live.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        teacher.answerSheet("clear");
        Screens.waitFor(results::isFinishing);
    }

    @Test
    public void multipleChoiceSheetInLandscapeShowsEachOptionsShare() throws Exception {
        live = liveClass.open(LIVE, false);
        LiveClass.landscape(live);
        TeacherClient teacher = liveClass.join("teacher01", LIVE);
        // Type 1 with 3 options and answer 0,2: a multiple-choice sheet whose right answers are A
        // and C.
        teacher.answerSheet(1, 3, "0,2");
        AnswersheetActivity sheet = liveClass.open(AnswersheetActivity.class, Screens.next(live));
        assertEquals("多选题", text(sheet, R.id.title));
        LinearLayout options = sheet.findViewById(R.id.lly_test);
        // Taps A, C, B, then B again; the second tap on B deselects it, leaving 0,2.
        for (int option : new int[]{0, 1, 2, 1}) {
            options.getChildAt(option).findViewById(R.id.lly_answer_size).performClick();
        }
        sheet.findViewById(R.id.btn_commint).performClick();
        assertEquals("0,2", teacher.await("answersheet").getString("choice"));

        teacher.answerSheet("stop");
        AnswersheetActivity results = liveClass.open(AnswersheetActivity.class, Screens.next(live));
        LinearLayout bars = results.findViewById(R.id.ll_hor_mulans_container);
        StringBuilder shares = new StringBuilder();
        for (int i = 0; i < bars.getChildCount(); i++) {
            shares.append(text(bars.getChildAt(i), R.id.tv_letter)).append(text(bars.getChildAt(i), R.id.tv_scale)).append(' ');
        }
        // One answerer chose A and C, so each shows 1 person and 100%, while B shows 0 and 0%.
        assertEquals("A1人( 100% ) B0人( 0% ) C1人( 100% ) ", shares.toString());
        assertEquals("A,C A,C", text(results, R.id.mul_vertv_right_answer) + " " + text(results, R.id.mul_vertv_my_answer));
    }

    @Test
    public void classOverOpensTheSurveyOfTheClassEnd() throws Exception {
        // A survey flagged for after class, attached to the live course before its screen opens.
        State.Survey survey = new State.Survey();
        survey.url = "http://wap.learning.example/survey/fill/702.html";
        survey.afterclass = 1;
        StubServers.state().course(LIVE).survey = survey;
        // true passes surveystatus, the extra the course jump gives when a survey is due.
        live = liveClass.open(LIVE, true);
        TeacherClient teacher = liveClass.join("teacher01", LIVE);

        // On class over the screen starts the survey page with its URL, the lived flag and the
        // course detail.
        teacher.classOver();
        Intent page = Screens.next(live);
        assertEquals(CourseSurveyActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(survey.url, page.getStringExtra("http_url"));
        assertTrue(page.getBooleanExtra("lived", false));
        assertEquals(LIVE, ((CourseDetailEntity) page.getSerializableExtra("courseDetailEntity")).getData().getCwid());
    }

    @Test
    public void reviewPlaysAfterTheLiveAndReportsTheTimeWatched() throws Exception {
        // the review plays the camera's recording, 20 s long
        com.devlin_n.videoplayer.player.IjkVideoView.setMediaLength(StubServers.state().course(REVIEW).purl_cam, 20000);
        // The 20 s length was set on the player class for this course's camera recording before
        // the screen opens.
        live = liveClass.open(REVIEW, false);
        Screens.idle(500);
        Screens.waitFor(() -> live.ijkVideoView != null);
        StandardVideoController controller = (StandardVideoController) live.ijkVideoView.getChildAt(0);
        // Before playback starts, the recording tip covers the player.
        assertEquals(View.VISIBLE, controller.getLl_video_record_container_tip().getVisibility());

        controller.getFLContainer().performClick();
        Screens.waitFor(() -> live.ijkVideoView.isPlaying());
        assertEquals(View.GONE, controller.getLl_video_record_container_tip().getVisibility());
        assertNull("the live's status is gone with the live player", Screens.withText(live.getWindow().getDecorView(), "直播已结束"));
        // Waits over a second of wall time, so the reported ltime, checked as at least 1, has real
        // time to count.
        long watched = System.currentTimeMillis() + 1100;
        Screens.waitFor(() -> System.currentTimeMillis() > watched);
        // Five seconds of scheduler time move playback to 5 s, the curtime the first log expects.
        Screens.idle(5000);
        live.ijkVideoView.pause();
        assertEquals(View.VISIBLE, controller.getLl_video_pause_container().getVisibility());
        // Pausing reports one study log: position 5, length 20, not finished.
        Screens.waitFor(() -> StubServers.state().studyLogs().size() == 1);
        State.StudyLog log = StubServers.state().studyLogs().get(0);
        assertEquals("5007 5 20 false", log.cwid + " " + log.curtime + " " + log.ctime + " " + log.finished);
        assertTrue(String.valueOf(log.ltime), log.ltime >= 1 && log.ltime < 60);

        controller.getLl_video_pause_container().performClick();
        assertTrue(live.ijkVideoView.isPlaying());
        assertEquals(View.GONE, controller.getLl_video_pause_container().getVisibility());

        // watched to the end: reported as finished, and it may be played again from the start
        Screens.idle(15000);
        // Fifteen more seconds reach the end at 20 s, which reports a second, finished log and
        // shows the replay button.
        Screens.waitFor(() -> StubServers.state().studyLogs().size() == 2);
        assertEquals("20 true", StubServers.state().studyLogs().get(1).curtime + " " + StubServers.state().studyLogs().get(1).finished);
        assertEquals(View.VISIBLE, controller.getLl_video_reply_container().getVisibility());
        controller.getLl_video_reply_container().performClick();
        assertTrue(live.ijkVideoView.isPlaying());
        assertTrue(live.ijkVideoView.getCurrentPosition() < 1000);
        assertEquals(View.GONE, controller.getLl_video_reply_container().getVisibility());
    }

    @Test
    public void reviewWaitsForItsTimeAndForTheTranscoding() throws Exception {
        Map<String, Object> liveinfo = StubServers.state().course(REVIEW).liveinfo;
        // Review times are Unix seconds; 86400 is one day and 3600 one hour.
        long now = System.currentTimeMillis() / 1000;
        liveinfo.put("review_start", String.valueOf(now + 86400));
        // A review start one day ahead shows that start time, formatted by TimeUtil.
        assertEquals("回看将于" + TimeUtil.formateTimeSecond(String.valueOf(now + 86400)) + "开始", status(REVIEW));
        liveinfo.put("review_start", String.valueOf(now - 86400));
        liveinfo.put("review_end", String.valueOf(now - 3600));
        // A review window that closed an hour ago shows that the course has ended.
        assertEquals("课程已结束", status(REVIEW));
        liveinfo.put("review", "0");
        // With review turned off, only the end of the live is shown.
        assertEquals("直播已结束", status(REVIEW));

        liveinfo.put("review", "1");
        liveinfo.put("review_end", String.valueOf(now + 86400));
        // ism3u8 0 keeps the review waiting for transcoding, with that status shown.
        StubServers.state().course(REVIEW).ism3u8 = "0";
        assertEquals("直播已结束，回看视频正在转码", status(REVIEW));
        // the screen asks again every 30 s
        StubServers.state().course(REVIEW).ism3u8 = "1";
        // Thirty seconds reach the screen's next course request, which now sees ism3u8 1.
        Screens.idle(30000);
        Screens.waitFor(() -> {
            // Idles inside the loop so the course detail reply is applied and the player created.
            Screens.idle(100);
            return live.ijkVideoView != null;
        });
    }

    @Test
    public void chatIsEncryptedAndAClosedScreenAsksForTheCourseNoMore() throws Exception {
        // Leaves the screen waiting on transcoding, where it repeats its course request every 30
        // s.
        StubServers.state().course(REVIEW).ism3u8 = "0";
        assertEquals("直播已结束，回看视频正在转码", status(REVIEW));
        // The chat socket is a static field of AbstractCourseDetailActivity; its request must go
        // over HTTPS.
        assertTrue(AbstractCourseDetailActivity.mwebSocket.request().isHttps());
        liveClass.close();
        ShadowLog.clear();
        Screens.idle(31000);
        // After 31 s past closing, no log under tag ebh may contain the ----cwid marker of a
        // course request.
        assertTrue(ShadowLog.getLogsForTag("ebh").stream().noneMatch(log -> log.msg.contains("----cwid")));
    }

    // ---- helpers

    /** Opens the course's live screen; the status over its player once the course detail came. */
    private String status(String cwid) throws Exception {
        // Closes the screen opened before, since the app keeps one live socket at a time.
        liveClass.close();
        live = liveClass.open(cwid, false);
        TextView status = live.findViewById(R.id.iv_loding_result);
        // 100 ms for the course detail reply to arrive and set the status text.
        Screens.idle(100);
        return status.getText().toString();
    }

    /** Waits for a dialog whose button shows this text, showing. */
    private static Dialog waitForDialog(String button) throws InterruptedException {
        // Checks showing and button text as well, since the latest dialog may be an older one.
        Screens.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && button.equals(text(ShadowDialog.getLatestDialog(), R.id.btn_confirm_pos)));
        return ShadowDialog.getLatestDialog();
    }

    /**
     * The three text helpers assume the found view is a TextView; any other view fails with a
     * ClassCastException.
     */
    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
