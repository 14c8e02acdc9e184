// Stand-in for Google Play services sign-in, which is not served here: the sign-in API token the
// app adds to its client, and a sign-out that completes at once.
package com.google.android.gms.auth.api;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

public final class Auth {

    public static final Object GOOGLE_SIGN_IN_API = "Auth.GOOGLE_SIGN_IN_API";

    public static final SignInApi GoogleSignInApi = new SignInApi();

    public static final class SignInApi {

        public PendingStatus signOut(GoogleApiClient client) {
            return new PendingStatus();
        }
    }

    /** The pending sign-out: it has already completed, so the callback is called at once. */
    public static final class PendingStatus {

        public void setResultCallback(ResultCallback<Status> callback) {
            callback.onResult(new Status());
        }
    }
}
