package com.calvito.bcywebview.biz.webdetail;

import com.calvito.bcywebview.biz.detail.NoTypeActivity;

import de.greenrobot.daoexample.model.DetailType;

/**
 * Detail page opened from a web link; the item id is the last path segment.
 */
public class DetailActivity4WebSite extends NoTypeActivity {
    private String path;

    @Override protected void initFromIntent() {
        super.initFromIntent();
        try {
            path = getIntent().getData().getPath();
            parseItemId();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The detailType from the parent is replaced. A path like "/" splits to an empty array, which
     * leaves the item id unset.
     */
    private void parseItemId() {
        detailType = new DetailType();
        String[] split = path.split("/");
        if (split.length > 0) {
            String itemId = split[split.length - 1];
            detailType.setItem_id(itemId);
        }
    }
}
