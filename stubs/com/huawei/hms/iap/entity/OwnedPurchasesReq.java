/* Stand-in for Huawei IAP's OwnedPurchasesReq: the price type (all owned purchases come in one page). */
package com.huawei.hms.iap.entity;

public class OwnedPurchasesReq {
    private int priceType;

    public void setPriceType(int priceType) {
        this.priceType = priceType;
    }

    public int getPriceType() {
        return priceType;
    }

    public void setContinuationToken(String continuationToken) {
    }
}
