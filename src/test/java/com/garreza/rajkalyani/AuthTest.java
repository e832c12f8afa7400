/*
 * Tests LoginActivity, SignUpActivity and VerifyOTPActivity against the shop server. Each test
 * builds a screen with Robolectric, types into its fields and taps buttons. It then waits with
 * until for the alert or the started activity that the app's background call produces. The OTP
 * only arrives in the login reply, so System.out is swapped for a buffer before each test and
 * restored after it, and lastLoginReply parses the most recent printed reply. The helpers are
 * static and package-visible so other tests can call loginIntent, verify and awaitAlert.
 */
package com.garreza.rajkalyani;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.garreza.rajkalyani.activities.DashboardActivity;
import com.garreza.rajkalyani.auth.LoginActivity;
import com.garreza.rajkalyani.auth.SignUpActivity;
import com.garreza.rajkalyani.auth.VerifyOTPActivity;
import com.garreza.rajkalyani.utils.SharedPreferenceManager;
import com.garreza.rajkalyani.webCalls.LoginServices;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/** Log in, sign up and verify the OTP, with the refusals those screens check. */
@RunWith(RobolectricTestRunner.class)
public class AuthTest extends AppTestBase {

    // LoginServices prints each login reply; the tests read the OTP and token the server sent from it.
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    /**
     * The real System.out, kept so restoreOutput can put it back; without that, later test classes
     * would print into this buffer.
     */
    private PrintStream stdout;

    @Before
    public void captureOutput() {
        // Granted before every test because several of them build LoginActivity.
        grantLocation();
        stdout = System.out;
        // Auto-flush is on, so each printed line reaches the buffer at once, before the test reads
        // it.
        System.setOut(new PrintStream(out, true));
    }

    @After
    public void restoreOutput() {
        System.setOut(stdout);
    }

    /** LoginActivity asks for location when not granted; granted here so no request screen starts. */
    static void grantLocation() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** A customer made on the server; gives its Cust_ID. */
    static int signUp(String name, String mobile) throws Exception {
        JSONObject reply = new JSONObject(LoginServices.SignUpFunction(name, mobile, "a@b.in", "t", "01-01-1990"));
        return reply.getJSONObject("DATA").getJSONObject("objCustomer").getInt("Cust_ID");
    }

    /**
     * Takes the text after the last "login_response: " marker up to the end of that line, so after
     * a resend the second reply is read, not the first.
     */
    private JSONObject lastLoginReply() throws Exception {
        String s = out.toString();
        int i = s.lastIndexOf("login_response: ") + "login_response: ".length();
        return new JSONObject(s.substring(i, s.indexOf('\n', i)).trim());
    }

    /** The message of the alert now showing (CommonMethod.showAlert), which is then dismissed. */
    static String awaitAlert() {
        // Polls until the newest dialog is a showing support AlertDialog; a dialog of any other
        // type is not taken for the alert.
        until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        dialog.dismiss();
        return message;
    }

    static Intent awaitStarted(Activity activity) {
        // A one-element array, because the lambda can only capture effectively final locals. It
        // keeps the intent the poll found, since getNextStartedActivity hands each intent out
        // once.
        Intent[] next = new Intent[1];
        until(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    @Test
    public void loginSendsTokenAndOpensOtpScreen() throws Exception {
        String mobile = freshMobile();
        int custId = signUp("Asha", mobile);
        // Stores the token the login request should carry; the test later reads it back from the
        // reply.
        SharedPreferenceManager prefs = new SharedPreferenceManager(RuntimeEnvironment.getApplication());
        prefs.setString("FCM_TOKEN", "token-42");
        prefs.closeDB();

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.edtPhone, mobile);
        click(login, R.id.btnLogin);
        Intent otp = awaitStarted(login);

        JSONObject data = lastLoginReply().getJSONObject("DATA");
        assertEquals(VerifyOTPActivity.class.getName(), otp.getComponent().getClassName());
        assertEquals(data.getString("OTP"), otp.getStringExtra("OTP"));
        assertEquals(custId, otp.getIntExtra("Cust_ID", 0));
        assertEquals("Asha", otp.getStringExtra("Cust_Name"));
        assertEquals(mobile, otp.getStringExtra("mobile"));
        // The reply's objCustomer holds the FcmToken stored on the server, so this shows the token
        // in preferences reached it.
        assertEquals("token-42", data.getJSONObject("objCustomer").getString("FcmToken"));
    }

    @Test
    public void loginRefusesEmptyShortAndUnknownNumbers() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.btnLogin);
        // Three refusals in turn: an empty field, a five-digit number, then a well-formed number
        // that was never signed up. Each gets its own alert, and none starts the OTP screen.
        assertEquals("Please enter Mobile Number", awaitAlert());
        type(login, R.id.edtPhone, "98765");
        click(login, R.id.btnLogin);
        assertEquals("Please enter Valid Mobile Number", awaitAlert());
        type(login, R.id.edtPhone, freshMobile());
        click(login, R.id.btnLogin);
        assertEquals("This mobile number is not registered. Please sign up.", awaitAlert());
        assertNull(shadowOf(login).getNextStartedActivity());

        click(login, R.id.btnSign);
        // The sign-up button opens SignUpActivity directly, with no server call.
        assertEquals(SignUpActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void signUpWithPickedBirthDateCreatesCustomer() throws Exception {
        String mobile = freshMobile();
        SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        type(signUp, R.id.edtUserName, "Meera");
        type(signUp, R.id.edtPhone, mobile);
        type(signUp, R.id.edtEmailID, "meera@example.in");
        click(signUp, R.id.txtDOB);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so month 4 is May and the field shows 17-05-1990.
        picker.updateDate(1990, 4, 17);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the picker's date-set callback, posted to the main looper, before the field is
        // read.
        ShadowLooper.idleMainLooper();
        assertEquals("17-05-1990", ((TextView) signUp.findViewById(R.id.txtDOB)).getText().toString());

        click(signUp, R.id.btnSignUp);
        Intent otp = awaitStarted(signUp);
        assertEquals(VerifyOTPActivity.class.getName(), otp.getComponent().getClassName());
        assertEquals("Meera", otp.getStringExtra("Cust_Name"));
        assertEquals(mobile, otp.getStringExtra("mobile"));
        assertEquals(4, otp.getStringExtra("OTP").length());
        // The customer now exists on the server under the same id.
        JSONObject login = new JSONObject(LoginServices.LoginFunction(mobile, "t"));
        // Logging in with the new number returns the same Cust_ID that the OTP intent carried.
        assertEquals(otp.getIntExtra("Cust_ID", 0), login.getJSONObject("DATA").getJSONObject("objCustomer").getInt("Cust_ID"));
    }

    @Test
    public void signUpChecksEachFieldAndLoginGoesBack() throws Exception {
        String taken = freshMobile();
        signUp("Ravi", taken);
        SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        // Each row is the text typed before tapping sign up and the alert expected. Filling one
        // more field moves the refusal on to the next check, in the order name, mobile, email,
        // DOB.
        String[][] steps = {
                {null, "Please enter Name"},
                {"Ravi", "Please enter Mobile Number"},
                {"98765", "Please enter valid Mobile Number"},
                {taken, "Please enter Email Id"},
                {"ravi@", "Please enter Valid Email Id"},
                {"ravi@example.in", "Please select DOB"},
        };
        // The field each step types into, by index; index 0 is never used because the first step
        // types nothing.
        int[] fields = {0, R.id.edtUserName, R.id.edtPhone, R.id.edtPhone, R.id.edtEmailID, R.id.edtEmailID};
        for (int i = 0; i < steps.length; i++) {
            if (steps[i][0] != null) {
                type(signUp, fields[i], steps[i][0]);
            }
            click(signUp, R.id.btnSignUp);
            assertEquals(steps[i][1], awaitAlert());
        }
        // The test expects the DOB check to pass once the picker has been opened, even though it
        // is dismissed without a choice. The next tap then reaches the server, which refuses the
        // number already signed up.
        click(signUp, R.id.txtDOB);
        ShadowDialog.getLatestDialog().dismiss();
        click(signUp, R.id.btnSignUp);
        assertEquals("This mobile number is already registered. Please log in.", awaitAlert());
        assertNull(shadowOf(signUp).getNextStartedActivity());

        click(signUp, R.id.btnlogin);
        // The login link finishes the sign-up screen rather than starting a new one.
        assertTrue(signUp.isFinishing());
    }

    /** Logs in through LoginActivity; gives the intent it starts VerifyOTPActivity with. */
    static Intent loginIntent(String mobile) {
        // The mobile must be signed up already; otherwise the not-registered alert shows and
        // awaitStarted times out.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.edtPhone, mobile);
        click(login, R.id.btnLogin);
        return awaitStarted(login);
    }

    /** Enters the code on VerifyOTPActivity; gives the screen it starts, if any. */
    static Intent verify(VerifyOTPActivity verify, String code) {
        type(verify, R.id.edtverifyCode, code);
        click(verify, R.id.btnDone);
        // Null when a refusal alert shows instead of a new screen.
        return shadowOf(verify).getNextStartedActivity();
    }

    @Test
    public void rightOtpSavesLoginAndOpensDashboard() throws Exception {
        String mobile = freshMobile();
        int custId = signUp("Kavya", mobile);
        Intent intent = loginIntent(mobile);
        VerifyOTPActivity verify = Robolectric.buildActivity(VerifyOTPActivity.class, intent).setup().get();

        Intent dashboard = verify(verify, intent.getStringExtra("OTP"));
        assertEquals(DashboardActivity.class.getName(), dashboard.getComponent().getClassName());
        // Masks out the other flags so that only CLEAR_TASK is checked.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, dashboard.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);
        assertTrue(verify.isFinishing());
        SharedPreferenceManager prefs = new SharedPreferenceManager(RuntimeEnvironment.getApplication());
        assertTrue(prefs.getBoolean("isLogin"));
        assertEquals(mobile, prefs.getString("MobileNumber"));
        assertEquals("Kavya", prefs.getString("Cust_Name"));
        assertEquals(custId, prefs.getInt("Cust_id"));
    }

    @Test
    public void otpRefusalsAndResendGivesTheCodeThatCounts() throws Exception {
        String mobile = freshMobile();
        signUp("Nila", mobile);
        Intent intent = loginIntent(mobile);
        String first = intent.getStringExtra("OTP");
        VerifyOTPActivity verify = Robolectric.buildActivity(VerifyOTPActivity.class, intent).setup().get();

        assertNull(verify(verify, ""));
        assertEquals("Please enter OTP", awaitAlert());
        assertNull(verify(verify, "12"));
        assertEquals("Please enter Valid OTP", awaitAlert());
        // A four-digit code different from the real one: 1234 becomes 1235, and 9999, which would
        // become the too-long 10000, is replaced by 1000.
        assertNull(verify(verify, first.equals("9999") ? "1000" : String.valueOf(Integer.parseInt(first) + 1)));
        assertEquals("Please enter correct password", awaitAlert());

        View resend = verify.findViewById(R.id.txtresend);
        // The resend link stays hidden until the main looper's clock passes 30 seconds.
        assertEquals(View.GONE, resend.getVisibility());
        ShadowLooper.idleMainLooper(30, SECONDS);
        assertEquals(View.VISIBLE, resend.getVisibility());
        SharedPreferenceManager prefs = new SharedPreferenceManager(RuntimeEnvironment.getApplication());
        // A new token stored before the resend must go with the second login request.
        prefs.setString("FCM_TOKEN", "token-77");
        prefs.closeDB();
        // split with limit -1 gives one more piece than there are markers, so the count rises by
        // one when a new reply is printed.
        int before = out.toString().split("login_response: ", -1).length;
        resend.performClick();
        until(() -> out.toString().split("login_response: ", -1).length > before
                && !ShadowDialog.getLatestDialog().isShowing());
        String fresh = lastLoginReply().getJSONObject("DATA").getString("OTP");
        assertEquals("token-77", lastLoginReply().getJSONObject("DATA").getJSONObject("objCustomer").getString("FcmToken"));
        // The server may send the same code again; the old code can be checked as refused only if
        // the fresh one differs.
        if (!fresh.equals(first)) {
            assertNull(verify(verify, first));
            assertEquals("Please enter correct password", awaitAlert());
        }
        // The fresh code is accepted: a screen starts and the OTP screen finishes.
        assertNotEquals(null, verify(verify, fresh));
        assertTrue(verify.isFinishing());
    }
}
