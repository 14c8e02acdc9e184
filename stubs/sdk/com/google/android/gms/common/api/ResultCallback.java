// Stand-in for Google Play services, which is not served here: receives the result of a call
// (here, the sign-out status).
package com.google.android.gms.common.api;

public interface ResultCallback<R> {

    void onResult(R result);
}
