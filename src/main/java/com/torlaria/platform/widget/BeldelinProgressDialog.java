/*
 * Loading dialog shown by BeldelinToastUtil.showProgressDialog: a spinner and a message on a dark
 * rounded box; a touch outside does not close it.
 */
package com.torlaria.platform.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class BeldelinProgressDialog extends Dialog {
    public BeldelinProgressDialog(Context context, String msg) {
        super(context);
        // Must come before setContentView, which the constructor calls last. The transparent
        // window background leaves only the rounded box visible.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Only outside touches are ignored. The back key still cancels, since a Dialog stays
        // cancelable by default.
        setCanceledOnTouchOutside(false);
        // 16 dp in px, for example 32 px at density 2. It is used as the box padding and as the
        // gap left of the text.
        int pad = ViewUtil.dip2px(context, 16);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.HORIZONTAL);
        box.setGravity(Gravity.CENTER_VERTICAL);
        box.setPadding(pad, pad, pad, pad);
        // 8 dp corners, no stroke, and a black fill with alpha 0xcc.
        ViewUtil.setBackground(box, ViewUtil.dip2px(context, 8), 0, 0, Color.parseColor("#cc000000"));
        box.addView(new ProgressBar(context));
        TextView text = ViewUtil.getTextView(context, msg, "#ffffff", 16);
        text.setPadding(pad, 0, 0, 0);
        box.addView(text);
        setContentView(box);
    }
}
