/*
 * Collects the parameter names used when reporting events: content and source identifiers, plus
 * first-frame source, cost and position keys.
 */
package com.bytedance.awemeopen.domain.firstframe2;

public interface ReportKeys {

    String GROUP_ID = "group_id";
    String FROM_GROUP_ID = "from_group_id";
    String IMPR_ID = "impr_id";
    String AUTHOR_ID = "author_id";
    String ENTER_FROM = "enter_from";

    String FIRST_FRAME_FROM = "first_frame_from";
    String FIRST_FRAME_COST = "first_frame_cost";
    String FIRST_FRAME_POSITION = "first_frame_position";
}
