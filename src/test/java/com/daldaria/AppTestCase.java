package com.daldaria;

import android.net.Uri;
import android.os.Looper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper;
import com.daldaria.db.DBManager;
import com.daldaria.manager.LocationManager;
import com.daldaria.model.bean.LoginModel;
import com.daldaria.net.ApiService;
import com.daldaria.net.HttpApi;
import com.daldaria.util.SharedPrefManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each test against the stub server on the port of the app's app_host setting. The app's
 * process-wide singletons and Glide's outlive Robolectric's per-test Application, so they are
 * cleared after each test and the next test's app sets them up in its own start.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected static StubServer server;

    @Before
    public void startServer() throws Exception {
        if (server == null) {
            server = StubServer.start(Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.app_host)).getPort());
        }
        server.reset();
    }

    @After
    public void clearSingletons() throws Exception {
        stopLocation();
        clear(DBManager.class, "managerInstance");
        clear(LocationManager.class, "locationManager");
        clear(AppInfo.class, "applicationInfo");
        clear(SharedPrefManager.class, "preferences");
        clear(Glide.class, "glide");
        clear(DiskLruCacheWrapper.class, "wrapper");
    }

    protected static void stopLocation() throws Exception {
        Object manager = read(LocationManager.class, null, "locationManager");
        if (manager != null) {
            Object client = read(LocationManager.class, manager, "mLocationClient");
            client.getClass().getMethod("stopLocation").invoke(client);
            client.getClass().getMethod("onDestroy").invoke(client);
        }
    }

    /** Takes the backend away; the next test starts it again. */
    protected static void stopServer() {
        server.stop();
        server = null;
    }

    /** Logs the phone's user in through the backend's SMS login, as LoginPresenter stores it. */
    protected static LoginModel logIn(String phone) {
        ApiService api = HttpApi.getWebservice();
        Map<String, String> request = new HashMap<>();
        request.put("phone", phone);
        api.sendVailCodeMsg(request).toBlocking().first();
        request.put("vaildCode", server.lastCode(phone));
        LoginModel login = api.validCodeLogin(request).toBlocking().first().body().data;
        DBManager.getInstance().saveLoginModel(login);
        return login;
    }

    /** Runs the main looper until the condition holds (io-thread work included), or fails after 10 s. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in 10 s");
            }
            Thread.sleep(20);
        }
    }

    /** Sets a static field to null. */
    protected static void clear(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    /** Reads a field of the owner (null: a static field). */
    protected static Object read(Class<?> type, Object owner, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
