/*
 * User profile stored by LiteOrm in the user_model table under fixed id 0. UserManager returns it
 * from getUserModel and copies its fields into the update and JS payloads.
 */
package com.daldaria.model.bean;

import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

import java.io.Serializable;

/**
 * 描述：用户信息
 */
@Table("user_model")
public class UserModel implements Serializable {
    /**
     * BY_MYSELF with id 0, so the table keys a single profile.
     */
    @PrimaryKey(AssignType.BY_MYSELF)
    public int id = 0;
    public String userId;
    public String userName;
    public String phone;
    public String head;// 用户头像
    public String address;// 用户地址
    public String sex;// 性别
    public String userCode;
    public String balance;
    public String birthday;
    public String email;
    public String idcard;
    public String specialSign;// 个性签名
    public String star;// 星座
}
