/*
 * PopupWindow built by its Builder; while it shows, the activity window behind it is dimmed to
 * the background level given.
 */
package com.torlaria.platform.widget.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

public class CustomPopWindow extends PopupWindow {
    private final Activity activity;
    private float backgroundLevel = 1f;

    private CustomPopWindow(Activity activity) {
        super(activity);
        this.activity = activity;
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(1f);
            }
        });
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        super.showAsDropDown(anchor, xoff, yoff);
        setWindowAlpha(backgroundLevel);
    }

    private void setWindowAlpha(float alpha) {
        Window window = activity.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.alpha = alpha;
        window.setAttributes(params);
    }

    public static class Builder {
        private final CustomPopWindow window;

        public Builder(Activity activity) {
            window = new CustomPopWindow(activity);
        }

        public Builder setView(View view) {
            window.setContentView(view);
            return this;
        }

        public Builder setWidthAndHeight(int width, int height) {
            window.setWidth(width);
            window.setHeight(height);
            return this;
        }

        /** Alpha (0-1) of the activity window while the popup shows. */
        public Builder setBackGroundLevel(float level) {
            window.backgroundLevel = level;
            return this;
        }

        public Builder setOutsideTouchable(boolean touchable) {
            window.setOutsideTouchable(touchable);
            return this;
        }

        public CustomPopWindow create() {
            return window;
        }
    }
}
