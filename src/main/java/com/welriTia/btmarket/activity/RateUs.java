/*
 * Builds a view intent for the store page of the running package from getPackageName, so the page
 * follows the application id. It toasts when no app can handle the intent and finishes in either
 * case.
 */
package com.welriTia.btmarket.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.welriTia.btmarket.utils.ProjectUtils;

/**
 * Opens this app's store page, the link Dashboard.share sends, and closes. It has no layout.
 */
public class RateUs extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
        } catch (ActivityNotFoundException e) {
            ProjectUtils.showToast(this, "Opps!! It seems that you have no app to open the store page.");
        }
        // Called on both paths. The screen has no layout, so it never stays visible.
        finish();
    }
}
