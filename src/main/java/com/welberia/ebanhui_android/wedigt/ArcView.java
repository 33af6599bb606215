/*
 * Draws a pie chart from parallel lists of values and labels, with a legend of colored squares and
 * labels to its right. Data comes through an ArcViewAdapter subclass created on an instance
 * (arcView.new ArcViewAdapter...), which writes this view's lists and the no-answer flag;
 * setMaxNum limits how many entries are drawn. Colors cycle through a fixed palette by index, and
 * in the no-answer state all slices turn gray with white separators.
 */
package com.welberia.ebanhui_android.wedigt;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 答题卡结果的饼状图：左边画饼，右边逐行列出每一块的颜色和文字。
 * 数据通过内部类 ArcViewAdapter 设置。
 */
public class ArcView extends View {

    private static final int[] COLORS = {
            Color.parseColor("#2696f0"), Color.parseColor("#ff9c00"), Color.parseColor("#4cc776"),
            Color.parseColor("#f25b5b"), Color.parseColor("#9c6ade"), Color.parseColor("#2fc5c9"),
            Color.parseColor("#f0c419")};
    private static final int COLOR_NONE = Color.parseColor("#cccccc");//还没有人答题时的颜色

    private final List<Double> values = new ArrayList<>();
    private final List<String> texts = new ArrayList<>();
    private boolean none;
    /**
     * Starts at 0, so onDraw draws nothing until setMaxNum gets a positive value.
     */
    private int maxNum;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public ArcView(Context context) {
        this(context, null);
    }

    public ArcView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setColor(Color.parseColor("#666666"));
        // 12 scaled pixels, so the legend follows the user's font size setting.
        textPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    /**
     * 最多画几块
     */
    public void setMaxNum(int maxNum) {
        this.maxNum = maxNum;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Entries past maxNum are left out of both the total and the legend, so the shown slices
        // still fill the whole circle.
        int count = Math.min(maxNum, values.size());
        if (count <= 0) {
            return;
        }
        double total = 0;
        for (int i = 0; i < count; i++) {
            total += values.get(i);
        }
        // The pie takes at most half the width to leave room for the legend, minus vertical
        // padding; e.g. 600x200 with 10 padding top and bottom gives min(300, 200) - 20 = 180.
        float diameter = Math.min(getWidth() / 2f, getHeight()) - getPaddingTop() - getPaddingBottom();
        if (diameter <= 0) {
            return;
        }
        float left = getPaddingLeft();
        // Centered vertically and placed at the left padding.
        float top = (getHeight() - diameter) / 2;
        oval.set(left, top, left + diameter, top + diameter);

        paint.setStyle(Paint.Style.FILL);
        // Starts at 12 o'clock (-90 degrees) and sweeps clockwise.
        float start = -90;
        for (int i = 0; i < count; i++) {
            // Each slice's share of 360: values 3 and 1 give 270 and 90; when the values sum to 0
            // the slices are equal, e.g. 4 slices of 90.
            float sweep = total > 0 ? (float) (360 * values.get(i) / total) : 360f / count;
            paint.setColor(none ? COLOR_NONE : COLORS[i % COLORS.length]);
            canvas.drawArc(oval, start, sweep, true, paint);
            start += sweep;
        }
        // With one slice there is nothing to separate.
        if (none && count > 1) {
            //没有人答题时每块颜色一样，用白线分开
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(2);
            paint.setColor(Color.WHITE);
            float angle = -90;
            for (int i = 0; i < count; i++) {
                // The outlines use equal 360/count sweeps, which line up with the slices when
                // their values are equal or all zero.
                canvas.drawArc(oval, angle, 360f / count, true, paint);
                angle += 360f / count;
            }
        }

        //图例
        float rowHeight = textPaint.getTextSize() * 1.8f;
        // The legend starts one row height right of the pie; each row is 1.8 times the text size.
        float legendLeft = left + diameter + rowHeight;
        // Centers the block of count rows vertically.
        float legendTop = (getHeight() - rowHeight * count) / 2;
        paint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < count; i++) {
            float y = legendTop + rowHeight * i;
            paint.setColor(none ? COLOR_NONE : COLORS[i % COLORS.length]);
            // The square spans the middle half of the row vertically and is half a row wide.
            canvas.drawRect(legendLeft, y + rowHeight * 0.25f, legendLeft + rowHeight * 0.5f, y + rowHeight * 0.75f, paint);
            // Adding a third of the text size to the row middle lowers the baseline so the text
            // sits roughly centered.
            canvas.drawText(texts.get(i), legendLeft + rowHeight * 0.8f, y + rowHeight * 0.5f + textPaint.getTextSize() / 3, textPaint);
        }
    }

    /**
     * 把任意数据类型转成饼图的数值和文字。
     */
    public abstract class ArcViewAdapter<T> {

        /**
         * Slice size for one item; slices are proportional to these values.
         */
        public abstract double getValue(T t);

        public abstract String getText(T t);

        /**
         * @param list 每一块的数据
         * @param none 是否还没有人答题（各块等分，灰色显示）
         */
        public void setData(List<T> list, boolean none) {
            // Both lists are rebuilt together, so index i of values and texts describes the same
            // slice.
            values.clear();
            texts.clear();
            for (T t : list) {
                values.add(getValue(t));
                texts.add(getText(t));
            }
            // ArcView.this is needed because the parameter shadows the outer field.
            ArcView.this.none = none;
            invalidate();
        }
    }
}
