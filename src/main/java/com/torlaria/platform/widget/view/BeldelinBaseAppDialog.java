/*
 * Base of the older login dialog: the newer base's panel (mainLayout, refreshCode, Back that does
 * not close) with a header above the page. The header shows either a title or the game's icon,
 * and on the right an optional auto-login button.
 */
package com.torlaria.platform.widget.view;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class BeldelinBaseAppDialog extends BeldelinBaseAppDialog4new {
    private final RelativeLayout header;
    private final TextView titleTv;
    private final ImageView logoIv;
    private final TextView autoBtn;

    public BeldelinBaseAppDialog(Activity activity, int width) {
        super(activity, width);
        header = new RelativeLayout(activity);
        titleTv = new TextView(activity);
        titleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleTv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        titleTv.setTextColor(Color.parseColor("#333333"));
        RelativeLayout.LayoutParams center = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        center.addRule(RelativeLayout.CENTER_IN_PARENT);
        header.addView(titleTv, center);
        logoIv = new ImageView(activity);
        logoIv.setVisibility(View.GONE);
        header.addView(logoIv, new RelativeLayout.LayoutParams(center));
        autoBtn = new TextView(activity);
        autoBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        autoBtn.setTextColor(Color.parseColor("#2ba785"));
        autoBtn.setVisibility(View.GONE);
        RelativeLayout.LayoutParams right = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        right.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        right.addRule(RelativeLayout.CENTER_VERTICAL);
        header.addView(autoBtn, right);
        column.addView(header, 0, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        header.setPadding(dip2px(15), dip2px(10), dip2px(15), dip2px(10));
        logoIv.getLayoutParams().height = dip2px(40);
        logoIv.getLayoutParams().width = dip2px(40);
    }

    /** Shows or hides the header's auto-login button. */
    public void setAutoBtn(boolean show) {
        autoBtn.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setAutoTxt(String text) {
        autoBtn.setText(text);
    }

    public void setAutoLoginListener(View.OnClickListener listener) {
        autoBtn.setOnClickListener(listener);
    }

    /** Shows the game's icon in the header in place of the title. */
    public void setImg() {
        logoIv.setImageResource(getContext().getApplicationInfo().icon);
        logoIv.setVisibility(View.VISIBLE);
        titleTv.setVisibility(View.GONE);
    }

    public void setTitleTxt(String title) {
        titleTv.setText(title);
        titleTv.setVisibility(View.VISIBLE);
        logoIv.setVisibility(View.GONE);
    }

    /** True in landscape, where the dialog has less height. */
    public boolean isScreenChange() {
        return getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
