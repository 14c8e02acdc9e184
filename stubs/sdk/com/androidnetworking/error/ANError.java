// Stand-in for the Fast Android Networking SDK (com.androidnetworking), which is not served here:
// the error handed to DownloadListener.onError when a download fails.
package com.androidnetworking.error;

public class ANError extends Exception {

    public ANError(String message, Throwable cause) {
        super(message, cause);
    }
}
