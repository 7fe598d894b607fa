package com.lorbetix.prayercounter.Widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * The floating bubble: a disc in the dark colour when collapsed, in the light colour with a white
 * bead when expanded, outlined in the cross colour (the overlapped one while a finger is on it).
 */
public class ExpandCollapseWidget extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int darkColor, lightColor, crossColor, crossOverlappedColor;
    private boolean expanded;

    public ExpandCollapseWidget(Context context, int darkColor, int lightColor, int crossColor, int crossOverlappedColor) {
        super(context);
        this.darkColor = darkColor;
        this.lightColor = lightColor;
        this.crossColor = crossColor;
        this.crossOverlappedColor = crossOverlappedColor;
    }

    void setExpanded(boolean expanded) {
        this.expanded = expanded;
        invalidate();
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = Math.min(cx, cy);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(isPressed() ? crossOverlappedColor : crossColor);
        canvas.drawCircle(cx, cy, r, paint);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(cx, cy, r * 0.9f, paint);
        paint.setColor(expanded ? lightColor : darkColor);
        canvas.drawCircle(cx, cy, r * 0.8f, paint);
        if (expanded) {
            paint.setColor(Color.WHITE);
            canvas.drawCircle(cx, cy, r * 0.3f, paint);
        }
    }
}
