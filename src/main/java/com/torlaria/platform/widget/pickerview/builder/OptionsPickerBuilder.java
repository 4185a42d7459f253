/*
 * Collects the settings of a one-column options picker and builds it.
 */
package com.torlaria.platform.widget.pickerview.builder;

import android.content.Context;
import android.graphics.Color;

import com.torlaria.platform.widget.pickerview.listener.OnOptionsSelectListener;
import com.torlaria.platform.widget.pickerview.view.OptionsPickerView;

public class OptionsPickerBuilder {
    public final Context context;
    public final OnOptionsSelectListener listener;
    public boolean isDialog;
    public int itemVisibleCount = 5;
    public int selectOption;
    public int cancelColor = Color.BLUE;
    public int submitColor = Color.BLUE;
    public String submitText = "OK";
    public String cancelText = "Cancel";

    public OptionsPickerBuilder(Context context, OnOptionsSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /** true: shown in its own dialog; false: laid over the activity's content. */
    public OptionsPickerBuilder isDialog(boolean isDialog) {
        this.isDialog = isDialog;
        return this;
    }

    public OptionsPickerBuilder setItemVisibleCount(int count) {
        itemVisibleCount = count;
        return this;
    }

    public OptionsPickerBuilder setSelectOptions(int option) {
        selectOption = option;
        return this;
    }

    public OptionsPickerBuilder setCancelColor(int color) {
        cancelColor = color;
        return this;
    }

    public OptionsPickerBuilder setSubmitColor(int color) {
        submitColor = color;
        return this;
    }

    public OptionsPickerBuilder setSubmitText(String text) {
        submitText = text;
        return this;
    }

    public OptionsPickerBuilder setCancelText(String text) {
        cancelText = text;
        return this;
    }

    public OptionsPickerView build() {
        return new OptionsPickerView(this);
    }
}
