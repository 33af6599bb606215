/*
 * Robolectric tests of signing in against stub servers: password login, the school choice for
 * users of several schools, re-login from the splash screen, the server codes handled by
 * HttpResponseListener, and the password reset by texted code. Tests change the stub state first
 * (rooms, users, delays, codes) to provoke each server reply. They then drive screens through the
 * helpers at the end: signIn and type fill the form and tap, roomsAfterSignIn follows the started
 * intent to the school list, and dialogShowing polls for a dialog's text. Outcomes are checked
 * through started intents, toasts, finishing screens and SharePreUtil values read by stored().
 */
package com.welberia.ebanhui_android.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.welberia.ebanhui_android.R;
import com.welberia.ebanhui_android.Screens;
import com.welberia.ebanhui_android.ServerTest;
import com.welberia.ebanhui_android.constance.AppConstance;
import com.welberia.ebanhui_android.entity.LoginEntity;
import com.welberia.ebanhui_android.nohttp.HttpResponseListener;
import com.welberia.ebanhui_android.nohttp.JavaBeanRequest;
import com.welberia.ebanhui_android.util.SharePreUtil;
import com.yanzhenjie.nohttp.rest.Response;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Constructor;

import stubs.server.StubServers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Password login on the login screen, the choice of the school, the re-login at start and the server's refusals. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends ServerTest {

    /**
     * Application context whose shared preferences SharePreUtil writes and these tests read
     * through stored().
     */
    private final Context app = RuntimeEnvironment.getApplication();

    // ---- password login (LoginnActivity)

    @Test
    public void emptyNameOrPasswordIsAskedFor() {
        // The name is checked first. The second attempt types a name with an empty password on the
        // same screen.
        LoginnActivity login = signIn("", "student123");
        assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
        type(login, "student01", "");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wrongPasswordToastsTheServersMessage() throws Exception {
        LoginnActivity login = signIn("student01", "wrong");
        // The login reply arrives asynchronously, so the test waits for any toast before comparing
        // its text.
        Screens.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
        assertEquals(false, SharePreUtil.getData(app, "hasLogin", false));
    }

    @Test
    public void studentWithOneSchoolIsSignedInToItAndReachesTheMainScreen() throws Exception {
        LoginnActivity login = signIn("student01", "student123");
        // Screens.next gives the intent the login screen started, which assertStarted checks by
        // class name.
        assertStarted(Main2Activity.class, Screens.next(login));
        assertTrue(login.isFinishing());
        assertEquals(true, SharePreUtil.getData(app, "hasLogin", false));
        assertEquals(true, SharePreUtil.getData(app, "hasStudentSelect", false));
        assertEquals("6", stored(AppConstance.GROUPID));
        assertEquals("k7Qm2xVb9LcT4sRw8NdY3pHz", stored(AppConstance.KEY));
        assertEquals("3001", stored("studentRid"));
        assertEquals("阳光网校", stored(AppConstance.SCHOOL_NAME));
        assertEquals("sunshine", stored(AppConstance.DO_MAIN));
        assertEquals("student01", stored(AppConstance.USER_NAME));
        // the JWT kept is the one bound to the school by Classroom/select
        assertEquals("3001", StubServers.state().session(stored(AppConstance.JWT)).room.crid);
    }

    @Test
    public void teacherWithSeveralSchoolsPicksOneInTheList() throws Exception {
        // teacher01 belongs to several schools, so the login screen starts the school list instead
        // of the main screen.
        ReSelectRoomActivity rooms = roomsAfterSignIn("teacher01", "teacher123");
        assertEquals("选择网校", ((TextView) rooms.findViewById(R.id.tv_title)).getText().toString());
        assertNotNull(item(rooms, "启明网校"));
        item(rooms, "阳光网校").performClick();
        assertStarted(Main2Activity.class, Screens.next(rooms));
        assertTrue(rooms.isFinishing());
        assertEquals(true, SharePreUtil.getData(app, "hasLogin", false));
        assertEquals(true, SharePreUtil.getData(app, "hasTeacherSelect", false));
        assertEquals("5", stored(AppConstance.GROUPID));
        assertEquals("3001", stored("teacherRid"));
        assertEquals("plate", stored("template"));
        assertEquals("7", stored("isschool"));
        assertEquals("0", stored("property"));
        assertEquals("sunshine", stored(AppConstance.DO_MAIN));
        assertEquals("3001", StubServers.state().session(stored(AppConstance.JWT)).room.crid);
    }

    @Test
    public void theListsPlusOpensTheSchoolSearch() throws Exception {
        ReSelectRoomActivity rooms = roomsAfterSignIn("teacher01", "teacher123");
        rooms.findViewById(R.id.iv_plus).performClick();
        Intent search = shadowOf(rooms).getNextStartedActivity();
        assertStarted(SearchSchoolActivity.class, search);
        SearchSchoolActivity screen = Screens.open(SearchSchoolActivity.class, search);
        assertEquals("搜索网校", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
        screen.findViewById(R.id.iv_back).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aSchoolListThatTimesOutShowsNoNetworkAndRetryLoadsIt() throws Exception {
        SignedIn.as("teacher01", "teacher123", "3001");
        // An 11 second delay on /Classroom/list outlasts the ten-second read timeout.
        StubServers.state().delays.put("/Classroom/list", 11000L);
        ReSelectRoomActivity rooms = Screens.open(ReSelectRoomActivity.class);
        View retry = rooms.findViewById(R.id.retry);
        Thread.sleep(5000);
        Screens.waitFor(() -> retry.getVisibility() == View.VISIBLE); // the read times out after ten seconds
        assertEquals(View.VISIBLE, rooms.findViewById(R.id.iv_no_network).getVisibility());
        // Clearing the delays lets the retry's request answer at once.
        StubServers.state().delays.clear();
        retry.performClick();
        Screens.waitFor(() -> item(rooms, "启明网校") != null);
        assertEquals(View.GONE, retry.getVisibility());
    }

    // ---- the expiry check (the school's enddate, epoch seconds, against the device clock)

    @Test
    public void anExpiredSchoolPickedInTheListIsRefused() throws Exception {
        ReSelectRoomActivity rooms = roomsAfterSignIn("teacher01", "teacher123");
        item(rooms, "启明网校").performClick(); // ended in 2017
        assertOverDueAndNothingStored(rooms, "teacherRid");
    }

    @Test
    public void anOnlySchoolThatEndedAMinuteAgoIsRefusedAtLogin() throws Exception {
        // enddate is in epoch seconds: milliseconds divided by 1000, minus 60, is one minute
        // before now, so the check refuses the school.
        StubServers.state().room("3001").enddate = System.currentTimeMillis() / 1000 - 60;
        assertOverDueAndNothingStored(signIn("student01", "student123"), "studentRid");
    }

    /**
     * Shared checks for a refused expired school: the expiry dialog is showing, no screen started,
     * the login flag is not set, and the rid and domain read as "" (stored's default). Confirming
     * closes the dialog but keeps the screen open.
     */
    private void assertOverDueAndNothingStored(Activity screen, String ridKey) throws Exception {
        Dialog overDue = dialogShowing("该网校服务已到期，请联系网校管理员");
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals(false, SharePreUtil.getData(app, "hasLogin", false));
        assertEquals("", stored(ridKey));
        assertEquals("", stored(AppConstance.DO_MAIN));
        overDue.findViewById(R.id.bt_sure).performClick();
        assertFalse(overDue.isShowing());
        assertFalse(screen.isFinishing());
    }

    // ---- re-login at start (WelcomeActivity)

    @Test
    public void storedCredentialsAcceptedGoFromTheSplashToTheMainScreen() throws Exception {
        // The stored password matches the stub user's, so the re-login succeeds.
        WelcomeActivity welcome = startSignedIn("student123");
        assertStarted(Main2Activity.class, Screens.next(welcome));
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void storedCredentialsRefusedShowAccountInvalidThenTheLoginScreen() throws Exception {
        // The stored password no longer matches, so the server refuses the re-login.
        WelcomeActivity welcome = startSignedIn("changed-since");
        View dialog = dialogShowing("账号失效").getWindow().getDecorView();
        assertNotNull(Screens.withText(dialog, "用户名或密码错误"));
        assertNull(shadowOf(welcome).getNextStartedActivity());
        Screens.withText(dialog, "确认").performClick();
        assertStarted(LoginnActivity.class, shadowOf(welcome).getNextStartedActivity());
        assertEquals(false, SharePreUtil.getData(app, "hasLogin", false));
        // A default of true makes this prove that the flag was written as false, not just left
        // unset.
        assertEquals(false, SharePreUtil.getData(app, "hasStudentSelect", true));
        assertEquals("", stored(AppConstance.JWT));
    }

    /**
     * Presets the flags and credentials so the splash re-logs in with the stored name and
     * password. It then runs 2000 ms of idle time before returning the screen.
     */
    private WelcomeActivity startSignedIn(String storedPassword) {
        SharePreUtil.saveData(app, "hasGuide", true);
        SharePreUtil.saveData(app, "hasLogin", true);
        SharePreUtil.saveData(app, "hasStudentSelect", true);
        SharePreUtil.saveData(app, AppConstance.JWT, "jwt-of-the-last-session");
        SharePreUtil.saveData(app, AppConstance.USER_NAME, "student01");
        SharePreUtil.saveData(app, AppConstance.USER_PSW, storedPassword);
        WelcomeActivity welcome = Screens.open(WelcomeActivity.class);
        Screens.idle(2000);
        return welcome;
    }

    // ---- the server's codes (HttpResponseListener)

    @Test
    public void aJwtTheServerDoesNotKnowReturnsToLoginWithTheStateCleared() throws Exception {
        SharePreUtil.saveData(app, "hasLogin", true);
        SharePreUtil.saveData(app, "hasTeacherSelect", true);
        // A JWT the stub never issued makes the school list request come back 401.
        SharePreUtil.saveData(app, AppConstance.JWT, "jwt-the-server-never-issued");
        ReSelectRoomActivity rooms = Screens.open(ReSelectRoomActivity.class);
        assertStarted(LoginnActivity.class, Screens.next(rooms)); // 401
        assertEquals("登录已失效", ShadowToast.getTextOfLatestToast());
        assertTrue(rooms.isFinishing());
        assertEquals(false, SharePreUtil.getData(app, "hasLogin", true));
        assertEquals(false, SharePreUtil.getData(app, "hasTeacherSelect", true));
        assertEquals("", stored(AppConstance.JWT));
    }

    @Test
    public void aSchoolTheUserLeftMeanwhileSendsBackToTheList() throws Exception {
        ReSelectRoomActivity rooms = roomsAfterSignIn("teacher01", "teacher123");
        // Removing room 3001 from the user's rooms after the list loaded makes the pick come back
        // 403.
        StubServers.state().user("teacher01").rooms.remove("3001");
        item(rooms, "阳光网校").performClick();
        assertStarted(ReSelectRoomActivity.class, Screens.next(rooms)); // 403
        assertEquals("您不是该网校的成员", ShadowToast.getTextOfLatestToast());
        assertTrue(rooms.isFinishing());
        assertEquals("", stored("teacherRid"));
    }

    @Test
    public void aFullSchoolShowsTheLoginLimitDialog() throws Exception {
        // A login limit of 1: the student takes the only seat first, so the teacher's pick of the
        // same school gets 405.
        StubServers.state().room("3001").loginlimit = 1;
        assertStarted(Main2Activity.class, Screens.next(signIn("student01", "student123")));

        ReSelectRoomActivity rooms = roomsAfterSignIn("teacher01", "teacher123");
        item(rooms, "阳光网校").performClick();
        View dialog = dialogShowing("网校登录限制").getWindow().getDecorView(); // 405
        assertEquals("该网校登录人数已满", ShadowToast.getTextOfLatestToast());
        assertNotNull(Screens.withText(dialog, "请选择其他网校或在其他设备上退出登录"));
        assertEquals("", stored("teacherRid"));
        assertNull(shadowOf(rooms).getNextStartedActivity());
        Screens.withText(dialog, "确认").performClick();
        assertStarted(ReSelectRoomActivity.class, shadowOf(rooms).getNextStartedActivity());
        assertTrue(rooms.isFinishing());
    }

    @Test
    public void anErrorBodyThatIsNotTheServersJsonToastsTheParseError() throws Exception {
        LoginnActivity login = Screens.open(LoginnActivity.class);
        // Builds the listener directly and calls onFailed with a Response made by reflection
        // through its declared (Object, Exception) constructor. A fastjson JSONException as the
        // failure should give the parse-error toast.
        JavaBeanRequest<LoginEntity> request = new JavaBeanRequest<>("https://api.edu-platform.example/Passport/login", LoginEntity.class);
        Constructor<Response> failed = Response.class.getDeclaredConstructor(Object.class, Exception.class);
        failed.setAccessible(true);
        new HttpResponseListener<LoginEntity>(login, request, null, false, false)
                .onFailed(0, failed.newInstance(null, new JSONException("<html>502 Bad Gateway</html>")));
        assertEquals("数据解析错误", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
    }

    // ---- forgotten password (GetForgetPasswordActivity, from the login screen's 忘记密码)

    private static final String PHONE = "13812345678"; // student01's

    @Test
    public void aNewPasswordIsSetByACodeTextedToThePhone() throws Exception {
        // The code is sent to the phone, read back from the stub state, and submitted with a new
        // password. Afterwards the old password is refused and the new one signs in.
        GetForgetPasswordActivity forget = forgottenPassword();
        forget.findViewById(R.id.bt_forget_code).performClick();
        Screens.waitFor(() -> "验证码已发送，请稍等....".equals(ShadowToast.getTextOfLatestToast()));
        ((TextView) forget.findViewById(R.id.et_forget_code)).setText(StubServers.state().code(PHONE));
        ((TextView) forget.findViewById(R.id.et_forget_psw)).setText("newpass88");
        forget.findViewById(R.id.bt_forget_submit).performClick();
        Screens.waitFor(forget::isFinishing);

        LoginnActivity refused = signIn("student01", "student123");
        Screens.waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(refused).getNextStartedActivity());
        assertStarted(Main2Activity.class, Screens.next(signIn("student01", "newpass88")));
    }

    @Test
    public void aWrongCodeIsRefusedWithTheServersMessage() throws Exception {
        GetForgetPasswordActivity forget = forgottenPassword();
        forget.findViewById(R.id.bt_forget_code).performClick();
        // Waits until the stub has issued a code, so the wrong code typed next can be chosen to
        // differ from it.
        Screens.waitFor(() -> StubServers.state().code(PHONE) != null);
        ((TextView) forget.findViewById(R.id.et_forget_code)).setText("000000".equals(StubServers.state().code(PHONE)) ? "111111" : "000000");
        ((TextView) forget.findViewById(R.id.et_forget_psw)).setText("newpass88");
        forget.findViewById(R.id.bt_forget_submit).performClick();
        Screens.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(forget.isFinishing());
        // The stub user's password is unchanged after the refusal.
        assertEquals("student123", StubServers.state().user("student01").password);
    }

    /** The screen the login screen's 忘记密码 opens, with student01's phone typed in. */
    private static GetForgetPasswordActivity forgottenPassword() {
        // Follows the intent started by the login screen's forgot-password link and types
        // student01's phone into the screen it opens.
        LoginnActivity login = Screens.open(LoginnActivity.class);
        login.findViewById(R.id.tv_forget_password).performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        assertStarted(GetForgetPasswordActivity.class, next);
        GetForgetPasswordActivity forget = Screens.open(GetForgetPasswordActivity.class, next);
        ((TextView) forget.findViewById(R.id.et_forget_phone)).setText(PHONE);
        return forget;
    }

    // ---- helpers

    private static LoginnActivity signIn(String name, String password) {
        LoginnActivity login = Screens.open(LoginnActivity.class);
        type(login, name, password);
        return login;
    }

    private static void type(LoginnActivity login, String name, String password) {
        ((TextView) login.findViewById(R.id.et_login_name)).setText(name);
        ((TextView) login.findViewById(R.id.et_login_password)).setText(password);
        // tv_phone_login is the button that submits the typed name and password.
        login.findViewById(R.id.tv_phone_login).performClick();
    }

    /** Signs in a user of several schools and opens the list the login screen starts, once it shows them. */
    private static ReSelectRoomActivity roomsAfterSignIn(String name, String password) throws Exception {
        // Waits for the list's first child, because the rows load asynchronously after the screen
        // opens.
        Intent next = Screens.next(signIn(name, password));
        assertStarted(ReSelectRoomActivity.class, next);
        ReSelectRoomActivity rooms = Screens.open(ReSelectRoomActivity.class, next);
        RecyclerView list = (RecyclerView) rooms.findViewById(R.id.xrv_select_net_school);
        Screens.waitFor(() -> list.getChildCount() > 0);
        return rooms;
    }

    private static View item(ReSelectRoomActivity rooms, String name) {
        // Searches the school list's views for the given text and returns the matching view, or
        // null while it is not yet shown.
        return Screens.withText(rooms.findViewById(R.id.xrv_select_net_school), name);
    }

    /** Waits for the dialog on top to show this text. */
    private static Dialog dialogShowing(String text) throws Exception {
        // Polls until the latest dialog is showing and contains the text, then returns that latest
        // dialog.
        Screens.waitFor(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog != null && dialog.isShowing() && Screens.withText(dialog.getWindow().getDecorView(), text) != null;
        });
        return ShadowDialog.getLatestDialog();
    }

    private String stored(String key) {
        // An empty-string default makes a missing key read as "".
        return (String) SharePreUtil.getData(app, key, "");
    }

    private static void assertStarted(Class<? extends Activity> screen, Intent intent) {
        assertNotNull("no screen was started", intent);
        // Compares only the component's class name, not the intent's extras.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }
}
