/*
 * Pairs a download flag with a Multi list that starts empty. setDown_load writes download and
 * getMultis/setMultis expose multi, so the accessor names do not mirror the field names.
 */
package de.greenrobot.daoexample.model;

import com.garnomex.commonbiz.model.Multi;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OrignPic implements Serializable {
    private boolean download;
    private List<Multi> multi = new ArrayList<>();

    public boolean isDownload() {
        return download;
    }

    public List<Multi> getMultis() {
        return multi;
    }

    public void setDown_load(boolean download) {
        this.download = download;
    }

    public void setMultis(List<Multi> multi) {
        this.multi = multi;
    }

}
