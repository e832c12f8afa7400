/*
 * Shared setup for the Robolectric tests. One ShopServer is started per JVM and set as the HTTP
 * proxy through the standard http.proxyHost and http.proxyPort properties, so the app's plain-HTTP
 * requests reach it. Tests drive a screen and then call until, which pumps the main looper while
 * the app's worker threads post their replies. unreachable points the proxy at a dead port for a
 * block of steps. freshMobile and newCustomer give each test its own customer, and saveLogin
 * writes the preference keys the app reads to decide that it is logged in.
 */
package com.garreza.rajkalyani;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.garreza.rajkalyani.utils.SharedPreferenceManager;
import com.garreza.rajkalyani.webCalls.LoginServices;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.util.function.BooleanSupplier;

import shopstub.ShopServer;

/** Starts the shop-service stand-in once, points the app at it, and waits for the app's background calls. */
public abstract class AppTestBase {

    /**
     * Stays zero until the first test class starts the server; it is static, so every subclass
     * shares one server.
     */
    private static int port;
    /**
     * Seeded from the clock so separate runs start at different points: the sum lies between
     * 6000000000 and 6999999999, so every number has ten digits.
     */
    private static long lastMobile = 6000000000L + System.currentTimeMillis() % 1000000000L;

    @BeforeClass
    public static void startShopServer() throws Exception {
        // BeforeClass runs for each subclass; this guard keeps later classes on the server and
        // port already started.
        if (port == 0) {
            port = ShopServer.start(0);
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(port));
        }
    }

    /** Runs the main looper until the condition holds, as the app's threads post their results to it. */
    public static void until(BooleanSupplier condition) {
        // Fifteen-second deadline, so a condition that never holds fails with "timed out" instead
        // of hanging.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Idling first runs whatever the app's threads have posted so far, so the condition
            // sees their effects.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Runs the steps with the shop service out of reach, as when the network drops mid-request. */
    public static void unreachable(Runnable steps) throws Exception {
        String port = System.getProperty("http.proxyPort");
        // Binding to port 0 gets a free port, and closing it at once leaves nothing listening
        // there, so requests routed through it are refused.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        try {
            steps.run();
        } finally {
            // Restored in finally, so a failing step does not cut later tests off from the server.
            System.setProperty("http.proxyPort", port);
        }
    }

    /** A mobile number no customer has yet: the stand-in keeps its customers for the whole run. */
    public static synchronized String freshMobile() {
        // Pre-increment under synchronized, so each call returns a distinct number.
        return String.valueOf(++lastMobile);
    }

    /** Signs up a fresh customer on the stand-in and logs in as it; gives its id. */
    public static int newCustomer() throws Exception {
        String mobile = freshMobile();
        // Calls the sign-up web call directly, not through SignUpActivity, and reads the id from
        // DATA.objCustomer.Cust_ID.
        JSONObject reply = new JSONObject(LoginServices.SignUpFunction("Asha", mobile, "asha@shop.example", "", "01-01-1990"));
        int custId = reply.getJSONObject("DATA").getJSONObject("objCustomer").getInt("Cust_ID");
        saveLogin(custId, "Asha", mobile);
        return custId;
    }

    /** The activity started next from the one given, checked to be of the class. */
    public static Intent started(Activity from, Class<?> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Saves a login as VerifyOTPActivity does. */
    public static void saveLogin(int custId, String name, String mobile) {
        // The keys must match the ones the app reads; note "Cust_id" with a lower-case d here,
        // against "Cust_ID" in the reply.
        SharedPreferenceManager prefManager = new SharedPreferenceManager(RuntimeEnvironment.getApplication());
        prefManager.connectDB();
        prefManager.setBoolean("isLogin", true);
        prefManager.setString("MobileNumber", mobile);
        prefManager.setString("Cust_Name", name);
        prefManager.setInt("Cust_id", custId);
        prefManager.closeDB();
    }
}
