/*
 * Reads its title and address from the launching intent once, when the screen is created, and has
 * no navigation of its own apart from closing.
 */
package com.welriTia.btmarket.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.welriTia.btmarket.R;
import com.welriTia.btmarket.view.CustomTextViewBold;

/**
 * Shows the web page of the "url" extra under the header of the "name" extra (Contact Us, Terms &
 * Conditions, FAQ). Links open inside the same WebView.
 */
public class WebviewPages extends AppCompatActivity {

    private LinearLayout llBack;
    private CustomTextViewBold tvHeader;
    private WebView wvPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview_pages);
        setUiAction();
    }

    public void setUiAction() {
        llBack = (LinearLayout) findViewById(R.id.llBack);
        tvHeader = (CustomTextViewBold) findViewById(R.id.tvHeader);
        wvPage = (WebView) findViewById(R.id.wvPage);
        // A missing "name" extra gives null here, which a TextView shows as empty text.
        tvHeader.setText(getIntent().getStringExtra("name"));
        // Installed before loadUrl, so the first page and every link followed from it stay in this
        // view.
        wvPage.setWebViewClient(new WebViewClient());
        wvPage.loadUrl(getIntent().getStringExtra("url"));
        // The back row closes the whole screen, whatever page the WebView has reached.
        llBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
            }
        });
    }
}
