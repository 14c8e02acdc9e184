package com.welriTia.btmarket;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.androidnetworking.AndroidNetworking;
import com.welriTia.btmarket.activity.Login;
import com.welriTia.btmarket.https.HttpsRequest;
import com.welriTia.btmarket.sharedprefrence.SharedPrefrence;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import shop.ShopServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts a fresh shop server replacement on 127.0.0.1 for each test and points the app at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ShopTestBase {

    public static final String CUSTOMER = "customer@btmarket.test";
    public static final String CUSTOMER_PASSWORD = "Customer123";
    public static final String RETAILER = "retailer@btmarket.test";
    public static final String RETAILER_PASSWORD = "Retail123";

    protected ShopServer server;

    @Before
    public void startServer() {
        server = new ShopServer(0);
        server.start();
        System.setProperty("btmarket.base_url", server.baseUrl());
    }

    /**
     * Waits until each request the test left running has been answered and its callback has
     * run, so that none lands in the next test, then stops the server.
     */
    @After
    public void stopServer() throws Exception {
        final Dispatcher[] dispatchers = {dispatcher(HttpsRequest.class), dispatcher(AndroidNetworking.class)};
        await(new Callable<Boolean>() {
            public Boolean call() {
                for (Dispatcher dispatcher : dispatchers) {
                    if (dispatcher.runningCallsCount() + dispatcher.queuedCallsCount() > 0) {
                        return false;
                    }
                }
                return shadowOf(Looper.getMainLooper()).isIdle();
            }
        });
        server.stop();
    }

    /** The dispatcher of the OkHttp client that the class keeps in its field "client". */
    private static Dispatcher dispatcher(Class<?> owner) throws Exception {
        Field client = owner.getDeclaredField("client");
        client.setAccessible(true);
        return ((OkHttpClient) client.get(null)).dispatcher();
    }

    /** Runs the main looper until the condition holds; fails after 10 s. */
    public static void await(Callable<Boolean> done) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!done.call()) {
                assertTrue("timed out", System.currentTimeMillis() < end);
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for a toast with exactly this text. */
    public static void awaitToast(final String text) {
        await(new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /** Waits for the activity to start the given screen and returns that intent. */
    public static Intent awaitStarted(final Activity from, final Class<?> screen) {
        await(new Callable<Boolean>() {
            public Boolean call() {
                Intent next = shadowOf(from).peekNextStartedActivity();
                return next != null && next.getComponent().getClassName().equals(screen.getName());
            }
        });
        return shadowOf(from).getNextStartedActivity();
    }

    public static <T extends Activity> T start(Class<T> screen) {
        return start(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    public static <T extends Activity> T start(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /** Signs in through the sign-in screen and returns it once the login is stored. */
    public static Login signIn(String email, String password) {
        Login login = start(Login.class);
        setText(login, R.id.etEmail, email);
        setText(login, R.id.etPassword, password);
        login.findViewById(R.id.btnLogin).performClick();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return SharedPrefrence.getInstance(RuntimeEnvironment.getApplication()).getLoginResponse("login_dto") != null;
            }
        });
        return login;
    }

    public static void setText(Activity activity, int id, String text) {
        ((android.widget.TextView) activity.findViewById(id)).setText(text);
    }

    /** True when the view or one inside it is a TextView showing exactly this text. */
    public static boolean shows(View view, String text) {
        if (view instanceof android.widget.TextView && text.equals(((android.widget.TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                if (shows(((android.view.ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static String text(View root, int id) {
        return ((android.widget.TextView) root.findViewById(id)).getText().toString();
    }
}
