/*
 * Shows one goods class as a row of tab titles above a swipeable pager, with one page per goods
 * type. The class and its types arrive as a serialized argument. setUpData reads them only after
 * setUpView has found the indicator and pager, so the views must exist first. A navigator adapter
 * builds a clipped title for each type and a filled wrap indicator. The pager adapter builds a
 * DataFragment for each type, with the class id, type id and data source in its arguments.
 * ViewPagerHelper keeps the indicator and pager in step, and tapping a title selects its page.
 */
package com.daldaria.fragment.praise.child;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daldaria.R;
import com.daldaria.base.mvp.MVPFragment;
import com.daldaria.fragment.praise.child.data.DataFragment;
import com.daldaria.model.bean.GoodsClassTypeModel;
import com.daldaria.model.bean.GoodsTypeModel;

import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.WrapPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ClipPagerTitleView;

public class PraiseChildFragment extends MVPFragment<PraiseChildPresenter> implements PraiseChildContract.View {

    private MagicIndicator indicator;
    private ViewPager viewPager;

    /**
     * Types of the current class. Both adapters index this list, so title i and page i refer to
     * the same entry, and a null list gives both a count of zero.
     */
    private List<GoodsTypeModel> goodsTypeModels;

    /**
     * Set once in initIndicator; its gcId goes into the arguments of every page.
     */
    private GoodsClassTypeModel goodsClassTypeModel;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.praise_child_fragment, container, false);
    }

    @Override
    protected void setUpView(View view) {
        indicator = view.findViewById(R.id.magic_indicator);
        viewPager = view.findViewById(R.id.viewPager);
    }

    @Override
    protected void setUpData() {
        initIndicator();
    }

    private void initIndicator() {
        // getArguments() is used without a null check, so the fragment must be created with
        // arguments. A missing key yields null, and then nothing below runs, leaving the pager
        // without an adapter and the indicator without a navigator.
        goodsClassTypeModel = (GoodsClassTypeModel) getArguments().getSerializable("praise_goods_class_type_key");
        if (goodsClassTypeModel != null) {
            goodsTypeModels = goodsClassTypeModel.goodsTypes;

            // Keeps up to three pages on each side of the current one alive, so their
            // DataFragments are not destroyed and recreated when switching among nearby tabs.
            viewPager.setOffscreenPageLimit(3);
            // The child fragment manager is used because the page fragments are nested inside this
            // fragment.
            viewPager.setAdapter(new DataPagerAdapter(getChildFragmentManager()));

            CommonNavigator commonNavigator = new CommonNavigator(getActivity());
            commonNavigator.setAdapter(new CommonNavigatorAdapter() {
                @Override
                public int getCount() {
                    return goodsTypeModels == null ? 0 : goodsTypeModels.size();
                }

                @Override
                public IPagerTitleView getTitleView(Context context, final int index) {
                    ClipPagerTitleView clipPagerTitleView = new ClipPagerTitleView(context);
                    // Title text comes from the same list and index as the page built in
                    // DataPagerAdapter.getItem, which keeps tabs and pages aligned.
                    clipPagerTitleView.setText(goodsTypeModels.get(index).typeName);
                    Resources resources = getResources();
                    clipPagerTitleView.setTextSize(resources.getDimensionPixelSize(R.dimen.sp_14));
                    clipPagerTitleView.setTextColor(resources.getColor(R.color.color_343536));
                    clipPagerTitleView.setClipColor(resources.getColor(R.color.white));
                    clipPagerTitleView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // index is final, so each listener captures the position of its own
                            // tab.
                            viewPager.setCurrentItem(index);
                        }
                    });
                    return clipPagerTitleView;
                }

                @Override
                public IPagerIndicator getIndicator(Context context) {
                    // This local hides the indicator field; it is the highlight drawn behind the
                    // selected title, filled with the color_f9484f resource.
                    WrapPagerIndicator indicator = new WrapPagerIndicator(context);
                    indicator.setFillColor(getResources().getColor(R.color.color_f9484f));
                    return indicator;
                }
            });
            indicator.setNavigator(commonNavigator);

            // Forwards the pager's scroll and selection events to the indicator, so the highlight
            // follows swipes as well as taps.
            ViewPagerHelper.bind(indicator, viewPager);
        }
    }

    @Override
    protected PraiseChildPresenter createPresenter() {
        return new PraiseChildPresenter();
    }

    /**
     * Creates a fresh DataFragment each time a position is requested. FragmentStatePagerAdapter
     * may destroy pages beyond the offscreen limit and call getItem again later.
     */
    private class DataPagerAdapter extends FragmentStatePagerAdapter {

        private DataPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Bundle bundle = new Bundle();
            // These keys must match the ones DataFragment.initData reads back.
            bundle.putString("praise_gc_id", goodsClassTypeModel.gcId);
            bundle.putString("praise_type_id", goodsTypeModels.get(position).typeId);
            bundle.putString("praise_data_source", goodsTypeModels.get(position).dataSource);
            DataFragment dataFragment = new DataFragment();
            dataFragment.setArguments(bundle);
            return dataFragment;
        }

        @Override
        public int getCount() {
            return goodsTypeModels == null ? 0 : goodsTypeModels.size();
        }
    }
}
