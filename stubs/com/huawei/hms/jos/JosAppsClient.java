/* Stand-in for Huawei JOS's JosAppsClient: init succeeds and keeps the app params. */
package com.huawei.hms.jos;

import com.huawei.hmf.tasks.Task;

public class JosAppsClient {
    /** The params of the last init (its anti-addiction callback included). */
    public static AppParams appParams;

    public Task<Void> init(AppParams params) {
        appParams = params;
        return new Task<>(null, null);
    }
}
