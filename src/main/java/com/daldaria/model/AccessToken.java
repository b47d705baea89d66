/*
 * Serializable holder of access-token fields with no logic; expires_in is an int.
 */
package com.daldaria.model;

import java.io.Serializable;

public class AccessToken implements Serializable {
    public String access_token;
    public int expires_in;
    public String refresh_token;
    public String openid;
    public String scope;
}
