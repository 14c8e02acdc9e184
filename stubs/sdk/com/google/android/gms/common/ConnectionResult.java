// Stand-in for Google Play services, which is not served here: the parameter type of
// GoogleApiClient.OnConnectionFailedListener; the client never reports a failure.
package com.google.android.gms.common;

public final class ConnectionResult {
}
