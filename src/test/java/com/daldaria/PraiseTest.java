/*
 * Drives the third tab of MainActivity under Robolectric and checks its category indicator, type
 * pager and per-type lists against the stub server. praise() builds the activity once, clicks the
 * tab and drains the main looper. data() searches fragment managers recursively for the
 * DataFragment of a type id; list() and rows() read that fragment's first RecyclerView, and
 * pages() collects the page numbers the server received for a type. The tests drive loading,
 * paging, failure and retry, and read each list's state through layers().
 */
package com.daldaria;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.daldaria.activity.home.MainActivity;
import com.daldaria.fragment.praise.child.data.DataFragment;
import com.daldaria.widgets.swiperefresh.PullRefreshRecycler;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The praise tab: categories, their types, and each type's goods or blog posts. */
public class PraiseTest extends ScreenTestCase {

    private MainActivity main;

    private Fragment praise() {
        // Builds the activity only on the first call, so later calls click the tab on the same
        // screen and its fragments can still be found through main.
        main = main != null ? main : Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) main.findViewById(R.id.mTabLayout)).getChildAt(2).performClick();
        shadowOf(getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentByTag("PraiseFragment");
    }

    private static Fragment data(FragmentManager fm, String typeId) {
        for (Fragment f : fm.getFragments()) {
            // A DataFragment is a match only if its praise_type_id argument equals typeId; any
            // other fragment is searched through its child manager, so fragments nested in pagers
            // are reached depth-first. Null means no match anywhere.
            Fragment found = f instanceof DataFragment ? typeId.equals(f.getArguments().getString("praise_type_id")) ? f : null
                    : data(f.getChildFragmentManager(), typeId);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private RecyclerView list(String typeId) {
        Fragment f = data(main.getSupportFragmentManager(), typeId);
        return f == null ? null : all(f.getView(), RecyclerView.class).get(0);
    }

    private int rows(String typeId) {
        // Returns -1 while no matching fragment exists, so a wait such as rows("11") == 10 stays
        // false until the fragment is attached instead of throwing.
        return list(typeId) == null ? -1 : count(list(typeId));
    }

    private List<String> pages(String typeId) {
        List<String> out = new ArrayList<>();
        for (StubServer.Received r : server.received("queryGoodsInfo")) {
            if (typeId.equals(r.get("typeId"))) {
                out.add(r.get("pageNumber"));
            }
        }
        return out;
    }

    @Test
    public void categoriesTypesGoodsBlogsAndMore() throws Exception {
        View tab = praise().getView();
        waitFor(() -> rows("11") == 10 && rows("13") == 0);
        assertEquals("家具|灵感", texts(tab.findViewById(R.id.magic_indicator)));
        assertTrue(texts(tab.findViewById(R.id.viewPager)).startsWith("沙发|床具|灯具|"));
        assertTrue(texts(row(list("11"), 0)).startsWith("布艺三人沙发|¥1799-1999|"));
        assertEquals("1", layers(list("13")));

        // With queries failing, scrolling to row 9 of the ten loaded rows asks for page 2; the
        // wait expects two recorded queries and the content layer still showing (layers "3").
        server.setFailure("queryGoodsInfo", "busy");
        row(list("11"), 9);
        waitFor(() -> pages("11").size() == 2 && layers(list("11")).equals("3"));
        server.setFailure("queryGoodsInfo", null);
        // Scrolling back to the top and then to row 9 again repeats the page-2 request, now
        // served, so the list grows from 10 to 12 rows and the recorded pages read 1, 2, 2.
        row(list("11"), 0);
        row(list("11"), 9);
        waitFor(() -> rows("11") == 12);
        assertEquals("[1, 2, 2]", pages("11").toString());

        ((ViewPager) tab.findViewById(R.id.viewPager)).setCurrentItem(1);
        waitFor(() -> rows("21") == 3);
        assertTrue(texts(row(list("21"), 0)).startsWith("新房装修前必须知道的十件事|林晓 | "));
    }

    @Test
    public void failedRefreshShowsNoDataOnlineAndFailureOfflineAndErrorReplyNoData() throws Exception {
        praise();
        waitFor(() -> rows("11") == 10);
        PullRefreshRecycler refresh = (PullRefreshRecycler) list("11").getParent().getParent();
        int port = server.port();
        stopServer();
        refresh.onRefresh();
        waitFor(() -> layers(list("11")).equals("1"));
        shadowOf(main.getSystemService(android.net.ConnectivityManager.class)).clearAllNetworks();
        refresh.onRefresh();
        waitFor(() -> layers(list("11")).equals("2"));

        server = StubServer.start(port);
        server.setFailure("queryGoodsInfo", "busy");
        ((ViewGroup) refresh.getParent()).getChildAt(2).performClick();
        waitFor(() -> layers(list("11")).equals("1"));
    }
}
