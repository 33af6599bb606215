// Stand-in for librestreaming's sample preview view (me.lake.librestreaming.sample): a TextureView that measures itself to the given aspect ratio.
package me.lake.librestreaming.sample.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

public class AspectTextureView extends TextureView {

    /** Fits inside the space given; any other mode fills it and overflows one side. */
    public static final int MODE_INSIDE = 0;

    private int mode = MODE_INSIDE;
    private double ratio;

    public AspectTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * ratio is width / height.
     */
    public void setAspectRatio(int mode, double ratio) {
        this.mode = mode;
        this.ratio = ratio;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (ratio <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        boolean tooWide = width > height * ratio;
        if (tooWide == (mode == MODE_INSIDE)) {
            width = (int) (height * ratio);
        } else {
            height = (int) (width / ratio);
        }
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
}
