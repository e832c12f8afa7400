/*
 * Walks the app screen by screen: each started Intent is taken from the shadow of the activity
 * that sent it and built as a new activity, with its name printed. The login screen created early
 * is reused later for the login, so sign-up must finish first.
 */
package com.garreza.rajkalyani;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The README's start command (not part of the test run): starts the app from its launcher activity
 * under Robolectric against the shop-service stand-in and prints each screen it reaches. Given
 * -Dname and -Dmobile it signs that customer up, logs in with the mobile number and enters the OTP.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp extends AppTestBase {

    private static Activity show(Activity activity) {
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        return activity;
    }

    /**
     * Builds whatever activity the Intent names, loaded by class name, so the walk needs no fixed
     * list of screens.
     */
    @SuppressWarnings("unchecked")
    private static Activity start(Intent intent) throws Exception {
        Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return show(Robolectric.buildActivity(screen, intent).setup().get());
    }

    /**
     * Needs an activity to have been started already; otherwise there is no Intent to build from,
     * and waitNext is needed instead.
     */
    private static Activity next(Activity from) throws Exception {
        return start(shadowOf(from).getNextStartedActivity());
    }

    private static Activity waitNext(Activity from) throws Exception {
        until(() -> shadowOf(from).peekNextStartedActivity() != null);
        return next(from);
    }

    @Test
    public void start() throws Exception {
        Activity splash = start(RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName()));
        // Running the main looper 4 seconds ahead lets the splash screen's delayed work run, so
        // that it starts the next screen.
        ShadowLooper.idleMainLooper(4000, MILLISECONDS);
        // The location request is answered as a person would: granted before the login screen starts.
        AuthTest.grantLocation();
        Activity login = next(splash);
        String name = System.getProperty("name"), mobile = System.getProperty("mobile");
        // Without both -Dname and -Dmobile the walk stops at the login screen.
        if (name == null || mobile == null) {
            return;
        }
        login.findViewById(R.id.btnSign).performClick();
        Activity signUp = next(login);
        ((EditText) signUp.findViewById(R.id.edtUserName)).setText(name);
        ((EditText) signUp.findViewById(R.id.edtPhone)).setText(mobile);
        ((EditText) signUp.findViewById(R.id.edtEmailID)).setText(mobile + "@shop.example");
        signUp.findViewById(R.id.txtDOB).performClick();
        signUp.findViewById(R.id.btnSignUp).performClick();
        System.out.println("Signed up: OTP screen " + waitNext(signUp).getClass().getSimpleName() + " reached");

        ((EditText) login.findViewById(R.id.edtPhone)).setText(mobile);
        login.findViewById(R.id.btnLogin).performClick();
        Activity verify = waitNext(login);
        ((EditText) verify.findViewById(R.id.edtverifyCode)).setText(verify.getIntent().getStringExtra("OTP"));
        verify.findViewById(R.id.btnDone).performClick();
        next(verify);
    }
}
