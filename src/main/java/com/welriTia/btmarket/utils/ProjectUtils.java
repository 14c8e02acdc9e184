package com.welriTia.btmarket.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Patterns;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.welriTia.btmarket.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Shared helpers for screens: toasts, the progress dialog, form checks, dates, status bar and
 * runtime permissions.
 */
public class ProjectUtils {

    /**
     * The one progress dialog; showing a new one dismisses the previous one.
     */
    private static ProgressDialog mProgressDialog;

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showProgressDialog(Context context, boolean isCancelable, String msg) {
        pauseProgressDialog();
        mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setMessage(msg);
        mProgressDialog.setCancelable(isCancelable);
        mProgressDialog.show();
    }

    public static void pauseProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        mProgressDialog = null;
    }

    /**
     * The field's text, trimmed.
     */
    public static String getEditTextValue(EditText editText) {
        return editText.getText().toString().trim();
    }

    /**
     * True when the field holds more than blanks.
     */
    public static boolean isEditTextFilled(EditText editText) {
        return getEditTextValue(editText).length() > 0;
    }

    public static boolean isEmailValid(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * 6 to 13 characters with at least one letter and one digit; other characters are allowed,
     * as ChangePassword and VerifyOTPActivity also require a special character.
     */
    public static boolean isPasswordValid(String password) {
        return password.matches("^(?=.*[A-Za-z])(?=.*[0-9]).{6,13}$");
    }

    /**
     * Same rule as isPasswordValid.
     */
    public static boolean IsPasswordValidation(String password) {
        return isPasswordValid(password);
    }

    /**
     * Turns a server date "yyyy-MM-dd HH:mm:ss" into "dd MMM yyyy, hh:mm a"; anything else is
     * returned unchanged.
     */
    public static String changeDateFormate(String date) {
        try {
            Date parsed = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(date);
            return new SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.US).format(parsed);
        } catch (Exception e) {
            return date;
        }
    }

    public static void changeStatusBarColor(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(activity, R.color.colorPrimaryDark));
        }
    }

    /**
     * True when the permission is granted; otherwise asks for it under requestCode and returns
     * false, so the caller tries again after the user answers.
     */
    public static boolean hasPermissionInManifest(Activity activity, int requestCode, String permission) {
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
        return false;
    }
}
