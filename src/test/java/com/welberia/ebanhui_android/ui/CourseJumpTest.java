package com.welberia.ebanhui_android.ui;

import android.content.Intent;
import android.webkit.WebView;

import com.welberia.ebanhui_android.EbhApplication;
import com.welberia.ebanhui_android.Screens;
import com.welberia.ebanhui_android.ServerTest;
import com.welberia.ebanhui_android.entity.CourseDetailEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StubServers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * The course jump (handler.IntentCourseDetailManager) as the student's learning tab uses it: a course link in the
 * learning page gives a course id; Course/detail, the course's type and, for a live course, Course/getSurvey pick
 * the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class CourseJumpTest extends ServerTest {

    @Before
    public void signIn() throws Exception {
        SignedIn.as("student01", "student123", "3001");
    }

    /**
     * Opens the main screen (its first tab is the learning page), taps a course link there and returns the screen
     * it starts. A new main screen each time: the learning tab ignores a second course answer within 3 s.
     */
    private static Intent tapCourse(String cwid) throws InterruptedException {
        Main2Activity main = Screens.open(Main2Activity.class);
        Screens.idle(500);
        while (shadowOf(main).getNextStartedActivity() != null) {
            // screens the main screen started itself (the storage permission request)
        }
        WebView web = (WebView) EbhApplication.getInstance().learnningWebView.getView();
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "ebh://course?cwid=" + cwid);
        return Screens.next(main);
    }

    @Test
    public void eachRecordedTypeOpensItsScreenWithTheCourse() throws Exception {
        Intent mp3 = tapCourse("5001");
        assertEquals(NotLiveCourseDetailMp3Activity.class.getName(), mp3.getComponent().getClassName());
        assertEquals("5001", mp3.getStringExtra("cwid"));
        assertEquals("英语听力第一课", mp3.getStringExtra("courseName"));
        assertEquals("请戴耳机收听", mp3.getStringExtra("notice"));
        assertEquals("401", mp3.getStringExtra("folderid"));
        assertEquals(StubServers.state().user("student01").key, mp3.getStringExtra("key"));
        assertEquals(NotLiveCourseDetailNOContentActivity.class.getName(), tapCourse("5002").getComponent().getClassName());
        assertEquals(NotLiveCourseDetailOfficesActivity.class.getName(), tapCourse("5003").getComponent().getClassName());
        Intent video = tapCourse("5004");
        assertEquals(CourseDetailVideoActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("3001", video.getStringExtra("crid"));
        assertEquals("1", video.getStringExtra("ism3u8"));
    }

    @Test
    public void liveCourseWithoutSurveyOpensTheLiveScreen() throws Exception {
        Intent live = tapCourse("5005");
        assertEquals(CourseDetailLiveActivity.class.getName(), live.getComponent().getClassName());
        assertEquals("5005", live.getStringExtra("cwid"));
        assertEquals("数学直播课", live.getStringExtra("courseName"));
        assertEquals("3001", live.getStringExtra("crid"));
        assertFalse(live.getBooleanExtra("surveystatus", true));
    }

    @Test
    public void liveCourseWithCompulsorySurveyOpensTheSurveyFirst() throws Exception {
        Intent survey = tapCourse("5006");
        assertEquals(CourseSurveyActivity.class.getName(), survey.getComponent().getClassName());
        assertEquals("http://wap.learning.example/survey/fill/701.html", survey.getStringExtra("http_url"));
        assertEquals("5006", ((CourseDetailEntity) survey.getSerializableExtra("courseDetailEntity")).getData().getCwid());
        assertEquals("3001", survey.getStringExtra("crid"));
    }
}
