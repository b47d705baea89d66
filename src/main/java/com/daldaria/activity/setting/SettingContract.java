/*
 * Pairs the settings screen with its presenter: the view asks for version data, logout and cache
 * sizing or clearing, and receives each result through its own callback.
 */
package com.daldaria.activity.setting;

import com.daldaria.model.bean.VersionModel;

public interface SettingContract {
    interface View {
        // 版本信息
        void appVersionResponse(VersionModel response);

        // 登出当前用户
        void logout();

        // 当前缓存文件大小
        void cacheSize(String cacheSize);
    }

    interface Presenter {
        // 获取版本信息
        void appVersion();

        // 登出
        void logout();

        // 计算缓存文件
        void computeCache();

        // 清除当前缓存文件
        void clearCache();
    }
}
