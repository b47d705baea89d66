/*
 * Designer record stored by LiteOrm in the designer_model table, with profile, city, company, case
 * price as a string, interview count and signed flag.
 */
package com.daldaria.model.bean;

import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

import java.io.Serializable;

/**
 * 设计师
 */
@Table("designer_model")
public class DesignerModel implements Serializable {
    /**
     * AUTO_INCREMENT lets the database assign ids, unlike the fixed-id-0 tables.
     */
    @PrimaryKey(AssignType.AUTO_INCREMENT)
    public int id;
    public String userId;
    public String head;
    public String userName;
    public String city;//城市ID
    public String cityName;
    public String phone;
    public String companyName;
    public String designPrice;// 案例的单价
    public int interviewCount;
    public boolean signFlag;
}
