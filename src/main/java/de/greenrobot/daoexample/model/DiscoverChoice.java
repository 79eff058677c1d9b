/*
 * Groups a list of DiscoverChoiceItem entries under one type string. The no-argument constructor
 * leaves both null, and the two-argument one keeps the caller's list reference.
 */
package de.greenrobot.daoexample.model;

import java.util.List;

public class DiscoverChoice
{
    public DiscoverChoice(List<DiscoverChoiceItem> data, String type) {
        this.data = data;
        this.type = type;
    }

    public DiscoverChoice() {
    }

    private List<DiscoverChoiceItem> data;
    private String type;

    public List<DiscoverChoiceItem> getData() {
        return data;
    }

    public void setData(List<DiscoverChoiceItem> data) {
        this.data = data;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
