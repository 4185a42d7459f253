/*
 * Told the chosen index (one column: options2 and options3 are 0) when the picker's submit is tapped.
 */
package com.torlaria.platform.widget.pickerview.listener;

import android.view.View;

public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
