/*
 * Checks the "me" page of Main2Activity: the values it shows, the rows that start other screens,
 * and several of those screens opened directly. Every test signs in through MainScreenTest's
 * static helpers and then reaches the page with me(), which picks the tab index from the stored
 * group id. When a started screen returns, its result is fed back to Main2Activity with
 * receiveResult, and that is how the page's refresh of the notice dot and the name is observed.
 * Files are written into the cache dir and EbhApplication.APP_PATH_ROOT so the downloads list and
 * the cache size have something to show and to delete.
 */
package com.welberia.ebanhui_android.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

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

import stubs.server.StubServers;

import static com.welberia.ebanhui_android.ui.MainScreenTest.assertStarted;
import static com.welberia.ebanhui_android.ui.MainScreenTest.dialog;
import static com.welberia.ebanhui_android.ui.MainScreenTest.open;
import static com.welberia.ebanhui_android.ui.MainScreenTest.tab;
import static com.welberia.ebanhui_android.ui.MainScreenTest.text;
import static com.welberia.ebanhui_android.ui.MainScreenTest.web;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The "me" page of Main2Activity (the student's fourth tab, the teacher's third) and the screens its rows open. */
@RunWith(RobolectricTestRunner.class)
public class MePageTest extends ServerTest {

    /**
     * The application context, used to read SharePreUtil values after a screen has finished.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void showsTheUserAndANoticeDotThatTheNoticesClear() throws Exception {
        Main2Activity main = me("student01", "student123");
        // Waits for the name, because the profile arrives asynchronously. The other labels are
        // asserted once the name shows that the response has been applied.
        Screens.waitFor(() -> "李小明".equals(text(main, R.id.tv_fg_name)));
        assertEquals("student01", text(main, R.id.tv_fg_username));
        assertEquals("120", text(main, R.id.tv_fg_personal_points));
        assertEquals("36", text(main, R.id.tv_learnning_score));
        assertEquals("12.5", text(main, R.id.tv_fg_complete_courses));
        assertEquals("阳光网校", text(main, R.id.tv_schoolId));
        assertEquals("v  1.0", text(main, R.id.tv_version_name));
        View dot = main.findViewById(R.id.iv_notices_red_point);
        // The notice dot appears only after the notice check returns.
        Screens.waitFor(() -> dot.getVisibility() == View.VISIBLE);

        main.findViewById(R.id.fl_tip_container).performClick();
        Intent notices = Screens.next(main);
        assertStarted(MessageClassifyActivity.class, notices);
        MessageClassifyActivity list = Screens.open(MessageClassifyActivity.class, notices);
        Screens.waitFor(() -> ((ListView) list.findViewById(R.id.lv_message)).getCount() == 2);
        // Loading the notices list stores a noticeid in preferences.
        assertEquals("15", SharePreUtil.getData(app, "noticeid", ""));
        shadowOf(main).receiveResult(notices, shadowOf(list).getResultCode(), null);
        // Once the main screen receives the list's result, the dot has to disappear.
        Screens.waitFor(() -> dot.getVisibility() == View.GONE);
    }

    @Test
    public void personalInfoSavesTheNameThatTheMePageThenShows() throws Exception {
        Main2Activity main = me("teacher01", "teacher123");
        main.findViewById(R.id.ll_person_info_container).performClick();
        Intent edit = Screens.next(main);
        assertStarted(PersonInfoActivity.class, edit);
        PersonInfoActivity person = Screens.open(PersonInfoActivity.class, edit);
        EditText name = person.findViewById(R.id.et_realname);
        // The name field is filled from the server, so the test waits before overwriting it.
        Screens.waitFor(() -> "王老师".equals(name.getText().toString()));
        name.setText("王建国");
        person.findViewById(R.id.tv_save).performClick();
        Screens.waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        // Saving writes the new real name into the stub state, not just onto the screen.
        assertEquals("王建国", StubServers.state().user("teacher01").realname);

        shadowOf(main).receiveResult(edit, shadowOf(person).getResultCode(), null);
        // Feeding the edit screen's result back makes the me page show the saved name.
        Screens.waitFor(() -> "王建国".equals(text(main, R.id.tv_fg_name)));
    }

    @Test
    public void eachRowOpensItsScreen() throws Exception {
        Main2Activity main = me("teacher01", "teacher123");
        // rows and screens are paired by index. Each click must start the screen at the same
        // position.
        int[] rows = {R.id.ll_fg_personal_points, R.id.ll_mydownload, R.id.ll_mycollected, R.id.ll_count_safe,
                R.id.ll_opinion_reback, R.id.rl_mySchool};
        Class<?>[] screens = {ScoreRankActivity.class, MyDownloadActivity.class, MyCollectionActivity.class,
                AccountSafesActivity.class, SuggestionActivity.class, ReSelectRoomActivity.class};
        for (int i = 0; i < rows.length; i++) {
            main.findViewById(rows[i]).performClick();
            assertStarted(screens[i], Screens.next(main));
        }
    }

    @Test
    public void scoreRankDownloadsAndAccountSafetyShowWhatTheyAreAbout() throws Exception {
        // Signs in first; the screens below are then opened directly rather than through the me
        // rows.
        open("teacher01", "teacher123", "3001");
        ScoreRankActivity rank = Screens.open(ScoreRankActivity.class);
        WebView page = web(rank.findViewById(R.id.web_modular_webview));
        assertEquals("https://api.campus.example/Redirect/go?url=https://wap.campus.example/profile/rank.html",
                shadowOf(page).getLastLoadedUrl());
        // The rank page sends the stored JWT as its authorization header.
        assertEquals(SharePreUtil.getData(app, AppConstance.JWT, ""), shadowOf(page).getLastAdditionalHttpHeaders().get("authorization"));

        write(new File(EbhApplication.APP_PATH_ROOT, "有理数讲义.pdf"), 10);
        MyDownloadActivity downloads = Screens.open(MyDownloadActivity.class);
        // A file placed in APP_PATH_ROOT appears as a row whose item is its file name.
        assertEquals("有理数讲义.pdf", ((ListView) downloads.findViewById(R.id.lv_download)).getItemAtPosition(0));

        String email = StubServers.state().email(StubServers.state().user("teacher01"));
        AccountSafesActivity safety = Screens.open(AccountSafesActivity.class);
        // The address the screen shows must match the email the stub state holds for that user.
        Screens.waitFor(() -> email.equals(text(safety, R.id.tv_email)));
    }

    @Test
    public void suggestionIsSentToTheServer() throws Exception {
        open("student01", "student123", "3001");
        SuggestionActivity suggestion = Screens.open(SuggestionActivity.class);
        suggestion.findViewById(R.id.tv_submit).performClick();
        // An empty submission only shows a toast. Nothing reaches the server.
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());

        ((EditText) suggestion.findViewById(R.id.et_suggestion)).setText("希望增加夜间模式");
        suggestion.findViewById(R.id.tv_submit).performClick();
        // After a valid submission the screen finishes, and the stub state records the text as its
        // first feedback.
        Screens.waitFor(suggestion::isFinishing);
        assertEquals("希望增加夜间模式", StubServers.state().feedbacks().get(0).content);
    }

    @Test
    public void versionCheckSaysLatestOrStartsTheUpgrade() throws Exception {
        Main2Activity main = me("student01", "student123");
        main.findViewById(R.id.ll_version_update).performClick();
        // With no newer release, the check answers with a toast.
        Screens.waitFor(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));

        Beta.registerDownloadListener(null);
        // Both the listener and the toast are reset, so the null-toast assert below shows that the
        // upgrade path shows no toast of its own.
        ShadowToast.reset();
        StubServers.state().releaseAppVersion("1.1");
        main.findViewById(R.id.ll_version_update).performClick();
        Screens.waitFor(() -> MainScreenTest.betaDownloadListener() != null);
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void clearCacheEmptiesTheCacheAndTheAppFolder() throws Exception {
        File cached = new File(app.getCacheDir(), "page.tmp");
        File download = new File(EbhApplication.APP_PATH_ROOT, "lesson.mp3");
        write(cached, 2048);
        write(download, 10);
        Main2Activity main = me("student01", "student123");
        // The 2048-byte cache file is shown as 2048 / 1024 = "2.00K". The download file is only 10
        // bytes.
        assertEquals("2.00K", text(main, R.id.tv_cache_size));

        main.findViewById(R.id.ll_clear_cache).performClick();
        Dialog dialog = dialog();
        assertEquals("您确定要清除缓存吗？", text(dialog, R.id.tv_confirm_msg));
        dialog.findViewById(R.id.btn_confirm_pos).performClick();
        // After confirming, the label reads "0M", and both the cache file and the APP_PATH_ROOT
        // file are gone.
        assertEquals("0M", text(main, R.id.tv_cache_size));
        assertFalse(cached.exists());
        assertFalse(download.exists());
    }

    @Test
    public void logoutClearsTheLoginAndReturnsToTheLoginScreen() throws Exception {
        Main2Activity main = me("student01", "student123");
        main.findViewById(R.id.tv_exit_login).performClick();
        Dialog dialog = dialog();
        assertEquals("确定要退出吗？", text(dialog, R.id.tv_confirm_msg));
        dialog.findViewById(R.id.btn_confirm_pos).performClick();
        assertStarted(LoginnActivity.class, Screens.next(main));
        assertTrue(main.isFinishing());
        assertEquals(false, SharePreUtil.getData(app, "hasLogin", true));
        // Logout clears hasStudentSelect as well as hasLogin and the JWT.
        assertEquals(false, SharePreUtil.getData(app, "hasStudentSelect", true));
        assertEquals("", SharePreUtil.getData(app, AppConstance.JWT, "?"));
    }

    /** Main2Activity signed in to 阳光网校, on its "me" tab (the last). */
    private static Main2Activity me(String username, String password) throws Exception {
        Main2Activity main = open(username, password, "3001");
        // Chooses tab index 2 when the stored GROUPID is "5" and index 3 otherwise.
        tab(main, "5".equals(SharePreUtil.getData(main, AppConstance.GROUPID, "")) ? 2 : 3);
        // Fails early if the chosen tab is not the me page.
        assertNotNull(main.findViewById(R.id.tv_fg_name));
        return main;
    }

    private static void write(File file, int bytes) throws Exception {
        // Creates the parent directories first, since the cache or app folder may not exist yet.
        // The file gets the given number of zero bytes.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
    }
}
