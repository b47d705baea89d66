/*
 * Serializable share content: title, URL, description and thumbnail.
 */
package com.daldaria.model.bean;

import java.io.Serializable;

public class ShareModel implements Serializable {
    public String title;
    public String url;
    public String desc;
    public String thumbnail;
}
