/*
 * Serializable notice: title, remark, type name, int sort order and link URL.
 */
package com.daldaria.model.bean;

import java.io.Serializable;

/**
 * 公告信息
 */

public class PublicNoticeDto implements Serializable {
    public String title;
    public String remark;
    public String typeName;
    public int sort;
    public String linkUrl;
}
