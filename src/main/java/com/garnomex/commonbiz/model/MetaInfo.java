package com.garnomex.commonbiz.model;

import java.io.Serializable;

public class MetaInfo implements Serializable {

    private Multi icon;

    public Multi getIcon() {
        return icon;
    }

    public void setIcon(Multi icon) {
        this.icon = icon;
    }
}
