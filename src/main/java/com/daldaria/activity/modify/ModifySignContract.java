/*
 * Connects the signature edit request to its success-or-failure callback.
 */
package com.daldaria.activity.modify;

public interface ModifySignContract {
    interface View {
        void modifyResult(boolean result);
    }

    interface Presenter {
        void modifyUserSign(String value);
    }
}
