/*
 * Gives a TextView's text a top-to-bottom gradient, taking the colors from a GradientDrawable
 * resource and spreading them over one text-size height of the paint's shader.
 */
package com.torlaria.platform.widget;

import android.content.Context;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.GradientDrawable;
import android.widget.TextView;

public class BeldelinGradientUtils {
    // 给TextView添加渐变颜色
    public static void createUpDonGradientColorForTextView(
            Context context,
            int drawableResId,
            TextView textView,
            float[] positions) {
        // A resource id of 0 means no gradient, so the TextView is left unchanged.
        if (drawableResId == 0) return;
        GradientDrawable gradientDrawable = (GradientDrawable) context.getDrawable(drawableResId);
        // 未传入渐变位置时使用默认位置
        float[] defaultPercent = {0.005f, 1f};
        // Null or empty positions fall back to the default for two colors, or to even spacing for
        // any other count; LinearGradient throws if the number of positions differs from the number of colors.
        float[] scopePercent = positions != null && positions.length > 0 ? positions
                : (gradientDrawable != null && gradientDrawable.getColors() != null
                        && gradientDrawable.getColors().length != defaultPercent.length ? null : defaultPercent);

        // The gradient runs from y 0 to getTextSize() in pixels with CLAMP, so for 18 px text the
        // last color fills everything below 18 px.
        if (gradientDrawable != null) {
            // 计算文字的高度
            float textHeight = textView.getTextSize();

            // 创建线性渐变对象，从上往下渐变
            LinearGradient textGradient = new LinearGradient(
                    0, 0, // 起始点坐标
                    0, (int) textHeight, // 终点坐标
                    gradientDrawable.getColors(), // 渐变颜色数组
                    scopePercent, // 渐变颜色百分比位置
                    Shader.TileMode.CLAMP // 平铺模式
            );

            // 应用到TextView的paint对象
            textView.getPaint().setShader(textGradient);
        }
    }
}
