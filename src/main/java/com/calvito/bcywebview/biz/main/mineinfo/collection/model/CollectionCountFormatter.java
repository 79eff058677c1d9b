/*
 * Builds a one-line stats text for a collection from its article, care and view counts. Each count
 * is placed into a localized string resource that is used as a format pattern. formatStats does
 * all the building, formatArticlesAndViews reuses it with the care part switched off, and only the
 * view count is shortened through formatViewCount. Each method first asks the patch redirect and,
 * when it reports the call as supported, returns its result and skips the body.
 */
package com.calvito.bcywebview.biz.main.mineinfo.collection.model;

import android.content.Context;

import com.garnomex.biz.base.R;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class CollectionCountFormatter {
    public static ChangeQuickRedirect patchRedirect;

    // Negative counts are left out of the text.
    public static String formatStats(Context context, long articleCount, long careCount, long viewCount) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context, new Long(articleCount), new Long(careCount), new Long(viewCount)}, null, patchRedirect, true, 1403);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        // Parts are added in the fixed order articles, views, cares, and a separator goes in only
        // when text already exists. So formatStats(ctx, 5, -1, 25000) gives the article text for
        // "5", then " · ", then the view text for "2w+", with no separator at either end. All
        // three negative gives "".
        StringBuilder sb = new StringBuilder();
        if (articleCount >= 0) {
            sb.append(String.format(context.getString(R.string.collection_detail_num_article), String.valueOf(articleCount)));
        }
        if (viewCount >= 0) {
            if (sb.length() > 0) {
                sb.append(" · ");
            }
            sb.append(String.format(context.getString(R.string.collection_detail_num_pv), formatViewCount(viewCount)));
        }
        if (careCount >= 0) {
            if (sb.length() > 0) {
                sb.append(" · ");
            }
            sb.append(String.format(context.getString(R.string.collection_detail_num_care), String.valueOf(careCount)));
        }
        return sb.toString();
    }

    public static String formatArticlesAndViews(Context context, long articleCount, long viewCount) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context, new Long(articleCount), new Long(viewCount)}, null, patchRedirect, true, 1405);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        // Passing -1 as the care count makes formatStats leave that part out.
        return formatStats(context, articleCount, -1, viewCount);
    }

    // Counts of ten thousand or more are shown in units of ten thousand, e.g. "3w+".
    private static String formatViewCount(long count) {
        String text;
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Long(count)}, null, patchRedirect, true, 1404);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        try {
            // Integer division truncates, so 39999 gives "3w+" and 9999 stays "9999".
            if (count / 10000 > 0) {
                text = String.valueOf(count / 10000) + "w+";
            } else {
                text = String.valueOf(count);
            }
            return text;
        } catch (Exception e) {
            return "0";
        }
    }
}
