package com.calvito.bcywebview.base.helper.detail;

import android.content.Intent;
import android.text.TextUtils;

import com.calvito.bcywebview.biz.detail.comment.DetailCommentActivity;

import de.greenrobot.daoexample.model.DetailType;

/**
 * Carries the item an older detail screen shows between screens: the DetailType under "detailtype" (the extra
 * the older detail screens read), and for the comment screen the item's id and type under its own keys.
 */
public class DetailTypeHelper {
    /**
     * Copies the ids of the intent's "detailtype" into the given one; its timeline type stays unless the given one
     * names one (the older work screen presets 306, the older detail screen reads it from here).
     */
    public static void readFromIntent(DetailType detailType, Intent intent) {
        DetailType given = (DetailType) intent.getSerializableExtra("detailtype");
        if (given == null) {
            return;
        }
        detailType.setWp_id(given.getWp_id());
        detailType.setRp_id(given.getRp_id());
        detailType.setItem_id(given.getItem_id());
        detailType.setUid(given.getUid());
        detailType.setType(given.getType());
        detailType.setCp_id(given.getCp_id());
        detailType.setDp_id(given.getDp_id());
        detailType.setUd_id(given.getUd_id());
        detailType.setPost_id(given.getPost_id());
        detailType.setGid(given.getGid());
        if (given.getTimelineType() != 0) {
            detailType.setTimelineType(given.getTimelineType());
        }
    }

    /** The item (its item id, else its rp_id) and type for the comment screen, and the DetailType itself. */
    public static void writeToIntent(Intent intent, DetailType detailType) {
        intent.putExtra("detailtype", detailType);
        intent.putExtra(DetailCommentActivity.KEY_ITEM_ID,
                TextUtils.isEmpty(detailType.getItem_id()) ? detailType.getRp_id() : detailType.getItem_id());
        intent.putExtra(DetailCommentActivity.KEY_TYPE,
                TextUtils.isEmpty(detailType.getType()) ? "article" : detailType.getType());
    }
}
