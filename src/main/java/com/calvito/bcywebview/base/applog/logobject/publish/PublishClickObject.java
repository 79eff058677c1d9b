/*
 * A LogObject carrying a single publish_type string, written and read through its setter and
 * getter, and null until the setter runs.
 */
package com.calvito.bcywebview.base.applog.logobject.publish;

import com.garnomex.lib.base.track.LogObject;

public class PublishClickObject implements LogObject {

    private String publish_type;

    public String getPublish_type() {
        return publish_type;
    }

    public void setPublish_type(String publish_type) {
        this.publish_type = publish_type;
    }
}
