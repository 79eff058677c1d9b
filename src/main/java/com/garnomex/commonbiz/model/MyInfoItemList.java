/*
 * Groups one titled grid section: the list of item models for the grid and an attached UserIndex,
 * all held in public fields with no defaults.
 */
package com.garnomex.commonbiz.model;

import java.io.Serializable;
import java.util.List;

public class MyInfoItemList implements Serializable {

    public String title;
    public List<MyInfoItemModel> grid_list;
    public UserIndex mineInfo;

}
