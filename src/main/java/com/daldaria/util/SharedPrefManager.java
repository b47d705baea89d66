package com.daldaria.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.daldaria.App;

/**
 * The app's one preferences file (location, WeChat auth code). Its context is the Application's.
 */
public class SharedPrefManager {

    private static final String PREFS_NAME = "daldaria_prefs";

    private static SharedPreferences preferences;

    public static void init() {
        preferences = App.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defValue) {
        return preferences().getString(key, defValue);
    }

    public static void putString(String key, String value) {
        preferences().edit().putString(key, value).apply();
    }

    /**
     * Readers and writers may run before WelcomeActivity calls init() (the Application's location
     * callback, a screen restored directly), so the file is opened on first use as well.
     */
    private static SharedPreferences preferences() {
        if (preferences == null) {
            init();
        }
        return preferences;
    }
}
