/*
 * Wraps one private preferences file. Getters read committed values and fall back to "", 0 or
 * false for absent keys, while setters only stage changes in the single editor made in the
 * constructor.
 */
package com.garreza.rajkalyani.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's preferences. Values set are saved by closeDB.
 */
public class SharedPreferenceManager {

    private static final String PREF_NAME = "RajKalyaniPref";

    private Context context;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;

    public SharedPreferenceManager(Context context) {
        this.context = context;
        sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
    }

    /**
     * Fetches the same named file again; the editor is not rebuilt.
     */
    public void connectDB() {
        sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public void closeDB() {
        // commit writes every staged change synchronously; until then the getters still see the
        // old values.
        editor.commit();
    }

    public String getString(String key) {
        return sharedPreferences.getString(key, "");
    }

    public int getInt(String key) {
        return sharedPreferences.getInt(key, 0);
    }

    public boolean getBoolean(String key) {
        return sharedPreferences.getBoolean(key, false);
    }

    public void setString(String key, String value) {
        editor.putString(key, value);
    }

    public void setInt(String key, int value) {
        editor.putInt(key, value);
    }

    public void setBoolean(String key, boolean value) {
        editor.putBoolean(key, value);
    }
}
