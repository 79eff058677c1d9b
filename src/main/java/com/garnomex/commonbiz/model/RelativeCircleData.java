/*
 * Wraps a list of CircleStatus that starts empty; getRela returns that same list object, not a
 * copy.
 */
package com.garnomex.commonbiz.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RelativeCircleData implements Serializable {

    public List<CircleStatus> circle_list=new ArrayList<>();

    public List<CircleStatus> getRela() {
        return circle_list;
    }
}
