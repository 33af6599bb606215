package com.welberia.ebanhui_android.wedigt;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static android.view.View.MeasureSpec.EXACTLY;
import static android.view.View.MeasureSpec.makeMeasureSpec;
import static org.junit.Assert.assertEquals;

/** SlidingMenu (nothing in the app uses it yet): menu and main pane laid out inside it. */
@RunWith(RobolectricTestRunner.class)
public class SlidingMenuTest {

    @Test
    public void placedBelowAndRightOfOtherViewsThePanesFillTheMenuItself() {
        Context context = RuntimeEnvironment.getApplication();
        SlidingMenu sliding = new SlidingMenu(context, null);
        View menu = new View(context);
        View main = new View(context);
        sliding.addView(menu, new LinearLayout.LayoutParams(0, 0));
        sliding.addView(main);
        sliding.onFinishInflate();
        FrameLayout page = new FrameLayout(context);
        page.setPadding(50, 100, 0, 0); // e.g. a header bar above it
        page.addView(sliding);
        page.measure(makeMeasureSpec(800, EXACTLY), makeMeasureSpec(500, EXACTLY));
        page.layout(0, 0, 800, 500);

        assertEquals(0, menu.getTop());
        assertEquals(0, main.getTop());
        assertEquals(400, main.getBottom());
        assertEquals(750, main.getWidth());
    }
}
