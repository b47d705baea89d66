/*
 * Serializable designer-team article: id, title, int type, link, author, creation time, content,
 * and a read count held as a string.
 */
package com.daldaria.model.bean;

import java.io.Serializable;

/**
 * 设计师团队推荐文章 信息
 */

public class DesignerBlogModel implements Serializable {
    public String blogId;
    public String title;
    public int blogType;
    public String linkUrl;
    public String userId;
    public String userName;
    public String createTime;
    public String content;
    public String readNum;
}
