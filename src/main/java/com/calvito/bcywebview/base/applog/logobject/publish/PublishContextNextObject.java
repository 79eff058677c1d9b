/*
 * A LogObject pairing a publish_type string with an integer is_success value. Both keep their
 * defaults, null and 0, until their setters run.
 */
package com.calvito.bcywebview.base.applog.logobject.publish;

import com.garnomex.lib.base.track.LogObject;

public class PublishContextNextObject implements LogObject {

    private String publish_type;

    /**
     * Kept as an int rather than a boolean, so any int the caller passes is stored unchanged.
     */
    private int is_success;

    public int getIs_success() {
        return is_success;
    }

    public void setIs_success(int is_success) {
        this.is_success = is_success;
    }

    public String getPublish_type() {
        return publish_type;
    }

    public void setPublish_type(String publish_type) {
        this.publish_type = publish_type;
    }
}
