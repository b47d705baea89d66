/*
 * Serializable detail of a designer's case: ids and names for the designer, layout and building,
 * plus score, fee parts, budget and programme code, all as strings.
 */
package com.daldaria.model.bean;

import java.io.Serializable;

/**
 * 设计师的案例详细信息
 */

public class DesignerCaseModel implements Serializable {
    public String programmeId;
    public String title;
    public String recommend;
    public String score;
    public String designUserId;
    public String designUserName;
    public String layoutId;
    public String layoutName;
    public String coverImage;
    public String buildingId;
    public String buildingName;
    public String remark;
    public String name;
    /**
     * The fees are strings, so any sum has to parse them first.
     */
    public String laborFee;// 人工费
    public String materiaFee;// 材料费
    public String manageFee;// 管理费
    public String designFee;// 设计费
    public String unitPrice;// 预算
    public String vrUrl;// vr url
    public String programmeCode;
    /**
     * Float, unlike the string-typed fee fields.
     */
    public float duration;// 施工周期
}
