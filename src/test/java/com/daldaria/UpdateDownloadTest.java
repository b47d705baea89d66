/*
 * Follows an app update from the main screen's update dialog to the installer. Clicking OK starts
 * DownloadService with the APK url. The test then runs that service itself three times with
 * distinct start ids: a good download, one whose target path is a directory, and one the server
 * answers without the file. Each run is judged by the notification with id 10 and by whether an
 * installer activity was started.
 */
package com.daldaria;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.daldaria.activity.home.MainActivity;
import com.daldaria.download.DownloadService;
import com.daldaria.util.FileUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The update dialog's OK downloads the APK through DownloadService and offers its install. */
public class UpdateDownloadTest extends AppTestCase {

    @Test
    public void okDownloadsTheApkNotifiesCompletionAndStartsTheInstaller() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> MainScreenTest.updateDialog(activity) != null);
        MainScreenTest.updateDialog(activity).getView().findViewById(R.id.updateOk).performClick();
        Intent start = shadowOf(app).getNextStartedService();
        // Services started at launch from another package come first, so they are skipped until
        // the next intent is checked.
        while (start.getComponent().getClassName().startsWith("com.amap")) {
            start = shadowOf(app).getNextStartedService();
        }
        assertEquals(DownloadService.class.getName(), start.getComponent().getClassName());
        String url = start.getStringExtra("key_download_url");
        assertEquals(server.baseUrl() + "/files/app-release.apk", url);

        // Clears earlier activity starts so the wait below is met only by the installer this
        // download starts.
        shadowOf(app).clearNextStartedActivities();
        Robolectric.buildService(DownloadService.class, start).create().startCommand(0, 1);
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        File apk = new File(FileUtils.getDownloadApkPath("dev"));
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(Uri.fromFile(apk), install.getData());
        // Android 7 and later refuse a file:// Uri handed to another app by a target of 24 or above.
        assertTrue(app.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.N);
        assertEquals("application/vnd.android.package-archive", install.getType());
        // Fetches the same url again so the saved file can be compared byte for byte with what the
        // server serves.
        byte[] served = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().bytes();
        assertArrayEquals(served, Files.readAllBytes(apk.toPath()));

        Notification done = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(10);
        assertEquals("下载完成，点击安装", done.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(100, done.extras.getInt(Notification.EXTRA_PROGRESS));
        assertNotNull(done.contentIntent);

        // An APK that can't be written ends the download as failed, with no installer.
        apk.delete();
        // A directory at the APK path makes the file impossible to write, which the service must
        // report as a failure.
        apk.mkdir();
        Robolectric.buildService(DownloadService.class, start).create().startCommand(0, 2);
        waitFor(() -> "下载失败".equals(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(10).extras.getString(Notification.EXTRA_TITLE)));
        assertNull(shadowOf(app).getNextStartedActivity());
        apk.delete();

        // A download that the server refuses ends as failed too, with no installer.
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent missing = new Intent(start).putExtra("key_download_url", server.baseUrl() + "/files/missing.apk");
        // Cancelling notification 10 first means the wait below can be met only by the
        // notification this run posts.
        notifications.cancel(10);
        Robolectric.buildService(DownloadService.class, missing).create().startCommand(0, 3);
        waitFor(() -> shadowOf(notifications).getNotification(10) != null);
        // The wait only shows that some notification was posted; the pause gives the service time
        // to reach its final state before the title is read.
        Thread.sleep(500);
        assertEquals("下载失败", shadowOf(notifications).getNotification(10).extras.getString(Notification.EXTRA_TITLE));
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
