/*
 * Robolectric tests of push messages: the token refresh and its use at login, data messages turned
 * into notifications and saved rows, big notifications with or without a picture, the notification
 * table's upgrade, and the list reached from the dashboard's Me tab. Messages are delivered by
 * building the messaging service and calling onMessageReceived directly, since nothing else calls
 * it. Posted notifications are read from the shadow NotificationManager, and saved rows are read
 * back through DataManager.
 */
package com.garreza.rajkalyani;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.garreza.rajkalyani.activities.DashboardActivity;
import com.garreza.rajkalyani.activities.NotificationActivity;
import com.garreza.rajkalyani.auth.LoginActivity;
import com.garreza.rajkalyani.auth.SplashActivity;
import com.garreza.rajkalyani.auth.VerifyOTPActivity;
import com.garreza.rajkalyani.data.DataManager;
import com.garreza.rajkalyani.fcm.GenerateFCMToken;
import com.garreza.rajkalyani.fcm.MyFirebaseMessagingService;
import com.garreza.rajkalyani.fcm.MyNotificationManager;
import com.garreza.rajkalyani.parsers.NotificationsObject;
import com.garreza.rajkalyani.utils.SharedPreferenceManager;
import com.garreza.rajkalyani.webCalls.LoginServices;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Constructor;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest extends AppTestBase {

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * A shadow of the application's NotificationManager, so a test can read the notifications the
     * app has posted by their ID.
     */
    private final ShadowNotificationManager notifications =
            shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

    /**
     * Takes alternating keys and values, so the argument count must be even or the lookup at i + 1
     * goes past the end; no arguments give a message with an empty data map.
     */
    private static void receive(String... keysAndValues) {
        Map<String, String> data = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            data.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(data));
    }

    /**
     * Opens and closes its own DataManager each time, so it reads whatever rows the service has
     * written by then.
     */
    private List<NotificationsObject> stored() {
        DataManager dataManager = new DataManager(app).open();
        List<NotificationsObject> list = dataManager.getNotifications();
        dataManager.close();
        return list;
    }

    /**
     * Fails unless the PendingIntent starts an activity, then returns the class name of the
     * activity it opens.
     */
    private static String opens(PendingIntent pendingIntent) {
        assertTrue(shadowOf(pendingIntent).isActivityIntent());
        return shadowOf(pendingIntent).getSavedIntent().getComponent().getClassName();
    }

    @Test
    public void refreshedTokenIsSavedAndSentWithTheNextLogin() throws Exception {
        String mobile = freshMobile();
        // Signs up with an empty token, so the token seen at login can only come from the refresh
        // below.
        LoginServices.SignUpFunction("Ravi", mobile, "ravi@example.com", "", "01-01-1990");

        // The refresh hook should store the current token under "FCM_TOKEN"; the token stays the
        // same for the whole process, so it can be read back and compared.
        Robolectric.buildService(GenerateFCMToken.class).create().get().onTokenRefresh();
        String token = FirebaseInstanceId.getInstance().getToken();
        SharedPreferenceManager prefs = new SharedPreferenceManager(app);
        prefs.connectDB();
        assertEquals(token, prefs.getString("FCM_TOKEN"));

        AuthTest.grantLocation();
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // The login screen prints the server reply after "login_response: ", so standard output is
        // captured to read it; the finally block puts it back even if an assertion fails.
        System.setOut(new PrintStream(printed, true));
        try {
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            ((EditText) login.findViewById(R.id.edtPhone)).setText(mobile);
            login.findViewById(R.id.btnLogin).performClick();
            until(() -> shadowOf(login).peekNextStartedActivity() != null);
            assertEquals(VerifyOTPActivity.class.getName(),
                    shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        } finally {
            System.setOut(out);
        }
        // The text between the marker and the end of its line is the JSON reply, whose customer
        // record must carry the refreshed token.
        String reply = printed.toString().split("login_response: ")[1].split("\n")[0];
        assertEquals(token, new JSONObject(reply).getJSONObject("DATA").getJSONObject("objCustomer").getString("FcmToken"));
    }

    @Test
    public void dataMessageBecomesNotificationThatOpensTheApp() {
        // "contentTitle" and "message" are the data keys the service reads for the title and the
        // text.
        receive("contentTitle", "Festive sale", "message", "Flat 20% off today");

        Notification notification = notifications.getNotification(MyNotificationManager.ID_SMALL_NOTIFICATION);
        // The notification uses channel "1", and the app must have created that channel for it to
        // show.
        assertEquals("1", notification.getChannelId());
        assertNotNull(app.getSystemService(NotificationManager.class).getNotificationChannel("1"));
        assertEquals("Festive sale", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Flat 20% off today", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(SplashActivity.class.getName(), opens(notification.contentIntent));
        assertEquals(1, stored().size());
    }

    @Test
    public void messageWithoutDataPostsNothingAndMissingKeysAreLeftEmpty() {
        // An empty data map posts nothing and saves no row.
        receive();
        assertEquals(0, notifications.size());
        assertEquals(0, stored().size());

        receive("message", "Your order is on its way");
        Notification notification = notifications.getNotification(MyNotificationManager.ID_SMALL_NOTIFICATION);
        assertNull(notification.extras.getCharSequence(Notification.EXTRA_TITLE));
        assertEquals("Your order is on its way", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // A missing "contentTitle" leaves the title null in both the notification and the saved
        // row, not an empty string.
        assertNull(stored().get(0).TITLE);
    }

    @Test
    public void bigNotificationShowsPictureOrLeavesOutOneItCannotRead() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A real 4x3 PNG, served from a local server on a port the system picks, so the first URL
        // gives a picture that can actually be read.
        ImageIO.write(new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB), "png", png);
        HttpServer images = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        images.createContext("/", ex -> {
            ex.sendResponseHeaders(200, png.size());
            ex.getResponseBody().write(png.toByteArray());
            ex.close();
        });
        images.start();
        MyNotificationManager manager = new MyNotificationManager(app);
        Intent intent = new Intent(app, SplashActivity.class);
        // Three URLs: one that serves the PNG, one on an unresolvable example host, and one that
        // is not a URL; only the first may add a picture, yet all three still post the
        // notification.
        String[] urls = {"http://127.0.0.1:" + images.getAddress().getPort() + "/offer.png",
                "http://www.shop.example/images/offer.png", "not a url"};
        try {
            for (String url : urls) {
                manager.showBigNotification("New arrivals", "<b>Fresh</b> stock", url, intent);
                Notification notification = notifications.getNotification(MyNotificationManager.ID_BIG_NOTIFICATION);
                assertEquals("New arrivals", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
                // The HTML in the message is rendered as text, so "<b>Fresh</b> stock" becomes
                // "Fresh stock" in the summary.
                assertEquals("Fresh stock", notification.extras.getCharSequence(Notification.EXTRA_SUMMARY_TEXT).toString());
                assertEquals(SplashActivity.class.getName(), opens(notification.contentIntent));
                assertEquals(url == urls[0], notification.extras.get(Notification.EXTRA_PICTURE) != null);
            }
        } finally {
            images.stop(0);
        }
    }

    @Test
    public void databaseUpgradeRecreatesTheNotificationTable() throws Exception {
        receive("contentTitle", "Festive sale", "message", "Flat 20% off today");
        // DataManager's helper is a private nested class, so it is reached by name through
        // reflection to call onUpgrade directly.
        Constructor<?> create = Class.forName(DataManager.class.getName() + "$DatabaseHelper").getDeclaredConstructor(Context.class);
        create.setAccessible(true);
        SQLiteOpenHelper helper = (SQLiteOpenHelper) create.newInstance(app);
        // Upgrading from version 1 to 2 drops the table and creates it again, so the row saved
        // above is gone.
        helper.onUpgrade(helper.getWritableDatabase(), 1, 2);
        helper.close();
        assertEquals(0, stored().size());
    }

    /**
     * Goes the user's way: wait for the dashboard's categories, tap the Me tab, let the main
     * looper run so that tab's views are ready, tap My Notification, and build the started
     * NotificationActivity from the Intent it sent.
     */
    private RecyclerView openNotificationsFromMeTab() {
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        until(() -> ((RecyclerView) dashboard.findViewById(R.id.rv_mainCategories)).getAdapter() != null);
        dashboard.findViewById(R.id.tabMe).performClick();
        ShadowLooper.idleMainLooper();
        dashboard.findViewById(R.id.rlMyNotification).performClick();
        Intent next = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(NotificationActivity.class.getName(), next.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(NotificationActivity.class, next).setup().get();
        return screen.findViewById(R.id.rvNotifications);
    }

    @Test
    public void meTabOpensNotificationsScreenListingThoseReceived() {
        assertEquals(0, openNotificationsFromMeTab().getAdapter().getItemCount());

        receive("contentTitle", "Order placed", "message", "Order ORD1001 placed");
        receive("contentTitle", "Festive sale", "message", "Flat 20% off today");
        RecyclerView list = openNotificationsFromMeTab();
        assertEquals(2, list.getAdapter().getItemCount());
        // The newest message comes first: "Festive sale" was received second but is shown in row
        // 0.
        String[][] rows = {{"Festive sale", "Flat 20% off today"}, {"Order placed", "Order ORD1001 placed"}};
        for (int i = 0; i < rows.length; i++) {
            android.view.View row = list.getChildAt(i);
            assertEquals(rows[i][0], ((TextView) row.findViewById(R.id.txtTitle)).getText().toString());
            assertEquals(rows[i][1], ((TextView) row.findViewById(R.id.txtMsg)).getText().toString());
            // The date is shown as day-month-year with a 12-hour time and AM or PM.
            assertTrue(((TextView) row.findViewById(R.id.txtDate)).getText().toString()
                    .matches("\\d\\d-\\d\\d-\\d{4} \\d\\d:\\d\\d [AP]M"));
        }
    }
}
