/*
 * Base of the newer SDK dialogs. The subclass builds each page inside mainLayout; the panel is as
 * wide as the dp width given (setmWidth changes it). Back does not close the dialog, because the
 * subclasses switch pages on it. Without the UI theme the panel is a white rounded card; with it,
 * the theme's background image is stretched under the page and its decoration sits below it.
 * The window is a Dialog held inside, not a superclass: the subclasses' plain "OnClickListener"
 * must stay View's, which an inherited DialogInterface.OnClickListener would shadow.
 */
package com.torlaria.platform.widget.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torlaria.platform.android.BeldelinThemeUIManager;
import com.torlaria.platform.widget.BeldelinViewUtils;
import com.torlaria.platform.widget.ViewUtil;

public class BeldelinBaseAppDialog4new {
    /** The window; it hands its lifecycle calls to the dialog object. */
    private final Dialog dialog;
    /** The page container the subclasses fill. */
    public LinearLayout mainLayout;
    /** True while refreshCode counts down; a failed code request clears it, which ends the count. */
    public boolean lock = false;
    /** Progress bar of the welcome page, made by createProgressBar. */
    public ProgressBar pb;
    /** Column holding mainLayout and the theme decoration below it (the older base adds its header). */
    final LinearLayout column;
    private final FrameLayout panel;
    private final ImageView background;
    private final ImageView decoration;
    private int mWidth;

    // Builds the views only: the px sizes come in onCreate, since subclasses may override dip2px.
    public BeldelinBaseAppDialog4new(Activity activity, int width) {
        dialog = new Dialog(activity) {
            @Override
            protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                BeldelinBaseAppDialog4new.this.onCreate(savedInstanceState);
            }

            @Override
            public void onBackPressed() {
                BeldelinBaseAppDialog4new.this.onBackPressed();
            }

            @Override
            public void onContentChanged() {
                BeldelinBaseAppDialog4new.this.onContentChanged();
            }
        };
        mWidth = width;
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        panel = new FrameLayout(activity);
        background = new ImageView(activity);
        background.setScaleType(ImageView.ScaleType.FIT_XY);
        background.setVisibility(View.GONE);
        panel.addView(background, new FrameLayout.LayoutParams(0, 0));
        column = new LinearLayout(activity);
        column.setOrientation(LinearLayout.VERTICAL);
        panel.addView(column, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        mainLayout = new LinearLayout(activity);
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        column.addView(mainLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // The theme background follows the column's size whatever page is built in it.
        column.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            ViewGroup.LayoutParams params = background.getLayoutParams();
            if (params.width != right - left || params.height != bottom - top) {
                requestLayoutImageView();
            }
        });
        decoration = new ImageView(activity);
        decoration.setVisibility(View.GONE);
        column.addView(decoration, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    protected void onCreate(Bundle savedInstanceState) {
        dialog.setContentView(panel);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setmWidth(mWidth);
        setbackground();
    }

    public void onContentChanged() {
    }

    /** Back never closes these dialogs: the subclasses call this first and then switch pages. */
    public void onBackPressed() {
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public Context getContext() {
        return dialog.getContext();
    }

    public LayoutInflater getLayoutInflater() {
        return dialog.getLayoutInflater();
    }

    public <T extends View> T findViewById(int id) {
        return dialog.findViewById(id);
    }

    /** Sets the panel width in dp. */
    public void setmWidth(int width) {
        mWidth = width;
        dialog.getWindow().setLayout(dip2px(width), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /** Gives the panel its standard look: the theme background image, or a white rounded card. */
    public void setbackground() {
        if (BeldelinThemeUIManager.isUseUiTheme()) {
            column.setBackground(null);
            background.setImageDrawable(BeldelinThemeUIManager.getBackground(getContext()));
            background.setVisibility(View.VISIBLE);
        } else {
            background.setVisibility(View.GONE);
            column.setBackground(BeldelinViewUtils.getGradientDrawable(dip2px(8), 0, 0, Color.WHITE));
        }
    }

    /** Stretches the theme background over the page just built, once it is laid out. */
    public void requestLayoutImageView() {
        column.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams params = background.getLayoutParams();
                params.width = column.getWidth();
                params.height = column.getHeight();
                background.setLayoutParams(params);
            }
        });
    }

    /** Shows the theme decoration under the page (theme only). */
    public void setBottomBg() {
        if (BeldelinThemeUIManager.isUseUiTheme()) {
            decoration.setImageDrawable(BeldelinThemeUIManager.getDecoration(getContext()));
            decoration.setVisibility(View.VISIBLE);
        }
    }

    /** Moves the dialog to the top of the screen (the welcome banner leaves the game visible). */
    public void moveBackgroundUp() {
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        params.y = dip2px(20);
        window.setAttributes(params);
    }

    /** Adds pb, a horizontal bar widthDp wide counting to 1500, at the bottom of the page. */
    public void createProgressBar(Context context, int widthDp) {
        pb = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        pb.setMax(1500);
        mainLayout.addView(pb, new LinearLayout.LayoutParams(dip2px(widthDp), dip2px(4)));
    }

    /** Disables the send button and counts 60 s on it; ends early when lock is cleared. */
    public void refreshCode(final TextView button, final String label) {
        lock = true;
        button.setEnabled(false);
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            int left = 60;

            @Override
            public void run() {
                if (!lock || left <= 0) {
                    lock = false;
                    button.setEnabled(true);
                    button.setText(label);
                    return;
                }
                button.setText((left--) + "s");
                handler.postDelayed(this, 1000);
            }
        });
    }

    public int dip2px(int dp) {
        return ViewUtil.dip2px(getContext(), dp);
    }

    public int sp2px(float sp) {
        return (int) (sp * getContext().getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }
}
