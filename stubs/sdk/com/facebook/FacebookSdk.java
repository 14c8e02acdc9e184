// Stand-in for the Facebook Android SDK, which is not served here: nobody signs in with Facebook,
// so there is nothing to initialise.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    public static void sdkInitialize(Context context) {
    }
}
