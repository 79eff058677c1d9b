/*
 * Serializable holder for a list of MainCircle entries, which Gson maps from the "core_data" key
 * of a JSON payload; the getter and setter read and replace the list reference.
 */
package com.calvito.bcywebview.biz.main.mineinfo.mark;

import com.garnomex.commonbiz.model.MainCircle;
import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;

import java.io.Serializable;
import java.util.List;

public class FocusedCircleBean implements Serializable {

    public static ChangeQuickRedirect changeQuickRedirect;

    @SerializedName("core_data")
    private List<MainCircle> coreData;

    public List<MainCircle> getCoreData() {
        return coreData;
    }

    public void setCoreData(List<MainCircle> coreData) {
        this.coreData = coreData;
    }

}
