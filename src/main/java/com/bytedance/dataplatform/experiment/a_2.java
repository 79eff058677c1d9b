package com.bytedance.dataplatform.experiment;

import com.garnomex.commonbiz.abtest.config.NewUserStructureData;

/**
 * The experiment values under the short names their callers use; each reads the ExperimentFlags getter of its key.
 */
public class a_2 {

    /** publish_note_new */
    public static Integer K(boolean isAlwaysProd) {
        return ExperimentFlags.getPublishNoteNew(isAlwaysProd);
    }

    /** search_result_staggered */
    public static Integer O(boolean isAlwaysProd) {
        return ExperimentFlags.getSearchResultStaggered(isAlwaysProd);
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

    /** switch_to_bdtracker */
    public static Integer T(boolean isAlwaysProd) {
        return ExperimentFlags.getSwitchToBdtracker(isAlwaysProd);
    }

    /** new_structure_with_rec_param */
    public static NewUserStructureData v(boolean isAlwaysProd) {
        return ExperimentFlags.getNewStructureWithRecParam(isAlwaysProd);
    }
}
