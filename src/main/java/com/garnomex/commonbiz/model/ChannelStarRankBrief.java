/*
 * Builds a summary of the top circle from a ChannelRankBrief by copying values from its first
 * circle rank entry.
 */
package com.garnomex.commonbiz.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ChannelStarRankBrief implements Serializable {
    @SerializedName("star_title")
    public String title;

    @SerializedName("star_avatar")
    public String avatar;

    @SerializedName("rank_url")
    public String url;

    @SerializedName("star_name")
    public String name;

    public ChannelStarRankBrief(ChannelRankBrief rankBrief) {
        // A null brief, or one with no circle entries, leaves all four fields null.
        if (rankBrief == null) {
            return;
        }

        List<CircleStatus> circleRankBriefs = rankBrief.circleRankItems;
        if (circleRankBriefs != null && circleRankBriefs.size() > 0) {
            CircleStatus circleStatus = circleRankBriefs.get(0);

            avatar = circleStatus.getCover();
            name = circleStatus.getName();
            // For a brief named Hot, this gives "Hot No.1".
            title = rankBrief.name + " No.1";
            CircleStatus.TopList topList = circleStatus.getTopList();
            // url is set only when the first entry has a top list. Otherwise it stays null while
            // the other three fields are filled.
            if (topList != null) {
                url = topList.getUrl();
            }
        }
    }
}
