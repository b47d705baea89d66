/*
 * Home page content stored by LiteOrm in the homepage_response table: recommended buildings,
 * programmes and notices.
 */
package com.daldaria.model.bean;

import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 首页的信息类
 */
@Table("homepage_response")
public class HomePageResponseDto implements Serializable {
    /**
     * Fixed id 0 under BY_MYSELF, so every instance shares one key.
     */
    @PrimaryKey(AssignType.BY_MYSELF)
    public long id = 0;
    public ArrayList<BuildingDto> recommendBulidings;// 推荐楼盘
    public ArrayList<RecommendProgrammeDto> programmeEntities;// 推荐装修
    public ArrayList<PublicNoticeDto> notices;// 公告
}
