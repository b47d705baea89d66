/*
 * Checks the home tab of MainActivity: the row view types the adapter builds from a home page
 * response, how stored and fresh responses are shown, and which layer shows when nothing loads.
 * Rows live in child 3 of loadLayout; child 1 is shown when there is no data. seedPage fetches the
 * stub server's home page directly through HttpApi, so tests can store or trim the same data the
 * app receives. Plan and building rows open the web page at the stored code100003 URL with a
 * buildingId query, and start nothing while no URL is stored.
 */
package com.daldaria;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daldaria.activity.home.MainActivity;
import com.daldaria.db.DBManager;
import com.daldaria.model.bean.HomePageResponseDto;
import com.daldaria.model.bean.HtmlUrlModel;
import com.daldaria.model.bean.LatLong;
import com.daldaria.net.HttpApi;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;

import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home tab's rows from the server or the stored page, their links, and its failure state. */
public class HomeTabTest extends ScreenTestCase {

    /**
     * These are the adapter's view types for the full stub page. Removing the plans removes 2 and
     * the three 4s; removing the buildings removes 3 and the four 5s, as the later tests show.
     */
    private static final int[] SEED_ROWS = {1, 2, 4, 4, 4, 3, 5, 5, 5, 5, 6, 7, 8};

    @Test
    public void serverPageFillsRowsInOrderAndPlansAndBuildingsOpenTheStoredBuildingPage() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView rows = rows(activity);
        waitFor(() -> rows.getVisibility() == View.VISIBLE && rows.getAdapter().getItemCount() == SEED_ROWS.length);
        assertArrayEquals(SEED_ROWS, types(rows));
        // Row 2 is the first plan row (type 4).
        assertEquals("原木北欧-三室两厅-滨江花园", text(row(rows, 2), R.id.name_tv));
        // Clearing earlier starts makes the null check cover only the two clicks below. Plan row 3
        // and building row 7 start nothing while no HtmlUrlModel is stored.
        shadowOf(activity).clearNextStartedActivities();
        row(rows, 3).performClick();
        row(rows, 7).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());

        HtmlUrlModel urls = new HtmlUrlModel();
        urls.code100003 = server.baseUrl() + "/pages/building.html";
        DBManager.getInstance().saveHtmlUrlModel(urls);
        // Once the URL is stored, both the plan row and the building row open the same building
        // page, for building 3002.
        row(rows, 3).performClick();
        assertWebPage(activity, "翠湖苑", urls.code100003 + "?buildingId=3002");
        row(rows, 7).performClick();
        assertWebPage(activity, "翠湖苑", urls.code100003 + "?buildingId=3002");
    }

    @Test
    public void withServerDownAndNothingStoredNoDataShows() throws Exception {
        stopServer();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup layers = (ViewGroup) rows(activity).getParent();
        // Only layer 1 (no data) becomes visible; layers 0, 2 and 3 stay gone.
        waitFor(() -> layers.getChildAt(1).getVisibility() == View.VISIBLE);
        for (int i : new int[]{0, 2, 3}) {
            assertEquals(View.GONE, layers.getChildAt(i).getVisibility());
        }
    }

    @Test
    public void storedPageShowsFirstThenTheServerPageIsStoredAndShown() throws Exception {
        HomePageResponseDto cached = seedPage();
        cached.recommendBulidings = null;
        DBManager.getInstance().saveHomePageResponse(cached);
        // The TestScheduler holds the server call so the stored page can be checked first. The
        // stored page has no buildings and gives 8 rows. After triggerActions, the server page
        // replaces it and is saved with its 4 buildings.
        TestScheduler io = new TestScheduler();
        RxJavaHooks.setOnIOScheduler(scheduler -> io);
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            assertArrayEquals(new int[]{1, 2, 4, 4, 4, 6, 7, 8}, types(rows(activity)));
            io.triggerActions();
            shadowOf(Looper.getMainLooper()).idle();
            assertArrayEquals(SEED_ROWS, types(rows(activity)));
            assertEquals(4, DBManager.getInstance().queryHomePageResponse().recommendBulidings.size());
        } finally {
            RxJavaHooks.setOnIOScheduler(null);
        }
    }

    @Test
    public void rowsAndGridPaddingFollowWhichListsThePageHas() throws Exception {
        HomePageResponseDto page = seedPage();
        // The home request fails, so only the stored page, without plans, is shown.
        server.setFailure("homePage", "busy");
        page.programmeEntities = new ArrayList<>();
        DBManager.getInstance().saveHomePageResponse(page);
        MainActivity buildings = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView rows = rows(buildings);
        waitFor(() -> rows.getVisibility() == View.VISIBLE);
        assertArrayEquals(new int[]{1, 3, 5, 5, 5, 5, 6, 7, 8}, types(rows));
        // Row 2 is now the first building cell, and its plan_tv text names the building.
        assertTrue(text(row(rows, 2), R.id.plan_tv).contains("滨江花园"));
        int p = buildings.getResources().getDimensionPixelOffset(R.dimen.dp_5);
        // With p = dp_5, the first building cell has 2p on the left and top and p on the right and
        // bottom. The fourth cell (row 5) has the reverse.
        assertPadding(row(rows, 2), 2 * p, 2 * p, p, p);
        assertPadding(row(rows, 5), p, p, 2 * p, 2 * p);
    }

    private static HomePageResponseDto seedPage() {
        // Empty strings stand for an unknown position; the first reply is taken blocking and its
        // body's data is returned.
        return HttpApi.getWebservice().homePage(new LatLong("", "")).toBlocking().first().body().data;
    }

    private static RecyclerView rows(MainActivity activity) {
        // Child 3 of loadLayout holds the row list; the other children are the state layers.
        return (RecyclerView) ((ViewGroup) activity.findViewById(R.id.loadLayout)).getChildAt(3);
    }

    /**
     * Reads each position's view type straight from the adapter, so nothing needs to be laid out.
     */
    private static int[] types(RecyclerView rows) {
        int[] types = new int[rows.getAdapter().getItemCount()];
        for (int i = 0; i < types.length; i++) {
            types[i] = rows.getAdapter().getItemViewType(i);
        }
        return types;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void assertPadding(View cell, int left, int top, int right, int bottom) {
        assertArrayEquals(new int[]{left, top, right, bottom},
                new int[]{cell.getPaddingLeft(), cell.getPaddingTop(), cell.getPaddingRight(), cell.getPaddingBottom()});
    }

    /**
     * Consumes the next started activity and checks the title and URL extras of the web view
     * screen.
     */
    private static void assertWebPage(MainActivity activity, String title, String url) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(title, intent.getStringExtra("key_action_webView_title"));
        assertEquals(url, intent.getStringExtra("key_action_webView_url"));
    }
}
