/*
 * Horizontal drawer: the first child is the menu, sized to half the screen width, and the second
 * is the main content, laid out right after it. The view takes horizontal drags from its children
 * in onInterceptTouchEvent, measures the drag in onTouchEvent and, on release, scrolls with a
 * Scroller to show or hide the menu, while computeScroll advances the animation frame by frame. It
 * also asks its parent never to intercept, and reports opening and closing through OpenListern.
 */
package com.welberia.ebanhui_android.wedigt;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Scroller;

public class SlidingMenu extends LinearLayout {
    /**
     * Drives the open animation; its current X is applied in computeScroll.
     */
    private Scroller mScroller;
    private int downX;
    /**
     * X of the last down seen during interception; onTouchEvent measures drags from it.
     */
    private int interceptDownX;
    private int downY;
    private View menu;
    private View main;
    private int startX;
    private int dx;
    private int menuWidth;
    private boolean isOpen;
    private ImageView iv_back;
    private int dragDistance;
    private ImageView ivNoData;

    public SlidingMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
    }

    /**
     * 加载完成后取出子View,菜单宽度设为屏幕宽度的一半
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Requires at least two children in this order; with fewer, menu or main is null and the
        // following calls fail.
        menu = getChildAt(0);//代表从左开的view
        main = getChildAt(1);//代表主界面

        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        ViewGroup.LayoutParams layoutParmars = menu.getLayoutParams();
        // Example: on a 1080-pixel-wide display the menu becomes 540 wide, and menuWidth keeps
        // that value for layout and scrolling.
        layoutParmars.width = wm.getDefaultDisplay().getWidth() / 2;
        menu.setLayoutParams(layoutParmars);
        menuWidth = menu.getLayoutParams().width;
        Log.i("test", "menuWidth:" + menuWidth);
    }

    /**
     * 测量菜单和主界面
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Both children get the parent's own specs; the menu's actual placement width comes from
        // menuWidth in onLayout.
        menu.measure(widthMeasureSpec, heightMeasureSpec);
        main.measure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * @param changed
     * @param l       左
     * @param t       上
     * @param r       右
     * @param b       底部
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Main starts at menuWidth and spans the full view width, so at scroll 0 the menu shows,
        // and at scroll menuWidth only main is visible.
        menu.layout(0, 0, menuWidth, b - t);
        Log.i("test", "layout=====");
        main.layout(menuWidth, 0, menuWidth + r - l, b - t);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Log.i("test", "slidingmenu处理事件");
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                downX = (int) event.getX();
                // Reset so that a tap without movement counts as a release with distance 0, which
                // closes.
                dragDistance = 0;
                Log.i("test","=======downX============"+downX);
            }
            break;
            case MotionEvent.ACTION_MOVE:
                int moveX = (int) event.getX();
                Log.i("test","=========moveX=========="+moveX);
                // Measured from interceptDownX set during interception, because the down event may have
                // gone to a child and never reached this method.
                dragDistance = moveX - interceptDownX;
                break;
            case MotionEvent.ACTION_UP: {
                Log.i("test", "===================" + dragDistance);
               // Positive means a rightward drag. Example: with menuWidth 540, down at 100 and a
               // move to 180 give 80, so if closed the view scrolls from 540 to 0 over 1000 ms,
               // revealing the menu; a rightward drag while already open does nothing.
               if (dragDistance>0) {
                    Log.i("test", "11111111111111");
                    if (!isOpen) {
                        dx = -menuWidth;
                        startX = menuWidth;
                        isOpen = true;
                        if (mOpenListern != null) {
                            mOpenListern.onPen();
                        }
                        mScroller.startScroll(startX, 0, dx, 0, 1000);
                    }
                } else {
                    // 关闭
                    Log.i("test", "222222222222222");
                    // A dx of 0 makes the scroll jump straight to menuWidth, hiding the menu with
                    // no visible motion; this branch runs on every release that is not a rightward
                    // drag, even when already closed, and calls close each time.
                    dx = 0;
                    startX = menuWidth;
                    isOpen = false;
                    if (mOpenListern != null) {
                        mOpenListern.close();
                    }
                    mScroller.startScroll(startX, 0, dx, 0, 1000);
                }
                // The redraw makes computeScroll start applying the Scroller's positions.
                invalidate();
            }
            break;

        }
        // Consumes every event, so the rest of the gesture keeps arriving here.
        return true;
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // Each frame moves to the Scroller's current X and redraws again until the scroll
        // finishes.
        if (mScroller.computeScrollOffset()) {
            int scrollX = mScroller.getCurrX();
            scrollTo(scrollX, 0);
            invalidate();
        }
    }

    /**
     * onPen fires at the start of an open, and close fires on each closing release.
     */
    public interface OpenListern {
        void onPen();

        void close();
    }

    public OpenListern mOpenListern;

    public void setOnOpenListener(OpenListern openListener) {
        this.mOpenListern = openListener;
    }

    /**
     * 请求父类不拦截
     * @param ev
     * @return
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every down, move and up asks ancestors not to intercept, so an enclosing scrolling
        // parent cannot take the gesture away.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 按下的时候 不拦截
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // 滑动的时候 不拦截
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_UP:
                // 抬起 不拦截
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
        }
        return super.dispatchTouchEvent(ev);
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        Log.i("test","拦截事件");
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                interceptDownX = (int) ev.getX();
                downY = (int) ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // 判断滑动的方向
                Log.i("test","滑动");
                int moveX = (int) ev.getX();
                int moveY = (int) ev.getY();

                // Horizontal wins only when strictly larger: moving 30 across and 10 down
                // intercepts, after which the moves go to onTouchEvent; equal or mostly vertical
                // movement leaves the events with the children.
                if (Math.abs(moveX - interceptDownX) > Math.abs(moveY - downY)) {

                    // 滑动的水平距离 大于 滑动的竖直距离
                    // 水平滑动
                    Log.i("test","水平滑动");
                    return true;
                } else if (Math.abs(moveX - interceptDownX) < Math.abs(moveY - downY)) {
                    Log.i("test","竖直滑动");
                    // 竖直滑动
                    return false;
                } else {
                    // 水平和竖直方向 滑动的距离相等
                    return false;
                }
            case MotionEvent.ACTION_UP:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

}
