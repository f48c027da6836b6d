/*
 * Draws a percentage as an open gauge: a grey 270-degree track, an orange arc over it whose sweep
 * is proportional to the value, and the rounded value as text in the middle. setCurrentValues
 * clamps the value and requests a redraw. onDraw recomputes every size from the view's current
 * smaller side.
 */
package com.belnodex.wallet.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A 270-degree arc showing a percentage (how much of a product is sold): a grey track, an
 * orange part for the value, and the value written in the middle.
 */
public class ColorArcProgressBar extends View {

    private static final int COLOR = Color.rgb(255, 160, 0);
    private float mCurrentValues;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();

    public ColorArcProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    /** The percentage, 0 to 100. */
    public void setCurrentValues(float currentValues) {
        // Out-of-range values are clamped: 130 becomes 100 and -5 becomes 0.
        mCurrentValues = Math.max(0, Math.min(100, currentValues));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        // The stroke and text scale with the smaller side; a 240px square gets a 20px stroke.
        float stroke = size / 12;
        // A centred square inset by one stroke on every side, so the thick stroke stays inside the
        // view.
        mOval.set((getWidth() - size) / 2 + stroke, (getHeight() - size) / 2 + stroke,
                (getWidth() + size) / 2 - stroke, (getHeight() + size) / 2 - stroke);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(stroke);
        mPaint.setColor(Color.LTGRAY);
        // Starting at 135 degrees (lower left) and sweeping 270 clockwise leaves the 90-degree gap
        // at the bottom.
        canvas.drawArc(mOval, 135, 270, false, mPaint);
        mPaint.setColor(COLOR);
        // At 50 the sweep is 270 * 50 / 100 = 135 degrees.
        canvas.drawArc(mOval, 135, 270 * mCurrentValues / 100, false, mPaint);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextSize(size / 5);
        // The text is centred horizontally; the size/15 drop moves the baseline so the digits sit
        // about mid-height.
        canvas.drawText(Math.round(mCurrentValues) + "%", getWidth() / 2f, getHeight() / 2f + size / 15, mPaint);
    }
}
