// Stand-in for the Douyin open SDK (not served by any registry): the helper that names an activity of another app.
package com.bytedance.sdk.open.aweme.d;

public class a_2 {
    /** The full class name of an activity given relative to its package. */
    public static String a(String packageName, String activityName) {
        return packageName + "." + activityName;
    }
}
