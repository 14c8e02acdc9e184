// Stand-in for the Razorpay Checkout SDK, which is not served here: implemented by the activity
// that opens the checkout to hear the payment's outcome.
package com.razorpay;

public interface PaymentResultListener {

    void onPaymentSuccess(String razorpayPaymentId);

    void onPaymentError(int code, String response);
}
