package de.greenrobot.daoexample.model;

/**
 * One exhibition of the older exhibition list: its name, cover, city and when it is held, as the list request
 * hands them.
 */
public class Exhibition {
    private String id;
    private String title;
    private String cover;
    private String city;
    private String time;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getCover() {
        return cover;
    }

    public String getCity() {
        return city;
    }

    public String getTime() {
        return time;
    }
}
