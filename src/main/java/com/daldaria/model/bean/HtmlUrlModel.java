/*
 * HTML page URLs stored by LiteOrm in the htmlUrl_model table, with one field for each page code
 * from 100000 to 100004.
 */
package com.daldaria.model.bean;

import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

import java.io.Serializable;

/**
 * Html的url
 */
@Table("htmlUrl_model")
public class HtmlUrlModel implements Serializable {
    /**
     * Fixed id 0 under BY_MYSELF, so every instance shares one key.
     */
    @PrimaryKey(AssignType.BY_MYSELF)
    public long id = 0;
    public String code100000;// 100000 抢工地协议
    public String code100001;// 100001 服务流程
    public String code100002;// 100002 关于我们
    public String code100003;// 100003 美丽说开通指南
    public String code100004;// 100004 新手指南
}
