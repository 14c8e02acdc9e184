/*
 * Robolectric tests that drive the sign-up, password-reset, change-password and expired-session
 * flows through the real screens against the test base's server. Each flow fills fields with
 * setText, clicks buttons, and waits with awaitStarted or awaitToast. Results are checked through
 * started screens, toasts, field errors, open dialogs and the login stored in SharedPrefrence.
 * follow() chains one screen into the next using the intent it launched. Reset codes are read from
 * the server's user records by reflection. A separate test checks how JSONParser reads status and
 * message.
 */
package com.welriTia.btmarket;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.welriTia.btmarket.activity.ChangePassword;
import com.welriTia.btmarket.activity.Dashboard;
import com.welriTia.btmarket.activity.ForgotPass;
import com.welriTia.btmarket.activity.Login;
import com.welriTia.btmarket.activity.SignUp;
import com.welriTia.btmarket.activity.VerifyOTPActivity;
import com.welriTia.btmarket.jsonparser.JSONParser;
import com.welriTia.btmarket.models.LoginDTO;
import com.welriTia.btmarket.sharedprefrence.SharedPrefrence;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sign up, reset by mailed code, change password, and JSONParser's statuses. */
public class AccountTest extends ShopTestBase {

    /**
     * The error sign-up shows whenever the password or its confirmation fails the strength rule.
     */
    private static final String WEAK = "Password Should be required alphabetic and numeric and minimum 6 digits maximum 13 digits";
    /**
     * Has an uppercase letter, a digit and a special character, so it passes sign-up's rule and
     * the stricter change-password and reset checks.
     */
    private static final String NEW_PASSWORD = "Newpass1!";

    /**
     * The same preference store the screens write the login into, so tests can read or clear what
     * a flow stored.
     */
    private static SharedPrefrence prefs() {
        return SharedPrefrence.getInstance(RuntimeEnvironment.getApplication());
    }

    /** Opens the screen the activity starts, as the app joins them. */
    private static <T extends Activity> T follow(Activity from, Class<T> screen) {
        // Starts the target from the intent the source screen launched, so its extras arrive; the
        // reset test relies on this for "email".
        return start(screen, awaitStarted(from, screen));
    }

    /** The reset code the server keeps for the account (what it writes to its mail log). */
    private String resetCode(String email) throws Exception {
        // Walks the server's store.users list and returns the resetCode of the user whose email
        // matches, or null when none does.
        for (Object user : (List<?>) field(field(server, "store"), "users")) {
            if (email.equals(field(user, "email"))) {
                return (String) field(user, "resetCode");
            }
        }
        return null;
    }

    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField only searches the object's own class, not its superclasses;
        // setAccessible allows reading private fields.
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    /** Signs in expecting a refusal: toast, nothing stored. */
    private static void signInRefused(String email, String password) {
        Login login = start(Login.class);
        setText(login, R.id.etEmail, email);
        setText(login, R.id.etPassword, password);
        login.findViewById(R.id.btnLogin).performClick();
        awaitToast("Wrong email or password");
        // No stored login proves the refused sign-in saved nothing.
        assertNull(prefs().getLoginResponse("login_dto"));
    }

    private static String error(Activity activity, int id) {
        CharSequence error = ((EditText) activity.findViewById(id)).getError();
        // Returns null when the field shows no error.
        return error == null ? null : error.toString();
    }

    @Test
    public void signUpLandsOnDashboardSignedIn() {
        Login login = start(Login.class);
        login.findViewById(R.id.tvSignUp).performClick();
        SignUp signUp = follow(login, SignUp.class);
        setText(signUp, R.id.etName, "New Customer");
        setText(signUp, R.id.etUserName, "new@btmarket.test");
        setText(signUp, R.id.etPassword, "Secret12");
        setText(signUp, R.id.etCPassword, "Secret12");
        signUp.findViewById(R.id.btnSignUp).performClick();
        // The dashboard opening and sign-up finishing show that a successful sign-up goes straight
        // in, without a separate sign-in step.
        awaitStarted(signUp, Dashboard.class);
        assertTrue(signUp.isFinishing());
        LoginDTO stored = prefs().getLoginResponse("login_dto");
        assertEquals("user", stored.getUser_type());
        assertFalse(stored.getLogin_session_key().isEmpty());
        // Clearing the stored login before signIn proves the account exists on the server with
        // this password, not only in local storage.
        prefs().clearAllPreference();
        signIn("new@btmarket.test", "Secret12");
    }

    @Test
    public void signUpChecksStopTheRequestAndServerRefusals() {
        // Each row is email, password, confirmation and expected text. An empty or malformed email
        // fails before any password check. "abc" is too short, and "secretpass" has no digit. A
        // valid password with confirmation "abc" still gives WEAK, so the confirmation is
        // strength-checked before the two are compared.
        String[][] cases = {
                {"", "", "", "Please enter user name"},
                {"not-an-email", "Secret12", "Secret12", "Please enter user name"},
                {"new@btmarket.test", "abc", "abc", WEAK},
                {"new@btmarket.test", "secretpass", "secretpass", WEAK},
                {"new@btmarket.test", "Secret12", "abc", WEAK},
                {"new@btmarket.test", "Secret12", "Secret34", "password and confirm password does not match"},
        };
        for (String[] c : cases) {
            SignUp signUp = start(SignUp.class);
            setText(signUp, R.id.etUserName, c[0]);
            setText(signUp, R.id.etPassword, c[1]);
            setText(signUp, R.id.etCPassword, c[2]);
            signUp.findViewById(R.id.btnSignUp).performClick();
            // Runs posted main-thread work so errors and toasts are on screen before the check.
            shadowOf(android.os.Looper.getMainLooper()).idle();
            assertTrue(c[3], shows(signUp.getWindow().getDecorView(), c[3]));
            // No dialog means validation stopped before any request, since a request would open
            // the progress dialog.
            assertNull("no request for " + c[0] + "/" + c[1], ShadowDialog.getLatestDialog());
        }
        // The server refuses a taken email.
        String[][] refused = {
                {CUSTOMER, "Secret12", "This email is already registered"},
        };
        for (String[] c : refused) {
            SignUp signUp = start(SignUp.class);
            setText(signUp, R.id.etName, "New Customer");
            setText(signUp, R.id.etUserName, c[0]);
            setText(signUp, R.id.etPassword, "Secret12");
            setText(signUp, R.id.etCPassword, c[1]);
            signUp.findViewById(R.id.btnSignUp).performClick();
            awaitToast(c[2]);
            // A refused sign-up neither opens another screen nor stores a login.
            assertNull(shadowOf(signUp).getNextStartedActivity());
            assertNull(prefs().getLoginResponse("login_dto"));
        }
    }

    @Test
    public void forgotPasswordThenResetWithMailedCode() throws Exception {
        Login login = start(Login.class);
        login.findViewById(R.id.tvForgot).performClick();
        ForgotPass forgot = follow(login, ForgotPass.class);
        setText(forgot, R.id.etEmail, CUSTOMER);
        forgot.findViewById(R.id.btnSubmit).performClick();
        VerifyOTPActivity verify = follow(forgot, VerifyOTPActivity.class);
        assertEquals(CUSTOMER, verify.getIntent().getStringExtra("email"));
        // The code is taken from the server's record, just as a user would read it from the mail.
        setText(verify, R.id.edt_verify_OTP, resetCode(CUSTOMER));
        setText(verify, R.id.edt_new_password, NEW_PASSWORD);
        setText(verify, R.id.edt_confirm_password, NEW_PASSWORD);
        verify.findViewById(R.id.btn_verify).performClick();
        awaitStarted(verify, Login.class);
        assertTrue(verify.isFinishing());
        // After the reset, the old password is refused and only the new one reaches the dashboard.
        signInRefused(CUSTOMER, CUSTOMER_PASSWORD);
        awaitStarted(signIn(CUSTOMER, NEW_PASSWORD), Dashboard.class);
    }

    @Test
    public void resetRefusedForUnknownEmailAndWrongCode() throws Exception {
        ForgotPass forgot = start(ForgotPass.class);
        setText(forgot, R.id.etEmail, "nobody@btmarket.test");
        forgot.findViewById(R.id.btnSubmit).performClick();
        awaitToast("No account with this email");
        // An unknown email leaves the user on the forgot screen.
        assertNull(shadowOf(forgot).getNextStartedActivity());

        setText(forgot, R.id.etEmail, CUSTOMER);
        forgot.findViewById(R.id.btnSubmit).performClick();
        VerifyOTPActivity verify = follow(forgot, VerifyOTPActivity.class);
        // Adds one and wraps at 10000 so the code always differs and stays four digits wide. For
        // example, "0420" becomes "0421" and "9999" becomes "0000".
        String wrong = String.format("%04d", (Integer.parseInt(resetCode(CUSTOMER)) + 1) % 10000);
        setText(verify, R.id.edt_verify_OTP, wrong);
        setText(verify, R.id.edt_new_password, NEW_PASSWORD);
        setText(verify, R.id.edt_confirm_password, NEW_PASSWORD);
        verify.findViewById(R.id.btn_verify).performClick();
        awaitToast("Wrong reset code");
        assertNull(shadowOf(verify).getNextStartedActivity());
        assertFalse(verify.isFinishing());
        // A failed reset must leave the original password working.
        awaitStarted(signIn(CUSTOMER, CUSTOMER_PASSWORD), Dashboard.class);
    }

    @Test
    public void changePasswordThenOnlyTheNewOneSignsIn() {
        // The change-password screen needs the session that signIn stores.
        signIn(CUSTOMER, CUSTOMER_PASSWORD);
        ChangePassword change = start(ChangePassword.class);
        setText(change, R.id.etOldPass, CUSTOMER_PASSWORD);
        setText(change, R.id.etNewPass, NEW_PASSWORD);
        setText(change, R.id.etConfirmPass, NEW_PASSWORD);
        change.findViewById(R.id.btnSubmit).performClick();
        awaitToast("Password changed");
        assertTrue(change.isFinishing());
        prefs().clearAllPreference();
        signInRefused(CUSTOMER, CUSTOMER_PASSWORD);
        awaitStarted(signIn(CUSTOMER, NEW_PASSWORD), Dashboard.class);
    }

    @Test
    public void changePasswordChecksStopTheRequestAndWrongCurrentIsRefused() {
        signIn(CUSTOMER, CUSTOMER_PASSWORD);
        ChangePassword change = start(ChangePassword.class);
        setText(change, R.id.etOldPass, CUSTOMER_PASSWORD);
        // Each row is new password, confirmation and expected error; the rows follow the order of
        // the checks. The empty value fails the digit rule first. "abc1" has a digit but no
        // uppercase letter. "Newpass12" lacks only a special character. Only the mismatch row
        // expects its error on the confirmation field, as chosen below.
        String[][] cases = {
                {"", "", "Password must have atleast one digit character !!"},
                {"abc1", "abc1", "Password must have atleast one uppercase character !!"},
                {"Newpass12", "Newpass12", "Password must have atleast one specail character !!"},
                {NEW_PASSWORD, "Newpass2!", "password and confirm password does not match"},
        };
        for (String[] c : cases) {
            ((EditText) change.findViewById(R.id.etNewPass)).setError(null);
            ((EditText) change.findViewById(R.id.etConfirmPass)).setError(null);
            setText(change, R.id.etNewPass, c[0]);
            setText(change, R.id.etConfirmPass, c[1]);
            // The latest dialog is unchanged after the click, which means no progress dialog
            // opened and no request went out.
            Dialog before = ShadowDialog.getLatestDialog();
            change.findViewById(R.id.btnSubmit).performClick();
            assertSame("no request for " + c[0], before, ShadowDialog.getLatestDialog());
            int field = c[0].equals(NEW_PASSWORD) ? R.id.etConfirmPass : R.id.etNewPass;
            assertEquals(c[2], error(change, field));
        }

        // This wrong current password passes every local check, so only the server can refuse it.
        setText(change, R.id.etOldPass, "Wrong1234");
        setText(change, R.id.etNewPass, NEW_PASSWORD);
        setText(change, R.id.etConfirmPass, NEW_PASSWORD);
        change.findViewById(R.id.btnSubmit).performClick();
        awaitToast("Current password is wrong");
        assertFalse(change.isFinishing());
    }

    @Test
    public void parserReadsStatusOneAndOthersWithPlainMessage() throws Exception {
        JSONParser ok = new JSONParser(RuntimeEnvironment.getApplication(),
                new JSONObject("{\"status\":\"1\",\"message\":\"Done\",\"response\":{}}"));
        // Status "1" gives a true RESULT and the message unchanged.
        assertTrue(ok.RESULT);
        assertEquals("Done", ok.MESSAGE);
        // String statuses "0" and "3" and a JSON null all give false. The message has its HTML
        // tags removed and &amp; turned into &.
        for (String status : new String[]{"\"0\"", "\"3\"", "null"}) {
            JSONParser refused = new JSONParser(RuntimeEnvironment.getApplication(),
                    new JSONObject("{\"status\":" + status + ",\"message\":\"<b>Saved &amp; sent</b>\"}"));
            assertFalse(status, refused.RESULT);
            assertEquals("Saved & sent", refused.MESSAGE);
        }
        // None of these statuses starts a screen, unlike the expired-session case below.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void unknownSessionOnAScreenCallGoesBackToLogin() {
        // Stores a login whose session key the server does not know.
        prefs().setValue("login_dto", "{\"user_id\":\"2\",\"login_session_key\":\"expired\",\"user_type\":\"user\"}");
        ChangePassword change = start(ChangePassword.class);
        setText(change, R.id.etOldPass, CUSTOMER_PASSWORD);
        setText(change, R.id.etNewPass, NEW_PASSWORD);
        setText(change, R.id.etConfirmPass, NEW_PASSWORD);
        change.findViewById(R.id.btnSubmit).performClick();
        Intent login = awaitStarted(change, Login.class);
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        // Masks out other flags and requires both NEW_TASK and CLEAR_TASK, so Login starts a fresh
        // task. The stored login must also be removed and the session toast shown.
        assertEquals(flags, login.getFlags() & flags);
        assertNull(prefs().getLoginResponse("login_dto"));
        assertEquals("Your session has expired, please sign in again", ShadowToast.getTextOfLatestToast());
    }
}
