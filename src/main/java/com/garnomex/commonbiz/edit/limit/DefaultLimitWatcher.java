/*
 * Turns the current length into a prompt type and value using a DefaultCountRule, passes both to
 * updateWarningView from EditRuler, and returns the type from checkWords.
 */
package com.garnomex.commonbiz.edit.limit;

import android.widget.EditText;
import android.widget.TextView;

import com.garnomex.commonbiz.edit.EditRuler;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class DefaultLimitWatcher extends EditRuler {
    public static ChangeQuickRedirect changeQuickRedirect;
    private CountRule rule;

    public DefaultLimitWatcher(int minLength, int maxLength) {
        rule = new CountRule.DefaultCountRule(minLength, maxLength);
    }

    @Override
    public int checkWords(int count, EditText etContent, TextView warningText) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(count), etContent, warningText}, this, changeQuickRedirect, false, 18528);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // 提示类型：0 隐藏，1 低于最小字数，2 未临近上限，3 显示剩余字数，4 超出字数；-1 表示无数值
        int type = 0;
        int num = -1;
        // The view is first set to the hidden state with no value, then set again below once the
        // type is known.
        updateWarningView(warningText, type, num);
        // Checks run in order and the first match wins: with minLength 0 and maxLength 30, length
        // 0 gives type 0, length 20 gives type 3 with 10, and length 35 gives type 4 with 5.
        if (rule.isNonPositive(count)) {
            // 内容为空时不提示
        } else if (rule.isBelowMin(count)) {
            type = 1;
        } else if (rule.isUnderLimit(count)) {
            type = 2;
        } else if (rule.fitsRemaining(count)) {
            type = 3;
            num = rule.getRemaining();
        } else if (rule.isOverflow(count)) {
            type = 4;
            num = rule.getOverflow();
        }
        updateWarningView(warningText, type, num);
        return type;
    }
}
