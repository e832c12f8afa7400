/*
 * Shows the splash layout for 4000 ms, then opens DashboardActivity or LoginActivity according to
 * the stored "isLogin" flag and finishes itself. The delayed task is kept in `runnable` so that a
 * back press can cancel it.
 */
package com.garreza.rajkalyani.auth;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.garreza.rajkalyani.R;
import com.garreza.rajkalyani.activities.BaseActivity;
import com.garreza.rajkalyani.activities.DashboardActivity;

public class SplashActivity extends BaseActivity {

    Runnable runnable;
    /**
     * Delay in milliseconds before the routing runnable runs.
     */
    private static int SPLASH_TIME_OUT = 4000;
    private Handler handle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        handle = new Handler();
        handle.postDelayed(runnable = new Runnable() {
            @Override
            public void run() {

                prefManager.connectDB();
                if (prefManager.getBoolean("isLogin")) {
                    startActivity(new Intent(SplashActivity.this, DashboardActivity.class));
                    SplashActivity.this.finish();
                } else {
                    startActivity(new Intent(SplashActivity.this, LoginActivity.class));
                    SplashActivity.this.finish();
                }
                prefManager.closeDB();
            }
        }, SPLASH_TIME_OUT);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Removing the pending runnable stops the splash from opening the next screen after the
        // user has already left.
        handle.removeCallbacks(runnable);
    }

}
