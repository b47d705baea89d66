/*
 * Opens the designer detail screen for a designer built in the test, whose items come from the
 * stub server. It checks the header text, the avatar, the four tab lists, and how tab selection
 * moves the pager and recolours the titles. open builds and launches the intent, text reads a
 * header field, and list finds a tab's RecyclerView by its fragment type. The row counts the tests
 * wait for depend on what the stub server holds for each user id.
 */
package com.daldaria;

import android.content.Intent;
import android.graphics.drawable.TransitionDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldaria.activity.designerdetail.DesignerDetailActivity;
import com.daldaria.fragment.designerblog.BlogFragment;
import com.daldaria.fragment.designercase.CaseFragment;
import com.daldaria.fragment.designerestimate.EstimateFragment;
import com.daldaria.fragment.designersign.SignFragment;
import com.daldaria.model.bean.DesignerModel;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;

/** A designer's page: header and the four tabs of that designer's items. */
public class DesignerDetailTest extends ScreenTestCase {

    private DesignerDetailActivity detail;

    /**
     * The head URL points at the stub server so that the avatar can load from it; signed becomes
     * signFlag.
     */
    private void open(String userId, boolean signed) {
        DesignerModel designer = new DesignerModel();
        designer.userId = userId;
        designer.userName = "林晓";
        designer.cityName = "上海";
        designer.companyName = "梧桐设计工作室";
        designer.designPrice = "280";
        designer.signFlag = signed;
        designer.head = server.baseUrl() + "/files/head_designer_1001.png";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DesignerDetailActivity.class);
        detail = Robolectric.buildActivity(DesignerDetailActivity.class, intent.putExtra("designer_detail_key", designer)).setup().get();
    }

    private String text(int id) {
        TextView view = detail.findViewById(id);
        // A hidden view counts as empty, so a header field the screen hides compares as an empty
        // string.
        return view.isShown() ? view.getText().toString() : "";
    }

    private RecyclerView list(Class<? extends Fragment> type) {
        for (Fragment f : detail.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                // Takes the first RecyclerView in the fragment's view. It throws when no fragment
                // of the type is attached, and waitFor does not catch that, so the fragment must
                // exist before a wait that uses it begins.
                return all(f.getView(), RecyclerView.class).get(0);
            }
        }
        throw new AssertionError(type + " not shown");
    }

    @Test
    public void headerAndTabsOfDesigner() throws Exception {
        open("1001", true);
        assertEquals("林晓|已签约|上海 | 梧桐设计工作室|设计费：280元/㎡",
                text(R.id.name_tv) + "|" + text(R.id.status_tv) + "|" + text(R.id.company_tv) + "|" + text(R.id.price_tv));
        ImageView avatar = detail.findViewById(R.id.avatar_iv);
        waitFor(() -> avatar.getDrawable() instanceof TransitionDrawable);
        waitFor(() -> count(list(CaseFragment.class)) == 3 && count(list(BlogFragment.class)) == 2);

        ViewPager pager = detail.findViewById(R.id.mDesignerDetailViewPager);
        List<SimplePagerTitleView> titles = all(detail.findViewById(R.id.magic_indicator), SimplePagerTitleView.class);
        assertEquals("案例|博文|评价|签约", texts(detail.findViewById(R.id.magic_indicator)));
        // Clicking the third title must move the pager to index 2 at once, with no looper run in
        // between.
        titles.get(2).performClick();
        assertEquals(2, pager.getCurrentItem());
        waitFor(() -> count(list(EstimateFragment.class)) == 3 && count(list(SignFragment.class)) == 2);
        // Moving the pager directly must also recolour the titles: the selected one turns
        // color_f9484f and the others color_343536.
        pager.setCurrentItem(3);
        assertEquals(detail.getResources().getColor(R.color.color_f9484f), titles.get(3).getCurrentTextColor());
        assertEquals(detail.getResources().getColor(R.color.color_343536), titles.get(2).getCurrentTextColor());
        // Each of the four tabs must have queried the server with this designer's userId; only the
        // first recorded request of each kind is checked.
        assertEquals("[1001, 1001, 1001, 1001]", "[" + server.received("queryProgByDesignerId").get(0).get("userId") + ", "
                + server.received("queryBlogByUserId").get(0).get("userId") + ", "
                + server.received("queryEvaluateByUserId").get(0).get("userId") + ", "
                + server.received("querySignInfoByUserId").get(0).get("userId") + "]");
    }

    @Test
    public void designerWithoutItemsShowsNoDataInEachTabAndNoBadge() throws Exception {
        open("1003", false);
        // An unsigned designer's status line is hidden or empty, and text reports both as an empty
        // string.
        assertEquals("", text(R.id.status_tv));
        waitFor(() -> layers(list(CaseFragment.class)).equals("1") && layers(list(BlogFragment.class)).equals("1"));
        ((ViewPager) detail.findViewById(R.id.mDesignerDetailViewPager)).setCurrentItem(3);
        waitFor(() -> layers(list(EstimateFragment.class)).equals("1") && layers(list(SignFragment.class)).equals("1"));
    }
}
