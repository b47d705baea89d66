/*
 * User, device and location payload filled by UserManager.getJsInitUser; access_source defaults to
 * "android" and is_app to true.
 */
package com.daldaria.model.bean;

import java.io.Serializable;

/**
 * app user model
 */

public class JsInitUser implements Serializable {
    public String access_source = "android";
    public String tel;
    public String name;
    public String token;
    public String userId;
    public String app_imei;
    public String app_system;
    public boolean is_app = true;
    public String app_area;
    public String lat;
    public String lnt;
}
