/*
 * Builds the same input popup as a DialogFragment, with its setup spread over the fragment
 * lifecycle. onCreateDialog supplies a title-less Dialog that ignores the back key, and
 * onCreateView builds the view tree. onViewCreated blocks outside-touch cancelling. onStart then
 * rewrites the window's flags, soft-input mode and size each time the fragment starts, and
 * onResume reasserts the full-screen size. The keyboard is requested whenever the text field gains
 * focus.
 */
package com.ellaria.bridge;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

public class KLDialogFragment extends DialogFragment {


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // 屏蔽返回键
        Dialog dialog = new Dialog(requireContext(), getTheme()) {
            @Override
            public void onBackPressed() {

            }
        };
        // This must happen before the dialog gets content, and that only happens after
        // onCreateView returns.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // 最外层布局
        FrameLayout rootView = new FrameLayout(requireContext());
        rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Alpha 204 out of 255 gives about 80% black, much darker than KLDialog's layer.
        rootView.setBackgroundColor(Color.argb(204, 0, 0, 0));

        // 内容布局
        FrameLayout contentView = new FrameLayout(requireContext());
        FrameLayout.LayoutParams contentParams = new FrameLayout.LayoutParams(250, 250);
        contentParams.gravity = Gravity.CENTER;
        contentView.setLayoutParams(contentParams);
        contentView.setBackgroundColor(Color.WHITE);

        // 添加关闭按钮
        Button closeButton = new Button(requireContext());
        closeButton.setText("X");
        closeButton.setTextColor(Color.BLACK);
        closeButton.setBackgroundColor(Color.TRANSPARENT);
        FrameLayout.LayoutParams buttonParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        closeButton.setLayoutParams(buttonParams);
        closeButton.setOnClickListener(v -> dismiss());

        // 添加输入框
        EditText editText = new EditText(requireContext());
        editText.setHint("输入内容...");
        FrameLayout.LayoutParams editTextParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        editTextParams.gravity = Gravity.CENTER;
        // As in KLDialog, this shifts the field 60 px below the box's centre.
        editTextParams.topMargin = 60;
        editText.setLayoutParams(editTextParams);

        // 设置焦点变化监听器，弹出键盘
        editText.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                showKeyboard(editText);
            }

        });

        // 将按钮和输入框添加到内容布局
        contentView.addView(closeButton);
        contentView.addView(editText);

        // 将内容添加到根布局
        rootView.addView(contentView);

        return rootView;
    }
    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getDialog() != null) {
                getDialog().setCanceledOnTouchOutside(false);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs each time the fragment becomes visible, so these window settings are
        // applied again after returning from the background.
        Window window = getDialog().getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);

            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            params.gravity = Gravity.CENTER;
            params.format = PixelFormat.TRANSLUCENT;
            // Plain assignment replaces every flag set earlier, such as a theme's dim-behind flag,
            // so only this view's own black layer dims the screen.
            params.flags = WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
                    | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                    | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                    | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
            // The keyboard is asked to show when the window gains focus, and the window is resized
            // to make room for it.
            params.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
                    | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;

            window.setAttributes(params);
            // On API 30 and above, the content may also lay out behind the system bars.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                window.setDecorFitsSystemWindows(false);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // 确保Dialog的显示全屏
        if (getDialog() != null && getDialog().getWindow() != null) {
            // Set again here in case anything changed the window size after onStart.
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    private void showKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) requireContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The null check means that if the service is unavailable, no keyboard is shown and
        // nothing fails.
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
