/*
 * Opens older screens directly with Screens.open, signing in the same way as MainScreenTest but
 * starting MainActivity, then SettingsActivity through MainActivity's settings button, then the
 * two tab pagers. MainActivity is checked for a student (profile labels, notice dot, module grid,
 * header links, back) and for a teacher (courses, services and me, shown as fragments in
 * fl_container). The settings tests repeat the me-page behaviour: rows that start screens, version
 * check, cache clear and logout. The pager tests read each tab's WebView through the fragment tag
 * that FragmentPagerAdapter assigns. Dialogs, started intents and text helpers come from
 * MainScreenTest.
 */
package com.welberia.ebanhui_android.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.tencent.bugly.beta.Beta;
import com.welberia.ebanhui_android.EbhApplication;
import com.welberia.ebanhui_android.R;
import com.welberia.ebanhui_android.Screens;
import com.welberia.ebanhui_android.ServerTest;
import com.welberia.ebanhui_android.constance.AppConstance;
import com.welberia.ebanhui_android.util.SharePreUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import stubs.server.State;
import stubs.server.StubServers;

import static com.welberia.ebanhui_android.ui.MainScreenTest.assertStarted;
import static com.welberia.ebanhui_android.ui.MainScreenTest.dialog;
import static com.welberia.ebanhui_android.ui.MainScreenTest.text;
import static com.welberia.ebanhui_android.ui.MainScreenTest.web;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The older screens nothing starts, started directly: MainActivity (the older main screen) for a student and a
 * teacher, the SettingsActivity it opens, and the homework and answer pagers (HomeWorkActivity, AnswerActivity).
 */
@RunWith(RobolectricTestRunner.class)
public class OlderScreensTest extends ServerTest {

    // ---- MainActivity, student

    @Test
    public void studentMainShowsTheUserTheNoticeDotAndTheSchoolsModules() throws Exception {
        MainActivity main = open("student01", "student123", "3001");
        // The profile arrives asynchronously, so the name is awaited before the other labels are
        // asserted.
        Screens.waitFor(() -> "李小明".equals(text(main, R.id.tv_fg_name)));
        assertEquals("student01", text(main, R.id.tv_fg_signature));
        assertEquals("120", text(main, R.id.tv_fg_personal_points));
        assertEquals("36", text(main, R.id.tv_wrong_books));
        assertEquals("12.5", text(main, R.id.tv_fg_complete_courses));
        Screens.waitFor(() -> main.findViewById(R.id.iv_notices_red_point).getVisibility() == View.VISIBLE);

        GridView modules = main.findViewById(R.id.gv_main_modular);
        // The module grid gets its adapter only after the school's modules are fetched.
        Screens.waitFor(() -> modules.getAdapter() != null);
        String[] names = {"学习", "作业", "通知", "问卷", "更多"}; // 直播 is off
        String[] urls = {"http://wap.school-portal.example/myroom/college.html", "http://wap.school-portal.example/myroom/examnew.html",
                "http://wap.school-portal.example/myroom/notice.html", "http://sunshine.school-portal.example/proxy/wap/load?code=survey",
                "http://sunshine.school-portal.example/proxy/wap/load?code=more"};
        // Five tiles: the grid leaves out the module that is off.
        assertEquals(names.length, modules.getCount());
        for (int i = 0; i < names.length; i++) {
            // Each tile, built through the adapter, starts ModularWebViewctivity with its own
            // title and URL, in the same order as the arrays.
            modules.getAdapter().getView(i, null, modules).performClick();
            Intent module = Screens.next(main);
            assertStarted(ModularWebViewctivity.class, module);
            assertEquals(names[i], module.getStringExtra("moduleTitle"));
            assertEquals(urls[i], module.getStringExtra("moduleUrl"));
        }
    }

    @Test
    public void studentHeaderOpensTheNoticesWhoseRowOpensTheNoticeAndTheOtherScreens() throws Exception {
        MainActivity main = open("student01", "student123", "3001");
        main.findViewById(R.id.fl_tip_container).performClick();
        MessageClassifyActivity notices = Screens.open(MessageClassifyActivity.class, Screens.next(main));
        ListView list = notices.findViewById(R.id.lv_message);
        // The notices list fills asynchronously with two rows. Clicking the first opens its detail
        // screen, whose title label is then checked.
        Screens.waitFor(() -> list.getCount() == 2);
        list.getAdapter().getView(0, null, list).performClick();
        Intent detail = Screens.next(notices);
        assertStarted(MessageDetailActivity.class, detail);
        assertEquals("寒假通知", text(Screens.open(MessageDetailActivity.class, detail), R.id.tv_message_title));

        // Header views and screens are paired by index.
        int[] views = {R.id.ll_fg_sign_day, R.id.ll_fg_personal_points, R.id.iv_main_settings};
        Class<?>[] screens = {PersonInfoActivity.class, ScoreRankActivity.class, SettingsActivity.class};
        for (int i = 0; i < views.length; i++) {
            main.findViewById(views[i]).performClick();
            assertStarted(screens[i], Screens.next(main));
        }
    }

    @Test
    public void anExpiredSchoolSignsOutToThePhoneLogin() throws Exception {
        MainActivity main = open("teacher01", "teacher123", "3002");
        Dialog dialog = dialog();
        assertEquals("网校已过期，请联系管理人员", text(dialog, R.id.tv_confirm_msg));
        dialog.findViewById(R.id.btn_confirm_pos).performClick();
        // MainActivity signs out to LoginPhoneActivity, where Main2Activity goes to
        // LoginnActivity.
        assertStarted(LoginPhoneActivity.class, Screens.next(main));
        assertTrue(main.isFinishing());
        assertEquals(false, SharePreUtil.getData(main, "hasLogin", true));
        assertEquals("", SharePreUtil.getData(main, AppConstance.JWT, "?"));
    }

    @Test
    public void aNewerReleaseStartsTheUpgradeCheck() throws Exception {
        Beta.registerDownloadListener(null);
        StubServers.state().releaseAppVersion("1.1");
        open("student01", "student123", "3001");
        // The same upgrade check as Main2Activity's. The listener was cleared first, so a non-null
        // value comes from this start.
        Screens.waitFor(() -> MainScreenTest.betaDownloadListener() != null);
    }

    @Test
    public void backTwiceExits() throws Exception {
        MainActivity main = open("student01", "student123", "3001");
        // MainActivity has no web history to step back through, so the first back goes straight to
        // the exit toast.
        MainScreenTest.back(main);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        MainScreenTest.back(main);
        assertTrue(main.isFinishing());
    }

    // ---- MainActivity, teacher

    @Test
    public void teacherTabsShowTheSavedCoursesTheServicesAndMe() throws Exception {
        State state = StubServers.state();
        state.addFavorite(state.user("teacher01"), "5003");
        MainActivity main = open("teacher01", "teacher123", "3001");
        // A teacher does not get the student header container.
        assertEquals(View.GONE, main.findViewById(R.id.ll_student_container).getVisibility());
        View home = page(main).getView();
        // The home fragment fills after the favorites request, and clicking the title's parent row
        // opens the course.
        Screens.waitFor(() -> Screens.withText(home, "初一数学") != null);
        ((View) Screens.withText(home, "初一数学").getParent()).performClick();
        Intent course = Screens.next(main);
        assertStarted(DetailTypeCourseActivity.class, course);
        assertEquals("402", course.getStringExtra("folderid"));

        tab(main, 1);
        // After switching tabs, page() returns whichever fragment fl_container now holds.
        GridView services = page(main).getView().findViewById(R.id.glv_service);
        services.performItemClick(null, 0, 0);
        assertStarted(TeachingManagementActivity.class, Screens.next(main));

        tab(main, 2);
        View me = page(main).getView();
        // The me tab's name arrives asynchronously.
        Screens.waitFor(() -> "王老师".equals(((TextView) me.findViewById(R.id.tv_fg_name)).getText().toString()));
        assertEquals("阳光网校", ((TextView) me.findViewById(R.id.tv_schoolId)).getText().toString());
    }

    @Test
    public void teachingGridCountsTheSavedCoursewaresOfEachCourseAndOpensTheCourse() throws Exception {
        State state = StubServers.state();
        // Three favorites, of which the math course counts two as "2课件". This matches the two rows
        // on Main2Activity's home for the same three.
        for (String cwid : new String[]{"5001", "5003", "5004"}) {
            state.addFavorite(state.user("teacher01"), cwid);
        }
        MainActivity main = open("teacher01", "teacher123", "3001");
        tab(main, 1);
        ((GridView) page(main).getView().findViewById(R.id.glv_service)).performItemClick(null, 0, 0);
        TeachingManagementActivity teaching = Screens.open(TeachingManagementActivity.class, Screens.next(main));
        View root = teaching.getWindow().getDecorView();
        Screens.waitFor(() -> Screens.withText(root, "初一数学") != null);
        View math = (View) Screens.withText(root, "初一数学").getParent();
        assertEquals("2课件", ((TextView) math.findViewById(R.id.tv_total_course)).getText().toString());
        math.performClick();
        Intent course = Screens.next(teaching);
        assertStarted(DetailTypeCourseActivity.class, course);
        assertEquals("402", course.getStringExtra("folderid"));
        assertEquals("初一数学", course.getStringExtra("foldername"));
    }

    // ---- SettingsActivity

    @Test
    public void settingsShowsTheSchoolAndItsRowsOpenTheirScreens() throws Exception {
        SettingsActivity settings = settings();
        assertEquals("阳光网校", text(settings, R.id.tv_schoolId));
        assertEquals("v  1.0", text(settings, R.id.tv_version_name));
        int[] rows = {R.id.ll_mydownload, R.id.ll_mycollected, R.id.ll_download_url, R.id.ll_count_safe,
                R.id.ll_opinion_reback, R.id.rl_mySchool};
        Class<?>[] screens = {MyDownloadActivity.class, MyCollectionActivity.class, DownloadUrlActivity.class,
                AccountSafesActivity.class, SuggestionActivity.class, ReSelectRoomActivity.class};
        Intent downloadUrl = null;
        // Every row must start its paired screen. The loop keeps the DownloadUrlActivity intent so
        // that screen can be opened afterwards.
        for (int i = 0; i < rows.length; i++) {
            settings.findViewById(rows[i]).performClick();
            Intent started = Screens.next(settings);
            assertStarted(screens[i], started);
            downloadUrl = screens[i] == DownloadUrlActivity.class ? started : downloadUrl;
        }
        DownloadUrlActivity path = Screens.open(DownloadUrlActivity.class, downloadUrl);
        // The download path screen shows APP_PATH_ROOT as its text.
        assertEquals(EbhApplication.APP_PATH_ROOT, text(path, R.id.tv_download_path));
    }

    @Test
    public void settingsVersionCheckSaysLatest() throws Exception {
        SettingsActivity settings = settings();
        settings.findViewById(R.id.ll_version_update).performClick();
        // No newer release has been published, so the check answers with the latest-version toast.
        Screens.waitFor(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void settingsClearCacheEmptiesTheCacheAndTheAppFolder() throws Exception {
        File cached = write(new File(RuntimeEnvironment.getApplication().getCacheDir(), "page.tmp"));
        File download = write(new File(EbhApplication.APP_PATH_ROOT, "lesson.mp3"));
        SettingsActivity settings = settings();
        // Both files hold 2048 bytes, yet the label reads "2.00K" (2048 / 1024). So the figure is
        // not the sum of the two files.
        assertEquals("2.00K", text(settings, R.id.tv_cache_size));
        settings.findViewById(R.id.ll_clear_cache).performClick();
        Dialog dialog = dialog();
        assertEquals("您确定要清除缓存吗？", text(dialog, R.id.tv_confirm_msg));
        dialog.findViewById(R.id.btn_confirm_pos).performClick();
        // After confirming, the label reads "0M" and both files are deleted.
        assertEquals("0M", text(settings, R.id.tv_cache_size));
        assertFalse(cached.exists());
        assertFalse(download.exists());
    }

    @Test
    public void settingsLogoutClearsTheSignInAndOpensTheLogin() throws Exception {
        SettingsActivity settings = settings();
        settings.findViewById(R.id.tv_exit_login).performClick();
        Dialog dialog = dialog();
        assertEquals("确定要退出吗？", text(dialog, R.id.tv_confirm_msg));
        dialog.findViewById(R.id.btn_confirm_pos).performClick();
        assertStarted(LoginnActivity.class, Screens.next(settings));
        assertTrue(settings.isFinishing());
        // Logout from settings clears hasLogin and the JWT, just as the me page does.
        assertEquals(false, SharePreUtil.getData(settings, "hasLogin", true));
        assertEquals("", SharePreUtil.getData(settings, AppConstance.JWT, "?"));
    }

    // ---- the homework and answer pagers

    @Test
    public void homeworkAndAnswerPagersLoadTheListOfEachTab() throws Exception {
        SignedIn.as("student01", "student123", "3001");
        String redirect = "http://api.learning.example/Redirect/go?url=";
        HomeWorkActivity homework = Screens.open(HomeWorkActivity.class);
        assertTabs(homework, "全部", "待做", "已做", "错题集");
        ((ViewPager) homework.findViewById(R.id.view_pager)).setCurrentItem(3);
        // Selecting page 3 and idling lets the pager create that page's fragment before its
        // WebView is looked up.
        Screens.idle(10);
        // The error list address is wrapped in a redirect and then encoded inside a second
        // redirect. So the expected URL is the prefix followed by URLEncoder.encode(prefix +
        // list).
        assertEquals(redirect + java.net.URLEncoder.encode(redirect + "http://wap.learning.example/myroom/examnew/errlist.html", "UTF-8"),
                shadowOf(pageWeb(homework, 3)).getLastLoadedUrl());

        AnswerActivity answers = Screens.open(AnswerActivity.class);
        assertTabs(answers, "热门", "全部", "悬赏", "待回答", "已解决", "我的提问", "我的回答", "我的关注");
        // The first answers page is only checked to load through the redirect prefix.
        assertTrue(shadowOf(pageWeb(answers, 0)).getLastLoadedUrl().startsWith(redirect));
    }

    // ---- helpers

    private static MainActivity open(String username, String password, String crid) throws Exception {
        SignedIn.as(username, password, crid);
        // Grants both storage permissions beforehand, so MainActivity starts with them already
        // held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return Screens.open(MainActivity.class);
    }

    /** SettingsActivity as MainActivity's settings button opens it. */
    private static SettingsActivity settings() throws Exception {
        MainActivity main = open("student01", "student123", "3001");
        main.findViewById(R.id.iv_main_settings).performClick();
        // Opens the settings screen from the intent that the button actually started.
        return Screens.open(SettingsActivity.class, Screens.next(main));
    }

    private static void tab(MainActivity main, int index) {
        ((RadioGroup) main.findViewById(R.id.radio_group)).getChildAt(index).performClick();
        // Lets the queued fragment switch run before the caller looks at the page.
        Screens.idle(10);
    }

    /** The teacher's page shown in MainActivity. */
    private static Fragment page(MainActivity main) {
        // Runs pending main-thread work first, so a tab's fragment transaction has been committed
        // before fl_container is read.
        Screens.idle(10);
        return main.getSupportFragmentManager().findFragmentById(R.id.fl_container);
    }

    private static void assertTabs(Activity pager, String... titles) {
        TabLayout tabs = pager.findViewById(R.id.tab_layout);
        // The tab count and every tab title must match, in order.
        assertEquals(titles.length, tabs.getTabCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], String.valueOf(tabs.getTabAt(i).getText()));
        }
    }

    private static WebView pageWeb(Activity pager, int index) {
        Fragment page = ((android.support.v4.app.FragmentActivity) pager).getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + index);
        // Fails clearly if the page's view has not been created yet.
        assertNotNull(page.getView());
        return web(page.getView().findViewById(R.id.web_modular_webview));
    }

    private static File write(File file) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Always writes 2048 zero bytes. That fixed size is what the "2.00K" cache label in
            // the settings test is checked against.
            out.write(new byte[2048]);
        }
        return file;
    }
}
