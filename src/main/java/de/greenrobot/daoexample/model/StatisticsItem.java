/*
 * Holds a count and a rank as strings, with getters and no setters.
 */
package de.greenrobot.daoexample.model;

public class StatisticsItem {
    private String count;
    private String rank;

    public String getCount() {
        return count;
    }

    public String getRank() {
        return rank;
    }
}
