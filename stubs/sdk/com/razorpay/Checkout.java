// Stand-in for the Razorpay Checkout SDK, which is not served here: no payment can be taken, so
// every checkout answers unpaid. open() calls the activity's onPaymentError on the main thread;
// nothing here ever calls onPaymentSuccess (only a test may, by calling it itself).
package com.razorpay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

public class Checkout {

    /** Code passed to onPaymentError: the payment was not completed. */
    private static final int PAYMENT_NOT_COMPLETED = 0;

    public static void preload(Context context) {
    }

    public void open(final Activity activity, JSONObject options) {
        if (activity instanceof PaymentResultListener) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    ((PaymentResultListener) activity)
                            .onPaymentError(PAYMENT_NOT_COMPLETED, "Payment not completed");
                }
            });
        }
    }
}
