/* Stand-in for Play services' GooglePlayServicesRepairableException (only caught by the code). */
package com.google.android.gms.common;

public class GooglePlayServicesRepairableException extends Exception {
}
