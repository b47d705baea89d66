/*
 * Contract between the splash screen and its presenter: queryAdvertisement starts a lookup whose
 * result reaches the view through advertisementResponse.
 */
package com.daldaria.home.welcome;

import com.daldaria.model.bean.AdvertisementModel;

public interface WelcomeContract {


    interface Presenter {
        void queryAdvertisement();
    }

    interface View {

        /**
         * 广告响应
         *
         * @param response
         */
        void advertisementResponse(AdvertisementModel response);

    }
}
