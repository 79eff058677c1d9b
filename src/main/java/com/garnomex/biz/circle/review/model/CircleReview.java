/*
 * A serializable CircleStatus that also carries a list of review conditions; the list stays null
 * until setConditions is called, and ConditionAdapter reads it once when it is built.
 */
package com.garnomex.biz.circle.review.model;

import com.garnomex.commonbiz.model.CircleStatus;

import java.io.Serializable;
import java.util.List;

public class CircleReview extends CircleStatus implements Serializable {

    private List<ReviewCondition> conditions;

    public CircleReview() {
        super();
    }

    public List<ReviewCondition> getConditions() {
        return conditions;
    }

    public void setConditions(List<ReviewCondition> conditions) {
        this.conditions = conditions;
    }
}
