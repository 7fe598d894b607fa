package com.lorbetix.prayercounter.WaveLoadingView;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * A circle with a border, filled by a moving wave up to the progress value (0-100), with a top
 * title and a centre title drawn with a stroke. The look is set in code through the setters; one
 * wave period lasts the animation duration.
 */
public class WaveLoadingView extends View {
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint topTitlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint centerTitlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint centerStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path circlePath = new Path();
    private final Path wavePath = new Path();
    private final ValueAnimator waveAnimator = ValueAnimator.ofFloat(0f, 1f);
    private int progressValue;
    private String topTitle;
    private String centerTitle;
    private float waveShift;

    public WaveLoadingView(Context context) {
        this(context, null);
    }

    public WaveLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        int color = Color.parseColor("#3CB371");
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(3 * density);
        borderPaint.setColor(color);
        wavePaint.setColor(color);
        // The top title takes the theme's text colour, so it reads on the dark and the light theme.
        TypedArray theme = context.obtainStyledAttributes(new int[]{android.R.attr.textColorPrimary});
        topTitlePaint.setColor(theme.getColor(0, Color.DKGRAY));
        theme.recycle();
        topTitlePaint.setTextAlign(Paint.Align.CENTER);
        centerTitlePaint.setColor(Color.WHITE);
        centerTitlePaint.setTextAlign(Paint.Align.CENTER);
        centerTitlePaint.setFakeBoldText(true);
        centerStrokePaint.set(centerTitlePaint);
        centerStrokePaint.setStyle(Paint.Style.STROKE);
        centerStrokePaint.setStrokeWidth(3 * density);
        centerStrokePaint.setColor(color);
        waveAnimator.setRepeatCount(ValueAnimator.INFINITE);
        waveAnimator.setInterpolator(new LinearInterpolator());
        waveAnimator.setDuration(1000);
        waveAnimator.addUpdateListener(animation -> {
            waveShift = (float) animation.getAnimatedValue();
            invalidate();
        });
    }

    public void setBorderColor(int color) {
        borderPaint.setColor(color);
        invalidate();
    }

    public void setWaveColor(int color) {
        wavePaint.setColor(color);
        invalidate();
    }

    public void setCenterTitleStrokeColor(int color) {
        centerStrokePaint.setColor(color);
        invalidate();
    }

    /** Fill level in percent; values outside 0-100 are clamped. */
    public void setProgressValue(int progress) {
        progressValue = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public void setTopTitle(String title) {
        topTitle = title;
        invalidate();
    }

    public void setCenterTitle(String title) {
        centerTitle = title;
        invalidate();
    }

    /** Duration of one wave period in milliseconds. */
    public void setAnimDuration(long duration) {
        waveAnimator.setDuration(duration);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        waveAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        waveAnimator.cancel();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy) - borderPaint.getStrokeWidth();
        if (radius <= 0) {
            return;
        }
        // The water line rises from the bottom of the circle (0) to its top (100). The wave is
        // two periods wide and shifts by one period over the animation, so it moves seamlessly.
        float level = cy + radius - 2 * radius * progressValue / 100f;
        float amplitude = progressValue > 0 && progressValue < 100 ? radius * 0.06f : 0;
        float period = 2 * radius;
        float left = cx - radius - period * waveShift;
        wavePath.reset();
        wavePath.moveTo(left, cy + radius);
        for (float x = 0; x <= 2 * period; x += period / 32) {
            wavePath.lineTo(left + x, level + amplitude * (float) Math.sin(2 * Math.PI * x / period));
        }
        wavePath.lineTo(left + 2 * period, cy + radius);
        wavePath.close();
        circlePath.reset();
        circlePath.addCircle(cx, cy, radius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(circlePath);
        canvas.drawPath(wavePath, wavePaint);
        canvas.restore();
        canvas.drawCircle(cx, cy, radius + borderPaint.getStrokeWidth() / 2, borderPaint);

        if (topTitle != null) {
            topTitlePaint.setTextSize(radius * 0.22f);
            canvas.drawText(topTitle, cx, cy - radius * 0.45f, topTitlePaint);
        }
        if (centerTitle != null) {
            // Long names shrink to fit inside the circle.
            float size = radius * 0.28f;
            centerTitlePaint.setTextSize(size);
            float width = centerTitlePaint.measureText(centerTitle);
            if (width > 1.7f * radius) {
                size = size * 1.7f * radius / width;
            }
            centerTitlePaint.setTextSize(size);
            centerStrokePaint.setTextSize(size);
            float y = cy - (centerTitlePaint.descent() + centerTitlePaint.ascent()) / 2;
            canvas.drawText(centerTitle, cx, y, centerStrokePaint);
            canvas.drawText(centerTitle, cx, y, centerTitlePaint);
        }
    }
}
