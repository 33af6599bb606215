/*
 * Tests two-step registration against the stub servers and supplies helpers that the social
 * sign-in tests reuse. Step one sends a phone number, and the stub server generates a code for it.
 * stepTwo reads that code back from StubServers.state(), so the flow needs no real SMS, and
 * returns the intent that opens Register2Activity with the phone and code. Step two checks its
 * fields on the device, after which the server can still refuse a taken name or a wrong code. type
 * sets a view's text directly in place of keyboard input.
 */
package com.welberia.ebanhui_android.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.welberia.ebanhui_android.R;
import com.welberia.ebanhui_android.Screens;
import com.welberia.ebanhui_android.ServerTest;
import com.welberia.ebanhui_android.util.SharePreUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StubServers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Registration in two steps (RegisterActivity, Register2Activity), then signing in with the new account. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest extends ServerTest {

    /**
     * Number that the send-code check accepts; the number starting 129 further down is refused.
     */
    private static final String PHONE = "13912345678";

    @Test
    public void stepOneChecksTheNumberAndSendsACode() throws Exception {
        RegisterActivity step1 = Screens.open(RegisterActivity.class);
        // Without isDoOtherLogin the bind link is hidden.
        assertEquals(View.GONE, step1.findViewById(R.id.tv_bundle).getVisibility());
        step1.findViewById(R.id.bt_validate).performClick();
        assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
        // This number has eleven digits and is still refused, so the check looks at more than
        // length.
        type(step1, R.id.et_register_cell_phone, "12912345678");
        step1.findViewById(R.id.bt_validate).performClick();
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());

        type(step1, R.id.et_register_cell_phone, PHONE);
        step1.findViewById(R.id.bt_validate).performClick();
        Screens.waitFor(() -> "验证码已发送，请稍等....".equals(ShadowToast.getTextOfLatestToast()));
        // Once the toast has shown, the stub server holds a six-digit code for the number.
        assertEquals(6, StubServers.state().code(PHONE).length());

        // Pressing next with the code field empty is caught on the device and starts no screen.
        step1.findViewById(R.id.bt_agree_register).performClick();
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(step1).getNextStartedActivity());
    }

    @Test
    public void registersInTwoStepsThenSignsInWithTheNewAccount() throws Exception {
        Register2Activity step2 = Screens.open(Register2Activity.class, stepTwo(PHONE));
        type(step2, R.id.et_register_nickname, "xiaohong01");
        type(step2, R.id.et_register_psw, "hong1234");
        type(step2, R.id.et_comfirm_psw, "hong1234");
        step2.findViewById(R.id.bt_agree_register).performClick();
        // On success the screen finishes itself instead of starting another.
        Screens.waitFor(() -> "注册成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(step2.isFinishing());

        // The new account signs in straight away through the phone login and gets school 3001, the
        // same studentRid as the seeded student.
        LoginnActivity login = Screens.open(LoginnActivity.class);
        type(login, R.id.et_login_name, "xiaohong01");
        type(login, R.id.et_login_password, "hong1234");
        login.findViewById(R.id.tv_phone_login).performClick();
        assertEquals(Main2Activity.class.getName(), Screens.next(login).getComponent().getClassName());
        assertEquals("3001", SharePreUtil.getData(login, "studentRid", ""));
    }

    @Test
    public void stepTwoChecksItsFieldsAndShowsTheServersRefusal() throws Exception {
        // Step two is opened directly with a fixed code, since the local checks never need a real
        // one.
        Register2Activity step2 = Screens.open(Register2Activity.class,
                new Intent().putExtra("phone", PHONE).putExtra("code", "000000"));
        // Each row holds nickname, password, confirmation and the expected toast. Because the
        // checks run in order, each row fills the earlier fields and breaks the next one: for
        // example, "abc" has 3 characters, under the minimum of 6, and the 16-letter name is over
        // the limit of 15.
        String[][] cases = {
                {"", "", "", "请输入用户名"},
                {"abc", "", "", "用户名长度不能小于6位"},
                {"abcdefghijklmnop", "", "", "用户名长度不能大于15位"},
                {"xiaohong01", "", "", "请输入密码"},
                {"xiaohong01", "12345", "", "密码长度不能小于6位"},
                {"xiaohong01", "12345678901234567", "", "密码长度不能大于16位"},
                {"xiaohong01", "hong1234", "hong4321", "两次密码不一致"},
        };
        // All three fields are set on every pass, so a value left over from the previous row never
        // affects the next check.
        for (String[] c : cases) {
            type(step2, R.id.et_register_nickname, c[0]);
            type(step2, R.id.et_register_psw, c[1]);
            type(step2, R.id.et_comfirm_psw, c[2]);
            step2.findViewById(R.id.bt_agree_register).performClick();
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
        }

        // This input passes every local check, but student01 already exists, so the refusal comes
        // from the server.
        type(step2, R.id.et_register_nickname, "student01");
        type(step2, R.id.et_register_psw, "hong1234");
        type(step2, R.id.et_comfirm_psw, "hong1234");
        step2.findViewById(R.id.bt_agree_register).performClick();
        Screens.waitFor(() -> "用户名已存在".equals(ShadowToast.getTextOfLatestToast()));
        // The code was the same in both attempts, yet only the taken name was reported first, so
        // the server checks the name before the code.
        type(step2, R.id.et_register_nickname, "xiaohong01");
        step2.findViewById(R.id.bt_agree_register).performClick();
        Screens.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // Both refusals leave step two open.
        assertFalse(step2.isFinishing());
    }

    /** Step one with the number and the code the server sent to it: the intent it starts step two with. */
    static Intent stepTwo(String phone) throws InterruptedException {
        RegisterActivity step1 = Screens.open(RegisterActivity.class);
        return stepTwo(step1, phone);
    }

    /**
     * Works on a step one the caller has already opened, so a screen started with social extras
     * keeps them through to step two.
     */
    static Intent stepTwo(RegisterActivity step1, String phone) throws InterruptedException {
        type(step1, R.id.et_register_cell_phone, phone);
        step1.findViewById(R.id.bt_validate).performClick();
        // The code exists in the stub state only after the server has handled the send request, so
        // the test waits before reading it.
        Screens.waitFor(() -> StubServers.state().code(phone) != null);
        type(step1, R.id.et_register_validate, StubServers.state().code(phone));
        step1.findViewById(R.id.bt_agree_register).performClick();
        // Step two's intent is taken straight from the shadow and must name Register2Activity.
        Intent next = shadowOf(step1).getNextStartedActivity();
        assertEquals(Register2Activity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    /**
     * The view found by id must be a TextView (an EditText is one) or the cast fails; no key
     * events or focus are involved.
     */
    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }
}
