// Stand-in for the Fast Android Networking SDK (com.androidnetworking), which is not served here:
// the outcome of a download, called on the main thread.
package com.androidnetworking.interfaces;

import com.androidnetworking.error.ANError;

public interface DownloadListener {

    void onDownloadComplete();

    void onError(ANError anError);
}
