/*
 * Orders strings by the pinyin of their characters and sorts the exact string "#" after every
 * other string. compare casts both arguments to String and passes them to comparePinyin.
 * comparePinyin walks both strings one character at a time, looks up pinyin for each differing
 * pair through toPinyin, and decides on the first pair whose pinyin differs. Both comparePinyin
 * and toPinyin first offer their call to PatchProxy.
 */
package com.calvito.bcywebview.utils.index.sort.pinyin;

import com.garnomex.commonbiz.util.PinyinUtils;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.Comparator;

public class PinyinComparator implements Comparator {
    // 热修复补丁入口
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public int compare(Object o1, Object o2) {
        String left = (String) o1;
        String right = (String) o2;
        return comparePinyin(left, right);
    }

    public int comparePinyin(String left, String right) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{left, right}, this, changeQuickRedirect, false, 2156);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // Only the whole string "#" is special: compare("#", "x") is 1 and compare("x", "#") is
        // -1, so it sorts last, while "#a" is compared normally.
        if (right.equals("#")) {
            return left.equals("#") ? 0 : -1;
        } else if (left.equals("#")) {
            return 1;
        }
        int lenght = Math.min(left.length(), right.length());
        for (int i = 0; i < lenght; i++) {
            char leftChar = left.charAt(i);
            char rightChar = right.charAt(i);
            boolean leftSurro = Character.isSupplementaryCodePoint(leftChar);
            boolean rightSurro = Character.isSupplementaryCodePoint(rightChar);
            boolean flag = false;

            if (leftSurro || rightSurro) {
                flag = true;
                i++;
            }
            if (leftChar == rightChar) {
                continue;
            }

            if (flag) {
                return leftChar - rightChar;
            }

            String leftPinyin = toPinyin(leftChar);
            String rightPinyin = toPinyin(rightChar);
            // Characters without pinyin fall back to UTF-16 code order.
            if (leftPinyin == null || rightPinyin == null) {
                return leftChar - rightChar;
            }

            // Different characters with equal pinyin tie, and the comparison moves on to the next
            // character.
            if (!leftPinyin.equals(rightPinyin)) {
                return leftPinyin.compareTo(rightPinyin);
            }
        }
        // When every compared position ties, the shorter string comes first: "ab" against "a"
        // gives 1.
        return left.length() - right.length();
    }

    private String toPinyin(char c) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Character(c)}, this, changeQuickRedirect, false, 2155);
        if (result.isSupported) {
            return (String) result.result;
        }
        String[] ps = PinyinUtils.INSTANCE.getPinyinParts(c);
        // Takes the first entry of the parts array; returns null when PinyinUtils has none for c.
        return ps == null ? null : ps[0];
    }
}
