/*
 * Serializable recommended renovation programme with ids, names, score and BigDecimal fees.
 * toString prints five of its fields in a brace-wrapped key:value form.
 */
package com.daldaria.model.bean;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 推荐装修方案 的结果类
 */

public class RecommendProgrammeDto implements Serializable {

    public long id;
    public long programmeId;
    public String name;// 套餐名
    public String layoutName;// 布局名
    public String buildingName;// 楼盘名
    public long buildingId;// 楼盘id
    public String coverImage;// 封面图片
    public String title;// 方案名
    public String remark;// 描述
    public double score;// 评分
    public BigDecimal laborFee;// 人工费
    public BigDecimal materiaFee;// 材料费
    public BigDecimal manageFee;// 管理费
    public BigDecimal designFee;// 设计费
    public BigDecimal unitPrice;// 总价

    @Override
    public String toString() {
        // Values are appended without quotes. For example, id 5, programmeId 7, buildingId 0,
        // coverImage c.jpg and name x give
        // {"coverImage":c.jpg,"buildingId":0,"id":5,"programmeId":7,"name":x}.
        return "{\"coverImage\":" + coverImage
                + ",\"buildingId\":" + buildingId
                + ",\"id\":" + id
                + ",\"programmeId\":" + programmeId
                + ",\"name\":" + name
                + "}";
    }
}
