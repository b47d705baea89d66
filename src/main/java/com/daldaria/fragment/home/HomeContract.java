/*
 * Declares the home screen's view and presenter roles: the presenter loads home page data and an
 * advertisement and reacts to visibility changes, and the view shows the results, failure or no
 * data.
 */
package com.daldaria.fragment.home;

import com.daldaria.model.bean.HomePageResponseDto;
import com.daldaria.model.bean.LaunchModel;

public interface HomeContract {

    interface View {

        void homePageResponse(HomePageResponseDto homePageResponseDto);

        void queryAdvertiseResponse(LaunchModel launchModel);

        void loadFailure();

        void noData();
    }

    interface Presenter {

        void onHiddenChanged(boolean hidden);

        void homePage();

        void queryAdvertise();
    }


}
