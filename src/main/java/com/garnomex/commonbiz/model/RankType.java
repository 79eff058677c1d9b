/*
 * Nests two levels of lists: each RankTypeInfoSet has a name, a type and its own list of
 * RankTypeInfo duration entries. No list is given a default, so type_set and duration_type_set
 * stay null until they are set, and callers have to check before looping over them.
 */
package com.garnomex.commonbiz.model;

import java.io.Serializable;
import java.util.List;

/** The ranking kinds: each type set has its duration types; date is the ranking day. */
public class RankType implements Serializable {

    private String name;
    private String date;
    /**
     * The outer level; each entry is one ranking kind that offers its own set of durations.
     */
    private List<RankTypeInfoSet> type_set;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public List<RankTypeInfoSet> getType_set() {
        return type_set;
    }

    public void setType_set(List<RankTypeInfoSet> type_set) {
        this.type_set = type_set;
    }

    /**
     * One ranking kind and the durations it can be shown for.
     */
    public static class RankTypeInfoSet implements Serializable {

        private String name;
        private String type;
        /**
         * The inner level; each RankTypeInfo is one name and type choice under this kind.
         */
        private List<RankTypeInfo> duration_type_set;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public List<RankTypeInfo> getDuration_type_set() {
            return duration_type_set;
        }

        public void setDuration_type_set(List<RankTypeInfo> duration_type_set) {
            this.duration_type_set = duration_type_set;
        }
    }
}
