/* Stand-in for Huawei IAP's IsEnvReadyResult (no fields read). */
package com.huawei.hms.iap.entity;

public class IsEnvReadyResult {
}
