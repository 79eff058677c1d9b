package com.calvito.bcywebview.biz.post.article.articleset;

import com.garnomex.lib.net.BCYCallback;
import com.garnomex.lib.net.BCYResult;

/**
 * Hands the fetched set's answer to the edit screen, which fills its fields or shows the error state.
 */
public class ItemSetCallback implements BCYCallback<String> {
    private final EditArtiicleSetActivity activity;

    public ItemSetCallback(EditArtiicleSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(BCYResult<String> result) {
        activity.onItemSetResult(result);
    }
}
