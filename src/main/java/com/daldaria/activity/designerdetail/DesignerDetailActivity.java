/*
 * Shows one designer's profile, taken from the launching intent, above a pager of four tabs. The
 * title array and the fragment-class array are indexed together: the pager adapter creates the
 * fragment for a position by reflection and passes it the designer's id, while the indicator draws
 * the matching title. Scrolling the pager moves the indicator through ViewPagerHelper, and tapping
 * a title moves the pager. setUpView must run before setUpData, which fills the views it looked
 * up.
 */
package com.daldaria.activity.designerdetail;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldaria.R;
import com.daldaria.Trace;
import com.daldaria.base.mvp.MVP;
import com.daldaria.base.mvp.MVPActivity;
import com.daldaria.fragment.designerblog.BlogFragment;
import com.daldaria.fragment.designercase.CaseFragment;
import com.daldaria.fragment.designerestimate.EstimateFragment;
import com.daldaria.fragment.designersign.SignFragment;
import com.daldaria.image.ImageManager;
import com.daldaria.model.bean.DesignerModel;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

/*
    设计师详情页
 */
public class DesignerDetailActivity extends MVPActivity {
    private ImageView mHeadImg;
    private TextView mNameTv, mStatusTv, mCompanyTv, mPriceTv;
    private  MagicIndicator mIndicator;
    private ViewPager mDesignerDetailViewPager;
    /**
     * Set in setUpData from the intent extra; stays null when the extra is absent, a case the
     * adapter's getItem then meets.
     */
    private DesignerModel designer;

    /**
     * Tab titles in page order; this length drives both the pager count and the indicator count.
     */
    private String[] mTitles = new String[]{"案例", "博文", "评价","签约"};
    /**
     * Must keep the same length and order as mTitles: position 2 gives the title 评价 and a new
     * EstimateFragment. Each class needs an accessible no-argument constructor for newInstance.
     */
    private Class[] mFragments = new Class[]{CaseFragment.class, BlogFragment.class, EstimateFragment.class,SignFragment.class};

    @Override
    protected void setUpContentView() {
        setContentView(R.layout.designer_detail);
        setTitle(getString(R.string.designer));
        setOnBackClickListener();
    }

    @Override
    protected void setUpView() {
        mHeadImg = findViewById(R.id.avatar_iv);
        mNameTv = findViewById(R.id.name_tv);
        mStatusTv = findViewById(R.id.status_tv);
        mCompanyTv = findViewById(R.id.company_tv);
        mPriceTv = findViewById(R.id.price_tv);
        mIndicator = findViewById(R.id.magic_indicator);
        mDesignerDetailViewPager = findViewById(R.id.mDesignerDetailViewPager);
        mDesignerDetailViewPager.setAdapter(new DesignerDetailPagerAdapter(getSupportFragmentManager()));
        initIndicator();
    }

    @Override
    protected void setUpData(Bundle savedInstanceState) {
        // The extra under this key must be a DesignerModel, or the cast throws ClassCastException.
        designer = (DesignerModel) getIntent().getSerializableExtra("designer_detail_key");
        if (designer != null) {
            mNameTv.setText(designer.userName);
            // Joins city and company with a bar, e.g. city "C" and company "D" become "C | D"; a
            // null part prints as "null".
            mCompanyTv.setText(designer.cityName + " | " + designer.companyName);
            mPriceTv.setText(getString(R.string.designer_detail_rmb_b, designer.designPrice));
            // The status label is shown only when signFlag is true and is removed from the layout
            // otherwise.
            mStatusTv.setVisibility(designer.signFlag ? View.VISIBLE : View.GONE);
            ImageManager.getInstance().loadRoundImageByUrlWithDefault(this, designer.head, mHeadImg);
        }
    }

    private void initIndicator() {
        CommonNavigator navigator = new CommonNavigator(this);
        // Adjust mode makes the four titles share the bar's width instead of scrolling.
        navigator.setAdjustMode(true);
        navigator.setAdapter(new CommonNavigatorAdapter() {

            @Override
            public int getCount() {
                return mTitles.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                Resources resources = getResources();
                simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                simplePagerTitleView.setNormalColor(resources.getColor(R.color.color_343536));
                simplePagerTitleView.setSelectedColor(resources.getColor(R.color.color_f9484f));
                simplePagerTitleView.setText(mTitles[index]);
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mDesignerDetailViewPager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                indicator.setColors(getResources().getColor(R.color.color_f9484f));
                return indicator;
            }
        });
        mIndicator.setNavigator(navigator);
        // Feeds the pager's scroll and selection events to the indicator, the opposite direction
        // from the title clicks.
        ViewPagerHelper.bind(mIndicator, mDesignerDetailViewPager);
    }

    @Override
    protected MVP.Presenter createPresenter() {
        return null;
    }

    private class DesignerDetailPagerAdapter extends FragmentStatePagerAdapter {

        private DesignerDetailPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return mTitles.length;
        }

        /**
         * Creates a fresh fragment for the position by reflection and passes the designer id as a
         * string, e.g. userId 42 becomes "42". If newInstance fails, null is returned; if designer
         * is null, reading userId throws after the fragment exists, so it is returned without
         * arguments.
         */
        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            try {
                fragment = (Fragment) mFragments[position].newInstance();
                Bundle bundle = new Bundle();
                bundle.putString("designer_user_id", designer.userId+"");
                fragment.setArguments(bundle);
            } catch (Exception exception) {
                Trace.i(exception.toString());
            }
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles[position];
        }
    }
}
