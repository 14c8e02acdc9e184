// Stand-in for the Fast Android Networking SDK (com.androidnetworking), which is not served here:
// download progress, called on the main thread (totalBytes is -1 when the server sends no length).
package com.androidnetworking.interfaces;

public interface DownloadProgressListener {

    void onProgress(long bytesDownloaded, long totalBytes);
}
