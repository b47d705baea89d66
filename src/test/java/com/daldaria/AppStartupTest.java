package com.daldaria;

import android.widget.TextView;

import com.daldaria.home.welcome.WelcomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The app starts through its own Application and opens its launcher screen. */
public class AppStartupTest extends AppTestCase {

    @Test
    public void launcherShowsCopyrightYearAfterApplicationSetUp() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof App);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.app_host), AppInfo.getInstance().getHost());
        assertEquals(BuildConfig.FLAVOR, AppInfo.getInstance().getChannelId());

        // setup() takes the activity through create, start and resume, so its views exist and are
        // filled before they are read.
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();

        String year = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
        String copyright = ((TextView) activity.findViewById(R.id.mWelcomeDes)).getText().toString();
        assertTrue(copyright, copyright.contains(year));
    }
}
