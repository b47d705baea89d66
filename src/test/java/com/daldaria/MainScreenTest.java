/*
 * Tests MainActivity's tabs, back key, device id and version-update dialog against the stub
 * server, and how Http.call routes replies. The update dialog is the fragment tagged "update" in
 * the platform fragment manager, while tab fragments are found in the support manager by simple
 * class name. A 2xx reply with code B10000 reaches onSave and onSuccess with the data. A different
 * code, an HTTP 500 and a stream error each reach onFailure.
 */
package com.daldaria;

import android.Manifest;
import android.app.Application;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daldaria.activity.home.MainActivity;
import com.daldaria.fragment.design.DesignerFragment;
import com.daldaria.fragment.home.HomeFragment;
import com.daldaria.fragment.mine.MineFragment;
import com.daldaria.fragment.praise.PraiseFragment;
import com.daldaria.model.Response.BaseResponse;
import com.daldaria.net.Http;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;
import retrofit2.Response;
import rx.Observable;
import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Tabs, back, permissions and the version check of the main screen; Http.call's success rule. */
public class MainScreenTest extends AppTestCase {

    @Test
    public void tabsSwitchDeviceIdIsKeptAndNewerVersionShowsTheUpdateDialog() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The permission and device id let the app read this IMEI, which AppInfo is then expected
        // to hold.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> updateDialog(activity) != null && "860000000000001".equals(AppInfo.getInstance().getImei()));

        // curVersion is the package versionCode: "2" here, and "3" once the later test raises it.
        // The stub's newer version brings up a dialog whose cancel button is visible.
        assertEquals("2", server.received("appVersion").get(0).get("curVersion"));
        View dialog = updateDialog(activity).getView();
        assertTrue(((TextView) dialog.findViewById(R.id.updateDesTv)).getText().toString().startsWith("1. 新增设计师"));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.updateCancel).getVisibility());
        dialog.findViewById(R.id.updateCancel).performClick();
        assertFalse(activity.isFinishing());

        ViewGroup tabs = activity.findViewById(R.id.mTabLayout);
        // The loop clicks tabs 1, 2, 3 and then 0, hence this fragment order. After each click,
        // only the matching fragment is present and not hidden.
        Class<?>[] fragments = {DesignerFragment.class, PraiseFragment.class, MineFragment.class, HomeFragment.class};
        for (int i = 0; i < fragments.length; i++) {
            tabs.getChildAt((i + 1) % 4).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            for (Class<?> fragment : fragments) {
                android.support.v4.app.Fragment shown = activity.getSupportFragmentManager().findFragmentByTag(fragment.getSimpleName());
                assertEquals(fragment == fragments[i], shown != null && !shown.isHidden());
            }
        }
    }

    @Test
    public void firstBackStaysAndSecondWithinTwoSecondsGoesHome() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(activity).clearNextStartedActivities();
        // The first back is consumed and starts nothing. The second, only 50 ms of clock later,
        // starts the home launcher instead of finishing the activity.
        assertTrue(back(activity));
        assertNull(shadowOf(activity).getNextStartedActivity());
        back(activity);
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertTrue(Intent.ACTION_MAIN.equals(home.getAction()) && home.hasCategory(Intent.CATEGORY_HOME));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void forcedUpdateHidesCancelAndIgnoresBackWhileCurrentVersionShowsNoDialog() throws Exception {
        // With a forced update, cancel is gone and back on the dialog leaves it showing.
        server.setForceUpdate(true);
        MainActivity forced = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> updateDialog(forced) != null);
        assertEquals(View.GONE, updateDialog(forced).getView().findViewById(R.id.updateCancel).getVisibility());
        updateDialog(forced).getDialog().onBackPressed();
        assertTrue(updateDialog(forced).getDialog().isShowing());

        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 3;
        // Immediate IO scheduling completes the version check within setup and idle, so a missing
        // dialog means none is needed, not that the reply is still pending.
        RxJavaHooks.setOnIOScheduler(scheduler -> Schedulers.immediate());
        try {
            MainActivity current = Robolectric.buildActivity(MainActivity.class).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("3", server.received("appVersion").get(1).get("curVersion"));
            assertNull(updateDialog(current));
        } finally {
            RxJavaHooks.setOnIOScheduler(null);
        }
    }

    @Test
    public void httpCallSucceedsOnlyOnHttp2xxWithCodeB10000() throws Exception {
        List<String> calls = new ArrayList<>();
        Http.ObserverCallback<String> callback = new Http.ObserverCallback<String>() {
            @Override
            public void onSave(String data) {
                calls.add("save " + data);
            }

            @Override
            public void onSuccess(String data) {
                calls.add("success " + data);
            }

            @Override
            public void onFailure(String message) {
                calls.add("failure " + message);
            }
        };
        Context context = RuntimeEnvironment.getApplication();
        Http.call(context, Observable.just(Response.success(body("B10000", "ok", "v"))), callback);
        Http.call(context, Observable.just(Response.success(body("B20000", "refused", "v"))), callback);
        Http.call(context, Observable.just(Response.<BaseResponse<String>>error(500,
                ResponseBody.create(null, "{\"code\":\"B10000\",\"data\":\"v\"}"))), callback);
        Http.call(context, Observable.<Response<BaseResponse<String>>>error(new IOException("down")), callback);
        // Five entries are expected, because the B10000 reply gives both save and success. The
        // wait allows callbacks that arrive after call returns. Order is not checked.
        waitFor(() -> calls.size() == 5);
        assertTrue(calls.toString(), calls.containsAll(java.util.Arrays.asList("save v", "success v", "failure refused", "failure down")));
        // The HTTP 500 fails with a message starting "Response.error", even though its body says
        // B10000.
        assertEquals(1, calls.stream().filter(c -> c.startsWith("failure Response.error")).count());
    }

    /**
     * Builds the BaseResponse that a 2xx Retrofit Response wraps.
     */
    private static BaseResponse<String> body(String code, String msg, String data) {
        BaseResponse<String> body = new BaseResponse<>();
        body.code = code;
        body.msg = msg;
        body.data = data;
        return body;
    }

    /**
     * Returns whether onKeyDown consumed the key, then moves the clock 50 ms so posted back-key
     * work runs.
     */
    private static boolean back(MainActivity activity) {
        boolean consumed = activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return consumed;
    }

    /**
     * Returns null while no update dialog is added.
     */
    static DialogFragment updateDialog(MainActivity activity) {
        return (DialogFragment) activity.getFragmentManager().findFragmentByTag("update");
    }
}
