/*
 * A mutable pair of a tab name and a stay time. It is filled by the constructor or the setters,
 * and toString renders both values.
 */
package com.calvito.bcywebview.base.applog.logobject.stay;

public class StayTabObject {
    private String tab_name;
    private long stay_time;

    public void setTab_name(String tab_name) {
        this.tab_name = tab_name;
    }

    public void setStay_time(long stay_time) {
        this.stay_time = stay_time;
    }

    public String getTab_name() {
        return tab_name;
    }

    public long getStay_time() {
        return stay_time;
    }

    public StayTabObject(String tab_name, long stay_time) {
        this.tab_name = tab_name;
        this.stay_time = stay_time;
    }

    @Override
    public String toString() {
        // For example, new StayTabObject("home", 1500) prints StayTabObject{tab_name='home',
        // stay_time=1500}, and a null name prints as null.
        return "StayTabObject{" +
                "tab_name='" + tab_name + '\'' +
                ", stay_time=" + stay_time +
                '}';
    }
}
