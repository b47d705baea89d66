/*
 * Presenter bound to MineContract.View; it only stores the Context passed to its constructor and
 * defines no methods of its own.
 */
package com.daldaria.home.mine;

import android.content.Context;

import com.daldaria.base.mvp.RxPresenter;

public class MinePresenter extends RxPresenter<MineContract.View> implements MineContract.Presenter {

    private Context mContext;

    public MinePresenter(Context context) {
        this.mContext = context;
    }
}
