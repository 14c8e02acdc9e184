// Stand-in for the Facebook Android SDK, which is not served here: always signed out, so there is
// never a current token.
package com.facebook;

public final class AccessToken {

    public static AccessToken getCurrentAccessToken() {
        return null;
    }
}
