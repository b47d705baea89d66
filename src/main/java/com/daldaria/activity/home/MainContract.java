/*
 * Pairs the home screen's version check request with the view callback that receives its result.
 */
package com.daldaria.activity.home;

import com.daldaria.model.bean.VersionModel;

public interface MainContract {
    interface View {
        void appVersionResponse(VersionModel response);
    }

    interface Presenter {
        void appVersion();
    }
}
