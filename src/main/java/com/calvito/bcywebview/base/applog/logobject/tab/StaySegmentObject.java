/*
 * Segment stay event: a SegmentObject extended with a stayTime that Gson writes under the key
 * stay_time. Each constructor takes the segment, either by name or from an existing SegmentObject,
 * plus the stay time.
 */
package com.calvito.bcywebview.base.applog.logobject.tab;

import androidx.annotation.NonNull;

import com.garnomex.lib.base.track.LogObject;
import com.google.gson.annotations.SerializedName;

public class StaySegmentObject extends SegmentObject implements LogObject{
    @SerializedName("stay_time")
    public long stayTime;

    public StaySegmentObject(String segment, long stayTime) {
        super(segment);
        this.stayTime = stayTime;
    }

    public StaySegmentObject(@NonNull SegmentObject tabObject, long stayTime) {
        super(tabObject);
        this.stayTime = stayTime;
    }
}
