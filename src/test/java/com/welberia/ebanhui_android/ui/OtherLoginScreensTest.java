/*
 * Drives four login-related screens under Robolectric against the stub servers that ServerTest
 * provides. Each test clicks buttons and checks which activity each click starts. Every path opens
 * a fresh screen, so a screen is never reused after it has moved on. Typed credentials or a tapped
 * social button decide the target, and one intent, from LoginnActivity, is passed on to open the
 * screen it names.
 */
package com.welberia.ebanhui_android.ui;

import android.content.Intent;
import android.widget.TextView;

import com.welberia.ebanhui_android.R;
import com.welberia.ebanhui_android.Screens;
import com.welberia.ebanhui_android.ServerTest;
import com.welberia.ebanhui_android.bean.ThirdPlatformCallBackBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.welberia.ebanhui_android.ui.RegisterTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The login screens from other versions (nothing in the app starts them; each names its own hosts) sign in when
 * started, and the forgotten-password screen that the login screens open.
 */
@RunWith(RobolectricTestRunner.class)
public class OtherLoginScreensTest extends ServerTest {

    @Test
    public void loginActivitySignsInByPasswordAndByQq() throws Exception {
        LoginActivity byPassword = Screens.open(LoginActivity.class);
        type(byPassword, R.id.et_login_name, "student01");
        type(byPassword, R.id.et_login_psw, "student123");
        // Password sign-in with the seeded student account; Screens.next gives the intent the
        // screen starts after the click.
        byPassword.findViewById(R.id.bt_login).performClick();
        assertEquals(Main2Activity.class.getName(), Screens.next(byPassword).getComponent().getClassName());

        // The QQ path needs no typed fields, yet it reaches the same Main2Activity as the password
        // sign-in.
        LoginActivity byQq = Screens.open(LoginActivity.class);
        byQq.findViewById(R.id.ll_qq).performClick();
        assertEquals(Main2Activity.class.getName(), Screens.next(byQq).getComponent().getClassName());
    }

    @Test
    public void loginPhoneActivitySignsInByPasswordAndSendsANewWeiboIdentityToRegister() throws Exception {
        LoginPhoneActivity byPassword = Screens.open(LoginPhoneActivity.class);
        type(byPassword, R.id.et_login_name, "teacher01");
        type(byPassword, R.id.et_login_password, "teacher123");
        byPassword.findViewById(R.id.tv_phone_login).performClick();
        // The teacher account lands on ReSelectRoomActivity rather than Main2Activity, unlike the
        // student sign-ins in this file.
        assertEquals(ReSelectRoomActivity.class.getName(), Screens.next(byPassword).getComponent().getClassName());

        LoginPhoneActivity byWeibo = Screens.open(LoginPhoneActivity.class);
        byWeibo.findViewById(R.id.iv_login_weibo).performClick();
        Intent register = Screens.next(byWeibo);
        assertEquals(RegisterActivity.class.getName(), register.getComponent().getClassName());
        // This extra tells RegisterActivity that the visitor came from a social sign-in;
        // OtherLoginTest shows that it makes the bind link visible.
        assertTrue(register.getBooleanExtra("isDoOtherLogin", false));
    }

    @Test
    public void login2ActivitySendsANewWeChatIdentityToRegisterAndOpensPhoneLogin() throws Exception {
        Login2Activity landing = Screens.open(Login2Activity.class);
        landing.findViewById(R.id.tv_wx_login).performClick();
        Intent register = Screens.next(landing);
        assertEquals(RegisterActivity.class.getName(), register.getComponent().getClassName());
        // The callBackBean extra carries the platform identity, and its type "wx" shows that the
        // WeChat button produced it.
        assertEquals("wx", ((ThirdPlatformCallBackBean) register.getSerializableExtra("callBackBean")).getType());

        Login2Activity again = Screens.open(Login2Activity.class);
        again.findViewById(R.id.tv_phone_login).performClick();
        // Here the started activity is read straight from the Robolectric shadow rather than
        // through Screens.next.
        assertEquals(LoginPhoneActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void forgottenPasswordOpensItsPlainScreen() throws Exception {
        LoginnActivity login = Screens.open(LoginnActivity.class);
        login.findViewById(R.id.tv_forget_password).performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(GetForgetPasswordActivity.class.getName(), next.getComponent().getClassName());

        // The intent that LoginnActivity started is reused to open the screen, so the screen gets
        // exactly the extras the login screen put in it.
        GetForgetPasswordActivity screen = Screens.open(GetForgetPasswordActivity.class, next);
        assertEquals("忘记密码", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
        screen.findViewById(R.id.iv_back).performClick();
        // The back arrow finishes the screen instead of starting another one.
        assertTrue(screen.isFinishing());
    }
}
