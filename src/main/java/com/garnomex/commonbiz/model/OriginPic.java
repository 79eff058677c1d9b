/*
 * Holds download permission for original pictures along with a list of Multi entries; it keeps the
 * field name "multi" for JSON while its accessors are named getMultis and setMultis.
 */
package com.garnomex.commonbiz.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OriginPic implements Serializable {

    private boolean download;

    private List<Multi> multi = new ArrayList<>();

    public boolean isDownload() {
        return download;
    }

    public List<Multi> getMultis(){
        return multi;
    }

    /**
     * The setter's name differs from the field, but Gson goes by field names, so the JSON key
     * stays "download".
     */
    public void setDown_load(boolean down_load){
        download = down_load;
    }

    /**
     * Stores the list it is given, null included, in place of the default empty list.
     */
    public void setMultis(List<Multi> multis){
        this.multi = multis;
    }

}
