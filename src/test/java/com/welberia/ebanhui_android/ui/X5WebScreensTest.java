/*
 * Checks the screens on the X5 WebView the same way WebScreensTest checks the system ones, reusing
 * its intent, back and screen-name helpers. WebViews.of unwraps each X5 view to the system WebView
 * inside, so the shadow calls work unchanged. Besides addresses, headers and the waiting, no-data
 * and retry views, it covers the Modular screen's homework filter popup, its reload on a result
 * and its file chooser, the More screen's reload on resume, and the course folder offline.
 */
package com.welberia.ebanhui_android.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.welberia.ebanhui_android.R;
import com.welberia.ebanhui_android.Screens;
import com.welberia.ebanhui_android.ServerTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

import static com.welberia.ebanhui_android.ui.WebScreensTest.back;
import static com.welberia.ebanhui_android.ui.WebScreensTest.module;
import static com.welberia.ebanhui_android.ui.WebScreensTest.screenOf;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The web module screens on the X5 WebView (without an X5 core it wraps a system WebView): Modular, More, the course folder. */
@RunWith(RobolectricTestRunner.class)
public class X5WebScreensTest extends ServerTest {

    /**
     * Exam list module on its own wap host, loaded by the Modular and More screens.
     */
    private static final String EXAMS = "http://wap.eduportal.example/myroom/examnew.html";

    @Before
    public void signIn() throws IOException {
        // Signs in before every test so the screens open with a stored login.
        SignedIn.as("student01", "student123", "3001");
    }

    /**
     * Shared check that an ebh course link is taken over and opens the recorded course with cwid
     * 5001; the Modular, More and course folder tests use it.
     */
    private static void assertCourseJump(Activity screen, WebView web) throws InterruptedException {
        assertTrue(WebViews.link(web, "ebh://?cwid=5001"));
        Intent course = Screens.next(screen);
        assertEquals(NotLiveCourseDetailMp3Activity.class.getName(), screenOf(course));
        assertEquals("5001", course.getStringExtra("cwid"));
    }

    @Test
    public void modularLoadsTheModuleWithCredentialsAndItsHomeworkFilterLoadsTheChosenList() {
        ModularWebViewctivity screen = Screens.open(ModularWebViewctivity.class, module(ModularWebViewctivity.class, EXAMS));
        WebView web = WebViews.of(screen, R.id.web_modular_webview);
        // The module address is encoded character by character into the redirect's url parameter.
        assertEquals("https://api.eduportal.example/Redirect/go?url=http%3A%2F%2Fwap.eduportal.example%2Fmyroom%2Fexamnew.html",
                WebViews.url(web));
        WebViews.assertUserHeaders(web);
        assertEquals("ebh_isebh=1", WebViews.cookie());

        View waiting = screen.findViewById(R.id.iv_waiting_live);
        WebViews.started(web);
        assertEquals(View.VISIBLE, waiting.getVisibility());
        WebViews.finished(web);
        // The waiting view is checked right after page finish, with no idle in between.
        assertEquals(View.GONE, waiting.getVisibility());
        assertEquals(View.VISIBLE, web.getVisibility());
        // The error comes straight after a finish, without a fresh start, and must still show the
        // no-data view.
        WebViews.failed(web);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.iv_no_course_data).getVisibility());

        View filter = screen.findViewById(R.id.iv_work_more);
        assertEquals(View.VISIBLE, filter.getVisibility());
        // The filter icon opens a popup; picking the to-do entry must close it and load the exam
        // list again with action=fordo.
        filter.performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.tv_work_fordo).performClick();
        assertFalse(popup.isShowing());
        // Unlike the first load, this reload is not encoded: EXAMS and its query follow url=
        // unchanged.
        assertEquals("https://api.eduportal.example/Redirect/go?url=" + EXAMS + "?action=fordo", WebViews.url(web));
        WebViews.assertUserHeaders(web);
    }

    @Test
    public void modularLinksOpenTheQuestionTheCourseFolderTheCourseWeChatAndTheLoginScreen() throws Exception {
        ModularWebViewctivity screen = Screens.open(ModularWebViewctivity.class,
                module(ModularWebViewctivity.class, "http://wap.eduportal.example/myroom/asknew.html"));
        WebView web = WebViews.of(screen, R.id.web_modular_webview);
        // The question module shows its own menu icon.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.iv_asknew_more).getVisibility());

        String question = "http://wap.eduportal.example/myroom/asknew/88.html";
        // A numbered question link opens AsknewDetailActivity, which loads the same address
        // directly with the user headers.
        assertTrue(WebViews.link(web, question));
        Intent ask = Screens.next(screen);
        assertEquals(AsknewDetailActivity.class.getName(), screenOf(ask));
        AsknewDetailActivity detail = Screens.open(AsknewDetailActivity.class, ask);
        WebView detailWeb = WebViews.of(detail, R.id.web_modular_webview);
        assertEquals(question, WebViews.url(detailWeb));
        WebViews.assertUserHeaders(detailWeb);
        back(detail);
        // Back on the detail screen sets RESULT_OK, and handing that result to the module screen
        // must reload its page exactly once.
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        shadowOf(screen).receiveResult(ask, Activity.RESULT_OK, null);
        assertEquals(1, shadowOf(web).getReloadInvocations());

        assertTrue(WebViews.link(web, "http://wap.eduportal.example/myroom/folder/common/402.html"));
        assertEquals("402", Screens.next(screen).getStringExtra("fid"));
        assertCourseJump(screen, web);
        assertTrue(WebViews.link(web, "weixin://wap/pay?prepayid=wx2017"));
        // WeChat pay links go to the system as ACTION_VIEW here too.
        assertEquals(Intent.ACTION_VIEW, Screens.next(screen).getAction());

        // Here the relogin dialog is read with no idle after the login link.
        assertTrue(WebViews.link(web, "http://wap.eduportal.example/login.html"));
        WebScreensTest.confirmRelogin(screen);
    }

    @Test
    public void modularBackGoesBackThroughTheVisitedPagesWithCredentialsThenCloses() {
        ModularWebViewctivity screen = Screens.open(ModularWebViewctivity.class, module(ModularWebViewctivity.class, EXAMS));
        WebView web = WebViews.of(screen, R.id.web_modular_webview);
        // Both links are left to the page but recorded by the screen; back then loads 7.html again
        // through loadUrl with the user headers, which is why the last loaded address changes.
        assertFalse(WebViews.link(web, "http://wap.eduportal.example/myroom/examnew/7.html"));
        assertFalse(WebViews.link(web, "http://wap.eduportal.example/myroom/examnew/8.html"));
        back(screen);
        assertEquals("http://wap.eduportal.example/myroom/examnew/7.html", WebViews.url(web));
        WebViews.assertUserHeaders(web);
        assertFalse(screen.isFinishing());
        // The title-bar back button finishes the screen even though recorded pages remain.
        screen.findViewById(R.id.iv_page_back).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void modularHandsTheFileChosenForAnUploadToThePage() {
        ModularWebViewctivity screen = Screens.open(ModularWebViewctivity.class, module(ModularWebViewctivity.class, EXAMS));
        WebView web = WebViews.of(screen, R.id.web_modular_webview);
        // A one-element array lets the lambda store the Uris it receives.
        Uri[][] chosen = new Uri[1][];
        // Returning true means the screen took over the chooser and must call the callback itself
        // once a file is picked.
        assertTrue(shadowOf(web).getWebChromeClient().onShowFileChooser(web, value -> chosen[0] = value, new ImagePicker()));
        // The chooser starts a picker for result whose action is ACTION_GET_CONTENT.
        ShadowActivity.IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        Uri photo = Uri.parse("content://media/external/images/media/7");
        // A single picked Uri returned as the result data must reach the callback as a one-element
        // array.
        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(photo));
        assertArrayEquals(new Uri[]{photo}, chosen[0]);
    }

    @Test
    public void moreLoadsTheModuleAndItsLinksOpenTheCourseWeChatAndCloseOnPurchase() throws Exception {
        String shop = "http://wap.learning.example/ibuy/5001.html";
        // Built through a controller rather than Screens.open, so the test can pause and resume
        // the screen later.
        ActivityController<MoreWebViewctivity> controller = Robolectric.buildActivity(MoreWebViewctivity.class,
                module(MoreWebViewctivity.class, shop)).setup();
        MoreWebViewctivity screen = controller.get();
        WebView web = WebViews.of(screen, R.id.web_modular_webview);
        String redirect = "https://api.service.example/Redirect/go?url=http%3A%2F%2Fwap.learning.example%2Fibuy%2F5001.html";
        assertEquals(redirect, WebViews.url(web));
        WebViews.assertUserHeaders(web);
        assertCourseJump(screen, web);

        // WeChat pays; back in the app the module page is asked for again
        web.loadUrl("http://wap.learning.example/ibuy/5001/pay.html");
        assertTrue(WebViews.link(web, "weixin://wap/pay?prepayid=wx2017"));
        assertEquals(Intent.ACTION_VIEW, Screens.next(screen).getAction());
        controller.pause().resume();
        // After resume the last loaded address is the redirect again, not the pay page loaded
        // before.
        assertEquals(redirect, WebViews.url(web));

        // the billing stand-in never confirms a purchase: here the test plays the page's success link
        assertTrue(WebViews.link(web, "http://wap.learning.example/ibuy/success.html"));
        // The success link is taken over: it shows a toast and closes the screen.
        assertEquals("添加课程成功", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void moreBackGoesBackThroughTheVisitedPagesAndTheFolderLinkCloses() {
        MoreWebViewctivity screen = Screens.open(MoreWebViewctivity.class, module(MoreWebViewctivity.class, EXAMS));
        WebView web = WebViews.of(screen, R.id.web_modular_webview);
        // The same recorded history as in the Modular test, with back loading 7.html again.
        assertFalse(WebViews.link(web, "http://wap.eduportal.example/myroom/examnew/7.html"));
        assertFalse(WebViews.link(web, "http://wap.eduportal.example/myroom/examnew/8.html"));
        back(screen);
        assertEquals("http://wap.eduportal.example/myroom/examnew/7.html", WebViews.url(web));
        WebViews.assertUserHeaders(web);
        assertFalse(screen.isFinishing());
        // In More, a folder link with type=0 is taken over and closes the screen instead of
        // opening a folder.
        assertTrue(WebViews.link(web, "http://wap.eduportal.example/myroom/folder.html?type=0"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void courseFolderRetriesOfflineThenLoadsAndOpensItsCourses() throws Exception {
        // Starts offline, so the folder screen shows retry and the no-network view instead of
        // loading.
        NetworkInfo online = WebViews.network(null);
        StudentDetailTypeCourseActivity screen = Screens.open(StudentDetailTypeCourseActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), StudentDetailTypeCourseActivity.class).putExtra("fid", "402"));
        WebView web = WebViews.of(screen, R.id.student_detail_course_webView);
        View retry = screen.findViewById(R.id.retry);
        assertNull(WebViews.url(web));
        assertEquals(View.VISIBLE, retry.getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.iv_no_network).getVisibility());

        WebViews.network(online);
        retry.performClick();
        // The folder address is built on a different wap host from the fid extra alone.
        assertEquals("http://wap.school.example/myroom/folder/common/402.html", WebViews.url(web));
        // Retry hides as soon as the load starts.
        assertEquals(View.GONE, retry.getVisibility());
        View waiting = screen.findViewById(R.id.iv_waiting_live);
        WebViews.started(web);
        assertEquals(View.VISIBLE, waiting.getVisibility());
        WebViews.finished(web);
        assertEquals(View.GONE, waiting.getVisibility());

        assertCourseJump(screen, web);
        // An error after the course jump hides the page and reuses the no-network view, not a
        // no-data view.
        WebViews.failed(web);
        assertEquals(View.GONE, web.getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.iv_no_network).getVisibility());
    }

    @Test
    public void aFolderLinkWithoutExtensionOpensTheFolderWhosePageOffersRetryAfterFailing() throws Exception {
        ModularWebViewctivity screen = Screens.open(ModularWebViewctivity.class, module(ModularWebViewctivity.class, EXAMS));
        // An address without the .html extension still gives its last segment, 403, as fid.
        assertTrue(WebViews.link(WebViews.of(screen, R.id.web_modular_webview), "http://wap.eduportal.example/myroom/folder/common/403"));
        Intent folder = Screens.next(screen);
        assertEquals("403", folder.getStringExtra("fid"));

        StudentDetailTypeCourseActivity course = Screens.open(StudentDetailTypeCourseActivity.class, folder);
        WebView web = WebViews.of(course, R.id.student_detail_course_webView);
        // Start, error, then finish: the finish after the error must not bring the page back, and
        // retry stays on offer.
        WebViews.started(web);
        WebViews.failed(web);
        WebViews.finished(web);
        assertEquals(View.GONE, web.getVisibility());
        assertEquals(View.VISIBLE, course.findViewById(R.id.retry).getVisibility());
    }

    /** What the engine hands the page's file input to: a picker for images. */
    private static final class ImagePicker extends WebChromeClient.FileChooserParams {
        @Override
        public int getMode() {
            // MODE_OPEN asks for a single existing file.
            return MODE_OPEN;
        }

        @Override
        public String[] getAcceptTypes() {
            // Images only, matching the type set on the intent from createIntent.
            return new String[]{"image/*"};
        }

        @Override
        public boolean isCaptureEnabled() {
            // No camera capture is asked for, so the picker offers only existing files.
            return false;
        }

        @Override
        public CharSequence getTitle() {
            return null;
        }

        @Override
        public String getFilenameHint() {
            return null;
        }

        @Override
        public Intent createIntent() {
            // A get-content picker limited to openable images.
            return new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE).setType("image/*");
        }
    }
}
