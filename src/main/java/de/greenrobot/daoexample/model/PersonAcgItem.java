/*
 * Pairs a follow count string with a list of AcgItem entries; the list starts empty and is
 * returned by reference, so callers see a non-null list unless setCore_data is given null.
 */
package de.greenrobot.daoexample.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PersonAcgItem implements Serializable{
    private String follow_count;
    private List<AcgItem> core_data = new ArrayList<>();

    public String getFollow_count() {
        return follow_count;
    }

    public List<AcgItem> getCore_data() {
        return core_data;
    }

    public void setFollow_count(String follow_count) {
        this.follow_count = follow_count;
    }

    public void setCore_data(List<AcgItem> core_data) {
        this.core_data = core_data;
    }
}
