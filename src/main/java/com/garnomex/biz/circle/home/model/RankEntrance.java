/*
 * Serializable holder that pairs a RankType with a CircleStatus; the constructor sets both and
 * setters can replace either one.
 */
package com.garnomex.biz.circle.home.model;

import com.garnomex.commonbiz.model.CircleStatus;
import com.garnomex.commonbiz.model.RankType;

import java.io.Serializable;

public class RankEntrance implements Serializable {
    private RankType rankType;
    private CircleStatus circleStatus;

    /**
     * Neither argument is checked, so either field may hold null.
     */
    public RankEntrance(RankType rankType, CircleStatus circleStatus) {
        this.rankType = rankType;
        this.circleStatus = circleStatus;
    }

    public RankType getRankType() {
        return rankType;
    }

    public void setRankType(RankType rankType) {
        this.rankType = rankType;
    }

    public CircleStatus getCircleStatus() {
        return circleStatus;
    }

    public void setCircleStatus(CircleStatus circleStatus) {
        this.circleStatus = circleStatus;
    }
}
