package com.calvito.bcywebview.base.applog.logobject.enter;

import com.garnomex.lib.base.track.LogObject;

public class EnterHashTag implements LogObject {


    private String source_page;
    private String action_source;

    public String getSource_page() {
        return source_page;
    }

    public void setSource_page(String source_page) {
        this.source_page = source_page;
    }

    public String getAction_source() {
        return action_source;
    }

    public void setAction_source(String action_source) {
        this.action_source = action_source;
    }

    /**
     * Only source_page is set here. action_source stays null until setAction_source runs, and
     * there is no no-arg constructor.
     */
    public EnterHashTag(String source_page) {
        this.source_page = source_page;
    }


}
