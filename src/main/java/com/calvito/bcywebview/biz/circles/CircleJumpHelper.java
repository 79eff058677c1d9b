package com.calvito.bcywebview.biz.circles;

import android.content.Context;
import android.content.Intent;

import com.calvito.bcywebview.biz.circles.base.CircleActivity;
import com.calvito.bcywebview.biz.circles.base.CircleWorkActivity;

import de.greenrobot.daoexample.model.DetailType;
import com.garnomex.commonbiz.model.TagDetail;

/**
 * Opens the older circle pages from a detail screen: a work's circle (CircleWorkActivity, its id as "valuetwo")
 * and a tag's circle (CircleActivity, the tag's name as "valueone" and id as "valuetwo"). The detail the jump
 * starts from is not passed on.
 */
public class CircleJumpHelper {
    public static void toWork(DetailType from, String wid, Context context) {
        context.startActivity(new Intent(context, CircleWorkActivity.class).putExtra("valuetwo", wid));
    }

    public static void toTag(DetailType from, TagDetail tag, Context context) {
        context.startActivity(new Intent(context, CircleActivity.class)
                .putExtra("valueone", tag.getTag_name())
                .putExtra("valuetwo", tag.getTag_id()));
    }
}
