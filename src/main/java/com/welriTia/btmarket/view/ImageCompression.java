package com.welriTia.btmarket.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Scales an image file down so its longest side is at most about 1024 px and writes it as a JPEG
 * in the cache folder. The new file's path (null on failure) goes to the listener, which may be
 * set after execute.
 */
public class ImageCompression extends AsyncTask<String, Void, String> {

    private static final int MAX_SIDE = 1024;
    private Context context;
    private AsyncResponse delegate;

    public interface AsyncResponse {
        void processFinish(String compressedImagePath);
    }

    public ImageCompression(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setOnTaskFinishedEvent(AsyncResponse delegate) {
        this.delegate = delegate;
    }

    @Override
    protected String doInBackground(String... paths) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(paths[0], options);
        int sampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_SIDE) {
            sampleSize *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(paths[0], options);
        if (bitmap == null) {
            return null;
        }
        File file = new File(context.getCacheDir(), "BtMarket" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return file.getAbsolutePath();
    }

    @Override
    protected void onPostExecute(String path) {
        if (delegate != null) {
            delegate.processFinish(path);
        }
    }
}
