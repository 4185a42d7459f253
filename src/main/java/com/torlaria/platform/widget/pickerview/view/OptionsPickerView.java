/*
 * One-column options picker: a list of the given strings showing itemVisibleCount rows; submit
 * tells the listener the chosen index and closes.
 */
package com.torlaria.platform.widget.pickerview.view;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.torlaria.platform.widget.ViewUtil;
import com.torlaria.platform.widget.pickerview.builder.OptionsPickerBuilder;

import java.util.List;

public class OptionsPickerView extends BasePickerView {
    private final ListView listView;
    /**
     * Copied at construction, so changing the builder later does not move the initial choice.
     */
    private final int selectOption;

    public OptionsPickerView(final OptionsPickerBuilder builder) {
        super(builder);
        selectOption = builder.selectOption;
        listView = new ListView(context);
        // Single-choice mode makes a tapped row the checked one, which getCheckedItemPosition
        // reads on submit.
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        int rowHeight = ViewUtil.dip2px(context, 44);
        // The height is the row count times 44 dp. For example, 5 rows at density 3 give 5 * 132 =
        // 660 px, and the list scrolls past that.
        contentContainer.addView(listView, new android.widget.LinearLayout.LayoutParams(
                android.widget.LinearLayout.LayoutParams.MATCH_PARENT, rowHeight * builder.itemVisibleCount));
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the checked row. Before setPicker, or with no row checked, that is
                // ListView.INVALID_POSITION (-1).
                builder.listener.onOptionsSelect(listView.getCheckedItemPosition(), 0, 0, v);
                dismiss();
            }
        });
    }

    public void setPicker(List<String> items) {
        listView.setAdapter(new ArrayAdapter<String>(context,
                android.R.layout.simple_list_item_single_choice, items));
        // Checks the row chosen in setSelectOptions, and setSelection then scrolls it into view.
        listView.setItemChecked(selectOption, true);
        listView.setSelection(selectOption);
    }
}
