/*
 * Static helpers for the current user. Login state, user id and token all come from the LoginModel
 * row that DBManager returns, and profile data comes from the UserModel row. Nothing is cached
 * here, so every call queries the database again. getUpdateData and getJsInitUser build outgoing
 * payloads, and the latter adds device info and the location strings written by LocationManager.
 */
package com.daldaria.manager;

import android.os.Build;
import android.text.TextUtils;

import com.daldaria.AppInfo;
import com.daldaria.db.DBManager;
import com.daldaria.model.bean.JsInitUser;
import com.daldaria.model.bean.LoginModel;
import com.daldaria.model.bean.UserModel;
import com.daldaria.util.SharedPrefManager;

import java.util.HashMap;

/**
 * 描述：封装了用户模块的情况
 */
public final class UserManager {
    /**
     * Private constructor, so the class is used only through its static methods.
     */
    private UserManager() {}

    /**
     * 判断用户是否在登陆的状态
     */
    public static boolean isLogin() {
        // Counts as logged in whenever a LoginModel row exists, even if its token is empty.
        return DBManager.getInstance().queryLoginModel() != null;
    }

    /**
     * 获得登录用户的UserId
     * @return userId
     */
    public static String getUserId() {
        LoginModel loginModel = DBManager.getInstance().queryLoginModel();
        // Returns "" when there is no login row; a row whose userId is null still yields null.
        return (loginModel != null ? loginModel.userId : "");
    }

    public static String token() {
        LoginModel loginModel = DBManager.getInstance().queryLoginModel();
        // Returns "" both when there is no row and when the token is null or empty.
        return (loginModel != null && !TextUtils.isEmpty(loginModel.token) ?
                loginModel.token : "");
    }

    /**
     * 清除登录信息
     */
    public static boolean logout() {
        // True only when deleteUserModel reports exactly 1; a result of 0 or of more than 1 gives
        // false.
        return 1 == DBManager.getInstance().deleteUserModel();
    }

    /**
     * 获得修改用户信息的字段数据
     *
     * @return HashMap<String, String>
     */
    public static HashMap<String, String> getUpdateData(UserModel model) {
        // model must be non-null. The userId is taken from the login row, not from model.userId.
        HashMap<String, String> map = new HashMap<>();
        map.put("userName", model.userName);
        map.put("userId", getUserId());
        map.put("phone", model.phone);
        map.put("head", model.head);
        map.put("address", model.address);
        map.put("sex", model.sex);
        map.put("specialSign", model.specialSign);
        return map;
    }

    /**
     * With no stored UserModel, tel, name, token and userId stay null, but the device and location
     * fields are still filled. The token comes from the login row.
     */
    public static JsInitUser getJsInitUser() {
        JsInitUser initUser = new JsInitUser();
        UserModel userModel = getUserModel();
        if (userModel != null) {
            initUser.tel = userModel.phone;
            initUser.name = userModel.userName;
            initUser.token = token();
            initUser.userId = userModel.userId;
        }

        initUser.app_imei = AppInfo.getInstance().getImei();
        // SDK level as a decimal string, for example 30 becomes "30".
        initUser.app_system = Build.VERSION.SDK_INT + "";

        // Empty until LocationManager has stored a first successful fix.
        initUser.lat = SharedPrefManager.getString("key_latitude", "");
        initUser.lnt = SharedPrefManager.getString("key_longitude", "");
        initUser.app_area = SharedPrefManager.getString("key_city", "");
        return initUser;
    }

    /**
     * 获取用户信息
     */
    public static UserModel getUserModel() {
        return DBManager.getInstance().queryUserModel();
    }

}
