/*
 * Serializable banner entry: image URL, link path, image height and width, and an int grade.
 */
package com.daldaria.model.bean;

import java.io.Serializable;

public class BannerModel implements Serializable {
    public String imageUrl;
    public String linkPath;
    public int imageHeight;
    public int imageWidth;
    public int grade;
}
