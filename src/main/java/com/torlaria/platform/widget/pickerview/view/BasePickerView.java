/*
 * Frame of a picker: a bar with cancel and submit over the picker's content, all in a container
 * laid in a FrameLayout, shown in its own Dialog until cancel or submit.
 */
package com.torlaria.platform.widget.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torlaria.platform.widget.ViewUtil;
import com.torlaria.platform.widget.pickerview.builder.OptionsPickerBuilder;

/**
 * Subclasses add their content to contentContainer after the bar and must give btnSubmit its click
 * listener. This class wires only cancel.
 */
public class BasePickerView {
    protected final Context context;
    protected final LinearLayout contentContainer;
    protected final TextView btnSubmit;
    private final Dialog dialog;

    protected BasePickerView(OptionsPickerBuilder builder) {
        context = builder.context;
        int pad = ViewUtil.dip2px(context, 12);
        FrameLayout rootView = new FrameLayout(context);
        contentContainer = new LinearLayout(context);
        contentContainer.setOrientation(LinearLayout.VERTICAL);
        contentContainer.setBackgroundColor(Color.WHITE);
        // Gravity.BOTTOM pins the container, and with it the bar and content, to the foot of the
        // FrameLayout, sized to its content.
        rootView.addView(contentContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        LinearLayout bar = new LinearLayout(context);
        TextView btnCancel = new TextView(context);
        btnCancel.setText(builder.cancelText);
        btnCancel.setTextColor(builder.cancelColor);
        btnCancel.setPadding(pad, pad, pad, pad);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only closes the dialog; no listener hears about it.
                dismiss();
            }
        });
        // Width 0 with weight 1 on both buttons splits the bar in half: cancel on the left, and
        // submit right-aligned in the right half.
        bar.addView(btnCancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        btnSubmit = new TextView(context);
        btnSubmit.setText(builder.submitText);
        btnSubmit.setTextColor(builder.submitColor);
        btnSubmit.setGravity(Gravity.END);
        btnSubmit.setPadding(pad, pad, pad, pad);
        bar.addView(btnSubmit, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        // Added first, so the bar sits above whatever the subclass appends.
        contentContainer.addView(bar);
        dialog = new Dialog(context);
        // Must come before setContentView. The view tree is built only here, so calling show after
        // dismiss shows the same views again.
        dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        dialog.setContentView(rootView);
    }

    public Dialog getDialog() {
        return dialog;
    }

    /** The container of the bar and content, a child of a FrameLayout. */
    public ViewGroup getDialogContainerLayout() {
        return contentContainer;
    }

    public void show() {
        dialog.show();
    }

    /**
     * Used by cancel and by the subclass's submit. The same dialog can be shown again with show.
     */
    public void dismiss() {
        dialog.dismiss();
    }
}
