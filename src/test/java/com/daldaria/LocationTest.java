/*
 * Checks LocationManager with the AMap client under Robolectric. A GPS fix simulated on the
 * shadowed system location service reaches the client, and the latitude and longitude land in
 * SharedPrefManager. The welcome screen's location upload and the home page request then send
 * those stored strings unchanged. A delivery with a non-zero error code leaves the stored latitude
 * and city as they were. advanceUntil moves the clock while waiting, because the client answers
 * through delayed messages.
 */
package com.daldaria;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.os.Looper;
import android.os.SystemClock;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.daldaria.activity.home.MainActivity;
import com.daldaria.home.welcome.WelcomeActivity;
import com.daldaria.manager.LocationManager;
import com.daldaria.util.SharedPrefManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** AMap fixes reach LocationManager's listener, which stores them for the uploads and the home request. */
public class LocationTest extends AppTestCase {

    @Test
    public void gpsFixIsStoredAndSentByLocationUploadAndHomeRequest() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Both permissions and an enabled GPS provider are set before init, so the client can
        // register for updates, which advanceUntil then waits for.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        android.location.LocationManager system = (android.location.LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(system).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
        // The running client is stopped and the singleton field is cleared, so getInstance builds
        // a new manager that registers under the setup above.
        stopLocation();
        clear(LocationManager.class, "locationManager");
        LocationManager.getInstance(app).init();
        advanceUntil(() -> !shadowOf(system).getLocationUpdateListeners().isEmpty());

        Location fix = new Location(android.location.LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.23);
        fix.setLongitude(121.5);
        fix.setAccuracy(5);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(system).simulateLocation(fix);
        // The wait ends once a latitude is stored. The value is compared as a number within 0.01,
        // not as text.
        advanceUntil(() -> !"".equals(SharedPrefManager.getString("key_latitude", "")));

        String latitude = SharedPrefManager.getString("key_latitude", "");
        String longitude = SharedPrefManager.getString("key_longitude", "");
        assertEquals(31.23, Double.parseDouble(latitude), 0.01);
        assertEquals(121.5, Double.parseDouble(longitude), 0.01);

        // The welcome screen sends the location upload, and the main screen sends the home
        // request. Both must carry exactly the stored strings.
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> server.received("homePage").size() == 1 && server.received("uploadCurrentLocation").size() == 1);
        StubServer.Received home = server.received("homePage").get(0);
        assertEquals(latitude + "," + longitude, home.get("latitude") + "," + home.get("longitude"));
        StubServer.Received upload = server.received("uploadCurrentLocation").get(0);
        assertEquals(latitude + "," + longitude, upload.get("latitude") + "," + upload.get("longitude"));
    }

    @Test
    public void failedFixKeepsTheLastValues() throws Exception {
        SharedPrefManager.putString("key_latitude", "30.1");
        SharedPrefManager.putString("key_city", "杭州");
        List<AMapLocation> seen = new ArrayList<>();
        ((AMapLocationClient) read(LocationManager.class, LocationManager.getInstance(RuntimeEnvironment.getApplication()), "mLocationClient")).setLocationListener(seen::add);
        advanceUntil(() -> !seen.isEmpty());
        assertTrue(seen.get(0).getErrorCode() != 0);
        assertEquals("30.1", SharedPrefManager.getString("key_latitude", ""));
        assertEquals("杭州", SharedPrefManager.getString("key_city", ""));
    }

    /** AMap answers through delayed messages, so the clock moves on while waiting. */
    private static void advanceUntil(Callable<Boolean> condition) throws Exception {
        // Each poll moves the main-looper clock 100 ms and runs the tasks that became due, then
        // checks the condition.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.call();
        });
    }
}
