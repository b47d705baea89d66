package com.daldaria.model.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializable wrapper holding a list of DesignerModel entries.
 */
public class DesignerModelList implements Serializable {
    public ArrayList<DesignerModel> list;
}
