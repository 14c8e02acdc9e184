// Stand-in for Google Play services, which is not served here: the result of a sign-out, which
// always completes.
package com.google.android.gms.common.api;

public final class Status {
}
