package de.greenrobot.daoexample.model;

public class WorkMonth {
    // Two of the keys WorkYear's sample gives for each month; date is the header label the works lists set.
    private int total_likes;
    private int total_posts;
    private String date;

    public int getTotal_likes() {
        return total_likes;
    }

    public int getTotal_posts() {
        return total_posts;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
