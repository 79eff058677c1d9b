/*
 * Holds a channel's rank summary read from JSON: an entrance name, a list of ranked items, three
 * type sets and a list of circle rank entries. The nested classes only map JSON keys to fields.
 * ChannelStarRankBrief reads the name and the first circle entry from here.
 */
package com.garnomex.commonbiz.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ChannelRankBrief implements Serializable {

    @SerializedName("entrance_name")
    public String name;

    @SerializedName("rank_brief")
    public List<RankItem> rankItems;

    @SerializedName("sub_type_set")
    public SubTypeSet subTypeSet;

    @SerializedName("duration_type_set")
    public DurationTypeSet durationTypeSet;

    @SerializedName("ttype_set")
    public TTypeSet tTypeSet;

    @SerializedName("circle_rank_brief")
    public List<CircleStatus> circleRankItems;

    /**
     * These nested types are inner, not static, classes. Each instance belongs to an enclosing
     * ChannelRankBrief, and Java serialization of one also writes that enclosing object.
     */
    public class RankItem implements Serializable {
        @SerializedName("type")
        public String type;
        @SerializedName("item_id")
        public String id;

        /**
         * The full feed entry for this item, when the JSON includes one.
         */
        @SerializedName("item")
        public Feed feedInfo;

        @SerializedName("title")
        public String title;

        @SerializedName("cover")
        public String cover;

        /**
         * The JSON keys uname and uid fill author and authorId, so these field names differ from
         * their keys.
         */
        @SerializedName("uname")
        public String author;

        @SerializedName("uid")
        public long authorId;
    }

    public class SubTypeSet implements Serializable {
        @SerializedName("type")
        public String type;

        @SerializedName("name")
        public String name;
    }

    public class DurationTypeSet implements Serializable {
        @SerializedName("type")
        public String type;

        @SerializedName("name")
        public String name;
    }

    public class TTypeSet implements Serializable {
        @SerializedName("type")
        public String type;

        @SerializedName("name")
        public String name;
    }
}
