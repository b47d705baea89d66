/*
 * Connects the address edit request to its success-or-failure callback.
 */
package com.daldaria.activity.modify;

public interface ModifyAreaContract {
    interface View {
        void modifyResult(boolean result);
    }

    interface Presenter {
        void modifyUserArea(String value);
    }
}
