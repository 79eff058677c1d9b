package com.calvito.bcywebview.biz.webdetail;

import com.calvito.bcywebview.biz.detail.post.PostDetailActivity;

import de.greenrobot.daoexample.model.DetailType;

public class PostDetailActivityWeb extends PostDetailActivity {

    private String path;
    protected void initData() {
        super.initData();
        try {
            path = getIntent().getData().getPath();
            parseGroupPath();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For "/group/55/987", which splits to ["", "group", "55", "987"], this sets type 303, post id
     * 987 and gid 55. Any other path still replaces detailParam with an empty one.
     */
    private void parseGroupPath() {
        this.detailParam = new DetailType();
        String[] split = path.split("/");
        // A path with fewer than two segments throws on split[1], and the exception is caught
        // here.
        try {
            if (split[1].equals("group")) {
                detailParam.setTimelineType(303);
                detailParam.setPost_id(split[split.length - 1]);
                detailParam.setGid(split[split.length - 2]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
