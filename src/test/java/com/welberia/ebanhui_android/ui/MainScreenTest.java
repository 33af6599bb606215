/*
 * Drives Main2Activity under Robolectric against the stub servers, for a teacher and a student.
 * Each test first signs in through SignedIn.as with a username, password and school id, and
 * changes StubServers.state() before opening the screen, so the activity's first requests already
 * see the change. Results are read back from started intents (Screens.next), dialogs, toasts and
 * the shadows of the pages' WebViews. Asynchronous work is awaited with Screens.waitFor before
 * anything is asserted. The static helpers at the bottom are package-visible because MePageTest
 * and OlderScreensTest import them.
 */
package com.welberia.ebanhui_android.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.tencent.bugly.beta.Beta;
import com.welberia.ebanhui_android.EbhApplication;
import com.welberia.ebanhui_android.R;
import com.welberia.ebanhui_android.Screens;
import com.welberia.ebanhui_android.ServerTest;
import com.welberia.ebanhui_android.constance.AppConstance;
import com.welberia.ebanhui_android.fragment.LoadTeacher1Fragment;
import com.welberia.ebanhui_android.fragment.LoadTeacherFragment;
import com.welberia.ebanhui_android.util.SharePreUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;

import stubs.server.State;
import stubs.server.StubServers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Main2Activity for a teacher and for a student: the school check, the version check, the tabs and what they open, back. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends ServerTest {

    /**
     * Prefix of the exams list address. The tests append the action value: "all" is the list the
     * tab loads, and "fordo" is a list link that must stay inside the page.
     */
    private static final String EXAMS = "http://api.learning.example/Redirect/go?url=http://wap.learning.example/myroom/examnew.html?action=";

    // ---- Main2Activity's own jobs

    @Test
    public void anExpiredSchoolShowsTheDialogWhoseButtonSignsOut() throws Exception {
        // Signing in to school 3002 is expected to bring up the expiry dialog without any click,
        // because the school check runs as the activity starts.
        Main2Activity main = open("teacher01", "teacher123", "3002");
        // dialog() polls until a dialog exists, because the check answers off the main thread.
        Dialog dialog = dialog();
        assertNotNull(Screens.withText(dialog.getWindow().getDecorView(), "网校失效"));
        assertEquals("网校已过期，请联系管理人员", text(dialog, R.id.tv_confirm_msg));
        // The positive button signs out. The asserts that follow require all four effects:
        // LoginnActivity is started, the activity finishes, hasLogin becomes false and the JWT is
        // emptied.
        dialog.findViewById(R.id.btn_confirm_pos).performClick();
        assertStarted(LoginnActivity.class, Screens.next(main));
        assertTrue(main.isFinishing());
        // The defaults (true and "?") differ from the expected values, so each assert passes only
        // if the activity really wrote false and the empty JWT.
        assertEquals(false, SharePreUtil.getData(main, "hasLogin", true));
        assertEquals("", SharePreUtil.getData(main, AppConstance.JWT, "?"));
    }

    @Test
    public void aSchoolTheServerNoLongerHasIsInvalid() throws Exception {
        // The sign-in happens before the room is removed, so the login itself succeeds and only
        // the school lookup made at start fails. That case gives a different message from the
        // expired one.
        SignedIn.as("student01", "student123", "3001");
        StubServers.state().removeRoom("3001");
        Screens.open(Main2Activity.class);
        assertEquals("该网校已失效", text(dialog(), R.id.tv_confirm_msg));
    }

    @Test
    public void aNewerReleaseStartsTheUpgradeCheck() throws Exception {
        // Clears Beta's download listener first, so a non-null listener later can only come from
        // the upgrade check this test triggers.
        Beta.registerDownloadListener(null);
        // The stub server now reports a newer release than the running app.
        StubServers.state().releaseAppVersion("1.1");
        open("student01", "student123", "3001");
        // Waits instead of asserting once, because the upgrade check completes asynchronously
        // after start.
        Screens.waitFor(() -> betaDownloadListener() != null);
    }

    @Test
    public void backStepsBackInTheLearningPageThenTwiceExits() throws Exception {
        Main2Activity main = open("student01", "student123", "3001");
        // The learning WebView is held by the EbhApplication singleton rather than the activity,
        // so the test reaches it there.
        com.tencent.smtt.sdk.WebView learning = EbhApplication.getInstance().learnningWebView;
        // the page went from the course list (folder.html) to a course
        shadowOf(web(learning)).pushEntryToHistory(AppConstance.WEB_LEARNNING);
        // Two history entries give goBack somewhere to return to. The visible back arrow marks
        // that the page has moved past the course list.
        shadowOf(web(learning)).pushEntryToHistory("http://wap.learning.example/myroom/folder/common/402.html");
        EbhApplication.getInstance().iv_page_back.setVisibility(View.VISIBLE);

        // The first back is taken by the page: one goBack, the URL returns to WEB_LEARNNING, the
        // arrow hides, and no exit toast appears.
        back(main);
        assertEquals(1, shadowOf(web(learning)).getGoBackInvocations());
        assertEquals(AppConstance.WEB_LEARNNING, learning.getUrl());
        assertEquals(View.GONE, main.findViewById(R.id.iv_page_back).getVisibility());
        assertNull(ShadowToast.getTextOfLatestToast());

        // With the arrow now hidden, back reaches the exit logic. The first press only toasts and
        // keeps the activity, and the next press finishes it.
        back(main);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        back(main);
        assertTrue(main.isFinishing());
    }

    // ---- the teacher's tabs

    @Test
    public void teacherHomeListsTheSavedCoursesAndOpensOne() throws Exception {
        State state = StubServers.state();
        // Three favorites give two list rows below, so rows are grouped by course and two of these
        // courseware ids share one course.
        for (String cwid : new String[]{"5001", "5003", "5004"}) {
            state.addFavorite(state.user("teacher01"), cwid);
        }
        Main2Activity main = open("teacher01", "teacher123", "3001");
        assertNotNull(main.findFragment(LoadTeacherFragment.class));
        assertEquals("首页", text(main, R.id.tv_tbase_title));
        View root = main.getWindow().getDecorView();
        // The list fills only after the favorites request returns, hence the wait before counting
        // rows.
        Screens.waitFor(() -> Screens.withText(root, "初一数学") != null);
        assertEquals("one row a course", 2, ((android.widget.ListView) main.findViewById(R.id.lv_home_course)).getCount());

        ((View) Screens.withText(root, "初一数学").getParent()).performClick();
        Intent course = Screens.next(main);
        assertStarted(DetailTypeCourseActivity.class, course);
        // The course row passes the folder id and name on to DetailTypeCourseActivity.
        assertEquals("402", course.getStringExtra("folderid"));
        assertEquals("初一数学", course.getStringExtra("foldername"));
    }

    @Test
    public void teacherServiceTileOpensTeaching() throws Exception {
        Main2Activity main = open("teacher01", "teacher123", "3001");
        // For a teacher, index 1 is the service tab.
        tab(main, 1);
        assertEquals("服务", text(main, R.id.tv_tbase_title));
        GridView grid = main.findViewById(R.id.glv_service);
        // A regular school shows a single tile. performItemClick with a null view still fires the
        // grid's item listener for position 0.
        assertEquals(1, grid.getCount());
        assertNotNull(Screens.withText(grid.getAdapter().getView(0, null, grid), "授课"));
        grid.performItemClick(null, 0, 0);
        assertStarted(TeachingManagementActivity.class, Screens.next(main));
    }

    @Test
    public void enterpriseSchoolShowsTheEnterprisePageAndItsTile() throws Exception {
        // Changing the room's property before sign-in switches both the home title and the single
        // service tile to the enterprise variants.
        StubServers.state().room("3001").property = "3";
        Main2Activity main = open("teacher01", "teacher123", "3001");
        assertEquals("企业", text(main, R.id.tv_tbase_title));
        tab(main, 1);
        ((GridView) main.findViewById(R.id.glv_service)).performItemClick(null, 0, 0);
        assertStarted(EnterpriseActivity.class, Screens.next(main));
    }

    // ---- the student's tabs

    @Test
    public void studentLearningPageLoadsWithTheUsersJwtAndACourseLinkOpensTheCourse() throws Exception {
        Main2Activity main = open("student01", "student123", "3001");
        // A student gets LoadTeacher1Fragment, where a teacher gets LoadTeacherFragment.
        assertNotNull(main.findFragment(LoadTeacher1Fragment.class));
        WebView learning = web(EbhApplication.getInstance().learnningWebView);
        assertEquals(AppConstance.WEB_LEARNNING, shadowOf(learning).getLastLoadedUrl());
        // assertSignedIn requires the loaded page to carry the stored JWT as its authorization
        // header.
        assertSignedIn(learning);

        assertTrue(shadowOf(learning).getWebViewClient().shouldOverrideUrlLoading(learning, "ebh://course?cwid=5001"));
        Intent course = Screens.next(main);
        assertStarted(NotLiveCourseDetailMp3Activity.class, course);
        assertEquals("5001", course.getStringExtra("cwid"));
    }

    @Test
    public void examsTabLoadsTheExamsAndOpensAnExamInItsScreen() throws Exception {
        Main2Activity main = open("student01", "student123", "3001");
        tab(main, 1);
        // The exams page is a child fragment tagged "tab1". Its X5 view is unwrapped to the
        // platform WebView so the shadow can be read.
        WebView exams = web(tabView(main, 1).findViewById(R.id.web_modular_webview));
        assertEquals(EXAMS + "all", shadowOf(exams).getLastLoadedUrl());
        assertSignedIn(exams);
        // False: list links load inside the same WebView.
        assertFalse("a list link stays in the page", link(exams, EXAMS + "fordo"));

        String exam = "http://wap.learning.example/myroom/examnew/doexam/77.html";
        // A doexam link is intercepted and starts VphomeWorkWebviewActivity, with the address in
        // the web_url extra.
        assertTrue(link(exams, exam));
        Intent open = Screens.next(main);
        assertStarted(VphomeWorkWebviewActivity.class, open);
        assertEquals(exam, open.getStringExtra("web_url"));
        // Opens the started screen with that same intent, to prove it loads exactly the passed URL
        // and sends the JWT.
        VphomeWorkWebviewActivity screen = Screens.open(VphomeWorkWebviewActivity.class, open);
        WebView page = web(screen.findViewById(R.id.web_modular_webview));
        assertEquals(exam, shadowOf(page).getLastLoadedUrl());
        assertSignedIn(page);
        back(screen);
        // Back on the exam screen finishes it with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void answersTabLoadsTheQuestionsAndReloadsAfterAQuestionIsSeen() throws Exception {
        Main2Activity main = open("student01", "student123", "3001");
        tab(main, 2);
        WebView answers = web(tabView(main, 2).findViewById(R.id.web_modular_webview));
        // The list address is itself a redirect, and it is URL-encoded once more inside an outer
        // redirect. So the loaded URL is the redirect prefix followed by URLEncoder.encode(list,
        // "UTF-8").
        String list = "http://api.learning.example/Redirect/go?url=http://wap.learning.example/myroom/asknew.html?type=0";
        assertEquals("http://api.learning.example/Redirect/go?url=" + URLEncoder.encode(list, "UTF-8"),
                shadowOf(answers).getLastLoadedUrl());
        assertSignedIn(answers);

        String question = "http://wap.learning.example/myroom/asknew/view/55.html";
        assertTrue(link(answers, question));
        Intent open = Screens.next(main);
        assertStarted(VpAnswerWebviewActivity.class, open);
        VpAnswerWebviewActivity screen = Screens.open(VpAnswerWebviewActivity.class, open);
        assertEquals(question, shadowOf(web(screen.findViewById(R.id.web_modular_webview))).getLastLoadedUrl());
        back(screen);
        // Hands the answer screen's result back to the main screen by hand, which makes the
        // answers page reload exactly once.
        shadowOf(main).receiveResult(open, shadowOf(screen).getResultCode(), null);
        assertEquals(1, shadowOf(answers).getReloadInvocations());
    }

    // ---- helpers

    static Main2Activity open(String username, String password, String crid) throws Exception {
        // Stores the login before the activity starts, so the activity opens already signed in.
        SignedIn.as(username, password, crid);
        // Grants both storage permissions beforehand, so the activity starts with them already
        // held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return Screens.open(Main2Activity.class);
    }

    /** Checks the radio button of the tab (0 = first). */
    static void tab(Main2Activity main, int index) {
        RadioGroup tabs = main.findViewById(R.id.radio_group);
        tabs.getChildAt(index).performClick();
        // Lets the queued main-thread work, such as the fragment switch, run before the caller
        // looks at the new tab.
        Screens.idle(10);
    }

    /** The page of the student's tab. */
    private static View tabView(Main2Activity main, int index) {
        // The student's tab pages are child fragments of LoadTeacher1Fragment, tagged "tab" plus
        // the index.
        Fragment page = main.findFragment(LoadTeacher1Fragment.class).getChildFragmentManager().findFragmentByTag("tab" + index);
        return page.getView();
    }

    static WebView web(View x5) {
        // The app's views are X5 WebViews. getView returns the view inside, which must be a
        // platform WebView here for the cast and for Robolectric's shadow to work.
        return (WebView) ((com.tencent.smtt.sdk.WebView) x5).getView();
    }

    private static boolean link(WebView web, String url) {
        // Calls the page's WebViewClient directly. True means the app intercepted the URL.
        return shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
    }

    private static void assertSignedIn(WebView web) {
        // Reads the stored JWT. The stub server must hold a session for it, and the page must have
        // sent the same value as its authorization header.
        String jwt = (String) SharePreUtil.getData(RuntimeEnvironment.getApplication(), AppConstance.JWT, "");
        assertNotNull(StubServers.state().session(jwt));
        assertEquals(jwt, shadowOf(web).getLastAdditionalHttpHeaders().get("authorization"));
    }

    /** The download listener that Bugly's Beta holds (registered after an upgrade check). */
    static Object betaDownloadListener() {
        try {
            // Reads static field E of the class, then field q of that value, through reflection.
            Class<?> settings = Class.forName("com.tencent.bugly.beta.global.e");
            return settings.getField("q").get(settings.getField("E").get(null));
        } catch (ReflectiveOperationException e) {
            // A reflection failure becomes an AssertionError, so the test fails instead of
            // erroring out.
            throw new AssertionError(e);
        }
    }

    static void back(Activity screen) {
        // Calls onKeyDown directly with only a key-down event, so the activity's own back handling
        // runs without a matching key-up.
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    static Dialog dialog() throws InterruptedException {
        // Polls until Robolectric has recorded a dialog, then returns the most recent one.
        Screens.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        return ShadowDialog.getLatestDialog();
    }

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static void assertStarted(Class<?> screen, Intent intent) {
        assertNotNull("no screen was started", intent);
        // Compares the class name of the intent's component with the expected screen's class.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }
}
