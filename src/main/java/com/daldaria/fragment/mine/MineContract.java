/*
 * Declares the two sides of the profile screen: a presenter request for user info and the view
 * callback that receives it.
 */
package com.daldaria.fragment.mine;

import com.daldaria.model.bean.UserModel;

public interface MineContract {
    interface View {
        void userInfoResponse(UserModel response);
    }

    interface Presenter {
        void queryUserInfo();
    }
}
