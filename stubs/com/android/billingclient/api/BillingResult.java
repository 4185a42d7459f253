/* Stand-in for Google Play Billing's BillingResult: a response code and debug message. */
package com.android.billingclient.api;

public class BillingResult {
    private int code;
    private String message = "";

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final BillingResult r = new BillingResult();

        public Builder setResponseCode(int code) {
            r.code = code;
            return this;
        }

        public Builder setDebugMessage(String message) {
            r.message = message;
            return this;
        }

        public BillingResult build() {
            return r;
        }
    }

    public int getResponseCode() {
        return code;
    }

    public String getDebugMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "Response Code: " + code + ", Debug Message: " + message;
    }
}
