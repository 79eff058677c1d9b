package com.bytedance.dataplatform.model;

/**
 * An experiment decided on the client: a user falls in one group by a stable bucket of its name; users beyond the
 * groups' shares keep the default.
 */
public class ClientExperiment<T> {
    public final String name;
    public final double traffic;
    public final String layer;
    public final String[] keys;
    public final ExperimentGroup<T>[] groups;

    @SafeVarargs
    public ClientExperiment(String name, double traffic, String layer, String[] keys, ExperimentGroup<T>... groups) {
        this.name = name;
        this.traffic = traffic;
        this.layer = layer;
        this.keys = keys;
        this.groups = groups;
    }

    public ExperimentGroup<T> groupOf(String userKey) {
        double bucket = Math.floorMod((name + userKey).hashCode(), 1000) / 1000.0;
        double upper = 0;
        for (ExperimentGroup<T> group : groups) {
            upper += group.ratio;
            if (bucket < upper) {
                return group;
            }
        }
        return null;
    }
}
