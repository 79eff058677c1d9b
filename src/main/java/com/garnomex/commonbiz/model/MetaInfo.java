/*
 * Pairs a Multi icon with a type string and a description string, all read and written through
 * plain getters and setters.
 */
package com.garnomex.commonbiz.model;

import java.io.Serializable;

public class MetaInfo implements Serializable {

    /**
     * The icon reuses Multi, so its w, h, path and format describe the icon image.
     */
    private Multi icon;

    private String type;

    private String description;

    public Multi getIcon() {
        return icon;
    }

    public void setIcon(Multi icon) {
        this.icon = icon;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
