/*
 * Turns a ViewPager into an auto-advancing banner: a Handler posts the loop runnable after
 * LOOP_TIME ms, and setCurrentItem animates and queues the next tick. setAdapter decides whether
 * looping applies, attaching schedules the first tick and detaching cancels it, while a
 * page-change listener records the selected page, forwards events to an OnPageScrolledListener and
 * pauses or resumes ticks around drags. Page animations use a replacement scroller with a fixed
 * duration.
 */
package com.daldaria.view;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

public class BannerViewPager extends ViewPager {
    private static final int LOOP_TIME = 3000;
    /**
     * Created with the constructing thread's Looper, so the loop runs on the thread that built the
     * view.
     */
    private Handler handler = new Handler();
    private Runnable loop = new Runnable() {
        @Override
        public void run() {
            setCurrentItem(currentPosition++);
        }
    };
    private int length;
    private boolean canLoop;

    private OnPageScrolledListener listener;
    private int currentPosition;

    public void setListener(OnPageScrolledListener listener) {
        this.listener = listener;
    }

    public BannerViewPager(Context context) {
        this(context, null);
    }

    public BannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
        // The count is read once, so the adapter must not be null, and later changes in its item
        // count leave length and canLoop as they were.
        length = adapter.getCount();
        canLoop = length > 1;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // canLoop is false until setAdapter sees more than one page, so an adapter set after
        // attaching does not start ticks here.
        if (canLoop) {
            handler.postDelayed(loop, LOOP_TIME);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // onFinishInflate runs only for views inflated from XML, so a BannerViewPager built in
        // code keeps the default scroller and gets no page-change listener.
        replaceScroller();
        addOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (null != listener) {
                    listener.onPageScrolled(position, positionOffset);
                }
            }

            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                if (null != listener) {
                    listener.onPageSelected(currentPosition);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (canLoop) {
                    if (state == SCROLL_STATE_IDLE) {
                        // A drag or settle cancels the pending tick. Going back to idle schedules
                        // the next one, unless currentPosition is the last page, which stops the
                        // loop.
                        if (currentPosition == length - 1) {
                            handler.removeCallbacks(loop);
                        } else {
                            handler.postDelayed(loop, LOOP_TIME);
                        }
                    } else {
                        handler.removeCallbacks(loop);
                    }
                }

            }
        });
    }

    @Override
    public void setCurrentItem(int item) {
        // Always smooth-scrolls so the replaced scroller's 900 ms duration applies.
        super.setCurrentItem(item, true);
        // Every call, the loop's own included, queues a further tick after LOOP_TIME.
        handler.postDelayed(loop, LOOP_TIME);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacks(loop);
    }

    // swaps in a scroller with a fixed, slower page-change duration
    private void replaceScroller() {
        try {
            // mScroller is a private field of the support ViewPager; if it cannot be found or set,
            // the error is printed and the default scroller stays.
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            BannerViewPagerScroller scroller = new BannerViewPagerScroller(getContext());
            mScroller.set(this, scroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both startScroll overloads pass DURATION, so a requested duration is ignored and each page
     * change takes 900 ms.
     */
    public static class BannerViewPagerScroller extends Scroller {
        private static final int DURATION = 900;

        public BannerViewPagerScroller(Context context) {
            super(context);
        }

        public BannerViewPagerScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        public BannerViewPagerScroller(Context context, Interpolator interpolator, boolean flywheel) {
            super(context, interpolator, flywheel);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            super.startScroll(startX, startY, dx, dy, DURATION);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            super.startScroll(startX, startY, dx, dy, DURATION);
        }
    }

    public interface OnPageScrolledListener {
        void onPageScrolled(int position, float positionOffset);

        void onPageSelected(int position);
    }
}
