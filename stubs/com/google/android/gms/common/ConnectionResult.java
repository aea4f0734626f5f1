// Stand-in for Google Play services base (not usable on this host: there is no Play services
// app): the result code that means the services are ready.
package com.google.android.gms.common;

public final class ConnectionResult {
    public static final int SUCCESS = 0;

    private ConnectionResult() {
    }
}
