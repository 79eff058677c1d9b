package com.bytedance.dataplatform.model;

/** One group of a client-side experiment: its id, its share of the users and its value. */
public class ExperimentGroup<T> {
    public final String vid;
    public final double ratio;
    public final T value;

    public ExperimentGroup(String vid, double ratio, T value) {
        this.vid = vid;
        this.ratio = ratio;
        this.value = value;
    }
}
