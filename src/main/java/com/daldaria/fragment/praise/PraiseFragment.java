/*
 * Shows the praise tab as a pager with one child page per goods category, topped by a title strip.
 * setUpData asks PraisePresenter for the categories. goodsTypeResponse stores the list and calls
 * initIndicator, which builds a fresh pager adapter and a CommonNavigator for the MagicIndicator,
 * both reading the same goodsTypeList field. ViewPagerHelper.bind then keeps the strip and the
 * pager in step. Each page is a PraiseChildFragment given its category as a serialized argument.
 */
package com.daldaria.fragment.praise;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daldaria.R;
import com.daldaria.base.mvp.MVPFragment;
import com.daldaria.fragment.praise.child.PraiseChildFragment;
import com.daldaria.model.bean.GoodsClassTypeModel;

import java.util.ArrayList;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

public class PraiseFragment extends MVPFragment<PraisePresenter> implements PraiseContract.View {
    private MagicIndicator indicator;
    private ViewPager viewPager;
    /**
     * Shared by both adapters. It is null until the first response, and while it is null both
     * adapters report zero items.
     */
    private ArrayList<GoodsClassTypeModel> goodsTypeList;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.praise_fragment, container, false);
    }

    @Override
    protected void setUpView(View view) {
        setTitle(R.string.praise);
        indicator = view.findViewById(R.id.magic_indicator);
        viewPager = view.findViewById(R.id.viewPager);
    }

    @Override
    protected void setUpData() {
        presenter.queryGoodsType();
    }


    @Override
    public void goodsTypeResponse(ArrayList<GoodsClassTypeModel> response) {
        // Storing the list alone does not refresh the screen, so initIndicator rebuilds both
        // adapters from it.
        goodsTypeList = response;
        initIndicator();
    }

    private void initIndicator() {
        // getChildFragmentManager makes the category pages children of this fragment rather than
        // of its activity.
        viewPager.setAdapter(new PraisePagerAdapter(getChildFragmentManager()));

        CommonNavigator commonNavigator = new CommonNavigator(getActivity());

        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // This count matches PraisePagerAdapter.getCount, so title i and page i describe
                // the same category.
                return goodsTypeList == null ? 0 : goodsTypeList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                Resources resources = getResources();
                simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0F);
                simplePagerTitleView.setNormalColor(resources.getColor(R.color.color_343536));
                simplePagerTitleView.setSelectedColor(resources.getColor(R.color.color_f9484f));
                // Titles come from gcName, the same field that getPageTitle returns.
                simplePagerTitleView.setText(goodsTypeList.get(index).gcName);
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap selects the matching page, and the bind call below carries pager
                        // moves back to the strip.
                        viewPager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // The underline spans the title text width and uses the same accent color as
                // selected titles.
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                indicator.setColors(getResources().getColor(R.color.color_f9484f));
                return indicator;
            }
        });
        indicator.setNavigator(commonNavigator);

        ViewPagerHelper.bind(indicator, viewPager);
    }

    @Override
    protected PraisePresenter createPresenter() {
        return new PraisePresenter();
    }


    /**
     * A non-static inner class, so it reads the fragment's current goodsTypeList.
     */
    public class PraisePagerAdapter extends FragmentStatePagerAdapter {

        public PraisePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return goodsTypeList == null ? 0 : goodsTypeList.size();
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentStatePagerAdapter may drop off-screen pages and call getItem again, so each
            // call builds a new child from the list.
            PraiseChildFragment praiseChildFragment = new PraiseChildFragment();
            Bundle bundle = new Bundle();
            // The category is passed under this key as a Serializable argument, which
            // putSerializable requires of GoodsClassTypeModel.
            bundle.putSerializable("praise_goods_class_type_key", goodsTypeList.get(position));
            praiseChildFragment.setArguments(bundle);
            return praiseChildFragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return goodsTypeList.get(position).gcName;
        }
    }
}
