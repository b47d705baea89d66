/*
 * Serializable signed-designer record: customer address, int status with its name, and creation
 * time.
 */
package com.daldaria.model.bean;

import java.io.Serializable;

/**
 * 已签约的设计师
 */

public class DesignerSignModel implements Serializable {
   public String customerAddress;
   public int status;
   public String statusName;
   public String createTime;
}
