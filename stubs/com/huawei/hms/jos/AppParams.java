/* Stand-in for Huawei JOS's AppParams (sign-in params and the anti-addiction callback; none is read). */
package com.huawei.hms.jos;

import com.huawei.hms.support.account.request.AccountAuthParams;

public class AppParams {
    public AppParams(AccountAuthParams params, AntiAddictionCallback callback) {
    }
}
