package com.daldaria.base.mvp;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.daldaria.R;

/**
 * Fragment with a presenter. Subclasses inflate their layout in onCreateView; once it exists the
 * presenter is created and attached, then setUpView(view) and setUpData() run. The presenter is
 * detached with the view.
 */
public abstract class MVPFragment<P extends MVP.Presenter> extends Fragment {

    protected P presenter;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter = createPresenter();
        if (presenter != null) {
            presenter.attachView(this);
        }
        setUpView(view);
        setUpData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (presenter != null) {
            presenter.detachView();
        }
    }

    protected abstract void setUpView(View view);

    protected abstract void setUpData();

    protected abstract P createPresenter();

    /**
     * 设置标题：the TextView mFragmentTitle of the fragment's layout, if it has one.
     */
    protected void setTitle(@StringRes int title) {
        TextView titleView = getView().findViewById(R.id.mFragmentTitle);
        if (titleView != null) {
            titleView.setText(title);
        }
    }
}
