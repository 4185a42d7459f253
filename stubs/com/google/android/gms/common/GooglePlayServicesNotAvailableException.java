/* Stand-in for Play services' GooglePlayServicesNotAvailableException. */
package com.google.android.gms.common;

/**
 * Play services also keeps the code in a public errorCode field.
 */
public class GooglePlayServicesNotAvailableException extends Exception {
    public GooglePlayServicesNotAvailableException(int errorCode) {
        super("Play services not available: " + errorCode);
    }
}
