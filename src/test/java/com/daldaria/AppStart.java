package com.daldaria;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start (README: mvn -B test -Dtest=AppStart), not part of the test run: with the stub
 * server up, launches the manifest's launcher activity, follows the screens it opens until the
 * home tab shows the server's page, prints each activity and writes target/app-start.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart extends AppTestCase {

    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(BuildConfig.APPLICATION_ID);
        Activity activity = launch(launch);
        // The splash opens the next screen after its delay; each opened screen is launched in turn.
        while (!(activity instanceof com.daldaria.activity.home.MainActivity)) {
            final Activity current = activity;
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
                    return shadowOf(current).peekNextStartedActivity() != null;
                }
            });
            activity = launch(shadowOf(current).getNextStartedActivity());
        }
        final View root = activity.getWindow().getDecorView();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return homeRows(root) > 1;
            }
        });
        // Time for the images of the page to arrive from the server.
        long end = System.currentTimeMillis() + 2000;
        while (System.currentTimeMillis() < end) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/app-start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[start] home page shown; screen written to target/app-start.png");
    }

    private static Activity launch(Intent intent) {
        System.out.println("[start] " + intent.getComponent().getClassName());
        return Robolectric.buildActivity(activityClass(intent), intent).setup().get();
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Rows in the home list, the first RecyclerView on screen. */
    private static int homeRows(View view) {
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() != null) {
            return ((RecyclerView) view).getAdapter().getItemCount();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                int rows = homeRows(((ViewGroup) view).getChildAt(i));
                if (rows >= 0) {
                    return rows;
                }
            }
        }
        return -1;
    }
}
