/*
 * Stand-in for com.github.lzyzsd:circleprogress, which no registry reachable here serves. Written
 * from the app's calls (CounterAdapter): a View drawing a progress arc with the percentage text
 * and a bottom text.
 */
package com.github.lzyzsd.circleprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class ArcProgress extends View {
    private static final float START_ANGLE = 135f;
    private static final float SWEEP_ANGLE = 270f;
    private final Paint unfinishedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint finishedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();
    private int progress;
    private String bottomText;

    public ArcProgress(Context context) {
        this(context, null);
    }

    /**
     * This stub passes the XML attributes only to View and reads none of them, unlike the library,
     * which applies its arc_ styled attributes such as colours, stroke width and bottom text.
     */
    public ArcProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        float stroke = 4 * getResources().getDisplayMetrics().density;
        unfinishedPaint.setStyle(Paint.Style.STROKE);
        unfinishedPaint.setStrokeWidth(stroke);
        unfinishedPaint.setStrokeCap(Paint.Cap.ROUND);
        unfinishedPaint.setColor(Color.LTGRAY);
        finishedPaint.set(unfinishedPaint);
        finishedPaint.setColor(Color.DKGRAY);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.DKGRAY);
    }

    /** Percent done, 0-100. */
    public void setProgress(int progress) {
        // This stub clamps the value to 0-100; the library's setProgress instead wraps a value
        // above its max by modulo, and that max can be changed.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    public void setBottomText(String bottomText) {
        this.bottomText = bottomText;
        invalidate();
    }

    public void setUnfinishedStrokeColor(int color) {
        unfinishedPaint.setColor(color);
        invalidate();
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = unfinishedPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth(), getHeight());
        if (size <= 2 * half) {
            return;
        }
        arcRect.set(half, half, size - half, size - half);
        float done = SWEEP_ANGLE * progress / 100f;
        canvas.drawArc(arcRect, START_ANGLE + done, SWEEP_ANGLE - done, false, unfinishedPaint);
        canvas.drawArc(arcRect, START_ANGLE, done, false, finishedPaint);
        textPaint.setTextSize(size * 0.26f);
        canvas.drawText(progress + "%", size / 2, size / 2 - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
        if (bottomText != null) {
            textPaint.setTextSize(size * 0.16f);
            canvas.drawText(bottomText, size / 2, size - half, textPaint);
        }
    }
}
