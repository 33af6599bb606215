/*
 * Robolectric tests that open the live course screen against stub servers as a signed-in student
 * and check what its media controls show and send. A TeacherClient joined to the same course
 * pushes exams and attachments, which the open screen picks up. The @Before step signs in and the
 * @After step closes the LiveClass helper around each test. Most tests switch the screen to
 * landscape through landscape() and find views in the window's decor view. chooseDevice() and
 * pick() drive the cast dialog, and row() and webView() read the homework list and the page nested
 * in its container.
 */
package com.welberia.ebanhui_android.ui;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.devlin_n.videoplayer.controller.StandardVideoController;
import com.welberia.ebanhui_android.R;
import com.welberia.ebanhui_android.Screens;
import com.welberia.ebanhui_android.ServerTest;

import org.fourthline.cling.model.meta.Device;
import org.fourthline.cling.model.meta.DeviceDetails;
import org.fourthline.cling.model.meta.Service;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;

import stubs.server.State;
import stubs.server.StubServers;
import stubs.server.TeacherClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The live course screen's media (CourseDetailLiveActivity): homework and attachments the teacher hands out, volume
 * and brightness, sharing the course, casting the review to a TV; and the question filter of the web module screen.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveMediaTest extends ServerTest {

    /**
     * Course id used both to open the student's screen and to join the teacher. The cast test also
     * uses it to look up and change the stub course state.
     */
    private static final String LIVE = "5005";

    /**
     * JUnit builds a new test instance for each test method, so each test gets its own LiveClass,
     * and close() releases it afterwards.
     */
    private final LiveClass liveClass = new LiveClass();
    /**
     * Set by each test from liveClass.open. landscape() and chooseDevice() read it, so they only
     * work after the screen is open.
     */
    private CourseDetailLiveActivity live;

    @Before
    public void signIn() throws Exception {
        // The share test expects crid=3001 in the shared link, which comes from this sign-in's
        // school.
        SignedIn.as("student01", "student123", "3001");
    }

    @After
    public void close() {
        // Runs after each test even when an assertion threw, so the LiveClass is closed on failure
        // too.
        liveClass.close();
    }

    @Test
    public void homeworkHandedOutBeforeJoiningOpensFromTheLandscapePanel() throws Exception {
        TeacherClient teacher = teacher();
        // Three exams are handed out before the student joins. The list should end up with two,
        // because 9101 is excluded as another school's.
        teacher.exams(9001, 9002, 9101);
        // Waits for the teacher side to see the exam push, so the screen opened next finds them
        // already handed out.
        teacher.await("exam");
        live = liveClass.open(LIVE, false);
        View screen = landscape();
        // The red dot marks homework that arrived before the panel was first opened.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.iv_red_dot).getVisibility());

        screen.findViewById(R.id.fl_homeWork_button).performClick();
        assertEquals(View.GONE, screen.findViewById(R.id.iv_red_dot).getVisibility());
        ListView list = screen.findViewById(R.id.listView_homeWork);
        // 9101 is another school's
        Screens.waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals("有理数练习 已完成", row(list, 0));
        assertEquals("一元一次方程练习 未做", row(list, 1));

        // Position 1 is the unfinished exam, whose id 9002 appears in the detail page URL below.
        list.performItemClick(null, 1, 1);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_homeWork_detail).getVisibility());
        assertEquals("一元一次方程练习", ((TextView) screen.findViewById(R.id.tv_homeWork_rec_title)).getText().toString());
        WebView page = webView(screen.findViewById(R.id.fl_web_container));
        // The exam page is reached through the Redirect/go endpoint with the target as a plain,
        // unencoded url parameter. The question filter test below expects it encoded instead.
        assertEquals("https://api.learnhub.example/Redirect/go?url=http://wap.learnhub.example/myroom/examnew/doexam/9002.html",
                WebViews.url(page));
        WebViews.assertUserHeaders(page);
        // the page goes back to the homework list: the panel shows its own list again, this one begun
        assertTrue(WebViews.link(page, "http://wap.learnhub.example/myroom/examnew.html"));
        assertEquals(View.GONE, screen.findViewById(R.id.rl_homeWork_detail).getVisibility());
        // Opening the exam changes the row's status from 未做 to 未完成.
        assertEquals("一元一次方程练习 未完成", row(list, 1));

        // handed out while the panel is open: the list follows
        teacher.exams(9002);
        // Handing out only 9002 shrinks the list from two rows to one, so a new hand-out replaces
        // the list rather than adding to it.
        Screens.waitFor(() -> list.getAdapter().getCount() == 1);
        // a tap beside the panel closes it; the button opens it again
        screen.findViewById(R.id.fl_click_container).performClick();
        // isShown is false once the panel or any ancestor is hidden, so this checks that the whole
        // panel closed.
        assertFalse(list.isShown());
        screen.findViewById(R.id.fl_homeWork_button).performClick();
        assertTrue(list.isShown());
    }

    @Test
    public void attachmentsOpenFromTheDialogOnceTheTeacherHandsThemOut() throws Exception {
        live = liveClass.open(LIVE, false);
        View screen = landscape();
        Screens.idle(300);
        screen.findViewById(R.id.fl_homeWork_enclosure_button).performClick();
        // Screens.next(live) takes the intent the tap started, and the dialog activity is built
        // from it. Nothing has been handed out yet, so the empty label shows.
        AttachmentDialogActivity none = liveClass.open(AttachmentDialogActivity.class, Screens.next(live));
        assertEquals(View.VISIBLE, none.findViewById(R.id.tv_no_attachment).getVisibility());

        // Three ids go in but only two rows come out. The rows keep the given order: row 0 is 7002
        // and row 1 is 7001, which the file URL below confirms.
        teacher().attachments(7002, 7001, 7999);
        // The attachment red dot shows up asynchronously once the push reaches the screen.
        Screens.waitFor(() -> screen.findViewById(R.id.iv_enclosure_red_dot).getVisibility() == View.VISIBLE);
        Screens.idle(300);
        screen.findViewById(R.id.fl_homeWork_enclosure_button).performClick();
        AttachmentDialogActivity files = liveClass.open(AttachmentDialogActivity.class, Screens.next(live));
        ListView list = files.findViewById(R.id.lv_attachment);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("方程例题 有理数讲义", list.getAdapter().getItem(0) + " " + list.getAdapter().getItem(1));
        list.performItemClick(null, 1, 1);
        // Tapping an attachment starts a VIEW intent on the file's URL rather than opening it
        // inside the app.
        Intent open = shadowOf(files).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("http://static.learnsite.example/attachment/7001.pdf", open.getDataString());
        files.findViewById(R.id.iv_attachment_close).performClick();
        assertTrue(files.isFinishing());
    }

    @Test
    public void landscapeSettingsSetTheVolumeAndTheBrightness() throws Exception {
        live = liveClass.open(LIVE, false);
        View screen = landscape();
        screen.findViewById(R.id.iv_video_settings).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.player_controller_container).getVisibility());

        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        // The volume bar is a percentage of the stream's maximum, with integer division. For a
        // maximum of 15, progress 40 gives 15 * 40 / 100 = 6.
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        ((SeekBar) screen.findViewById(R.id.seekbar_player_volume)).setProgress(40);
        assertEquals(max * 40 / 100, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        ((SeekBar) screen.findViewById(R.id.seekbar_player_brightness)).setProgress(51);
        // The brightness bar runs on a 0 to 255 scale: 51 / 255 = 0.2 as the window's
        // screenBrightness.
        assertEquals(0.2f, live.getWindow().getAttributes().screenBrightness, 0.001f);
        ((SeekBar) screen.findViewById(R.id.seekbar_player_brightness)).setProgress(0);
        // Progress 0 is raised to the lowest step, 1 / 255, rather than setting a brightness of 0.
        assertEquals(1 / 255f, live.getWindow().getAttributes().screenBrightness, 0.001f);
    }

    @Test
    public void liveCourseIsSharedAsItsPageOnTheSchoolSite() throws Exception {
        live = liveClass.open(LIVE, false);
        live.findViewById(R.id.iv_video_share).performClick();
        Screens.idle(10);
        // The share text is read from the first log entry under the ShareAction tag.
        String shared = ShadowLog.getLogsForTag("ShareAction").get(0).msg;
        assertTrue(shared, shared.contains("阳光网校-数学直播课 http://wap.course-share.example/myroom/course/5005.html?crid=3001"));
    }

    @Test
    public void reviewIsCastToTheChosenTvAndBack() throws Exception {
        // Turns the stub course into an ended course with a review and an m3u8 play URL, so the
        // screen shows the review player, whose controller has the cast button.
        State.Course course = StubServers.state().course(LIVE);
        course.liveinfo.put("endtime", "1577840400");
        course.liveinfo.put("review", "1");
        course.liveinfo.put("review_start", "0");
        course.liveinfo.put("review_end", "0");
        course.ism3u8 = "1";
        course.purl = "http://static.learnsite.example/live/5005-review.m3u8";
        live = liveClass.open(LIVE, false);
        // Gives the review player time to load before its controller is searched for.
        Screens.idle(1000);
        Service transport = new Service(Service.AV_TRANSPORT);
        transport.setStateVariable("CurrentMediaDuration", "0:45:00");
        Device tv = new Device(new DeviceDetails("客厅电视"), transport, new Service(Service.CONNECTION_MANAGER));
        View cast = live.findViewById(R.id.castController_layout);

        // the TV is gone by the time it is chosen
        live.controlPoint.addDevice(tv);
        AlertDialog devices = chooseDevice();
        // The device is removed after the list was built, so row 1 still shows but picking it has
        // nothing to cast to. The result is the failure toast, with the cast bar left hidden.
        live.controlPoint.removeDevice(tv);
        pick(devices, 1);
        Screens.waitFor(() -> "投屏失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, cast.getVisibility());

        live.controlPoint.addDevice(tv);
        devices = chooseDevice();
        ListView rows = devices.getListView();
        // The TV's name appears in row 1, the same position picked below.
        assertEquals("客厅电视", ((TextView) rows.getAdapter().getView(1, null, rows).findViewById(R.id.dmr_name_tv)).getText().toString());
        pick(devices, 1);
        assertEquals(View.VISIBLE, cast.getVisibility());
        TextView status = cast.findViewById(R.id.tv_cast_status);
        // The status line combines the device name with the transport's CurrentMediaDuration.
        Screens.waitFor(() -> "正在投屏到 客厅电视，时长 0:45:00".equals(status.getText().toString()));
        assertEquals(course.purl, transport.getStateVariable("AVTransportURI"));
        // Two entries under the CurrentConnectionInfoCallback tag are expected, and the second one
        // reads OK.
        Screens.waitFor(() -> ShadowLog.getLogsForTag("CurrentConnectionInfoCallback").size() == 2);
        assertEquals("OK", ShadowLog.getLogsForTag("CurrentConnectionInfoCallback").get(1).msg);

        cast.findViewById(R.id.tv_cast_exit).performClick();
        Screens.waitFor(() -> cast.getVisibility() == View.GONE);
        // Exiting the cast hides the bar and leaves the transport in STOPPED.
        assertEquals("STOPPED", transport.getStateVariable("TransportState"));
    }

    @Test
    public void questionFilterLoadsTheChosenList() throws Exception {
        // Opens the module screen on the question page. The popup's "my answers" entry should
        // close the popup and reload with type=0&my=1, URL-encoded inside the redirect.
        ModularWebViewctivity screen = Screens.open(ModularWebViewctivity.class,
                WebScreensTest.module(ModularWebViewctivity.class, "http://wap.eduportal.example/myroom/asknew.html"));
        screen.findViewById(R.id.iv_asknew_more).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.tv_ans_my_ans).performClick();
        assertFalse(popup.isShowing());
        assertEquals("https://api.eduportal.example/Redirect/go?url="
                        + URLEncoder.encode("http://wap.eduportal.example/myroom/asknew.html?type=0&my=1", "UTF-8"),
                WebViews.url(WebViews.of(screen, R.id.web_modular_webview)));
    }

    // ---- helpers

    private TeacherClient teacher() throws InterruptedException {
        // Joins teacher01 to the same course and returns the client used to push exams and
        // attachments.
        return liveClass.join("teacher01", LIVE);
    }

    /** Taps full screen: the landscape screen. */
    private View landscape() {
        LiveClass.landscape(live);
        // The decor view covers the whole window, so the landscape panels drawn over the player
        // are found from it.
        return live.getWindow().getDecorView();
    }

    /** Taps the review player's cast button: the device list. */
    private AlertDialog chooseDevice() {
        // Taps the cast icon of the StandardVideoController among the player's children, then
        // takes the most recently shown dialog as the device list.
        ViewGroup player = live.findViewById(R.id.detail_player);
        for (int i = 0; i < player.getChildCount(); i++) {
            if (player.getChildAt(i) instanceof StandardVideoController) {
                ((StandardVideoController) player.getChildAt(i)).getIv_video_mapping().performClick();
            }
        }
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void pick(AlertDialog dialog, int position) {
        ListView rows = dialog.getListView();
        // Passes a row view built by the adapter as the clicked view, together with its position
        // and id.
        rows.performItemClick(rows.getAdapter().getView(position, null, rows), position, position);
    }

    /** The title and status of the homework list's row. */
    private static String row(ListView list, int position) {
        // Builds a fresh row from the adapter instead of reading on-screen children, so it works
        // whether or not the list has been laid out.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.tv_exam_title)).getText() + " " + ((TextView) row.findViewById(R.id.tv_exam_status)).getText();
    }

    /** The system WebView under the view (an X5 WebView without an X5 core wraps one). */
    private static WebView webView(View view) {
        // Depth-first search that returns the first WebView found, or null when the tree holds
        // none.
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = webView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
