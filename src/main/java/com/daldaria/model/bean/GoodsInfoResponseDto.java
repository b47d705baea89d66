/*
 * Serializable goods entry with names, image, text and serial number. It has four BigDecimal
 * prices, a separate text priceInterval and a free-shipping flag for the sample price.
 */
package com.daldaria.model.bean;

import java.io.Serializable;
import java.math.BigDecimal;

public class GoodsInfoResponseDto implements Serializable {
    public long goodsId;
    public String goodsName;
    public String brandName;
    public String coverImage;
    public BigDecimal pyPrice;// 拼样价
    public BigDecimal groupPrice;
    public BigDecimal esPrice;
    public BigDecimal kdPrice;// 快递价
    public String goodsKeywords;
    public String goodsDescription;
    public String goodsSerial;// 商品编号
    public String goodsAddTime;
    public String goodsForm;
    /**
     * Held as text, separate from the BigDecimal prices.
     */
    public String priceInterval;// 售价
    public boolean groupFlag;// 拼样是否包邮
}
