package com.welberia.ebanhui_android.wedigt;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * 加载等待动画：可见时画一段不停旋转的圆弧。
 */
public class GifView extends View {

    private static final long ROUND_MILLIS = 1000;//转一圈的时间

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public GifView(Context context) {
        this(context, null);
    }

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(Color.parseColor("#2696f0"));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (40 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        float stroke = size / 10;
        paint.setStrokeWidth(stroke);
        float left = (getWidth() - size) / 2 + stroke;
        float top = (getHeight() - size) / 2 + stroke;
        oval.set(left, top, left + size - 2 * stroke, top + size - 2 * stroke);
        float start = 360f * (SystemClock.uptimeMillis() % ROUND_MILLIS) / ROUND_MILLIS;
        canvas.drawArc(oval, start, 270, false, paint);
        if (getVisibility() == VISIBLE) {
            postInvalidateDelayed(16);
        }
    }
}
