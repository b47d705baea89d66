/*
 * Serializable sort option: a column key and its display name.
 */
package com.daldaria.model.bean;

import java.io.Serializable;

public class OrderColumnModel implements Serializable {
    public String orderColumn;
    public String orderName;
}
