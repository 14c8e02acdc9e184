// Stand-in for the Facebook Android SDK, which is not served here: the app only declares a field
// of this type and never creates one.
package com.facebook;

public interface CallbackManager {
}
