/*
 * Drives WelcomeActivity. With a stored launch ad, the splash shows the countdown view mWelcomeCdv
 * in place of normalLayout; a tap on it, or the end of the countdown, opens MainActivity. Without
 * an ad, the splash moves on about two seconds after its timer is posted. The launch also sends
 * device info, the location and the user's device info, and stores the five web page URLs from
 * getAppCallHtmlUrl; a failed reply clears them. storeLaunchModel saves the stub server's
 * advertise reply so the next splash finds an ad.
 */
package com.daldaria;

import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import com.daldaria.activity.home.MainActivity;
import com.daldaria.db.DBManager;
import com.daldaria.home.welcome.WelcomeActivity;
import com.daldaria.model.bean.HtmlUrlModel;
import com.daldaria.net.HttpApi;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The splash with a stored launch ad, the launch uploads and the web page URLs. */
public class LaunchTest extends AppTestCase {

    @Test
    public void storedAdShowsWhileUploadsRunAndPageUrlsAreStoredAndTapSkips() throws Exception {
        storeLaunchModel();
        // visible() is left out. In the second test, visible() is what lets the countdown run to
        // its end, so here the tap is what moves on.
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).create().start().postCreate(null).resume().get();
        waitFor(() -> activity.findViewById(R.id.mWelcomeCdv) != null && DBManager.getInstance().queryHtmlUrlModel() != null
                && server.received("uploadDeviceInfo").size() == 1 && server.received("uploadCurrentLocation").size() == 1
                && server.received("saveUserDeviceInfo").size() == 1);

        assertEquals(View.GONE, activity.findViewById(R.id.normalLayout).getVisibility());
        HtmlUrlModel urls = DBManager.getInstance().queryHtmlUrlModel();
        // The five stored codes pair in order with the page names below.
        String[] stored = {urls.code100000, urls.code100001, urls.code100002, urls.code100003, urls.code100004};
        String[] pages = {"user_qrcode", "all_plans", "all_houses", "building", "install_living"};
        for (int i = 0; i < pages.length; i++) {
            assertEquals(server.baseUrl() + "/pages/" + pages[i] + ".html", stored[i]);
        }
        StubServer.Received device = server.received("uploadDeviceInfo").get(0);
        // The screen height is sent under the key "deviceHeigh", as the server records it.
        assertEquals(Build.MODEL, device.get("deviceModel"));
        assertEquals(String.valueOf(activity.getResources().getDisplayMetrics().heightPixels), device.get("deviceHeigh"));
        StubServer.Received location = server.received("uploadCurrentLocation").get(0);
        // With no fix stored, the latitude is sent as an empty string, along with an ip and no
        // deviceType.
        assertTrue("".equals(location.get("latitude")) && location.get("ip") != null && location.get("deviceType") == null);
        StubServer.Received userDevice = server.received("saveUserDeviceInfo").get(0);
        // The device type is "Android", and the channel is the build flavor.
        assertEquals("Android," + BuildConfig.FLAVOR, userDevice.get("deviceType") + "," + userDevice.get("channelId"));

        assertNull(shadowOf(activity).getNextStartedActivity());
        activity.findViewById(R.id.mWelcomeCdv).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The tap also finishes the splash, so back does not return to it.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void splashLeavesTwoSecondsAfterWithoutAdAndWhenTheAdCountdownEnds() throws Exception {
        WelcomeActivity plain = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // This waits until a task is scheduled more than a second ahead, which is the leave timer.
        // Nothing starts at 1900 ms, and MainActivity starts by 2000 ms.
        waitFor(() -> shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() > SystemClock.uptimeMillis() + 1000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(shadowOf(plain).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(MainActivity.class.getName(), shadowOf(plain).getNextStartedActivity().getComponent().getClassName());

        storeLaunchModel();
        ActivityController<WelcomeActivity> ad = Robolectric.buildActivity(WelcomeActivity.class).create().start().postCreate(null).resume();
        waitFor(() -> ad.get().findViewById(R.id.mWelcomeCdv) != null);
        // visible() lets the ad countdown run. At least 6000 ms of clock pass before MainActivity
        // starts.
        long shown = SystemClock.uptimeMillis();
        ad.visible();
        assertEquals(MainActivity.class.getName(), shadowOf(ad.get()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(SystemClock.uptimeMillis() - shown >= 6000);
        // One more second starts nothing further, so the countdown leads to a single start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(shadowOf(ad.get()).getNextStartedActivity());
    }

    @Test
    public void failedPageUrlReplyClearsTheStoredUrls() throws Exception {
        // An empty model is enough to check clearing: the failed reply makes the query return
        // null.
        DBManager.getInstance().saveHtmlUrlModel(new HtmlUrlModel());
        server.setFailure("getAppCallHtmlUrl", "busy");
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        waitFor(() -> DBManager.getInstance().queryHtmlUrlModel() == null);
    }

    private static void storeLaunchModel() {
        DBManager.getInstance().saveLaunchModel(HttpApi.getWebservice().queryAdvertise().toBlocking().first().body().data);
    }
}
