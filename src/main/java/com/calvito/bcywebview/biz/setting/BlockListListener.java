package com.calvito.bcywebview.biz.Setting;

import com.garnomex.commonbiz.model.UserDetail;
import com.garnomex.lib.net.BCYDataCallback;
import com.garnomex.lib.net.BCYNetError;

import java.util.List;

/**
 * The blocked users came: they replace the list shown; a failed request leaves the failed view.
 */
public class BlockListListener extends BCYDataCallback<List<UserDetail>> {
    private final BlockListActivity activity;

    public BlockListListener(BlockListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDataResult(List<UserDetail> users) {
        activity.blockedUsers.clear();
        if (users != null) {
            activity.blockedUsers.addAll(users);
        }
        activity.showBlockList();
    }

    @Override
    public void onDataError(BCYNetError error) {
        activity.loadingHelper.showError();
    }
}
