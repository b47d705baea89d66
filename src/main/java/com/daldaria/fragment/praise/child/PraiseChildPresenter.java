/*
 * Empty presenter for the praise child screen that adds nothing to RxPresenter.
 */
package com.daldaria.fragment.praise.child;

import com.daldaria.base.mvp.RxPresenter;

public class PraiseChildPresenter extends RxPresenter<PraiseChildContract.View>
        implements PraiseChildContract.Presenter {

}
