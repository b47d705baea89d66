package com.daldaria.model.bean;

import java.io.Serializable;

/**
 * Stored longitude and latitude, the body of the homePage request.
 */
public class LatLong implements Serializable {
    public String longitude;
    public String latitude;

    public LatLong(String longitude, String latitude) {
        this.longitude = longitude;
        this.latitude = latitude;
    }
}
