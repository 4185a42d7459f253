/* Stand-in for Tencent CLS AsyncProducerConfig: the endpoint and credentials of a producer. */
package com.tencentcloudapi.cls.android.producer;

import android.content.Context;

public class AsyncProducerConfig {
    final String endpoint;

    public AsyncProducerConfig(Context context, String endpoint, String secretId, String secretKey,
                               String securityToken, String sourceIp) {
        this.endpoint = endpoint;
    }
}
