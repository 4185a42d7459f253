/*
 * Sizes, backgrounds and text views for BeldelinDialog and the dialogs TorlaRia builds in code.
 */
package com.torlaria.platform.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ViewUtil {
    public static int dip2px(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Rounded background: radius and stroke width in px, stroke and fill colours. */
    public static void setBackground(View view, int radius, int strokeWidth, int strokeColor, int fillColor) {
        view.setBackground(BeldelinViewUtils.getGradientDrawable(radius, strokeWidth, strokeColor, fillColor));
    }

    /** Centred text in the given colour ("#rrggbb") and size in sp. */
    public static TextView getTextView(Context context, CharSequence text, String color, int size) {
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextColor(Color.parseColor(color));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        textView.setGravity(Gravity.CENTER);
        return textView;
    }

    /** White text on a rounded button of the given colour; width in px (or MATCH/WRAP), height in dp. */
    public static TextView getTextButton(Context context, CharSequence text, String bgColor, int textSize,
                                         int width, int heightDp) {
        TextView button = getTextView(context, text, "#ffffff", textSize);
        button.setLayoutParams(new LinearLayout.LayoutParams(width, dip2px(context, heightDp)));
        setBackground(button, dip2px(context, 3), 0, 0, Color.parseColor(bgColor));
        button.setClickable(true);
        return button;
    }
}
