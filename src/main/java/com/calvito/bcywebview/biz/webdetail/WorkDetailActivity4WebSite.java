/*
 * Opens a novel detail from a web link: after the base initData, detailType is replaced with a new
 * DetailType. For a path whose first segment is "novel", it is filled with timeline type 306 and
 * the last two segments, so "/novel/12/34" gives Rp_id "34" and Wp_id "12". Any other path leaves
 * the new DetailType empty.
 */
package com.calvito.bcywebview.biz.webdetail;

import com.calvito.bcywebview.biz.detail.noveldetail.newnoveldetail.NovelDetailActivity;

import de.greenrobot.daoexample.model.DetailType;

public class WorkDetailActivity4WebSite extends NovelDetailActivity {

    private String path;

    @Override
    protected void initData() {
        super.initData();
        try {
            path = getIntent().getData().getPath();
            showBottomBar();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void showBottomBar() {
        this.detailType = new DetailType();
        String[] split = path.split("/");

        try {
            if (split[1].equals("novel")) {
                detailType.setTimelineType(306);
                detailType.setRp_id(split[split.length - 1]);
                detailType.setWp_id(split[split.length - 2]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
