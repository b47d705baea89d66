package com.daldaria.model.bean;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 楼盘信息
 */

public class BuildingDto implements Serializable {
    /**
     * Both id and buildingId exist here; they are separate fields and are never synced.
     */
    public long id;
    public String buildingName;// 楼盘名称
    public String coverImage;// 封面
    public String buildingCode;// 楼盘编码
    /**
     * BigDecimal keeps the price exact; the coordinates below default to 0.0 when unset.
     */
    public BigDecimal price;// 单价
    public int recommondLayoutCount;// 推荐户型
    public int recommondPrommeCount;// 推荐方案
    public String developer;// 开发商
    public String propertyCompany;// 物业公司
    public String salesPhone;// 售楼电话
    public String propertyPhone;// 物业电话
    public double longitude;// 经度
    public double latitude;// 纬度
    public String address;// 地址
    public String city;// 城市
    public String area;// 地区
    public long buildingId;
    public String districtName;
    public String communityName;
}
