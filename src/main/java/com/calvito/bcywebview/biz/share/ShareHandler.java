package com.calvito.bcywebview.biz.share;

import com.calvito.bcywebview.R;
import com.calvito.bcywebview.biz.share.data.ShareManager;
import com.garnomex.design.toast.MyToast;

/**
 * The share screen's answer to its block and unblock requests: the user's state, the block row's word and icon.
 */
class ShareHandler extends ShareManager {
    private final ShareActivity activity;

    ShareHandler(ShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBlockChanged(boolean blocked) {
        activity.user.setIs_blocked(blocked ? 1 : 0);
        activity.blockText.setText(activity.getString(blocked ? R.string.deletefrom_blocklist : R.string.putinto_blocklist));
        activity.blockButton.setImageResource(blocked ? R.drawable.block_out : R.drawable.block_in);
    }

    @Override
    public void onBlockFailed(String message) {
        MyToast.show(activity, message);
    }
}
