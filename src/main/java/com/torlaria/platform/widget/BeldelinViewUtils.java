/*
 * Drawable helper for the SDK's code-built views.
 */
package com.torlaria.platform.widget;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

public class BeldelinViewUtils {
    /** A rounded rectangle: corner radius and stroke width in px, stroke and fill colours. */
    public static Drawable getGradientDrawable(int radius, int strokeWidth, int strokeColor, int fillColor) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(radius);
        drawable.setStroke(strokeWidth, strokeColor);
        drawable.setColor(fillColor);
        return drawable;
    }
}
