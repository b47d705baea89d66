package com.daldaria.base.mvp;

/**
 * Types shared by the MVP screens. Screens never implement this interface itself, so its nested
 * types do not shadow android.view.View inside them.
 */
public interface MVP {

    /**
     * What MVPActivity and MVPFragment need from a presenter: the screen is attached as its view
     * after createPresenter() and detached when the screen goes away.
     */
    interface Presenter {
        /**
         * The view is not type-checked against the presenter's view type.
         */
        void attachView(Object view);

        void detachView();
    }
}
