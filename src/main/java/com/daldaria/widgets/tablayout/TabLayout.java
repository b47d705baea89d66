/*
 * Lays out one equally wide TabView per Tab in a row and swaps fragments in the homeFrameLayout
 * container as tabs are selected. Each TabView reports clicks to this layout. onTabClickListener
 * then moves the selection, calls changeTab, and forwards the TabView to an optional outside
 * listener. changeTab finds or creates the tab's fragment and tracks the shown one in
 * mCurrentFragment. setManager must be called before any tab is selected, and setTabs before
 * setCurrentTab.
 */
package com.daldaria.widgets.tablayout;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.daldaria.R;
import com.daldaria.util.CollectionUtil;

import java.util.List;

public class TabLayout extends LinearLayout implements TabOnClickListener {

    private List<Tab> tabs;
    private TabView tabView;
    private TabOnClickListener tabOnClickListener;
    private FragmentManager fragmentManager;
    /**
     * Fragment currently shown, or null before the first switch; changeTab hides it on the next
     * switch.
     */
    private Fragment mCurrentFragment;

    public void setManager(FragmentManager manager) {
        fragmentManager = manager;
    }

    public void setTabOnClickListener(TabOnClickListener tabOnClickListener) {
        this.tabOnClickListener = tabOnClickListener;
    }

    public TabLayout(Context context) {
        super(context, null);
    }

    public TabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
    }

    public void setTabs(List<Tab> tabs) {
        // Fails before any view is added.
        if (CollectionUtil.isBlank(tabs)) {
            throw new IllegalArgumentException("tabs must be not null");
        }
        this.tabs = tabs;
        // setCurrentTab treats child i as the view for tabs.get(i), so the layout should hold no
        // other children.
        for (Tab tab : tabs) {
            TabView tabView = new TabView(getContext());
            tabView.setData(tab);
            tabView.setOnTabClickListener(this);
            LayoutParams layoutParam = new LayoutParams(0, LayoutParams.MATCH_PARENT);
            // Zero width plus weight 1 splits the row evenly, so with 4 tabs on a 1080px-wide row
            // each gets 270px.
            layoutParam.weight = 1;
            layoutParam.gravity = Gravity.CENTER;
            addView(tabView, layoutParam);
        }
    }

    @Override
    public void onTabClickListener(TabView tabView) {
        if (this.tabView != null) {
            // View.setSelected on a ViewGroup also reaches its children, so the old tab's image
            // and text are deselected too.
            this.tabView.setSelected(false);
        }
        this.tabView = tabView;
        tabView.setSelected(true);
        // Selecting the tab that is already selected runs this whole path again, including
        // changeTab and the outside listener.
        changeTab(tabView.getTab());
        if (tabOnClickListener != null) {
            tabOnClickListener.onTabClickListener(tabView);
        }
    }

    public void setCurrentTab(String tag) {
        int size = tabs.size();
        // If no tag matches, nothing is selected and nothing changes.
        for (int i = 0; i < size; i++) {
            if (tabs.get(i).tag.equals(tag)) {
                onTabClickListener((TabView) getChildAt(i));
                break;
            }
        }
    }

    private void changeTab(Tab tab) {
        // The class's simple name is the tag, so tabs sharing a Fragment class share one instance,
        // found again on later switches.
        Fragment tmpFragment = fragmentManager.findFragmentByTag(tab.mFragment.getSimpleName());
        if (tmpFragment == null) {
            try {
                tmpFragment = tab.mFragment.newInstance();
                // On the first switch nothing is shown yet, so there is nothing to hide.
                if (mCurrentFragment == null) {
                    fragmentManager.beginTransaction()
                            .add(R.id.homeFrameLayout, tmpFragment, tab.mFragment.getSimpleName()).commitAllowingStateLoss();
                } else {
                    fragmentManager.beginTransaction().hide(mCurrentFragment)
                            .add(R.id.homeFrameLayout, tmpFragment, tab.mFragment.getSimpleName()).commitAllowingStateLoss();
                }
            } catch (Exception e) {
                // If creation fails, tmpFragment stays null, so mCurrentFragment is cleared below
                // and the next switch hides nothing.
                e.printStackTrace();
            }
        } else {
            if (mCurrentFragment == null) {
                // commitAllowingStateLoss commits even after the host saved its state, so such a
                // change can be lost on restore.
                fragmentManager.beginTransaction().show(tmpFragment)
                        .commitAllowingStateLoss();
            } else {
                fragmentManager.beginTransaction().hide(mCurrentFragment)
                        .show(tmpFragment).commitAllowingStateLoss();
            }
        }
        mCurrentFragment = tmpFragment;
    }
}
