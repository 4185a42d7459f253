/*
 * The in-app user center: the account's binding center opened in user-center mode (mobile and
 * e-mail binds go to the user-center addresses). Its result on closing goes to the listener.
 */
package com.torlaria.platform.widget.usercenter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.torlaria.platform.android.BeldelinEntity;
import com.torlaria.platform.android.TorlaRia;
import com.torlaria.platform.widget.view.BeldelinBindDialog4new;

public class UserCenterUtil {
    private static final UserCenterUtil INSTANCE = new UserCenterUtil();

    public static UserCenterUtil getInstance() {
        return INSTANCE;
    }

    public void openUserCenter(Context context, final TorlaRia.DialogListener listener) {
        if (TextUtils.isEmpty(TorlaRia.getAccessToken())) {
            listener.onComplete(-10, "Please login first");
            return;
        }
        BeldelinBindDialog4new dialog = new BeldelinBindDialog4new((Activity) context, new TorlaRia.LoginListener() {
            @Override
            public void onComplete(int code, String msg, BeldelinEntity entity) {
                listener.onComplete(code, msg);
            }
        });
        dialog.setFromUserCenter(true);
        dialog.show();
    }
}
