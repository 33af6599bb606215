/*
 * Drives the e-mail binding screen as a signed-in user reaches it from the account-safety screen.
 * A teacher who has an address sees it, opens the edit row and sends a verification mail, which
 * the stub server records with its recipient and account. A student without an address runs into
 * the empty check, then the format check, then a refusal for an address that another account has
 * bound. openFromAccountSafety waits for the safety screen to show its loaded address before it
 * taps the row.
 */
package com.welberia.ebanhui_android.ui;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.welberia.ebanhui_android.R;
import com.welberia.ebanhui_android.Screens;
import com.welberia.ebanhui_android.ServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.server.State;
import stubs.server.StubServers;

import static com.welberia.ebanhui_android.ui.RegisterTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Binding or changing the e-mail address (ChangePhoneEmailActivity), reached from the account-safety screen. */
@RunWith(RobolectricTestRunner.class)
public class ChangePhoneEmailTest extends ServerTest {

    @Test
    public void aBoundAddressIsShownAndAMailIsSentToTheNewOne() throws Exception {
        SignedIn.as("teacher01", "teacher123", "3001");
        // This is the teacher's address as seeded, so it is shown on the screen and the edit row
        // starts hidden.
        ChangePhoneEmailActivity screen = openFromAccountSafety("wang.laoshi@example.com");
        assertEquals("wang.laoshi@example.com", ((TextView) screen.findViewById(R.id.tv_phone_nunber)).getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.ll_save_phone_container).getVisibility());
        screen.findViewById(R.id.iv_change_phone).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_save_phone_container).getVisibility());

        type(screen, R.id.et_yourself_phone, "wang.teacher@example.org");
        TextView send = (TextView) screen.findViewById(R.id.btn_save_phone);
        send.performClick();
        // The countdown tip appears once the request was accepted, and from then on the button
        // offers to resend.
        Screens.waitFor(() -> screen.findViewById(R.id.tv_down_com_tip).getVisibility() == View.VISIBLE);
        assertEquals("重新发送验证邮件", send.getText().toString());
        State.Mail mail = StubServers.state().mails().get(0);
        assertEquals("wang.teacher@example.org", mail.to);
        assertEquals("teacher01", mail.username);

        // After two seconds of main-thread clock the countdown is over: the tip is hidden and the
        // button can be tapped again.
        Screens.idle(2000);
        assertEquals(View.GONE, screen.findViewById(R.id.tv_down_com_tip).getVisibility());
        assertTrue(send.isClickable());
    }

    @Test
    public void anAddressIsCheckedAndOneBoundToAnotherAccountRefused() throws Exception {
        SignedIn.as("student01", "student123", "3001");
        // The student has no bound address, so the screen opens with the edit row already visible.
        ChangePhoneEmailActivity screen = openFromAccountSafety("未绑定");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_save_phone_container).getVisibility());
        TextView send = (TextView) screen.findViewById(R.id.btn_save_phone);
        send.performClick();
        // Both the empty check and the format check answer with a toast straight after the tap,
        // without waiting on the server.
        assertEquals("邮箱不能为空", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.et_yourself_phone, "xiaoming.example");
        send.performClick();
        assertEquals("邮箱格式不正确", ShadowToast.getTextOfLatestToast());

        type(screen, R.id.et_yourself_phone, "wang.laoshi@example.com");
        send.performClick();
        // This address belongs to the teacher's account, so the server refuses it. The button
        // becomes tappable again and no mail is recorded.
        Screens.waitFor(() -> "该邮箱已被其他帐号绑定".equals(ShadowToast.getTextOfLatestToast()));
        Screens.waitFor(send::isClickable);
        assertTrue(StubServers.state().mails().isEmpty());
    }

    /** The account-safety screen, once it shows the address (or "未绑定"), opens the e-mail screen from its row. */
    private static ChangePhoneEmailActivity openFromAccountSafety(String shown) throws InterruptedException {
        AccountSafesActivity safety = Screens.open(AccountSafesActivity.class);
        TextView email = (TextView) safety.findViewById(R.id.tv_email);
        // Waits for the loaded value, so the row is tapped only after the safety screen has its
        // server answer.
        Screens.waitFor(() -> shown.equals(email.getText().toString()));
        safety.findViewById(R.id.ll_bind_email).performClick();
        // Robolectric only records the started intent, so it is opened here as a separate screen.
        Intent next = shadowOf(safety).getNextStartedActivity();
        assertEquals(ChangePhoneEmailActivity.class.getName(), next.getComponent().getClassName());
        return Screens.open(ChangePhoneEmailActivity.class, next);
    }
}
