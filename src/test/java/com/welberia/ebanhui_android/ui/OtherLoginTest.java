/*
 * Exercises social sign-in from LoginnActivity with QQ, WeChat and Weibo against the stub servers.
 * It checks where each identity leads and what ends up in shared preferences. signInWith is the
 * common entry: it opens a fresh LoginnActivity, taps one social button and returns the intent the
 * screen starts next. Tests either assert on that intent or use it to open the following screen,
 * so a new identity travels forward through the intents. The registration and binding tests end by
 * signing in again with the same button, to show the identity is now linked.
 */
package com.welberia.ebanhui_android.ui;

import android.content.Context;
import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.widget.TextView;

import com.welberia.ebanhui_android.R;
import com.welberia.ebanhui_android.Screens;
import com.welberia.ebanhui_android.ServerTest;
import com.welberia.ebanhui_android.bean.ThirdPlatformCallBackBean;
import com.welberia.ebanhui_android.constance.AppConstance;
import com.welberia.ebanhui_android.util.SharePreUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StubServers;

import static com.welberia.ebanhui_android.ui.RegisterTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Sign-in with QQ, WeChat and Weibo from LoginnActivity (identities in stubs/ushare.properties; the seed binds the QQ
 * one to student01): a bound identity signs in, a new one registers (RegisterActivity, Register2Activity) or is
 * bound to an existing account (BundingActivity), and signs in the next time.
 */
@RunWith(RobolectricTestRunner.class)
public class OtherLoginTest extends ServerTest {

    @Test
    public void boundQqIdentitySignsInAndChoosesTheSchool() throws Exception {
        Intent main = signInWith(R.id.iv_login_qq);
        assertEquals(Main2Activity.class.getName(), main.getComponent().getClassName());
        Context context = RuntimeEnvironment.getApplication();
        // The stored key must equal the one the stub server holds for student01, which proves that
        // the QQ identity resolved to that user.
        assertEquals(StubServers.state().user("student01").key, SharePreUtil.getData(context, AppConstance.KEY, ""));
        // studentRid 3001 is the school that this sign-in selects for the user.
        assertEquals("3001", SharePreUtil.getData(context, "studentRid", ""));
        assertEquals(true, SharePreUtil.getData(context, "hasLogin", false));
    }

    @Test
    public void newWeChatIdentityRegistersInTwoStepsAndSignsInNextTime() throws Exception {
        Intent register = signInWith(R.id.iv_login_weixing);
        assertEquals(RegisterActivity.class.getName(), register.getComponent().getClassName());
        assertTrue(register.getBooleanExtra("isDoOtherLogin", false));
        // The sign-in intent is reused so RegisterActivity sees isDoOtherLogin; that is what shows
        // the bind link here, whereas RegisterTest finds it hidden for a plain registration.
        RegisterActivity step1 = Screens.open(RegisterActivity.class, register);
        assertEquals(View.VISIBLE, step1.findViewById(R.id.tv_bundle).getVisibility());

        // RegisterTest.stepTwo sends the number, reads back the stub server's code, types it and
        // returns the intent for step two; the bind link stays visible, so the social context
        // survives into step two.
        Register2Activity step2 = Screens.open(Register2Activity.class, RegisterTest.stepTwo(step1, "13712345678"));
        assertEquals(View.VISIBLE, step2.findViewById(R.id.tv_bundle).getVisibility());
        type(step2, R.id.et_register_nickname, "weixin001");
        type(step2, R.id.et_register_psw, "wx123456");
        type(step2, R.id.et_comfirm_psw, "wx123456");
        step2.findViewById(R.id.bt_agree_register).performClick();
        assertEquals(Main2Activity.class.getName(), Screens.next(step2).getComponent().getClassName());
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        // The chosen nickname becomes the stored user name once registration succeeds.
        assertEquals("weixin001", SharePreUtil.getData(step2, AppConstance.USER_NAME, ""));

        // The same button now reaches Main2Activity instead of RegisterActivity, so the WeChat
        // identity stayed linked to the new account.
        assertEquals(Main2Activity.class.getName(), signInWith(R.id.iv_login_weixing).getComponent().getClassName());
    }

    @Test
    public void newWeiboIdentityIsBoundToAnExistingAccountAndSignsInNextTime() throws Exception {
        RegisterActivity step1 = Screens.open(RegisterActivity.class, signInWith(R.id.iv_login_weibo));
        // Instead of registering, the bind link opens BundingActivity, and its intent is taken
        // directly from the shadow.
        step1.findViewById(R.id.tv_bundle).performClick();
        Intent bind = shadowOf(step1).getNextStartedActivity();
        assertEquals(BundingActivity.class.getName(), bind.getComponent().getClassName());

        BundingActivity bundling = Screens.open(BundingActivity.class, bind);
        type(bundling, R.id.et_bundle_user, "student01");
        type(bundling, R.id.et_bundle_password, "student123");
        bundling.findViewById(R.id.bt_bundle).performClick();
        assertEquals(Main2Activity.class.getName(), Screens.next(bundling).getComponent().getClassName());
        // Binding to student01 stores that account's school, 3001, just as the QQ sign-in does.
        assertEquals("3001", SharePreUtil.getData(bundling, "studentRid", ""));

        assertEquals(Main2Activity.class.getName(), signInWith(R.id.iv_login_weibo).getComponent().getClassName());
    }

    @Test
    public void bindingChecksItsFieldsAndRefusesAnAccountAlreadyLinked() throws Exception {
        // The bean is built by hand and passed as callBackBean, the same extra the sign-in hands
        // on, so the binding screen can be tested without a sign-in first.
        ThirdPlatformCallBackBean qq = new ThirdPlatformCallBackBean();
        qq.setOpenid("qq-0b7d2e95");
        qq.setType("qq");
        qq.setSex("男");
        qq.setFace("http://static.learnsite.example/avatar/qq_other.png");
        qq.setNickname("另一个QQ");
        BundingActivity bundling = Screens.open(BundingActivity.class, new Intent().putExtra("callBackBean", qq));
        int inputType = ((TextView) bundling.findViewById(R.id.et_bundle_user)).getInputType();
        // Masking with TYPE_MASK_CLASS keeps only the input class, so the check ignores variation
        // flags and only requires that the field takes text rather than, for example, numbers.
        assertEquals(InputType.TYPE_CLASS_TEXT, inputType & InputType.TYPE_MASK_CLASS);
        bundling.findViewById(R.id.bt_bundle).performClick();
        // Empty fields are caught in order: no user name gives this toast, and then a user name
        // without a password gives the next one.
        assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
        type(bundling, R.id.et_bundle_user, "student01");
        bundling.findViewById(R.id.bt_bundle).performClick();
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());

        type(bundling, R.id.et_bundle_password, "student123");
        bundling.findViewById(R.id.bt_bundle).performClick();
        // student01 is already linked, so the server refuses; the test waits because the refusal
        // toast appears only after the server answers.
        Screens.waitFor(() -> "该账号已关联，请输入其他账号".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal the screen stays where it is and starts nothing.
        assertNull(shadowOf(bundling).getNextStartedActivity());
    }

    /** Taps a social button on a new login screen; the screen that the sign-in leads to. */
    private static Intent signInWith(int button) throws InterruptedException {
        LoginnActivity login = Screens.open(LoginnActivity.class);
        login.findViewById(button).performClick();
        Intent next = Screens.next(login);
        // A null intent fails here with a clear message instead of a NullPointerException later in
        // the caller's getComponent call.
        assertTrue("no screen after the sign-in", next != null);
        return next;
    }
}
