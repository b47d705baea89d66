/*
 * Checks the settings screen against the stub server and the local user store. The first test
 * seeds a login, a stored user and a 1.5 MB file in the picture cache, then walks the rows: cache
 * size and clearing, the version check, the screens and dialer that rows start, and logout. The
 * second test checks that the logout button shows only when logged in, and that logout still
 * finishes the screen and clears login state while the server is stopped.
 */
package com.daldaria;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.daldaria.activity.AboutUsActivity;
import com.daldaria.activity.feedback.FeedbackActivity;
import com.daldaria.activity.setting.SettingActivity;
import com.daldaria.db.DBManager;
import com.daldaria.manager.UserManager;
import com.daldaria.model.bean.LoginModel;
import com.daldaria.model.bean.UserModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.RandomAccessFile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings screen's rows and logout. */
public class SettingsTest extends AppTestCase {

    @Test
    public void rowsShowAndClearCacheCheckVersionOpenScreensDialAndLogOut() throws Exception {
        LoginModel login = logIn("13800138000");
        UserModel user = new UserModel();
        user.userName = "Li";
        DBManager.getInstance().saveUserModel(user);
        File cache = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "pictureCache");
        cache.mkdirs();
        // 1536 × 1024 bytes is exactly 1.5 × 1024 × 1024, so the cache row must read 1.50MB.
        new RandomAccessFile(new File(cache, "image"), "rw").setLength(1536 * 1024);

        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("1.50MB", content(activity, R.id.mSettingClearCacheLayout));
        activity.findViewById(R.id.mSettingClearCacheLayout).performClick();
        waitFor(() -> "0.00MB".equals(content(activity, R.id.mSettingClearCacheLayout)));
        assertEquals("V 1.1", content(activity, R.id.mSettingUpdateLayout));

        activity.findViewById(R.id.mSettingUpdateLayout).performClick();
        waitFor(() -> activity.getFragmentManager().findFragmentByTag("update") != null);
        // The first recorded appVersion request must carry curVersion 2, which differs from the V
        // 1.1 text the row shows.
        assertEquals("2", server.received("appVersion").get(0).get("curVersion"));

        assertEquals(AboutUsActivity.class.getName(), clickedStart(activity, R.id.mSettingAboutLayout).getComponent().getClassName());
        assertEquals(FeedbackActivity.class.getName(), clickedStart(activity, R.id.mSettingFeedbackLayout).getComponent().getClassName());
        Intent dial = clickedStart(activity, R.id.mSettingTelLayout);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:400-123-4567"), dial.getData());

        activity.findViewById(R.id.mSettingLogoutBtn).performClick();
        waitFor(activity::isFinishing);
        // The logout request must carry the token from the earlier logIn, and afterwards both the
        // login flag and the stored user must be gone.
        assertEquals(login.token, server.received("logout").get(0).token);
        assertFalse(UserManager.isLogin());
        assertNull(UserManager.getUserModel());
    }

    @Test
    public void logoutOnlyWhenLoggedInAndClearsTheLocalUserWhenServerIsDown() throws Exception {
        SettingActivity loggedOut = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertFalse(loggedOut.findViewById(R.id.mSettingLogoutBtn).isShown());

        logIn("13800138000");
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertTrue(activity.findViewById(R.id.mSettingLogoutBtn).isShown());
        // With the server stopped the logout request cannot succeed, yet the screen must still
        // finish and the user must be logged out locally.
        stopServer();
        activity.findViewById(R.id.mSettingLogoutBtn).performClick();
        waitFor(activity::isFinishing);
        assertFalse(UserManager.isLogin());
    }

    private static String content(Activity activity, int row) {
        return ((TextView) activity.findViewById(row).findViewById(R.id.mItemContentTv)).getText().toString();
    }

    /**
     * Clicks the row and pops the next activity intent Robolectric recorded, so each call consumes
     * one start; the result is null if the click started nothing.
     */
    private static Intent clickedStart(Activity activity, int row) {
        activity.findViewById(row).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }
}
