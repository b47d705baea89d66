/*
 * Pairs the profile screen with its presenter: the view requests an avatar upload or a sex change
 * and gets a success flag back for each.
 */
package com.daldaria.activity.user;

import android.net.Uri;

public interface UserInfoContract {
    interface View {

        // 上传头像的结果
        void uploadPhotoResult(boolean success);

        // 设置性别的结果
        void modifySexResult(boolean success);

        // 刷新本地数据
        void notifyData();
    }

    interface Presenter {
        // 上传头像
        void uploadPhoto(Uri uri);

        // 设置性别
        void modifyUserSex(String sex);
    }
}
