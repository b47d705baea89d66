/*
 * Connects the nickname edit request to its success-or-failure callback.
 */
package com.daldaria.activity.modify;

public interface ModifyNameContract {
    interface View {
        void modifyResult(boolean result);
    }

    interface Presenter {
        void modifyUserName(String userName);
    }
}
