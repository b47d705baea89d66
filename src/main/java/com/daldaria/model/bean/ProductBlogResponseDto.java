/*
 * Serializable product article: a long blogId, author and partner ids and names, link, cover,
 * content, and status and type as strings.
 */
package com.daldaria.model.bean;

import java.io.Serializable;

public class ProductBlogResponseDto implements Serializable {
    public long blogId;
    public String userId;
    public String userName;
    public String linkUrl;
    public String title;
    public String partnerId;
    public String partnerName;
    public String coverImage;
    public String readNum;
    public String createTime;
    public String content;
    public String status;
    public String blogType;
}
