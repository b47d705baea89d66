/*
 * Launch data stored by LiteOrm in the launch_model table: home banner images and the after-start
 * advertisement, under fixed id 0.
 */
package com.daldaria.model.bean;

import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

import java.io.Serializable;
import java.util.ArrayList;

@Table("launch_model")
public class LaunchModel implements Serializable {
    @PrimaryKey(AssignType.BY_MYSELF)
    public long id = 0;
    public ArrayList<BannerModel> advertiseImages;// 首页幻灯片
    public AdvertisementModel startImageDto; //启动 后 - 广告
}
