package com.bytedance.dataplatform.a;

/**
 * The experiment values under the short names the follow page uses (another version of experiment.a_2).
 */
public class a {

    /**
     * Whether the follow page leaves out its question tab (1: left out). No experiment key for it is in the tree,
     * so it keeps the experiment's default: 0 (the tab shows).
     */
    public static Integer g(boolean isAlwaysProd) {
        return 0;
    }
}
