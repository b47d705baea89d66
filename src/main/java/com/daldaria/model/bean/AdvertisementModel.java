/*
 * Serializable pair of an image URL and its link path.
 */
package com.daldaria.model.bean;

import java.io.Serializable;

public class AdvertisementModel implements Serializable {
    public String imageUrl;
    public String linkPath;
}
