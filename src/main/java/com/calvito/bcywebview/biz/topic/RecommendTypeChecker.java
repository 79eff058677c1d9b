package com.calvito.bcywebview.biz.topic;

import android.text.TextUtils;

/**
 * Which row of the topic's list shows a recommendation of the given type whose data has the given type. Nothing
 * in the tree tells the type pairs apart, so each typed pair is shown in the one row the list draws (index 0);
 * a recommendation missing either type is not shown (-1).
 */
public class RecommendTypeChecker {
    public static int getTypeIndex(String type, String dataType) {
        return TextUtils.isEmpty(type) || TextUtils.isEmpty(dataType) ? -1 : 0;
    }
}
