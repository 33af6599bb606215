// Stand-in for GSYVideoPlayer (com.shuyu:GSYVideoPlayer): a FrameLayout that inflates the subclass's layout and keeps the play state and the start button; it plays and renders nothing.
package com.shuyu.gsyvideoplayer.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class StandardGSYVideoPlayer extends FrameLayout {

    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_ERROR = 7;

    protected boolean mIfCurrentIsFullscreen;
    protected int mCurrentState = CURRENT_STATE_NORMAL;
    /** The layout's view with id "start", if any. */
    protected View mStartButton;

    public StandardGSYVideoPlayer(Context context, Boolean fullFlag) {
        super(context);
        mIfCurrentIsFullscreen = fullFlag;
        init(context);
    }

    public StandardGSYVideoPlayer(Context context) {
        super(context);
        init(context);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * The layout inflated into the player; 0 for none.
     */
    public int getLayoutId() {
        return 0;
    }

    /**
     * Shows the start button as selected while playing.
     */
    protected void updateStartImage() {
        if (mStartButton != null) {
            mStartButton.setSelected(mCurrentState == CURRENT_STATE_PLAYING);
        }
    }

    private void init(Context context) {
        if (getLayoutId() != 0) {
            inflate(context, getLayoutId(), this);
        }
        int startId = getResources().getIdentifier("start", "id", context.getPackageName());
        if (startId != 0) {
            mStartButton = findViewById(startId);
        }
        updateStartImage();
    }
}
