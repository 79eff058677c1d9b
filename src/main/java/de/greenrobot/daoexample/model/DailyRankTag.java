/*
 * Holds one ranking list: its rank_type, its display name and a list of SimpleTypeSet entries.
 */
package de.greenrobot.daoexample.model;

import java.util.List;

public class DailyRankTag {
    private String rank_type;//    排行榜类型：offical_rank 官方排行榜  user_rank用户自建排行榜
    private String name;//	{排行榜名称},
    /**
     * No initializer, so getType_set returns null until setType_set runs; the setter stores the
     * caller's list reference as is.
     */
    private List<SimpleTypeSet>  type_set;

    public String getRank_type() {
        return rank_type;
    }

    public void setRank_type(String rank_type) {
        this.rank_type = rank_type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<SimpleTypeSet> getType_set() {
        return type_set;
    }

    public void setType_set(List<SimpleTypeSet> type_set) {
        this.type_set = type_set;
    }
}
