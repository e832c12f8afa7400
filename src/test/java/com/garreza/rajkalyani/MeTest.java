/*
 * Opens the Me tab of a fresh dashboard and taps its rows, checking each started intent: app
 * screens, a dial intent, a store page view and a share chooser. The logout test signs up a
 * customer through AuthTest, saves the login and puts a row in the local cart database. It then
 * logs out, checks that preferences and cart are cleared, and logs in again through
 * VerifyOTPActivity. openMeTab and tap are the shared steps, and tap pairs each click with the
 * intent it started.
 */
package com.garreza.rajkalyani;

import static com.garreza.rajkalyani.AuthTest.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.garreza.rajkalyani.activities.AddressListActivity;
import com.garreza.rajkalyani.activities.CartProductsActivity;
import com.garreza.rajkalyani.activities.DashboardActivity;
import com.garreza.rajkalyani.activities.NotificationActivity;
import com.garreza.rajkalyani.activities.OrderListActivity;
import com.garreza.rajkalyani.auth.LoginActivity;
import com.garreza.rajkalyani.auth.VerifyOTPActivity;
import com.garreza.rajkalyani.data.DataManager;
import com.garreza.rajkalyani.fragments.MeFragment;
import com.garreza.rajkalyani.parsers.CartData;
import com.garreza.rajkalyani.utils.SharedPreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The Me tab of the Dashboard, its rows, and log out followed by a new login. */
@RunWith(RobolectricTestRunner.class)
public class MeTest extends AppTestBase {

    private DashboardActivity openMeTab() {
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        click(dashboard, R.id.tabMe);
        // Idling lets the tab's fragment change take effect before the container is checked.
        ShadowLooper.idleMainLooper();
        assertTrue(dashboard.getSupportFragmentManager().findFragmentById(R.id.container) instanceof MeFragment);
        return dashboard;
    }

    private Intent tap(DashboardActivity dashboard, int row) {
        click(dashboard, row);
        // getNextStartedActivity hands out started intents in order, so each tap reads the one its
        // own click produced. A row that starts nothing returns null, and the caller's
        // getComponent would then throw.
        return shadowOf(dashboard).getNextStartedActivity();
    }

    @Test
    public void meRowsStartTheirScreens() {
        saveLogin(1, "Asha", "9876543210");
        DashboardActivity dashboard = openMeTab();
        assertEquals(AddressListActivity.class.getName(), tap(dashboard, R.id.rlMyAddress).getComponent().getClassName());
        Intent orders = tap(dashboard, R.id.rlMyOrders);
        assertEquals(OrderListActivity.class.getName(), orders.getComponent().getClassName());
        // The orders screen opened from Me carries fromMe true.
        assertTrue(orders.getBooleanExtra("fromMe", false));
        assertEquals(CartProductsActivity.class.getName(), tap(dashboard, R.id.rlMyCart).getComponent().getClassName());
        assertEquals(NotificationActivity.class.getName(), tap(dashboard, R.id.rlMyNotification).getComponent().getClassName());

        Intent dial = tap(dashboard, R.id.rlContactUs);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:5550100199", dial.getDataString());
        Intent rate = tap(dashboard, R.id.rlRateUs);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=com.garreza.rajkalyani", rate.getDataString());
        // Share wraps an ACTION_SEND intent in a chooser. The inner intent is read from
        // EXTRA_INTENT, and its text must contain the app's store id.
        Intent chooser = tap(dashboard, R.id.rlShare);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("id=com.garreza.rajkalyani"));
    }

    @Test
    public void logoutClearsLoginAndCartThenLoginWorksAgain() throws Exception {
        AuthTest.grantLocation();
        String mobile = freshMobile();
        int custId = AuthTest.signUp("Dev", mobile);
        saveLogin(custId, "Dev", mobile);
        // A cart row is written directly through DataManager, with open and close around the
        // write.
        DataManager cart = new DataManager(RuntimeEnvironment.getApplication());
        cart.open();
        CartData item = new CartData();
        item.CartId = "1";
        item.ProductId = "202";
        item.Quantity = 2;
        cart.insertProductToCart(item);
        cart.close();

        DashboardActivity dashboard = openMeTab();
        Intent login = tap(dashboard, R.id.rlLogout);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Masking with both flags checks that each one is set and ignores any other flags the
        // intent carries.
        int clearTask = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        assertEquals(clearTask, login.getFlags() & clearTask);
        assertTrue(dashboard.isFinishing());
        SharedPreferenceManager prefs = new SharedPreferenceManager(RuntimeEnvironment.getApplication());
        assertFalse(prefs.getBoolean("isLogin"));
        // After logout MobileNumber reads back as an empty string.
        assertEquals("", prefs.getString("MobileNumber"));
        // The cart is reopened because it was closed after the insert; logout must have left it
        // empty.
        cart.open();
        assertTrue(cart.getCartItems().isEmpty());
        cart.close();

        // The same customer logs in again and reaches the Dashboard.
        Intent otp = AuthTest.loginIntent(mobile);
        // The OTP extra of the login intent is the code entered on the verify screen.
        VerifyOTPActivity verify = Robolectric.buildActivity(VerifyOTPActivity.class, otp).setup().get();
        Intent next = AuthTest.verify(verify, otp.getStringExtra("OTP"));
        assertEquals(DashboardActivity.class.getName(), next.getComponent().getClassName());
        // The manager made before logout reconnects before reading the values that the new login
        // saved.
        prefs.connectDB();
        assertTrue(prefs.getBoolean("isLogin"));
        assertEquals(custId, prefs.getInt("Cust_id"));
        // The Store and Orders tabs read the customer id as an int.
        DashboardActivity again = Robolectric.buildActivity(DashboardActivity.class, next).setup().get();
        // Opening the Orders tab reads the saved customer id. The test passes if this does not
        // throw.
        click(again, R.id.tabOrders);
        ShadowLooper.idleMainLooper();
    }
}
