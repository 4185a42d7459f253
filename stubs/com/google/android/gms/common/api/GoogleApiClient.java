/* Stand-in for Play services' GoogleApiClient: the code only checks by name that it is present. */
package com.google.android.gms.common.api;

public abstract class GoogleApiClient {
}
