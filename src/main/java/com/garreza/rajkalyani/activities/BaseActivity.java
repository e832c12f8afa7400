package com.garreza.rajkalyani.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;

import com.garreza.rajkalyani.data.DataManager;
import com.garreza.rajkalyani.utils.SharedPreferenceManager;

/**
 * Base of the app's screens: gives each one the preferences, the local database and the screen
 * metrics.
 */
public class BaseActivity extends AppCompatActivity {

    public SharedPreferenceManager prefManager;
    public DataManager dataManager;
    public DisplayMetrics metrices;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefManager = new SharedPreferenceManager(this);
        dataManager = new DataManager(this);
        metrices = getResources().getDisplayMetrics();
    }
}
