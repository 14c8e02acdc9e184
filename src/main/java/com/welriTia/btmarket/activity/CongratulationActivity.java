/*
 * Confirms a placed order with a single Continue Shopping button that leads back to the dashboard.
 */
package com.welriTia.btmarket.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.welriTia.btmarket.R;
import com.welriTia.btmarket.view.CustomButton;

/**
 * Confirms a placed order. Continue Shopping goes back to a fresh Dashboard, clearing the order
 * screens under it.
 */
public class CongratulationActivity extends AppCompatActivity {

    private CustomButton btnContinue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_congratulation);
        btnContinue = (CustomButton) findViewById(R.id.btnContinue);
        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CongratulationActivity.this, Dashboard.class);
                // CLEAR_TASK with NEW_TASK empties the whole task before Dashboard starts. Back
                // from the new Dashboard therefore leaves the app instead of returning to the
                // order flow or to this screen.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }
        });
    }
}
