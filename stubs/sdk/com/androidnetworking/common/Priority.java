// Stand-in for the Fast Android Networking SDK (com.androidnetworking), which is not served here:
// the request priority the download calls pass. The stand-in runs every download the same way.
package com.androidnetworking.common;

public enum Priority {
    MEDIUM
}
