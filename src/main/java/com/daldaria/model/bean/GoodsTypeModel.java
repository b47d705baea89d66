/*
 * Serializable goods type: id, name and a dataSource string.
 */
package com.daldaria.model.bean;

import java.io.Serializable;

public class GoodsTypeModel implements Serializable {
    public String typeId;
    public String typeName;
    public String dataSource;
}
