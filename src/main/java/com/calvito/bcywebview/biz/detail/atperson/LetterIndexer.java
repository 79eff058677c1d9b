/*
 * Maps a name to the single-character key its group is filed under, and owns the GroupedList that
 * groups names by that key. The list's key extractor calls getFirstLetter, so group keys and the
 * adapter's header text come from one function.
 */
package com.calvito.bcywebview.biz.detail.atperson;

import com.calvito.bcywebview.utils.index.group.data.list.GroupedList;
import com.calvito.bcywebview.utils.index.group.data.list.KeyExtractor;
import com.garnomex.commonbiz.util.PinyinUtils;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class LetterIndexer {
    public static ChangeQuickRedirect changeQuickRedirect;
    private GroupedList<String, String> cache = new GroupedList<>(new KeyExtractor<String, String>() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public String extractKey(String str) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{str}, this, changeQuickRedirect, false, 528);
            if (result.isSupported) {
                return (String) result.result;
            }
            return getFirstLetter(str);
        }
    });

    /**
     * Precondition: str is non-empty, since charAt(0) is read unguarded. Latin letters give their
     * upper-case form, e.g. 'b' (98) minus 32 is 'B' (66); a character PinyinUtils returns
     * readings for gives the upper-cased initial of its first reading, e.g. "zhang" gives "Z";
     * anything else, such as '3', gives "#".
     */
    public String getFirstLetter(String str) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{str}, this, changeQuickRedirect, false, 529);
        if (result.isSupported) {
            return (String) result.result;
        }
        String letter = null;
        String name = str;
        char first = name.charAt(0);
        String[] parts = PinyinUtils.INSTANCE.getPinyinParts(first);
        if (parts == null) {
            if (first >= 'a' && first <= 'z') {
                first -= 32;
            }
            if (first >= 'A' && first <= 'Z') {
                letter = String.valueOf(first);
            }
        } else {
            // This shift assumes the reading starts with a lower-case letter.
            letter = String.valueOf((char) (parts[0].charAt(0) - 'a' + 'A'));
        }

        if (letter == null) {
            letter = "#";
        }
        return letter;
    }

    public GroupedList<String, String> getCache() {
        return cache;
    }
}
