/*
 * Tab stay event: a TabObject plus a public stayTime that Gson serializes as stay_time. It is
 * built from a tab name, or from another TabObject whose tab value is copied, together with the
 * stay time.
 */
package com.calvito.bcywebview.base.applog.logobject.tab;

import androidx.annotation.NonNull;

import com.garnomex.lib.base.track.LogObject;
import com.google.gson.annotations.SerializedName;

public class StayTabObject extends TabObject implements LogObject{
    @SerializedName("stay_time")
    public long stayTime;

    public StayTabObject(String tabName,long stayTime) {
        super(tabName);
        this.stayTime = stayTime;
    }

    public StayTabObject(@NonNull TabObject tabObject, long stayTime) {
        super(tabObject);
        this.stayTime = stayTime;
    }
}
