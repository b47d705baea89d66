package com.daldaria.base.mvp;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * Presenter base: holds the attached view and the Rx subscriptions started for it. Detaching
 * clears the view and unsubscribes them, so no callback reaches a screen that has gone away.
 */
public class RxPresenter<V> implements MVP.Presenter {

    protected V view;

    private CompositeSubscription subscriptions = new CompositeSubscription();

    @SuppressWarnings("unchecked")
    @Override
    public void attachView(Object view) {
        this.view = (V) view;
    }

    /**
     * After this, subscriptions still being added are unsubscribed at once. The presenter object
     * itself stays usable (e.g. LoginActivity cancels its timer after onDestroy).
     */
    @Override
    public void detachView() {
        view = null;
        subscriptions.unsubscribe();
    }

    protected void addSubscription(Subscription subscription) {
        subscriptions.add(subscription);
    }
}
