package com.bytedance.dataplatform.experiment;

import com.bytedance.dataplatform.k;
import com.garnomex.commonbiz.abtest.config.NewUserStructureData;

import org.json.JSONObject;

/**
 * The experiment values under the short names their callers use; each reads the ExperimentFlags getter of its key.
 */
public class a_2 {

    /** feed_card_style_1106 */
    public static Boolean f(boolean isAlwaysProd) {
        return ExperimentFlags.getFeedCardStyle1106(isAlwaysProd);
    }

    /** feed_hot_comment_style_1106 */
    public static Boolean g(boolean isAlwaysProd) {
        return ExperimentFlags.getFeedHotCommentStyle1106(isAlwaysProd);
    }

    /** comic_tab_feed_preload */
    public static Integer d(boolean isAlwaysProd) {
        return ExperimentFlags.getComicTabFeedPreload(isAlwaysProd);
    }

    /** feed_hot_comment_line_limit */
    public static Integer o(boolean isAlwaysProd) {
        return ExperimentFlags.getFeedHotCommentLineLimit(isAlwaysProd);
    }

    /** feed_like_animate */
    public static Integer p(boolean isAlwaysProd) {
        return ExperimentFlags.getFeedLikeAnimate(isAlwaysProd);
    }

    /** feed_meta_tag_style */
    public static Integer q(boolean isAlwaysProd) {
        return ExperimentFlags.getFeedMetaTagStyle(isAlwaysProd);
    }

    /** publish_note_new */
    public static Integer K(boolean isAlwaysProd) {
        return ExperimentFlags.getPublishNoteNew(isAlwaysProd);
    }

    /**
     * Whether gif images on the image hosts load as webp. No experiment key for it is in the tree, so it keeps the
     * experiment's default: 0 (no).
     */
    public static Integer M(boolean isAlwaysProd) {
        return 0;
    }

    /** search_result_staggered */
    public static Integer O(boolean isAlwaysProd) {
        return ExperimentFlags.getSearchResultStaggered(isAlwaysProd);
    }

    /** show_douyin_tab */
    public static Integer P(boolean isAlwaysProd) {
        return ExperimentFlags.getShowDouyinTab(isAlwaysProd);
    }

    /** show_intrusive_content_in_feed */
    public static Integer Q(boolean isAlwaysProd) {
        return ExperimentFlags.getShowIntrusiveContentInFeed(isAlwaysProd);
    }

    /**
     * Whether the main screen closes the page below it. No experiment key for it is in the tree, so it keeps
     * the experiment's default: 0 (no).
     */
    public static Integer U(boolean isAlwaysProd) {
        return 0;
    }

    /** is_new_collection */
    public static Integer F(boolean isAlwaysProd) {
        return ExperimentFlags.getIsNewCollection(isAlwaysProd);
    }

    /** switch_to_bdtracker */
    public static Integer T(boolean isAlwaysProd) {
        return ExperimentFlags.getSwitchToBdtracker(isAlwaysProd);
    }

    /** detail_should_close_previous */
    public static Integer I(boolean isAlwaysProd) {
        return ExperimentFlags.getDetailShouldClosePrevious(isAlwaysProd);
    }

    /** detail_should_preload_image */
    public static Integer t(boolean isAlwaysProd) {
        return ExperimentFlags.getDetailShouldPreloadImage(isAlwaysProd);
    }

    /** new_structure_with_rec_param */
    public static NewUserStructureData v(boolean isAlwaysProd) {
        return ExperimentFlags.getNewStructureWithRecParam(isAlwaysProd);
    }

    /** Every experiment of the fetched config, by key. */
    public static JSONObject a() {
        return k.values;
    }
}
