/*
 * Shows a horizontally swiping image banner that appears endless. For more than one banner it
 * builds FACTOR times as many pages as banners, each page an ImageView for banner index page
 * modulo count, and starts in the middle. setBanners stores the list and runs initData, which
 * builds the views, attaches the adapter, jumps to the start page and sizes the dot indicator.
 * Scroll callbacks from the pager are reduced modulo the banner count and passed to IndicatorView,
 * so the dots track the real banner.
 */
package com.daldaria.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.daldaria.R;
import com.daldaria.image.ImageManager;
import com.daldaria.model.bean.BannerModel;
import com.daldaria.util.CollectionUtil;

import java.util.ArrayList;

public class LooperBannerView extends RelativeLayout {

    private OnBannerClickListener listener;

    public void setListener(OnBannerClickListener listener) {
        this.listener = listener;
    }

    public interface OnBannerClickListener {
        void onBannerClick(BannerModel banner);
    }

    private IndicatorView indicatorView;
    /**
     * Height-to-width ratio of the pager: on a 1080 px wide screen the height is (int) 498.46 =
     * 498 px.
     */
    private static final float SCALE_H_W = 0.46153846f;
    private BannerViewPager viewPager;
    private int height;
    private ArrayList<BannerModel> banners;
    private ImageView[] bannerViews;
    private static final int FACTOR = 200;
    private PagerAdapter adapter = new PagerAdapter() {
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getCount() {
            // Before any banners are set, the pager sees zero pages.
            return banners == null ? 0 : getLoopCount();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // initBanners builds the pages in advance, so instantiating a page only attaches the
            // ready view for that index.
            container.addView(bannerViews[position]);
            return bannerViews[position];
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    };

    public LooperBannerView(Context context) {
        this(context, null);
    }

    public LooperBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(getContext()).inflate(R.layout.looper_banner, this, true);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The height is computed here, before initBanners, which uses it in every image's layout
        // params.
        height = (int) (getScreenWidth(getContext()) * SCALE_H_W);
        viewPager = findViewById(R.id.view_pager);
        indicatorView = findViewById(R.id.indicatorView);
        viewPager.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, height));
        viewPager.setListener(new BannerViewPager.OnPageScrolledListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset) {
                // Pager positions run up to count * FACTOR; the modulo maps them to dot indexes.
                indicatorView.setCurrentPosition(position % banners.size(), positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                indicatorView.setLastPosition(position % banners.size());
            }
        });
    }

    public void setBanners(ArrayList<BannerModel> banners) {
        // A list that CollectionUtil.isBlank rejects leaves the current banners unchanged.
        if (!CollectionUtil.isBlank(banners)) {
            this.banners = banners;
            initData();
        }
    }

    private void initData() {
        // The views must exist before the adapter is attached, since instantiateItem indexes
        // bannerViews.
        initBanners();
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(banners.size() > 1 ? getStartPosition() : 0);
        // The count is set before the position call because setCurrentPosition ignores positions
        // that are not below the count.
        indicatorView.setCount(banners.size());
        // The start page always shows banner 0.
        indicatorView.setCurrentPosition(0, 0);
    }

    private int getStartPosition() {
        int size = banners.size();
        // Starting mid-range leaves about count * FACTOR / 2 pages to swipe in either direction;
        // the loop then advances to a multiple of the count, so the page shows banner 0. With 3
        // banners there are 600 pages, and half of that, 300, is already a multiple of 3.
        int position = getLoopCount() / 2;

        while (position % size != 0) {
            position++;
        }
        return position;
    }

    private int getLoopCount() {
        // A single banner gets exactly one page, so it does not loop.
        return banners.size() > 1 ? (banners.size() * FACTOR) : banners.size();
    }

    private void initBanners() {
        // An ImageView is created, and its image load requested, for every page in advance: 1000
        // of them for 5 banners.
        bannerViews = new ImageView[getLoopCount()];
        for (int i = 0; i < bannerViews.length; i++) {
            ImageView imageView = new ImageView(getContext());
            imageView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, height));
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            final BannerModel banner = banners.get(i % banners.size());
            ImageManager.getInstance().loadImageByUrl(getContext(), banner.imageUrl, imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the banner this page was built for; the listener must be set before
                    // any click.
                    listener.onBannerClick(banner);
                }
            });
            bannerViews[i] = imageView;
        }
    }

    private static float getScreenWidth(Context context) {
        return context.getApplicationContext().getResources().getDisplayMetrics().widthPixels;
    }
}
