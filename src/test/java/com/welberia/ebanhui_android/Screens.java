package com.welberia.ebanhui_android;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Test helpers: open a screen, let its clock run, wait for answers of the stand-in servers. */
public final class Screens {

    /** The screens opened by the running test; a screen left open would keep the chat socket that a later test shares. */
    private static final List<ActivityController<?>> OPENED = new ArrayList<>();

    private Screens() {
    }

    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        return start(Robolectric.buildActivity(type, intent)).get();
    }

    public static <T extends Activity> T open(Class<T> type) {
        return start(Robolectric.buildActivity(type)).get();
    }

    /** Sets the screen up, to be closed after the test (ServerTest). */
    public static <T extends Activity> ActivityController<T> start(ActivityController<T> screen) {
        OPENED.add(screen.setup());
        return screen;
    }

    /** Closes the screens opened since the last call. */
    public static void closeAll() {
        for (ActivityController<?> screen : OPENED) {
            screen.destroy();
        }
        OPENED.clear();
    }

    /** Runs the main thread's clock forward. */
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main thread until the condition holds (answers come from other threads), at most ten seconds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The next screen the activity started, waiting for it; null if none came. */
    public static Intent next(Activity activity) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        Intent started;
        while ((started = shadowOf(activity).getNextStartedActivity()) == null && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return started;
    }

    /** The first visible view showing this text, or null. */
    public static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
