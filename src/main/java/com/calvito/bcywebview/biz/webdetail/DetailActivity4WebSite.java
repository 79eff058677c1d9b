package com.calvito.bcywebview.biz.webdetail;

import com.calvito.bcywebview.biz.detail.NoTypeActivity;

/**
 * Detail page opened from a web link; the item id is the last path segment.
 */
public class DetailActivity4WebSite extends NoTypeActivity {
    private String path;

    @Override public void readIntentExtras() {
        super.readIntentExtras();
        try {
            path = getIntent().getData().getPath();
            parseItemId();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The item id from the parent's extras is replaced. A path like "/" splits to an empty array,
     * which leaves it as the extras gave it.
     */
    private void parseItemId() {
        String[] split = path.split("/");
        if (split.length > 0) {
            itemId = split[split.length - 1];
        }
    }
}
