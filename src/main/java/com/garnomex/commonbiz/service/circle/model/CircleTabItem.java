/*
 * A mutable holder for one circle tab: a label, a url and a selected flag. The constructor sets
 * all three and setters can change them later.
 */
package com.garnomex.commonbiz.service.circle.model;

public class CircleTabItem {
    private String label;
    private String url;
    private boolean selected;

    /**
     * Stores the arguments as given, with no null checks.
     */
    public CircleTabItem(String label, String url, boolean selected) {
        this.label = label;
        this.url = url;
        this.selected = selected;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
