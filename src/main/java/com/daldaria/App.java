package com.daldaria;

import android.app.Application;
import android.content.Context;

import com.daldaria.db.DBManager;
import com.daldaria.manager.LocationManager;

/**
 * Sets up what every screen reads before the first one opens: AppInfo (backend host from the
 * app_host setting, version name, channel), the database and the location updates. Its context
 * is the one SharedPrefManager.init() uses.
 */
public class App extends Application {

    private static Context context;

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        new AppInfo.Builder().withHost(getString(R.string.app_host)).withVersion(BuildConfig.VERSION_NAME).build()
                .setChannelId(BuildConfig.FLAVOR);
        DBManager.init(this);
        LocationManager.getInstance(this).init();
    }
}
