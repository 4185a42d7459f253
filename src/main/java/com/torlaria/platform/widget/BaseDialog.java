/*
 * Base of BeldelinDialog: a plain Dialog with the theme its subclass names.
 */
package com.torlaria.platform.widget;

import android.app.Dialog;
import android.content.Context;

public class BaseDialog extends Dialog {
    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
