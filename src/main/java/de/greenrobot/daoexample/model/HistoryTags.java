/*
 * Holds a named tag or work entry with a post count and a repeat count, and gives it a sort score.
 * calculateSort sets sort_num, and compareTo orders entries from highest to lowest score. sort_num
 * stays 0 unless calculateSort or setSort_num runs first. equals and hashCode let entries be
 * deduplicated by name, ignoring case, within each is_work value.
 */
package de.greenrobot.daoexample.model;

import java.io.Serializable;
import java.util.Random;

public class HistoryTags implements Serializable, Comparable<HistoryTags> {
    private String event_id;
    private String name;
    private int count;
    private int repeat_times;
    private int is_work;//0 tag ， 1 work
    private double sort_num;
    private String cover;
    private String wid;

    public HistoryTags() {
    }

    public String getEvent_id() {
        return event_id;
    }

    public void setEvent_id(String event_id) {
        this.event_id = event_id;
    }

    public int getCount() {
        return count;
    }

    public int getRepeat_times() {
        return repeat_times;
    }

    public double getSort_num() {
        return sort_num;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setRepeat_times(int repeat_times) {
        this.repeat_times = repeat_times;
    }

    public void setSort_num(double sort_num) {
        this.sort_num = sort_num;
    }

    public int getIs_work() {
        return is_work;
    }

    public void setIs_work(int is_work) {
        this.is_work = is_work;
    }


    /**
     * Sets sort_num to e^(-(sqrt(count)/d - 1)^2) + 0.1*repeat_times + 0.2*is_work, with d a new
     * random integer from 30 to 99 on each call. Example: count 100 and d 50 give 10/50 - 1 = -0.8
     * and e^-0.64 ≈ 0.527. Adding repeat_times 2 and is_work 1 gives ≈ 0.927.
     */
    public void calculateSort() {
        double sort_flow = (Math.pow(this.count, 0.5)) / (30 + (new Random()).nextInt(70)) - 1;
        this.sort_num = Math.pow(Math.E, -Math.pow(sort_flow, 2)) + this.repeat_times * 0.1 + this.is_work * 0.2;
    }

    @Override
    public int compareTo(HistoryTags histags) {
        if (this.getSort_num() > histags.getSort_num())
            return -1;
        else if (this.getSort_num() == histags.getSort_num())
            return 0;
        else
            return 1;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        HistoryTags that = (HistoryTags) o;
        if (is_work != that.is_work)
            return false;
        else
            return name != null ? name.equalsIgnoreCase(that.name) : that.name == null;
    }

    /**
     * Case-sensitive, unlike equals: "Foo|0" and "foo|0" are different keys.
     */
    public String getKey() {
        return this.name + "|" + this.is_work;
    }

    @Override
    public int hashCode() {
        return 0;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getWid() {
        return wid;
    }

    public void setWid(String wid) {
        this.wid = wid;
    }
}
