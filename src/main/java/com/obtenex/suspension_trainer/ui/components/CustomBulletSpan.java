/*
 * Text span that reserves a fixed leading margin and draws a filled circle in it.
 */
package com.obtenex.suspension_trainer.ui.components;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.LeadingMarginSpan;

/**
 * A bullet of the given radius, followed by the given gap, at the start of each paragraph
 */
public class CustomBulletSpan implements LeadingMarginSpan {

    private final int mRadius;
    private final int mGap;

    public CustomBulletSpan(int radius, int gap) {
        mRadius = radius;
        mGap = gap;
    }

    @Override
    public int getLeadingMargin(boolean first) {
        // Every line gets the same margin: a radius of 6 and a gap of 10 give 22 pixels, 12 for
        // the circle and 10 of gap.
        return 2 * mRadius + mGap;
    }

    @Override
    public void drawLeadingMargin(Canvas canvas, Paint paint, int x, int dir, int top, int baseline,
                                  int bottom, CharSequence text, int start, int end, boolean first, Layout layout) {
        // Only the line where this span begins gets a bullet; the lines after it keep the indent
        // with no bullet.
        if (((Spanned) text).getSpanStart(this) == start) {
            Paint.Style style = paint.getStyle();
            paint.setStyle(Paint.Style.FILL);
            // dir is 1 left to right and -1 right to left, so the centre sits one radius inside
            // the margin edge x, midway between top and bottom.
            canvas.drawCircle(x + dir * mRadius, (top + bottom) / 2f, mRadius, paint);
            paint.setStyle(style);
        }
    }
}
