package de.greenrobot.daoexample.model;

/**
 * One visit to a circle as kept in the visit history (stored as JSON): name, id, type, cover and the
 * time of the visit; count is how often the circle was entered once repeated visits are merged.
 * Entries sort by count, most visited first, then by the latest visit.
 */
public class CircleEnterStatistics implements Comparable<CircleEnterStatistics> {
    private String name;
    private String id;
    private long enterTime;
    private String type;
    private String cover;
    private int count;

    public CircleEnterStatistics(String name, String id, long enterTime, String type, String cover) {
        this.name = name;
        this.id = id;
        this.enterTime = enterTime;
        this.type = type;
        this.cover = cover;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }

    public long getEnterTime() {
        return enterTime;
    }

    public void setEnterTime(long enterTime) {
        this.enterTime = enterTime;
    }

    public String getType() {
        return type;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public int compareTo(CircleEnterStatistics other) {
        if (count != other.count) {
            return Integer.compare(other.count, count);
        }
        return Long.compare(other.enterTime, enterTime);
    }
}
