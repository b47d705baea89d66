/*
 * The logged-in user's row in login_model, with a fixed id of 0. UserManager treats its presence
 * as logged in and reads userId and token from it.
 */
package com.daldaria.model.bean;

import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

/**
 * 描述：当前登陆用户
 */
@Table("login_model")
public class LoginModel {

    @PrimaryKey(AssignType.BY_MYSELF)
    public int id = 0;
    public String phoneNum;
    public String userId;
    public String token; // 用户token
    public String userName; // 用户名
    public String deviceImei; // 用户设备的UUID
    public String deviceToken; // 用户信鸽 推送Token
}
