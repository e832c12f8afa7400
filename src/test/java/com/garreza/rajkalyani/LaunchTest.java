/*
 * Checks that the splash screen starts nothing for 3900 ms and then, at 4000 ms, opens
 * LoginActivity when no login is saved and DashboardActivity when saveLogin stored one. In both
 * cases it finishes itself. launch advances the main looper in these two steps and returns the
 * class name of the started screen.
 */
package com.garreza.rajkalyani;

import static org.junit.Assert.assertEquals;
import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.garreza.rajkalyani.activities.DashboardActivity;
import com.garreza.rajkalyani.auth.LoginActivity;
import com.garreza.rajkalyani.auth.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;


@RunWith(RobolectricTestRunner.class)
public class LaunchTest extends AppTestBase {

    private String launch() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // Nothing may start at 3900 ms. The next 100 ms bring the total to 4000 ms, by which the
        // next screen must have been started and the splash must be finishing.
        ShadowLooper.idleMainLooper(3900, MILLISECONDS);
        assertEquals(null, shadowOf(splash.get()).getNextStartedActivity());
        ShadowLooper.idleMainLooper(100, MILLISECONDS);
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(true, splash.get().isFinishing());
        return next.getComponent().getClassName();
    }

    @Test
    public void splashOpensLoginWhenLoggedOut() {
        assertEquals(LoginActivity.class.getName(), launch());
    }

    @Test
    public void splashOpensDashboardWhenLoggedIn() {
        saveLogin(1, "Asha", "9876543210");
        assertEquals(DashboardActivity.class.getName(), launch());
    }
}
