/*
 * Checks the web module screens that host a system WebView. Each test signs in, opens a screen
 * with a module intent, then reads the address and headers the WebView was last asked to load. It
 * drives page events and link clicks through WebViews and checks which views show and which screen
 * starts next. The static helpers here are also imported by X5WebScreensTest, so a change to their
 * extras or assertions affects both classes.
 */
package com.welberia.ebanhui_android.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.welberia.ebanhui_android.R;
import com.welberia.ebanhui_android.Screens;
import com.welberia.ebanhui_android.ServerTest;
import com.welberia.ebanhui_android.util.SharePreUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The web module screens on the system WebView: Main/SurveyList/Other, the course survey, the purchase page, learning. */
@RunWith(RobolectricTestRunner.class)
public class WebScreensTest extends ServerTest {

    /**
     * Module address on the wap host; most screens are expected to pass it URL-encoded as the url
     * parameter of a redirect on an API host.
     */
    static final String MODULE = "http://wap.learning.example/myroom/college.html";

    @Before
    public void signIn() throws IOException {
        // Runs before every test so each screen opens as a signed-in user; the third argument is
        // expected later as the crid extra of the live class.
        SignedIn.as("student01", "student123", "3001");
    }

    static Intent module(Class<? extends Activity> screen, String url) {
        // moduleUrl is the page to load; moduleTitle is expected back as the page title, as the
        // first test checks.
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("moduleUrl", url).putExtra("moduleTitle", "网校模块");
    }

    static void back(Activity screen) {
        // Only key-down is sent; the tests check goBack or finishing right after it, so the
        // screens must act on the down event.
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    static String screenOf(Intent intent) {
        return intent.getComponent().getClassName();
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The relogin dialog that login.html brings up: its button opens the login screen with the login state cleared. */
    static void confirmRelogin(Activity screen) throws InterruptedException {
        // Takes whichever dialog was shown last, so the login link must already have put the
        // relogin dialog up, and no other dialog may come in between.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.bt_sure).performClick();
        assertEquals(LoginnActivity.class.getName(), screenOf(Screens.next(screen)));
        // The defaults passed are true, so these pass only when both flags were actually stored as
        // false, not when they are missing.
        assertEquals(false, SharePreUtil.getData(screen, "hasLogin", true));
        assertEquals(false, SharePreUtil.getData(screen, "hasStudentSelect", true));
    }

    @Test
    public void mainWebViewLoadsTheModuleWithTheUsersCredentialsShowingWaitAndError() {
        MainWebViewActivity screen = Screens.open(MainWebViewActivity.class, module(MainWebViewActivity.class, MODULE));
        WebView web = WebViews.of(screen, R.id.web_modular_webview);
        // The module address reaches the page only through the redirect endpoint, and Uri.encode
        // turns its colon and slashes into percent escapes.
        assertEquals("https://api.app.example/Redirect/go?url=" + Uri.encode(MODULE), WebViews.url(web));
        WebViews.assertUserHeaders(web);
        // CookieManager is process-wide, so this reads the cookie the screen set before loading,
        // under the domain WebViews.cookie asks for.
        assertEquals("ebh_isebh=1", WebViews.cookie());
        assertEquals("网校模块", text(screen, R.id.iv_page_title));

        View waiting = screen.findViewById(R.id.iv_waiting_live);
        // Page start shows the waiting view; the 200 ms idle after page finish lets a posted or
        // delayed hide run before it is checked.
        WebViews.started(web);
        assertEquals(View.VISIBLE, waiting.getVisibility());
        WebViews.finished(web);
        Screens.idle(200);
        assertEquals(View.GONE, waiting.getVisibility());
        assertEquals(View.VISIBLE, web.getVisibility());

        WebViews.started(web);
        // An error after a fresh start must hide the WebView itself and show the no-data view, not
        // leave the page showing.
        WebViews.failed(web);
        assertEquals(View.GONE, web.getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.iv_no_course_data).getVisibility());
    }

    @Test
    public void mainWebViewLinksOpenTheCourseTheNoticesAndTheSurveys() throws Exception {
        MainWebViewActivity screen = Screens.open(MainWebViewActivity.class, module(MainWebViewActivity.class, MODULE));
        WebView web = WebViews.of(screen, R.id.web_modular_webview);

        // An ebh link with a cwid parameter is taken over and opens the recorded-course screen
        // with that id as its cwid extra.
        assertTrue(WebViews.link(web, "ebh://?cwid=5001"));
        Intent course = Screens.next(screen);
        assertEquals(NotLiveCourseDetailMp3Activity.class.getName(), screenOf(course));
        assertEquals("5001", course.getStringExtra("cwid"));

        // The notice list and a numbered notice both go to native screens; the detail screen is
        // opened to check the title it shows for notice 14.
        assertTrue(WebViews.link(web, "http://wap.learning.example/myroom/notice.html"));
        assertEquals(MessageClassifyActivity.class.getName(), screenOf(Screens.next(screen)));
        assertTrue(WebViews.link(web, "http://wap.learning.example/myroom/notice/14.html"));
        MessageDetailActivity notice = Screens.open(MessageDetailActivity.class, Screens.next(screen));
        assertEquals("期中考试安排", text(notice, R.id.tv_message_title));

        assertTrue(WebViews.link(web, "http://wap.learning.example/myroom/surveylist.html"));
        Intent surveys = Screens.next(screen);
        // The survey list opens with its own title extra, not the module title passed to the main
        // screen.
        assertEquals("调查问卷", surveys.getStringExtra("moduleTitle"));
        SurveyListWebViewActivity list = Screens.open(SurveyListWebViewActivity.class, surveys);
        WebView listWeb = WebViews.of(list, R.id.web_modular_webview);
        // the survey page is asked for on the school's own domain ("wap" replaced by the stored domain)
        assertEquals("https://api.example-academy.example/Redirect/go?url=http%3A%2F%2Fsunshine.learning.example%2Fmyroom%2Fsurveylist.html%3Fnotop%3D1",
                WebViews.url(listWeb));
        WebViews.assertUserHeaders(listWeb);

        // A link the screen does not recognise, such as a numbered college page, returns false, so
        // the WebView loads it itself.
        assertFalse(WebViews.link(web, "http://wap.learning.example/myroom/college/2.html"));
    }

    @Test
    public void mainWebViewBackGoesThroughThePageHistoryThenCloses() {
        MainWebViewActivity screen = Screens.open(MainWebViewActivity.class, module(MainWebViewActivity.class, MODULE));
        WebView web = WebViews.of(screen, R.id.web_modular_webview);
        // Two history entries let the WebView go back, so the first back press must step back in
        // the page instead of closing.
        shadowOf(web).pushEntryToHistory(MODULE);
        shadowOf(web).pushEntryToHistory("http://wap.learning.example/myroom/college/2.html");
        back(screen);
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(screen.isFinishing());
        // The title-bar back button is expected to finish the screen directly.
        screen.findViewById(R.id.iv_page_back).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aLiveCourseWithASurveyOpensTheSurveyWhoseSubmissionOpensTheClass() throws Exception {
        MainWebViewActivity main = Screens.open(MainWebViewActivity.class, module(MainWebViewActivity.class, MODULE));
        // The same kind of ebh link as in the course test, but for cwid 5006 it opens
        // CourseSurveyActivity instead of the recorded-course screen.
        WebViews.link(WebViews.of(main, R.id.web_modular_webview), "ebh://?cwid=5006");
        Intent survey = Screens.next(main);
        assertEquals(CourseSurveyActivity.class.getName(), screenOf(survey));

        CourseSurveyActivity screen = Screens.open(CourseSurveyActivity.class, survey);
        WebView web = WebViews.of(screen, R.id.web_modular_webview);
        // The survey page is loaded directly, not through the redirect, yet still with the user
        // headers.
        assertEquals("http://wap.learning.example/survey/fill/701.html", WebViews.url(web));
        WebViews.assertUserHeaders(web);
        // The screen learns of a submission in shouldInterceptRequest: a request for fillsave
        // starts the live class with cwid and crid and finishes the survey.
        shadowOf(web).getWebViewClient().shouldInterceptRequest(web, "http://wap.learning.example/survey/fillsave.html");
        Intent live = Screens.next(screen);
        assertEquals(CourseDetailLiveActivity.class.getName(), screenOf(live));
        assertEquals("5006", live.getStringExtra("cwid"));
        assertEquals("3001", live.getStringExtra("crid"));
        assertTrue(screen.isFinishing());

        // the survey shown when a live class is over only closes
        CourseSurveyActivity after = Screens.open(CourseSurveyActivity.class, new Intent(survey).putExtra("lived", true));
        WebView afterWeb = WebViews.of(after, R.id.web_modular_webview);
        shadowOf(afterWeb).getWebViewClient().shouldInterceptRequest(afterWeb, "http://wap.learning.example/survey/fillsave.html");
        assertTrue(after.isFinishing());
        assertNull(shadowOf(after).getNextStartedActivity());
    }

    @Test
    public void otherWebViewLoadsTheModuleAndLeavesEveryLinkToThePage() {
        OtherWebViewActivity screen = Screens.open(OtherWebViewActivity.class, module(OtherWebViewActivity.class, MODULE));
        WebView web = WebViews.of(screen, R.id.web_modular_webview);
        // This screen uses a different API host for its redirect than MainWebViewActivity does.
        assertEquals("https://api.learnhub.example/Redirect/go?url=" + Uri.encode(MODULE), WebViews.url(web));
        WebViews.assertUserHeaders(web);
        // The ebh course link that the main screen takes over returns false here, so the page
        // keeps it.
        assertFalse(WebViews.link(web, "ebh://?cwid=5001"));
        // The error is sent without a preceding start, and the no-data view must still show.
        WebViews.failed(web);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.iv_no_course_data).getVisibility());
        // With no page history, back closes the screen.
        back(screen);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aModuleAddressWithAQueryReachesTheRedirectWholeAndAFolderLinkWithoutExtensionOpens() throws Exception {
        // The & would be read as a second parameter of the redirect unless the whole address is
        // encoded; parsing url back out must give the address unchanged.
        String address = MODULE + "?type=1&p=2";
        OtherWebViewActivity other = Screens.open(OtherWebViewActivity.class, module(OtherWebViewActivity.class, address));
        assertEquals(address, Uri.parse(WebViews.url(WebViews.of(other, R.id.web_modular_webview))).getQueryParameter("url"));

        LearningActivity learning = Screens.open(LearningActivity.class);
        // A folder link without the .html extension must still give its last path segment, 403, as
        // the fid extra.
        assertTrue(WebViews.link(WebViews.of(learning, R.id.student_detail_course_webView), "https://wap.learning.example/myroom/folder/common/403"));
        assertEquals("403", Screens.next(learning).getStringExtra("fid"));
    }

    @Test
    public void theSurveyPageShowsItsAlertsAndLoadsNoInsecureScripts() {
        CourseSurveyActivity screen = Screens.open(CourseSurveyActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                CourseSurveyActivity.class).putExtra("http_url", "http://wap.learning.example/survey/fill/701.html"));
        WebView web = WebViews.of(screen, R.id.web_modular_webview);
        // In compatibility mode the WebView blocks insecure scripts on a secure page while still
        // allowing some passive content such as images.
        assertEquals(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE, web.getSettings().getMixedContentMode());
        // false: the WebView shows the alert itself, and the page goes on once it is closed
        assertFalse(shadowOf(web).getWebChromeClient().onJsAlert(web, WebViews.url(web), "请填写完整", null));
    }

    @Test
    public void chargeStaysOpenWhenWeChatIsNotInstalled() {
        // checkActivities(true) makes startActivity throw ActivityNotFoundException when no
        // activity resolves the intent, as on a device without WeChat for the weixin scheme.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ChargeActivity screen = Screens.open(ChargeActivity.class, new Intent(RuntimeEnvironment.getApplication(), ChargeActivity.class)
                .putExtra("id", "5001").putExtra("sid", "3001").putExtra("client", "android"));
        // The link is still taken over; the failed launch is reported with a toast instead of an
        // exception.
        assertTrue(WebViews.link(WebViews.of(screen, R.id.charge_webView), "weixin://wap/pay?prepayid=wx2017"));
        assertEquals("跳转到微信失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void chargeOfflineShowsRetryWhichLoadsThePurchasePageOnceOnline() {
        // network(null) returns the network it replaced, which is kept to switch the device back
        // online later.
        NetworkInfo online = WebViews.network(null);
        ChargeActivity screen = Screens.open(ChargeActivity.class, new Intent(RuntimeEnvironment.getApplication(), ChargeActivity.class)
                .putExtra("id", "5001").putExtra("sid", "3001").putExtra("client", "android"));
        WebView web = WebViews.of(screen, R.id.charge_webView);
        View retry = screen.findViewById(R.id.retry);
        View loading = screen.findViewById(R.id.pb_loading);
        // While offline the screen loads nothing, so the WebView has never been given an address.
        assertNull(WebViews.url(web));
        assertEquals(View.VISIBLE, retry.getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.iv_no_network).getVisibility());
        assertEquals(View.GONE, loading.getVisibility());
        assertEquals("阳光网校", text(screen, R.id.tv_title));

        // A retry while still offline changes nothing; the idle lets any posted work run before
        // the check.
        retry.performClick();
        Screens.idle(200);
        assertEquals(View.VISIBLE, retry.getVisibility());

        WebViews.network(online);
        retry.performClick();
        // Once online, retry loads the purchase page directly, with the id extra in the path and
        // sid and client in the query.
        assertEquals("https://wap.shop-portal.example/ibuy/5001.html?sid=3001&client=android", WebViews.url(web));
        assertEquals("ebh_isebh=1", WebViews.cookie());
        // The loading view shows from the load until the page-finished callback.
        assertEquals(View.VISIBLE, loading.getVisibility());
        WebViews.finished(web);
        assertEquals(View.GONE, loading.getVisibility());
    }

    @Test
    public void chargeSendsWeChatPayToWeChatAndAnExpiredLoginToTheLoginScreen() throws Exception {
        ChargeActivity screen = Screens.open(ChargeActivity.class, new Intent(RuntimeEnvironment.getApplication(), ChargeActivity.class)
                .putExtra("id", "5001").putExtra("sid", "3001").putExtra("client", "android"));
        WebView web = WebViews.of(screen, R.id.charge_webView);
        // Online from the start, the page load begins on open and the loading view shows.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.pb_loading).getVisibility());
        // A weixin link is handed to the system as an ACTION_VIEW intent whose data is the link
        // itself.
        assertTrue(WebViews.link(web, "weixin://wap/pay?prepayid=wx2017"));
        Intent pay = Screens.next(screen);
        assertEquals(Intent.ACTION_VIEW, pay.getAction());
        assertEquals("weixin://wap/pay?prepayid=wx2017", pay.getDataString());
        // An ordinary pay page on the shop host is left to the WebView.
        assertFalse(WebViews.link(web, "http://wap.shop-portal.example/ibuy/5001/pay.html"));

        assertTrue(WebViews.link(web, "http://wap.shop-portal.example/login.html"));
        // The login page link is taken over; the 500 ms idle lets the relogin dialog come up
        // before confirmRelogin reads it.
        Screens.idle(500);
        confirmRelogin(screen);
        // Confirming the relogin also closes the purchase screen.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void learningOpensFromTheStudentsServiceTileWithItsFolderPage() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // A bare FragmentActivity is enough to host ServiceFragment; commitNow attaches it at
        // once, so its grid can be found on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ServiceFragment()).commitNow();
        GridView tiles = host.findViewById(R.id.glv_service);
        // Clicks the first tile through the view its adapter gives for position 0, as a touch on
        // the grid would.
        tiles.performItemClick(tiles.getAdapter().getView(0, null, tiles), 0, 0);
        Intent learning = shadowOf(host).getNextStartedActivity();
        assertEquals(LearningActivity.class.getName(), screenOf(learning));

        LearningActivity screen = Screens.open(LearningActivity.class, learning);
        WebView web = WebViews.of(screen, R.id.student_detail_course_webView);
        // Learning loads the folder page directly, with the cookie set but without the redirect.
        assertEquals("https://wap.learning.example/myroom/folder.html", WebViews.url(web));
        assertEquals("ebh_isebh=1", WebViews.cookie());
        View loading = screen.findViewById(R.id.pb_loading);
        assertEquals(View.VISIBLE, loading.getVisibility());
        WebViews.finished(web);
        assertEquals(View.GONE, loading.getVisibility());

        // Two history entries let back step through the page instead of closing the screen.
        shadowOf(web).pushEntryToHistory("https://wap.learning.example/myroom/folder.html");
        shadowOf(web).pushEntryToHistory("https://wap.learning.example/myroom/folder.html?type=1");
        back(screen);
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void learningLinksOpenACourseFolderTheMoreCoursesAndTheLoginScreen() throws Exception {
        LearningActivity screen = Screens.open(LearningActivity.class);
        WebView web = WebViews.of(screen, R.id.student_detail_course_webView);

        // A numbered folder link gives fid 402, and the folder screen then builds its own address
        // on a different wap host from that id alone.
        assertTrue(WebViews.link(web, "https://wap.learning.example/myroom/folder/common/402.html"));
        Intent folder = Screens.next(screen);
        assertEquals("402", folder.getStringExtra("fid"));
        StudentDetailTypeCourseActivity course = Screens.open(StudentDetailTypeCourseActivity.class, folder);
        assertEquals("http://wap.school.example/myroom/folder/common/402.html",
                WebViews.url(WebViews.of(course, R.id.student_detail_course_webView)));

        // The more-courses link opens StudentMoreActivity, which loads the same address directly
        // and with the user headers.
        assertTrue(WebViews.link(web, "https://wap.learning.example/myroom/more.html"));
        StudentMoreActivity more = Screens.open(StudentMoreActivity.class, Screens.next(screen));
        WebView moreWeb = WebViews.of(more, R.id.web_modular_webview);
        assertEquals("https://wap.learning.example/myroom/more.html", WebViews.url(moreWeb));
        WebViews.assertUserHeaders(moreWeb);
        // Folder links inside the more page open a folder with their number as fid, like those on
        // the learning page.
        assertTrue(WebViews.link(moreWeb, "https://wap.learning.example/myroom/folder/common/401.html"));
        assertEquals("401", Screens.next(more).getStringExtra("fid"));

        // As on the purchase page, a login link is taken over and, after the idle, brings up the
        // relogin dialog.
        assertTrue(WebViews.link(web, "https://wap.learning.example/login.html"));
        Screens.idle(500);
        confirmRelogin(screen);
        assertTrue(screen.isFinishing());
    }
}
