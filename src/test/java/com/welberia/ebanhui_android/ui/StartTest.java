/*
 * Follows the launcher start on Robolectric's clock. Each test opens WelcomeActivity, advances the
 * looper and reads the next started screen from the shadow. The stored hasGuide flag picks the
 * branch: unset leads to the guide, whose enter button stores the flag and opens login; set leads
 * straight to login. The last test destroys the splash before its delay ends and expects nothing
 * to start.
 */
package com.welberia.ebanhui_android.ui;

import android.content.Intent;
import android.os.SystemClock;
import android.widget.TextView;

import com.welberia.ebanhui_android.R;
import com.welberia.ebanhui_android.Screens;
import com.welberia.ebanhui_android.ServerTest;
import com.welberia.ebanhui_android.util.SharePreUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start from the launcher: splash, then the guide on a first start, then the login screen (the servers are
 * started first, so that the JVM trusts their certificate before the app makes its HTTP client). */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends ServerTest {

    @Test
    public void firstStartGoesFromSplashThroughGuideToLogin() {
        // The time is taken before opening, so the two-second check below measures from the
        // creation of the splash.
        long opened = SystemClock.uptimeMillis();
        WelcomeActivity welcome = Screens.open(WelcomeActivity.class);
        Intent guide;
        // Polls in 100 ms steps until the splash starts a screen, giving up at 5000 ms; a splash
        // that never moves on leaves guide null and fails the checks below.
        while ((guide = shadowOf(welcome).getNextStartedActivity()) == null && SystemClock.uptimeMillis() - opened < 5000) {
            Screens.idle(100);
        }
        // The loop stops at the first started screen, so at least 2000 ms elapsed shows the splash
        // did not hand over earlier.
        assertTrue("the splash stays two seconds", SystemClock.uptimeMillis() - opened >= 2000);
        assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());
        assertTrue(welcome.isFinishing());

        GuideActivity guideScreen = Screens.open(GuideActivity.class, guide);
        guideScreen.findViewById(R.id.bt_guide_enter).performClick();
        // The default passed is false, so a flag that was never written fails this check.
        assertEquals(true, SharePreUtil.getData(guideScreen, "hasGuide", false));
        Intent login = shadowOf(guideScreen).getNextStartedActivity();
        assertEquals(LoginnActivity.class.getName(), login.getComponent().getClassName());

        LoginnActivity loginScreen = Screens.open(LoginnActivity.class, login);
        assertEquals("登录", ((TextView) loginScreen.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void laterStartWithoutLoginGoesFromSplashToLogin() {
        SharePreUtil.saveData(RuntimeEnvironment.getApplication(), "hasGuide", true);
        WelcomeActivity welcome = Screens.open(WelcomeActivity.class);
        // 2000 ms is the splash delay measured in the first test.
        Screens.idle(2000);
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(LoginnActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aSplashLeftWithinTwoSecondsOpensNoScreen() {
        // Pause, stop and destroy all run before any idle time passes, so the idle that follows
        // lets any delayed start fire, and none may be queued.
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().pause().stop().destroy().get();
        Screens.idle(2000);
        assertNull(shadowOf(welcome).getNextStartedActivity());
    }
}
