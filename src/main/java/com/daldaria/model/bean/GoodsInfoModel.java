/*
 * Serializable pairing of a goods list with related product blog entries.
 */
package com.daldaria.model.bean;

import java.io.Serializable;
import java.util.List;

public class GoodsInfoModel implements Serializable {
    public List<GoodsInfoResponseDto> goodsInfos;
    public List<ProductBlogResponseDto> productBlog;
}
