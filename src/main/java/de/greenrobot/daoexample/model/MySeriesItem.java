package de.greenrobot.daoexample.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One of the user's written series, as the series list shows it and a new chapter of it starts from.
 */
public class MySeriesItem implements Serializable {
    private String wns_id;
    private String title;
    private String type;
    private String work;
    private String cover;
    private int count;
    private List<String> tags = new ArrayList<>();

    public String getWns_id() {
        return wns_id;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getWork() {
        return work;
    }

    public String getCover() {
        return cover;
    }

    public int getCount() {
        return count;
    }

    public List<String> getTags() {
        return tags;
    }
}
