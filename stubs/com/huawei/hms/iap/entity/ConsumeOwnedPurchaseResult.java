/* Stand-in for Huawei IAP's ConsumeOwnedPurchaseResult (no fields read). */
package com.huawei.hms.iap.entity;

public class ConsumeOwnedPurchaseResult {
}
