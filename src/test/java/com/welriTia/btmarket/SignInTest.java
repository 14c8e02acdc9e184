/*
 * Drives the sign-in screen against the local shop server and judges the result by what follows: a
 * signed-in account must start its own side's dashboard, while a wrong password must end in a
 * toast with no stored login.
 */
package com.welriTia.btmarket;

import com.welriTia.btmarket.activity.Dashboard;
import com.welriTia.btmarket.activity.Login;
import com.welriTia.btmarket.retailer.RetailerDashboard;
import com.welriTia.btmarket.sharedprefrence.SharedPrefrence;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertNull;

/** Sign in opens the dashboard of the account's side; a wrong password is refused. */
public class SignInTest extends ShopTestBase {

    @Test
    public void customerSignsInToDashboard() {
        Login login = signIn(CUSTOMER, CUSTOMER_PASSWORD);
        // signIn already waited for login_dto to be stored, so this waits only for the dashboard
        // launch.
        awaitStarted(login, Dashboard.class);
    }

    @Test
    public void retailerSignsInToRetailerDashboard() {
        Login login = signIn(RETAILER, RETAILER_PASSWORD);
        awaitStarted(login, RetailerDashboard.class);
    }

    @Test
    public void wrongPasswordIsRefused() {
        Login login = start(Login.class);
        setText(login, R.id.etEmail, CUSTOMER);
        setText(login, R.id.etPassword, "Wrong123");
        login.findViewById(R.id.btnLogin).performClick();
        // Any toast text counts here, so this test does not depend on the refusal wording.
        await(() -> org.robolectric.shadows.ShadowToast.getTextOfLatestToast() != null);
        assertNull(SharedPrefrence.getInstance(RuntimeEnvironment.getApplication()).getLoginResponse("login_dto"));
    }
}
