/*
 * Segment-entry LogObject that adds nothing to SegmentObject. Its two constructors pass either a
 * segment name or an existing SegmentObject straight to the superclass.
 */
package com.calvito.bcywebview.base.applog.logobject.tab;

import androidx.annotation.NonNull;

import com.garnomex.lib.base.track.LogObject;

public class EnterSegmentObject extends SegmentObject implements LogObject{
    public EnterSegmentObject(String segmentName) {
        super(segmentName);
    }

    public EnterSegmentObject(@NonNull SegmentObject segmentObject) {
        super(segmentObject);
    }
}
