/*
 * Serializable WeChat user profile: openid, unionid, nickname, place, head image URL and sex as an
 * int.
 */
package com.daldaria.model;

import java.io.Serializable;

public class WeChatUserInfo implements Serializable {
    public String openid;
    public String nickname;
    public int sex;
    public String province;
    public String city;
    public String country;
    public String headimgurl;
    public String unionid;
}
