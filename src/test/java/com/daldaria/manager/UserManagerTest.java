/*
 * Checks UserManager's login rules against rows saved through DBManager. A login row (user id
 * 20001, some token) and a user row (user id 999) are saved separately, so each test shows which
 * of the two a result comes from.
 */
package com.daldaria.manager;

import android.os.Build;

import com.daldaria.AppTestCase;
import com.daldaria.db.DBManager;
import com.daldaria.model.bean.JsInitUser;
import com.daldaria.model.bean.LoginModel;
import com.daldaria.model.bean.UserModel;
import com.daldaria.util.SharedPrefManager;

import org.junit.Test;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The login rules the user screens rely on. */
public class UserManagerTest extends AppTestCase {

    @Test
    public void loggedInOnlyWithLoginRowAndLogoutTrueOnlyWhenARowGoes() {
        // A user row on its own is not a login, and getUserId is empty without a login row.
        DBManager.getInstance().saveUserModel(user());
        assertFalse(UserManager.isLogin());
        assertEquals("", UserManager.getUserId());
        // An empty token still counts as logged in; only the login row's presence is checked.
        login("");
        assertTrue(UserManager.isLogin());

        // logout is true when it removes the login, also clears the user model, and a second call
        // has nothing to remove.
        assertTrue(UserManager.logout());
        assertFalse(UserManager.isLogin());
        assertNull(UserManager.getUserModel());
        assertFalse(UserManager.logout());
    }

    @Test
    public void updateDataTakesTheLoginsUserId() {
        login("t1");
        // getUpdateData takes userId from the login row (20001), not the model's 999, and copies
        // the other fields as given.
        Map<String, String> data = UserManager.getUpdateData(user());
        assertEquals("20001", data.get("userId"));
        assertEquals("李四 13900000000 2 签名", data.get("userName") + " " + data.get("phone") + " " + data.get("sex") + " " + data.get("specialSign"));
    }

    @Test
    public void webPageUserWithAndWithoutStoredUser() {
        SharedPrefManager.putString("key_city", "上海");
        // Without stored rows, name and userId are null; area comes from key_city and system from
        // the SDK level.
        JsInitUser none = UserManager.getJsInitUser();
        assertNull(none.name);
        assertNull(none.userId);
        assertEquals("上海 " + Build.VERSION.SDK_INT, none.app_area + " " + none.app_system);

        login("t1");
        DBManager.getInstance().saveUserModel(user());
        JsInitUser user = UserManager.getJsInitUser();
        // Here the token comes from the login row but userId is the user row's 999, unlike
        // getUpdateData.
        assertEquals("李四 13900000000 t1 999", user.name + " " + user.tel + " " + user.token + " " + user.userId);
    }

    private static void login(String token) {
        LoginModel login = new LoginModel();
        login.userId = "20001";
        login.token = token;
        DBManager.getInstance().saveLoginModel(login);
    }

    private static UserModel user() {
        UserModel user = new UserModel();
        user.userId = "999";
        user.userName = "李四";
        user.phone = "13900000000";
        user.sex = "2";
        user.specialSign = "签名";
        return user;
    }
}
