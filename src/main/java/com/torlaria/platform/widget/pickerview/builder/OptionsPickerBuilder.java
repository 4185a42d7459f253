/*
 * Collects the settings of a one-column options picker and builds it.
 */
package com.torlaria.platform.widget.pickerview.builder;

import android.content.Context;

import com.torlaria.platform.widget.pickerview.listener.OnOptionsSelectListener;
import com.torlaria.platform.widget.pickerview.view.OptionsPickerView;

/**
 * The fields are public and are read directly by BasePickerView and OptionsPickerView at build
 * time. A setter that is never called leaves Java's default: colour 0 gives transparent text, a
 * null text an empty button, itemVisibleCount 0 a zero-height list, and selectOption 0 the first
 * row.
 */
public class OptionsPickerBuilder {
    public final Context context;
    public final OnOptionsSelectListener listener;
    public int itemVisibleCount;
    public int selectOption;
    public int cancelColor;
    public int submitColor;
    public String submitText;
    public String cancelText;

    public OptionsPickerBuilder(Context context, OnOptionsSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /** The one caller asks for a dialog, the only form the picker has. */
    public OptionsPickerBuilder isDialog(boolean isDialog) {
        return this;
    }

    public OptionsPickerBuilder setItemVisibleCount(int count) {
        itemVisibleCount = count;
        return this;
    }

    /**
     * Index into the list later given to setPicker; the picker checks that row and scrolls to it.
     */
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

    /**
     * Each call builds a new view with its own Dialog from the fields' current values. Setters
     * called afterwards change nothing in that view.
     */
    public OptionsPickerView build() {
        return new OptionsPickerView(this);
    }
}
