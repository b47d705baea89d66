/*
 * One goods category with its sort order, its goods types and its order columns, used as filter
 * options.
 */
package com.daldaria.model.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 商品总的分类，筛选条件
 */

public class GoodsClassTypeModel implements Serializable {
    public String gcId;
    public String gcName;
    public int gcSort;
    public List<GoodsTypeModel> goodsTypes;
    public List<OrderColumnModel> orderColumns;
}
