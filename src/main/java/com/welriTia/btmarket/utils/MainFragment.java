/*
 * Activity that shows the image named by the "imageUri" extra and, on Done, saves its largest
 * centred square as a file in the cache folder. onCreate decodes the image once with decode() into
 * the bitmap field, and crop() later reads that field. If decoding fails, Done is disabled, so
 * crop() only ever runs with a non-null bitmap. decode() reads the uri twice: first for its size
 * only, then for the sampled pixels.
 */
package com.welriTia.btmarket.utils;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.welriTia.btmarket.R;
import com.welriTia.btmarket.view.CustomButton;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Image crop screen. Shows the image from the "imageUri" extra; Done writes its centre square as
 * a JPEG file and returns that file's uri in "resultUri" (with "requestCode" echoed back); Cancel
 * returns no data.
 */
public class MainFragment extends AppCompatActivity implements View.OnClickListener {

    /**
     * Images are decoded at most this size on their longest side.
     */
    private static final int MAX_SIDE = 2048;
    private ImageView ivImage;
    private CustomButton btnDone, btnCancel;
    /**
     * Set only in onCreate. It stays null when decode throws or returns nothing; for example,
     * Uri.parse rejects a missing extra.
     */
    private Bitmap bitmap;
    /**
     * Taken from the incoming intent, or 0 when absent, and copied unchanged into the result
     * intent.
     */
    private int requestCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_fragment);
        ivImage = (ImageView) findViewById(R.id.ivImage);
        btnDone = (CustomButton) findViewById(R.id.btnDone);
        btnCancel = (CustomButton) findViewById(R.id.btnCancel);
        btnDone.setOnClickListener(this);
        btnCancel.setOnClickListener(this);

        requestCode = getIntent().getIntExtra("requestCode", 0);
        try {
            bitmap = decode(Uri.parse(getIntent().getStringExtra("imageUri")));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Disabling Done here is what keeps crop() from reading a null bitmap.
        if (bitmap == null) {
            ProjectUtils.showToast(this, "Unable to open the image");
            btnDone.setEnabled(false);
        } else {
            ivImage.setImageBitmap(bitmap);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnDone:
                crop();
                break;
            case R.id.btnCancel:
                // Cancel sets no data intent, so the caller gets no "resultUri".
                setResult(RESULT_CANCELED);
                finish();
                break;
        }
    }

    /**
     * Writes the centre square to the cache folder and returns it to the caller.
     */
    private void crop() {
        // The offsets centre the square. For a 1500x1000 bitmap, side is 1000, x starts at
        // (1500-1000)/2 = 250 and y at 0, trimming 250 px from each side.
        int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, side, side);
        // The timestamp gives each crop its own file name. Nothing here deletes earlier crops.
        File file = new File(getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            square.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            e.printStackTrace();
            ProjectUtils.showToast(this, "Unable to save the image");
            // On a write failure no result is set and the screen stays open, so the user can retry
            // or cancel.
            return;
        }
        Intent data = new Intent();
        data.putExtra("resultUri", Uri.fromFile(file).toString());
        data.putExtra("requestCode", requestCode);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Reads the image behind uri (content:// or file://), sampled down to MAX_SIDE.
     */
    private Bitmap decode(Uri uri) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass fills only outWidth and outHeight without allocating pixels. That pass
        // consumes the stream, so a second stream is opened for the real decode.
        options.inJustDecodeBounds = true;
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, options);
        }
        int sampleSize = 1;
        // Doubles the sample size until the longest side fits. For 5000 px: 5000/1 and 5000/2 =
        // 2500 exceed 2048, 5000/4 = 1250 does not, so sampleSize is 4.
        while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_SIDE) {
            sampleSize *= 2;
        }
        // A fresh Options object leaves inJustDecodeBounds false, so this pass returns pixels.
        options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in, null, options);
        }
    }
}
