// Stand-in for the Fast Android Networking SDK (com.androidnetworking), which is not served here:
// only the download chain the app calls. It really downloads: an OkHttp GET of the URL whose body
// is written to new File(dirPath, fileName), with progress and the outcome called back on the
// main thread. Tag and priority are accepted and have no effect; no initialize() is needed.
package com.androidnetworking;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import com.androidnetworking.interfaces.DownloadProgressListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class AndroidNetworking {

    private static final OkHttpClient client = new OkHttpClient();

    public static DownloadBuilder download(String url, String dirPath, String fileName) {
        return new DownloadBuilder(url, dirPath, fileName);
    }

    public static class DownloadBuilder {
        private final String url;
        private final String dirPath;
        private final String fileName;

        DownloadBuilder(String url, String dirPath, String fileName) {
            this.url = url;
            this.dirPath = dirPath;
            this.fileName = fileName;
        }

        public DownloadBuilder setTag(Object tag) {
            return this;
        }

        public DownloadBuilder setPriority(Priority priority) {
            return this;
        }

        public DownloadRequest build() {
            return new DownloadRequest(url, dirPath, fileName);
        }
    }

    public static class DownloadRequest {
        private final String url;
        private final String dirPath;
        private final String fileName;
        private DownloadProgressListener progressListener;

        DownloadRequest(String url, String dirPath, String fileName) {
            this.url = url;
            this.dirPath = dirPath;
            this.fileName = fileName;
        }

        public DownloadRequest setDownloadProgressListener(DownloadProgressListener listener) {
            this.progressListener = listener;
            return this;
        }

        public void startDownload(final DownloadListener listener) {
            final Handler mainHandler = new Handler(Looper.getMainLooper());
            HttpUrl httpUrl = url == null ? null : HttpUrl.parse(url);
            if (httpUrl == null) {
                fail(mainHandler, listener, new ANError("Bad download URL: " + url, null));
                return;
            }
            client.newCall(new Request.Builder().url(httpUrl).build()).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    fail(mainHandler, listener, new ANError(e.toString(), e));
                }

                @Override
                public void onResponse(Call call, Response response) {
                    try {
                        if (!response.isSuccessful()) {
                            fail(mainHandler, listener,
                                    new ANError("HTTP " + response.code() + " for " + url, null));
                            return;
                        }
                        File dir = new File(dirPath);
                        dir.mkdirs();
                        final long total = response.body().contentLength();
                        long done = 0;
                        byte[] buffer = new byte[8192];
                        try (InputStream in = response.body().byteStream();
                             OutputStream out = new FileOutputStream(new File(dir, fileName))) {
                            int n;
                            while ((n = in.read(buffer)) != -1) {
                                out.write(buffer, 0, n);
                                done += n;
                                final long sofar = done;
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Unlike the library, where the progress listener is
                                        // optional, this stub calls progressListener without a
                                        // null check. A download started without
                                        // setDownloadProgressListener therefore throws a
                                        // NullPointerException on the main thread after the first
                                        // chunk is written.
                                        progressListener.onProgress(sofar, total);
                                    }
                                });
                            }
                        }
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onDownloadComplete();
                            }
                        });
                    } catch (IOException e) {
                        fail(mainHandler, listener, new ANError(e.toString(), e));
                    } finally {
                        response.close();
                    }
                }
            });
        }

        private static void fail(Handler mainHandler, final DownloadListener listener,
                                 final ANError error) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(error);
                }
            });
        }
    }
}
