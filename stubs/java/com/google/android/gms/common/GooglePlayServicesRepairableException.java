// Stand-in for Play services' GooglePlayServicesRepairableException: Play services present but out of date or disabled.
package com.google.android.gms.common;

public class GooglePlayServicesRepairableException extends Exception {

    public GooglePlayServicesRepairableException(String message) {
        super(message);
    }
}
