package com.welriTia.btmarket.https;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.welriTia.btmarket.R;
import com.welriTia.btmarket.interfaces.Consts;
import com.welriTia.btmarket.interfaces.Helper;
import com.welriTia.btmarket.jsonparser.JSONParser;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * One POST to the server: base url (Consts.BASE_URL, or the system property
 * "btmarket.base_url" when set) plus path. The call runs in the background and the callback
 * arrives on the main thread with the JSONParser result, its message and the whole response
 * object; a network failure or a body that is not JSON gives (false, message, null).
 */
public class HttpsRequest {

    private static final OkHttpClient client = new OkHttpClient();

    private String url;
    private HashMap<String, String> params;
    private HashMap<String, File> files;
    private Context ctx;

    public HttpsRequest(String path, HashMap<String, String> params, Context ctx) {
        this(path, params, new HashMap<String, File>(), ctx);
    }

    /**
     * The maps are copied here, so callers may change theirs while the request is running.
     */
    public HttpsRequest(String path, HashMap<String, String> params, HashMap<String, File> files, Context ctx) {
        this.url = System.getProperty("btmarket.base_url", Consts.BASE_URL) + path;
        this.params = new HashMap<>(params);
        this.files = new HashMap<>(files);
        this.ctx = ctx;
    }

    /**
     * Sends the params as a url-encoded form.
     */
    public void stringPost(String tag, Helper cb) {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            form.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
        }
        send(tag, form.build(), cb);
    }

    /**
     * Sends the params as form parts plus each file as a part named by its key.
     */
    public void imagePost(String tag, Helper cb) {
        MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> entry : params.entrySet()) {
            multipart.addFormDataPart(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
        }
        for (Map.Entry<String, File> entry : files.entrySet()) {
            File file = entry.getValue();
            String name = file.getName().toLowerCase();
            MediaType type = MediaType.parse(name.endsWith(".jpg") || name.endsWith(".jpeg")
                    ? "image/jpeg" : "application/octet-stream");
            multipart.addFormDataPart(entry.getKey(), file.getName(), RequestBody.create(type, file));
        }
        send(tag, multipart.build(), cb);
    }

    private void send(final String tag, RequestBody body, final Helper cb) {
        Log.d(tag, url + " " + params);
        Request request = new Request.Builder().url(url).tag(tag).post(body).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(tag, url + " failed", e);
                deliver(cb, null, ctx.getString(R.string.internet_concation));
            }

            @Override
            public void onResponse(Call call, Response response) {
                JSONObject json = null;
                try {
                    String text = response.body().string();
                    Log.d(tag, url + " -> " + text);
                    json = new JSONObject(text);
                } catch (Exception e) {
                    Log.e(tag, url + " unreadable response", e);
                } finally {
                    response.close();
                }
                deliver(cb, json, "Unexpected response from server");
            }
        });
    }

    /**
     * Hands the result to the callback on the main thread; failMessage is used when json is null.
     */
    private void deliver(final Helper cb, final JSONObject json, final String failMessage) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (json == null) {
                    cb.backResponse(false, failMessage, null);
                } else {
                    JSONParser parser = new JSONParser(ctx, json);
                    cb.backResponse(parser.RESULT, parser.MESSAGE, json);
                }
            }
        });
    }
}
