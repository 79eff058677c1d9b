/*
 * Holds, as a LogObject, only the pop type of a shown push-permission prompt, which is null until
 * set.
 */
package com.calvito.bcywebview.base.applog.logobject.alert;

import com.garnomex.lib.base.track.LogObject;

public class PushPermissionShowObject implements LogObject {

    private String pop_type;

    public String getPop_type() {
        return pop_type;
    }

    public void setPop_type(String pop_type) {
        this.pop_type = pop_type;
    }
}
