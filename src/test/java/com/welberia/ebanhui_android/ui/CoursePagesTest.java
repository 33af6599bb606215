/*
 * Opens each recorded course screen directly, using the extras that course() builds from the
 * seeded course and the signed-in student's key, and then drives it. The audio page plays, pauses,
 * resumes, saves, unsaves and shares; the empty page says it has no content and saves; the
 * document page shows its type and opens the file; the video page plays. The folder screen loads
 * its page and opens a course from a link. Every save or unsave is checked twice: on the icon,
 * which changes at once, and then in the server state, by waiting.
 */
package com.welberia.ebanhui_android.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.devlin_n.videoplayer.controller.StandardVideoController;
import com.devlin_n.videoplayer.player.IjkVideoView;
import com.welberia.ebanhui_android.R;
import com.welberia.ebanhui_android.Screens;
import com.welberia.ebanhui_android.ServerTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import stubs.server.State;
import stubs.server.StubServers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The recorded course screens opened as the course jump opens them, and the detail-type (course folder) screen. */
@RunWith(RobolectricTestRunner.class)
public class CoursePagesTest extends ServerTest {

    private State state;
    private State.User student;

    @Before
    public void signIn() throws Exception {
        SignedIn.as("student01", "student123", "3001");
        state = StubServers.state();
        student = state.user("student01");
    }

    /** The intent the course jump starts for this course. */
    private Intent course(Class<? extends Activity> screen, String cwid) {
        // Title, notice and folder come from the seeded course, so the page gets the same values
        // the course jump would pass.
        State.Course course = state.course(cwid);
        // Setting the class name with the app's package makes the intent explicit without needing
        // a Context.
        return new Intent().setClassName("com.welberia.ebanhui_android", screen.getName())
                .putExtra("cwid", cwid).putExtra("key", student.key).putExtra("courseName", course.title)
                .putExtra("notice", course.notice).putExtra("folderid", course.folderid);
    }

    /**
     * Returns the resource id that the ImageView's current drawable was made from, so the saved
     * state is checked by icon and not by pixels.
     */
    private static int icon(Activity page, int id) {
        return shadowOf(((ImageView) page.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void audioCoursePlaysPausesAndPlaysAgain() throws Exception {
        // Built through Screens.start instead of open, so the test keeps the controller and can
        // pause the screen itself.
        ActivityController<NotLiveCourseDetailMp3Activity> screen =
                Screens.start(Robolectric.buildActivity(NotLiveCourseDetailMp3Activity.class, course(NotLiveCourseDetailMp3Activity.class, "5001")));
        NotLiveCourseDetailMp3Activity page = screen.get();
        IjkVideoView player = page.findViewById(R.id.detail_player);
        Screens.waitFor(player::isPlaying);
        assertEquals("英语听力第一课", ((TextView) page.findViewById(R.id.tv_course_type_doc_title)).getText().toString());
        // Pausing the screen must stop playback.
        screen.pause();
        assertFalse(player.isPlaying());
        ((StandardVideoController) player.getChildAt(0)).getFLContainer().performClick();
        // The tap on the controller's container resumes playback at once, with no idling needed.
        assertTrue(player.isPlaying());
    }

    @Test
    public void audioCourseIsSavedFromItsPage() throws Exception {
        NotLiveCourseDetailMp3Activity page = Screens.open(NotLiveCourseDetailMp3Activity.class, course(NotLiveCourseDetailMp3Activity.class, "5001"));
        IjkVideoView player = page.findViewById(R.id.detail_player);
        Screens.waitFor(player::isPlaying);
        // Not saved at first. The icon turns filled on the tap itself, and the server's copy is
        // then awaited.
        assertEquals(R.drawable.s_video_collect, icon(page, R.id.iv_course_collect));
        page.findViewById(R.id.iv_course_collect).performClick();
        assertEquals(R.drawable.s_video_collected, icon(page, R.id.iv_course_collect));
        Screens.waitFor(() -> state.favoriteOf(student, "5001") != null);
    }

    @Test
    public void savedAudioCourseIsUnsavedFromItsPage() throws Exception {
        // The course is saved on the server before the page opens, so the page has to load that
        // state; the icon is awaited because the state arrives asynchronously.
        state.addFavorite(student, "5001");
        NotLiveCourseDetailMp3Activity page = Screens.open(NotLiveCourseDetailMp3Activity.class, course(NotLiveCourseDetailMp3Activity.class, "5001"));
        Screens.waitFor(() -> icon(page, R.id.iv_course_collect) == R.drawable.s_video_collected);
        page.findViewById(R.id.iv_course_collect).performClick();
        assertEquals(R.drawable.s_video_collect, icon(page, R.id.iv_course_collect));
        Screens.waitFor(() -> state.favoriteOf(student, "5001") == null);
    }

    @Test
    public void audioCourseIsSharedAsItsPageOnTheSchoolSite() throws Exception {
        NotLiveCourseDetailMp3Activity page = Screens.open(NotLiveCourseDetailMp3Activity.class, course(NotLiveCourseDetailMp3Activity.class, "5001"));
        IjkVideoView player = page.findViewById(R.id.detail_player);
        Screens.waitFor(player::isPlaying);
        page.findViewById(R.id.iv_course_share).performClick();
        // A 10 ms idle lets the share run. Its text is read from the ShareAction log tag and holds
        // the course's school-site link and the title after a dash.
        Screens.idle(10);
        String shared = ShadowLog.getLogsForTag("ShareAction").get(0).msg;
        assertTrue(shared, shared.contains("http://wap.course-share.example/myroom/course/5001.html?crid=3001"));
        assertTrue(shared, shared.contains("-英语听力第一课"));
    }

    @Test
    public void courseWithoutContentShowsSoAndIsSaved() throws Exception {
        NotLiveCourseDetailNOContentActivity page = Screens.open(NotLiveCourseDetailNOContentActivity.class, course(NotLiveCourseDetailNOContentActivity.class, "5002"));
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_no_content_container).getVisibility());
        page.findViewById(R.id.iv_no_content_collect).performClick();
        assertEquals(R.drawable.s_video_collected, icon(page, R.id.iv_no_content_collect));
        Screens.waitFor(() -> state.favoriteOf(student, "5002") != null);
    }

    @Test
    public void aSlowSaveIsStillRemovedByTheNextTap() throws Exception {
        // Slows the save by 1000 ms, so the second tap follows a save that answered late. The
        // final wait checks that the server ends with nothing saved for 5002.
        state.delays.put("/Favorite/addcourse", 1000L);
        NotLiveCourseDetailNOContentActivity page = Screens.open(NotLiveCourseDetailNOContentActivity.class, course(NotLiveCourseDetailNOContentActivity.class, "5002"));
        View collect = page.findViewById(R.id.iv_no_content_collect);
        collect.performClick();
        assertEquals(R.drawable.s_video_collected, icon(page, R.id.iv_no_content_collect));
        Screens.waitFor(() -> page.favorite != -1); // the detail that follows the save answered
        collect.performClick();
        assertEquals(R.drawable.s_video_collect, icon(page, R.id.iv_no_content_collect));
        Screens.waitFor(() -> state.favoriteOf(student, "5002") == null);
    }

    @Test
    public void documentCourseShowsItsTypeAndOpensTheDocument() throws Exception {
        NotLiveCourseDetailOfficesActivity page = Screens.open(NotLiveCourseDetailOfficesActivity.class, course(NotLiveCourseDetailOfficesActivity.class, "5003"));
        TextView type = page.findViewById(R.id.tv_office_type);
        Screens.waitFor(() -> type.getText().length() > 0);
        assertEquals("文档类型：pdf", type.getText().toString());
        // Course 5003 starts out saved for this student, so the icon is filled without any tap.
        assertEquals("seeded as saved", R.drawable.s_video_collected, icon(page, R.id.iv_course_collect));
        // Opening hands the document's address to an ACTION_VIEW intent instead of showing it
        // inside the page.
        page.findViewById(R.id.tv_office_open).performClick();
        Intent view = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://static.learnsite.example/course/5003.pdf", view.getDataString());
    }

    @Test
    public void videoCoursePlays() throws Exception {
        // The video page also needs crid and ism3u8, which the course jump adds for video courses.
        Intent intent = course(CourseDetailVideoActivity.class, "5004").putExtra("crid", "3001").putExtra("ism3u8", "1");
        CourseDetailVideoActivity page = Screens.open(CourseDetailVideoActivity.class, intent);
        IjkVideoView player = page.findViewById(R.id.detail_player);
        Screens.waitFor(player::isPlaying);
        // The title shown is the seeded title of course 5004.
        assertEquals("一元一次方程", ((TextView) page.findViewById(R.id.tv_course_type_doc_title)).getText().toString());
    }

    @Test
    public void courseFolderScreenShowsTheFolderAndOpensItsCourses() throws Exception {
        // The folder screen is given only a folder id and a name.
        Intent intent = new Intent().putExtra("folderid", "402").putExtra("foldername", "初一数学");
        DetailTypeCourseActivity folder = Screens.open(DetailTypeCourseActivity.class, intent);
        // The name is searched across the whole window, because no particular view is assumed to
        // show it.
        assertNotNull(Screens.withText(folder.getWindow().getDecorView(), "初一数学"));
        android.webkit.WebView web = (android.webkit.WebView) folder.web_modular_webview.getView();
        // The page loaded is the folder's common page for id 402.
        assertEquals("http://wap.school.example/myroom/folder/common/402.html", shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "ebh://course?cwid=5004");
        Intent video = Screens.next(folder);
        assertEquals(CourseDetailVideoActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("5004", video.getStringExtra("cwid"));
    }
}
