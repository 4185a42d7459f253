/*
 * Title text drawn over two outlines: a wide dark one and a narrower white one.
 */
package com.torlaria.platform.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class KLMultiStrokeTextView extends TextView {
    /**
     * Each color pairs with the width at the same index. They are drawn in array order, so the
     * wide translucent dark outline comes first and the white one lands on it.
     */
    private static final int[] STROKE_COLORS = {Color.parseColor("#66000000"), Color.WHITE};
    /**
     * Widths are in dp and become pixels through the screen density; at density 2.0 they are 12
     * and 6 px.
     */
    private static final float[] STROKE_WIDTHS_DP = {6f, 3f};

    public KLMultiStrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Layout layout = getLayout();
        if (layout != null) {
            TextPaint paint = getPaint();
            float density = getResources().getDisplayMetrics().density;
            int save = canvas.save();
            // Moves the origin to where TextView itself places the text, so the outlines sit
            // exactly under the fill that super.onDraw draws last.
            canvas.translate(getCompoundPaddingLeft(), getExtendedPaddingTop() + getTextVerticalOffset(layout));
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeJoin(Paint.Join.ROUND);
            for (int i = 0; i < STROKE_COLORS.length; i++) {
                paint.setStrokeWidth(STROKE_WIDTHS_DP[i] * density);
                paint.setColor(STROKE_COLORS[i]);
                layout.draw(canvas);
            }
            canvas.restoreToCount(save);
            // super.onDraw draws the fill with this same paint, so its style must go back to FILL
            // first.
            paint.setStyle(Paint.Style.FILL);
        }
        super.onDraw(canvas);
    }

    private int getTextVerticalOffset(Layout layout) {
        int gravity = getGravity() & Gravity.VERTICAL_GRAVITY_MASK;
        if (gravity == Gravity.TOP) {
            return 0;
        }
        int boxHeight = getMeasuredHeight() - getExtendedPaddingTop() - getExtendedPaddingBottom();
        int textHeight = layout.getHeight();
        if (textHeight >= boxHeight) {
            return 0;
        }
        // Example: a height of 100 with padding 10 and 10 leaves a box of 80. Text 30 high gives
        // 50 for BOTTOM and 25 for any other non-TOP gravity.
        return gravity == Gravity.BOTTOM ? boxHeight - textHeight : (boxHeight - textHeight) >> 1;
    }
}
