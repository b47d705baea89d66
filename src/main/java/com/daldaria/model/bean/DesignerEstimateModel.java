/*
 * Serializable designer review: author id, name and head image, text, creation time and the id of
 * the reviewed object.
 */
package com.daldaria.model.bean;

import java.io.Serializable;

/**
 * 设计师点评
 */

public class DesignerEstimateModel implements Serializable {
    public String createTime;
    public String userId;
    public String userName;
    public String content;
    public String objectId;
    public String evaluaterHead;
}
