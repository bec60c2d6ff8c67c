/*
 * setValue stores a percentage and invalidates; onDraw then paints a full grey ring and a blue arc
 * over it sweeping 3.6 degrees per unit, both in the largest centred square inside the padding.
 */
package com.fenrolin.wifi.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring progress: a grey background ring and, from the top clockwise, an arc for the value 0 to
 * 100.
 */
public class CircleProgress extends View {
    private final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private float value;

    public CircleProgress(Context context) {
        this(context, null);
    }

    public CircleProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 8 dp in pixels: at density 3 both strokes are 24 px wide.
        float strokeWidth = 8 * getResources().getDisplayMetrics().density;
        bgPaint.setStyle(Paint.Style.STROKE);
        bgPaint.setStrokeWidth(strokeWidth);
        bgPaint.setColor(0xFFE5E5E5);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(0xFF2F80ED);
    }

    /**
     * 设置进度，0到100
     */
    public void setValue(float value) {
        this.value = value;
        // Values are stored as given; invalidate only schedules onDraw, which turns 25 into a
        // 90-degree sweep.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A stroke is centred on its path, so insetting the oval by half the width keeps the
        // stroke inside the square.
        float half = bgPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom());
        // A 300 by 200 view with no padding gets a 200 square at left 50, top 0.
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2;
        rect.set(left + half, top + half, left + size - half, top + size - half);
        canvas.drawArc(rect, 0, 360, false, bgPaint);
        // Zero degrees points right, so -90 starts at the top; a value of 69 sweeps 248.4 degrees
        // clockwise.
        canvas.drawArc(rect, -90, 360 * value / 100, false, progressPaint);
    }
}
