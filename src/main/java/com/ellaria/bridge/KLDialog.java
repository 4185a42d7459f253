/*
 * Builds a full-screen, non-cancellable popup entirely in code. A translucent window holds a
 * dimmed full-screen layer, and a 250×250 white box sits centred in it with an "X" button and a
 * text field. The constructor builds the whole view tree once through init. show() stretches the
 * window to full screen before each display. Back presses and outside taps are disabled, so the X
 * button is the only way to close it.
 */
package com.ellaria.bridge;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

public class KLDialog extends Dialog {

    public KLDialog(@NonNull Context context) {

        super(context);
        // init runs after super(context), so getWindow() and getContext() are ready. It also calls
        // requestWindowFeature before setContentView, which Android requires.
        init();
    }
    @Override
    protected void onStart() {
        super.onStart();
        Log.d("unity","显示");
    }

    private void init(){
        requestWindowFeature(Window.FEATURE_NO_TITLE); // 去除标题栏

        // 设置透明背景
        Window window = getWindow();
        if (window != null) {
            // A transparent window background lets the root's semi-transparent black show as the
            // only dimming layer.
            window.setBackgroundDrawableResource(android.R.color.transparent);
            WindowManager.LayoutParams params = window.getAttributes();
            params.format = PixelFormat.TRANSLUCENT;
            params.gravity = Gravity.CENTER;


            params.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;             // 允许布局超出屏幕边界
            params.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;               // 保持屏幕常亮
            params.flags |= WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;         // 硬件加速

            window.setAttributes(params);
        }

        FrameLayout rootView = new FrameLayout(getContext());
        // Alpha 50 out of 255 gives a black tint of about 20%.
        rootView.setBackgroundColor(Color.argb(50, 0, 0, 0));
        rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        FrameLayout contentView = new FrameLayout(getContext());
        contentView.setBackgroundColor(Color.WHITE);

        // 设置 contentView 宽高为 250px
        FrameLayout.LayoutParams contentParams = new FrameLayout.LayoutParams(250, 250);
        contentParams.gravity = Gravity.CENTER;
        contentView.setLayoutParams(contentParams);

        // 添加 X 按钮
        Button closeButton = new Button(getContext());
        closeButton.setText("X");
        closeButton.setTextColor(Color.BLACK);
        closeButton.setBackgroundColor(Color.TRANSPARENT);
        FrameLayout.LayoutParams buttonParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
        );
        closeButton.setLayoutParams(buttonParams);
        closeButton.setOnClickListener(view -> {
            this.dismiss();
        });

        // 添加输入框
        EditText editText = new EditText(getContext());
        editText.setHint("输入内容...");

        // 设置 EditText 居中，并距离顶部 60px
        FrameLayout.LayoutParams editTextParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
        );
        editTextParams.gravity = Gravity.CENTER;
        // With CENTER gravity, FrameLayout adds topMargin to the centred position. The field
        // therefore sits 60 px below the vertical centre of the 250 px box, not 60 px from its
        // top.
        editTextParams.topMargin = 60; // 距离顶部 60px
        editText.setLayoutParams(editTextParams);
        // The keyboard is requested when the field is tapped, and the logs record whether the
        // field and the dialog's decor view hold focus at that moment.
        editText.setOnClickListener(view -> {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
            Log.d("InputFocus", "Has focus: " + editText.hasFocus());
            Log.d("WindowFocus", "Dialog window has focus: " + getWindow().getDecorView().hasFocus());
        });

        // 添加到 contentView
        contentView.addView(closeButton);
        contentView.addView(editText);
        rootView.addView(contentView);
        // 设置 rootView 到 Dialog
        setContentView(rootView);
        setCancelable(false);
        setCanceledOnTouchOutside(false);

    }
    @Override
    public void show() {
        // The size is set on every show, before super.show(); without it the window would wrap its
        // content and not cover the screen.
        Window window = getWindow();
        if (window != null) {
            // 设置 Dialog 的宽高为全屏
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }
        super.show();
    }
}
