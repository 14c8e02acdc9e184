// Stand-in for the Facebook Android SDK, which is not served here: always signed out, so logging
// out has nothing to do.
package com.facebook.login;

public final class LoginManager {

    private static final LoginManager instance = new LoginManager();

    public static LoginManager getInstance() {
        return instance;
    }

    public void logOut() {
    }
}
