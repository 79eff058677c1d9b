/*
 * Tab-entry LogObject that adds nothing to TabObject. One constructor takes a tab name; the other
 * copies the tab field of an existing TabObject.
 */
package com.calvito.bcywebview.base.applog.logobject.tab;

import androidx.annotation.NonNull;

import com.garnomex.lib.base.track.LogObject;

public class EnterTabObject extends TabObject implements LogObject{
    public EnterTabObject(String tabName) {
        super(tabName);
    }

    public EnterTabObject(@NonNull TabObject tabObject) {
        super(tabObject);
    }
}
