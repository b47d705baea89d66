/*
 * Stacks four full-size children (a loading view, a no-data view, a retry view and the caller's
 * content view) and switches which is visible for the loading, loaded, failed and empty states,
 * with or without mask-in/mask-out animations. The first three are built in the constructor at
 * indices 0 to 2 and start hidden. Every state method except loadingWithAnimation reads
 * containerView, so setLoadLayout must be called before them. Tapping the retry view hides it,
 * shows loading and then forwards to the listener given to setOnRefreshListener.
 */
package com.daldaria.widgets.loadlayout;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.daldaria.R;
import com.daldaria.view.LoadingView;

public class LoadLayout extends FrameLayout {

    private View containerView;

    /**
     * Field initializers run after super(), so getContext() is already valid here; the constructor
     * adds this view at index 0.
     */
    private LoadingView loadingView = new LoadingView(getContext());
    private NoDataView noDataView;
    private RefreshLoadView refreshLoadView;

    private RefreshLoadView.OnRefreshListener onRefreshListener;

    public void setOnRefreshListener(RefreshLoadView.OnRefreshListener onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
    }

    public LoadLayout(@NonNull Context context) {
        this(context, null);
    }

    public LoadLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        //loading
        addView(loadingView, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        loadingView.setVisibility(View.GONE);
        //no data
        noDataView = new NoDataView(getContext());
        addView(noDataView, 1, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        noDataView.setVisibility(View.GONE);
        //refresh
        refreshLoadView = new RefreshLoadView(getContext());
        // The internal listener wraps the external one, so a retry always switches to the loading
        // view before the caller reloads; onRefreshListener is read at tap time, so it may be set
        // after construction.
        refreshLoadView.setOnRefreshListener(new RefreshLoadView.OnRefreshListener() {
            @Override
            public void onLayoutRefreshLoad() {

                noDataView.setVisibility(View.GONE);

                refreshLoadView.setVisibility(View.GONE);
                refreshLoadView.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.dd_mask_out));

                loadingView.setVisibility(View.VISIBLE);
                loadingView.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.dd_mask_in));

                if (onRefreshListener != null) onRefreshListener.onLayoutRefreshLoad();
            }
        });
        addView(refreshLoadView, 2, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        refreshLoadView.setVisibility(View.GONE);

    }

    public void setLoadLayout(@NonNull View containerView) {
        this.containerView = containerView;
        // Index 3 relies on the three state views already taking indices 0 to 2; in a FrameLayout
        // the later child draws on top, so visible content covers the others.
        addView(this.containerView, 3, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        containerView.setVisibility(View.GONE);
    }

    /**
     * Only shows the loading view; the other children keep their current visibility.
     */
    public void loadingWithAnimation() {
        loadingView.setVisibility(View.VISIBLE);
        loadingView.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.dd_mask_in));
    }

    /**
     * Hides loading and shows the content, but unlike loadCompleteWithOutAnimation it leaves
     * noDataView and refreshLoadView as they are.
     */
    public void loadingWithOutAnimation() {
        loadingView.setVisibility(View.GONE);
        containerView.setVisibility(View.VISIBLE);
    }

    public void loadCompleteWithOutAnimation() {
        noDataView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        refreshLoadView.setVisibility(View.GONE);
        containerView.setVisibility(View.VISIBLE);
    }


    /**
     * Every state view is hidden with the mask-out animation while the content view comes in with
     * mask-in.
     */
    public void loadCompleteWithAnimation() {
        noDataView.setVisibility(View.GONE);
        noDataView.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.dd_mask_out));

        loadingView.setVisibility(View.GONE);
        loadingView.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.dd_mask_out));

        refreshLoadView.setVisibility(View.GONE);
        refreshLoadView.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.dd_mask_out));


        containerView.setVisibility(View.VISIBLE);
        containerView.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.dd_mask_in));
    }

    /**
     * Failure swaps loading and content for the retry view; noDataView is hidden without an
     * animation.
     */
    public void loadFailureWithAnimation() {
        noDataView.setVisibility(View.GONE);

        loadingView.setVisibility(View.GONE);
        loadingView.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.dd_mask_out));

        containerView.setVisibility(View.GONE);
        containerView.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.dd_mask_out));

        refreshLoadView.setVisibility(View.VISIBLE);
        refreshLoadView.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.dd_mask_in));
    }

    /**
     * Empty state: only noDataView stays visible.
     */
    public void noDataWithOutAnimation() {
        loadingView.setVisibility(View.GONE);
        containerView.setVisibility(View.GONE);
        refreshLoadView.setVisibility(View.GONE);
        noDataView.setVisibility(View.VISIBLE);
    }

    public void noDataWithAnimation() {
        loadingView.setVisibility(View.GONE);
        containerView.setVisibility(View.GONE);
        refreshLoadView.setVisibility(View.GONE);

        noDataView.setVisibility(View.VISIBLE);
        noDataView.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.dd_mask_in));
    }

}
