/*
 * Drives the designer tab of MainActivity against the stub server, and in the last test drives
 * DesignerPresenter directly through a proxy view. openTab builds the activity, clicks the second
 * tab and gathers the RecyclerViews under the designer menu. Index 0 is the designer list, and
 * index tab + 1 is the option list of filter tab `tab`. sent reads the parameters the server
 * recorded for each queryDesignerPage request, so assertions check what was actually requested, in
 * order. waitFor, row, count, texts, layers, read and server are inherited from the test base
 * classes.
 */
package com.daldaria;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daldaria.activity.home.MainActivity;
import com.daldaria.model.bean.DesignerModel;
import com.daldaria.widgets.swiperefresh.PullRefreshRecycler;

import org.junit.Test;
import com.daldaria.db.DBManager;
import com.daldaria.fragment.design.DesignerContract;
import com.daldaria.fragment.design.DesignerPresenter;
import com.daldaria.model.bean.DesignConditionModel;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.Collections;

import java.util.ArrayList;
import java.util.List;

import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/** The designer tab's filters, pages, filtered reloads and the way to a designer's page. */
public class DesignerListTest extends ScreenTestCase {

    /**
     * Replaced on every openTab call, so a later openTab in the same test works on a fresh
     * activity.
     */
    private MainActivity main;
    private List<RecyclerView> lists;

    private void openTab() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) main.findViewById(R.id.mTabLayout)).getChildAt(1).performClick();
        // Runs the main-looper tasks queued by the tab click before the lists are gathered.
        shadowOf(getMainLooper()).idle();
        // The tests rely on this order: 0 is the designer list, and 1 to 3 are the option lists of
        // filter tabs 0 to 2.
        lists = all(main.findViewById(R.id.mDesignerMenu), RecyclerView.class);
    }

    /**
     * The menu's first child is the row of filter tab labels; tab 0 is the city filter, whose
     * placeholder label is checked below.
     */
    private TextView tab(int i) {
        ViewGroup menu = main.findViewById(R.id.mDesignerMenu);
        return (TextView) ((ViewGroup) menu.getChildAt(0)).getChildAt(i);
    }

    /**
     * Opens the dropdown of filter tab `tab` and picks a row from its option list. For example,
     * choose(0, 2) clicks row 2 of lists.get(1).
     */
    private void choose(int tab, int row) {
        tab(tab).performClick();
        row(lists.get(tab + 1), row).performClick();
    }

    /**
     * Gives one entry per recorded queryDesignerPage request, in arrival order. An entry is null
     * when that request lacked the key, which is how cleared filters are checked.
     */
    private List<String> sent(String key) {
        List<String> out = new ArrayList<>();
        for (StubServer.Received r : server.received("queryDesignerPage")) {
            out.add(r.get(key));
        }
        return out;
    }

    @Test
    public void filtersPagesFilterAndDetail() throws Exception {
        openTab();
        RecyclerView designers = lists.get(0);
        // The first page holds 10 designers, and the city option list has 4 rows, with "全部" first.
        waitFor(() -> count(designers) == 10);
        assertEquals(4, count(lists.get(1)));
        tab(0).performClick();
        assertEquals("全部", texts(row(lists.get(1), 0)).split("\\|")[0]);
        assertEquals("上海", texts(row(lists.get(1), 1)).split("\\|")[0]);
        // A second click on the same tab closes its dropdown again.
        tab(0).performClick();

        // Reaching the last row of page 1 makes the list ask for page 2, which adds 3 designers
        // (13 in all). Reaching row 12 asks for page 3, which adds nothing and turns off
        // load-more.
        row(designers, 9);
        waitFor(() -> count(designers) == 13);
        row(designers, 12);
        waitFor(() -> !(Boolean) read(PullRefreshRecycler.class, designers.getParent().getParent(), "loadMoreEnabled"));
        // With load-more off, scrolling to the top and back to the end sends no fourth request, so
        // the log stays at pages 1, 2 and 3.
        row(designers, 0);
        row(designers, 12);
        assertEquals("[1, 2, 3]", sent("pageNumber").toString());

        // Picking a city closes the dropdown, puts the city on the tab label and reloads to 4
        // designers. This is the fourth request (index 3), and it carries code 330100.
        choose(0, 2);
        assertFalse(lists.get(1).isShown());
        assertEquals("杭州", tab(0).getText());
        waitFor(() -> count(designers) == 4);
        assertEquals("330100", sent("cityCode").get(3));
        // Option 0 restores the placeholder label, and the fifth request has no cityCode at all.
        choose(0, 0);
        assertEquals("所在城市", tab(0).getText());
        waitFor(() -> count(designers) == 10);
        assertEquals(null, sent("cityCode").get(4));

        // Tapping a designer starts the detail screen with the DesignerModel as a serializable
        // extra. Row 1 is designer 1002.
        row(designers, 1).performClick();
        DesignerModel opened = (DesignerModel) shadowOf(main).getNextStartedActivity().getSerializableExtra("designer_detail_key");
        assertEquals("1002", opened.userId);
    }

    @Test
    public void filterCodesCombineAndNoDesignerShowsNoData() throws Exception {
        openTab();
        RecyclerView designers = lists.get(0);
        waitFor(() -> count(designers) == 10);
        // City row 3 plus skill row 2 match nobody, so the list switches to layer 1, the no-data
        // state.
        choose(0, 3);
        choose(1, 2);
        waitFor(() -> layers(designers).equals("1"));
        assertEquals("[320100, S02]", "[" + last("cityCode") + ", " + last("skillCode") + "]");
        // Adding company row 1 and resetting skill to row 0 keeps the city but drops skillCode.
        // One designer matches, and layer 3 (the list) returns.
        choose(2, 1);
        choose(1, 0);
        waitFor(() -> layers(designers).equals("3"));
        assertEquals(1, count(designers));
        assertEquals("[320100, null, C01]", "[" + last("cityCode") + ", " + last("skillCode") + ", " + last("companyId") + "]");
    }

    @Test
    public void failedFirstLoadRetriesFromFailureLayerAndStoredDesignersStayWithServerDown() throws Exception {
        // The server is restarted on the same port, so the requests the app builds still reach it.
        int port = server.port();
        stopServer();
        openTab();
        RecyclerView designers = lists.get(0);
        // With the server down, the first load ends on layer 2. Child 2 of the layer container is
        // clicked to retry.
        waitFor(() -> layers(designers).equals("2"));
        server = StubServer.start(port);
        ((ViewGroup) designers.getParent().getParent().getParent()).getChildAt(2).performClick();
        waitFor(() -> layers(designers).equals("3") && count(designers) == 10);

        // The successful load above stored its designers. With the server down again and IO work
        // held by a TestScheduler, each loop pass releases queued IO work and then the main-thread
        // work it posted. After four passes the new screen shows the 10 stored designers.
        stopServer();
        TestScheduler io = new TestScheduler();
        RxJavaHooks.setOnIOScheduler(scheduler -> io);
        try {
            openTab();
            for (int i = 0; i < 4; i++) {
                io.triggerActions();
                shadowOf(getMainLooper()).idle();
            }
            assertEquals("3", layers(lists.get(0)));
            assertEquals(10, count(lists.get(0)));
        } finally {
            // The hook is reset even on failure, so later tests get real IO scheduling.
            RxJavaHooks.setOnIOScheduler(null);
        }
    }

    @Test
    public void presenterShowsCacheFirstThenPagesWithoutStoringLaterPages() throws Exception {
        // Stores one city, no skills and no companies, plus a single empty designer, so stored and
        // server data can be told apart by size.
        DesignConditionModel conditions = new DesignConditionModel();
        conditions.citys = new ArrayList<>(Collections.singletonList(new DesignConditionModel.City("1", "旧城")));
        conditions.skills = new ArrayList<>();
        conditions.companys = new ArrayList<>();
        DBManager.getInstance().saveDesignConditionModel(conditions);
        DBManager.getInstance().saveDesignerModel(Collections.singletonList(new DesignerModel()));
        List<String> calls = new ArrayList<>();
        DesignerPresenter presenter = new DesignerPresenter(RuntimeEnvironment.getApplication());
        // Each view call is logged as its name plus, when it has arguments, the size of its last
        // argument, which must be a List. Every call returns null.
        presenter.attachView(Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{DesignerContract.View.class},
                (o, m, a) -> calls.add(m.getName() + (a == null ? "" : " " + ((List<?>) a[a.length - 1]).size())) ? null : null));

        presenter.queryDesignerCondition();
        waitFor(() -> calls.contains("loadDesignerData"));
        // The stored headers (1, 0, 0) come first, then the server's (3, 4, 3), then
        // loadDesignerData.
        assertEquals("[headerCity 1, headerSkill 0, headerCompany 0, headerCity 3, headerSkill 4, headerCompany 3, loadDesignerData]", calls.toString());

        calls.clear();
        // The first argument is not a page number. With 0, the presenter starts over at page 1;
        // with 1, it asks for its next page. The first refresh also shows the stored designer, so
        // it yields four calls; the later ones yield two each.
        presenter.queryDesignerPage(0, null, null, null);
        waitFor(() -> calls.size() == 4);
        presenter.queryDesignerPage(1, null, null, null);
        waitFor(() -> calls.size() == 6);
        presenter.queryDesignerPage(0, null, null, null);
        waitFor(() -> calls.size() == 8);
        assertEquals("[designerResponse 1, onRefreshCompleted, designerResponse 10, onRefreshCompleted, "
                + "designerResponse 3, onRefreshCompleted, designerResponse 10, onRefreshCompleted]", calls.toString());
        assertEquals("[1, 2, 1]", sent("pageNumber").toString());
        presenter.queryDesignerPage(1, null, null, null);
        waitFor(() -> calls.size() == 10);
        assertEquals("2", last("pageNumber"));
        // Only the first page is stored: after page 1 and then page 2, the store holds 10
        // designers, not 13.
        assertEquals(10, DBManager.getInstance().queryDesignerModel().size());

        // A failed next-page request yields only onRefreshCompleted and does not advance the
        // counter. The retry asks for page 3 again and gets 0 designers.
        server.setFailure("queryDesignerPage", "busy");
        presenter.queryDesignerPage(1, null, null, null);
        waitFor(() -> calls.size() == 11);
        server.setFailure("queryDesignerPage", null);
        presenter.queryDesignerPage(1, null, null, null);
        waitFor(() -> calls.size() == 13);
        assertEquals("[onRefreshCompleted, designerResponse 0, onRefreshCompleted]", calls.subList(10, 13).toString());
        assertEquals("[3, 3]", sent("pageNumber").subList(4, 6).toString());
    }

    /**
     * Gives the value from the most recent request; it throws if nothing was recorded.
     */
    private String last(String key) {
        List<String> all = sent(key);
        return all.get(all.size() - 1);
    }
}
