/*
 * Shows the retailer billing screen and wires its back control: tapping llBack finishes the
 * activity with a slide-left transition and returns to the screen that started it, such as the
 * dashboard drawer.
 */
package com.welriTia.btmarket.retailer;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;

import com.welriTia.btmarket.R;

public class RetailerBilling extends AppCompatActivity {

    private LinearLayout llBack;
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_retailer_billing);
        mContext = this;

        setUiAction();
    }


    public void setUiAction() {
        llBack = (LinearLayout) findViewById(R.id.llBack);
        llBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RetailerBilling.this.finish();
                // Called right after finish() so this slide animation replaces the default exit
                // transition of the closing activity.
                RetailerBilling.this.overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
            }
        });
    }
}
