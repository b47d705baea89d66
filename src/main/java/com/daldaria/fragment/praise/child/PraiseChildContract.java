/*
 * Empty view and presenter contracts linking the praise child fragment and presenter.
 */
package com.daldaria.fragment.praise.child;

public interface PraiseChildContract {

    interface View {
    }

    interface Presenter {
    }
}
