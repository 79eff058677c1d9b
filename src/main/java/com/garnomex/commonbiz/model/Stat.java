/*
 * Groups a user's statistics: seven StatItem entries, such as fan, like, view and words, plus one
 * StatUser block. Stat itself has only getters, so its fields get their values from outside this
 * class. StatItem and StatUser are non-static inner classes, so each instance belongs to an
 * enclosing Stat.
 */
package com.garnomex.commonbiz.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Stat implements Serializable{
    private StatItem fan;
    private StatItem like;
    private StatItem reply;
    private StatItem view;
    private StatUser user;
    private StatItem words;
    private StatItem video;
    private StatItem danmaku;

    public StatItem getFan() {
        return fan;
    }

    public StatItem getLike() {
        return like;
    }

    public StatItem getReply() {
        return reply;
    }

    public StatItem getView() {
        return view;
    }

    public StatUser getUser() {
        return user;
    }

    public StatItem getWords() {
        return words;
    }

    public StatItem getVideo() {
        return video;
    }

    public StatItem getDanmaku() {
        return danmaku;
    }

    /**
     * Non-static and Serializable, so serializing an item on its own also writes the Stat it
     * belongs to; this works because Stat is Serializable too.
     */
    public  class StatItem implements Serializable{
        private int count;
        private int rank;
        /**
         * Kept as a string taken as given; it is not computed from count or rank.
         */
        private String percent;
        private String name;


        /**
         * color and name have setters, while count, rank and percent do not, so only color and
         * name can be changed after the item is filled.
         */
        private int color;

        public int getCount() {
            return count;
        }

        public int getRank() {
            return rank;
        }

        public String getPercent() {
            return percent;
        }

        public int getColor() {
            return color;
        }

        public void setColor(int color) {
            this.color = color;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * Only the annotated fields map snake_case keys onto camelCase names; under Gson's default
     * naming, uid, uname and avatar use their own names as keys.
     */
    public class StatUser implements Serializable{
        private long uid;
        private String uname;
        private String avatar;
        @SerializedName("value_user")
        private int  valueUser;
        @SerializedName("vu_description")
        private String valueUserDescription;
        @SerializedName("join_days")
        private int  joinDays;
        /**
         * Starts as an empty list, but setRights can replace it with null.
         */
        @SerializedName("rights")
        private List<CyxRight> rights = new ArrayList<>();



        public long getUid() {
            return uid;
        }

        public String getUname() {
            return uname;
        }

        public String getAvatar() {
            return avatar;
        }

        /**
         * True only when valueUser is exactly 1; the default 0 and values such as 2 give false.
         */
        public boolean isValueUser() {
            return valueUser==1;
        }

        public String getValueUserDescription() {
            return valueUserDescription;
        }

        public int getJoinDays() {
            return joinDays;
        }

        public List<CyxRight> getRights() {
            return rights;
        }

        public void setRights(List<CyxRight> rights) {
            this.rights = rights;
        }
    }
}
