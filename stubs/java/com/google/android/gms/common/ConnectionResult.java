// Stand-in for Play services' ConnectionResult: the type a failed client connection reports (no connection fails here).
package com.google.android.gms.common;

public class ConnectionResult {
}
