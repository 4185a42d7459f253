/* Stand-in for Huawei IAP's OwnedPurchasesResult: owned purchases, their signatures, continuation token. */
package com.huawei.hms.iap.entity;

import java.util.List;

public class OwnedPurchasesResult {
    private final List<String> data;
    private final List<String> signatures;
    private final String continuationToken;

    public OwnedPurchasesResult(List<String> data, List<String> signatures, String continuationToken) {
        this.data = data;
        this.signatures = signatures;
        this.continuationToken = continuationToken;
    }

    public List<String> getInAppPurchaseDataList() {
        return data;
    }

    public List<String> getInAppSignature() {
        return signatures;
    }

    public String getContinuationToken() {
        return continuationToken;
    }
}
