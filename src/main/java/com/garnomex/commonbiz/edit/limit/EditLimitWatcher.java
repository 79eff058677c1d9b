/*
 * Chooses a prompt for edited text from two limits: a line-break limit checked by OverflowTracker
 * and a length rule from DefaultCountRule. Builder collects minLength, maxLength and limit, and
 * build passes them to the constructor. checkWords tests the line-break limit first, then the
 * rule's remaining and overflow checks, and passes the resulting type and value to
 * updateWarningView.
 */
package com.garnomex.commonbiz.edit.limit;

import android.widget.EditText;
import android.widget.TextView;

import com.garnomex.commonbiz.edit.EditRuler;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EditLimitWatcher extends EditRuler {
    public static ChangeQuickRedirect changeQuickRedirect;

    private OverflowTracker limitTracker;

    private CountRule.DefaultCountRule rule;

    public EditLimitWatcher(Builder builder) {
        limitTracker = new OverflowTracker(builder.limit);
        rule = new CountRule.DefaultCountRule(builder.minLength, builder.maxLength);
    }

    public static class Builder {
        public static ChangeQuickRedirect changeQuickRedirect;
        private int minLength = 1;
        /**
         * With maxLength and limit left at Integer.MAX_VALUE, no length or line-break prompt
         * appears for ordinary input.
         */
        private int maxLength = Integer.MAX_VALUE;
        private int limit = Integer.MAX_VALUE;

        public Builder setMinLength(int minLength) {
            this.minLength = minLength;
            return this;
        }

        public Builder setMaxLength(int maxLength) {
            this.maxLength = maxLength;
            return this;
        }

        public Builder setLimit(int limit) {
            this.limit = limit;
            return this;
        }

        public EditLimitWatcher build() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18524);
            if (result.isSupported) {
                return (EditLimitWatcher) result.result;
            }
            return new EditLimitWatcher(this);
        }
    }

    @Override
    public int checkWords(int count, EditText etContent, TextView warningText) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(count), etContent, warningText}, this, changeQuickRedirect, false, 18525);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // 提示类型：0 隐藏，3 显示剩余字数，4 超出字数，20 超出总上限；-1 表示无数值
        int type = 0;
        int num = -1;
        // getLength counts line breaks, not characters, so this compares the number of "\n" in the
        // text with limit; for example, limit 3 with four breaks gives type 20.
        if (limitTracker.update(getLength(etContent))) {
            type = 20;
            // Reports limit + 1, not the actual break count: limit 3 reports 4 whether there are 4
            // or 10 breaks.
            num = limitTracker.getLimit() + 1;
        } else if (!rule.isNonPositive(count)) {
            if (rule.fitsRemaining(count)) {
                type = 3;
                num = rule.getRemaining();
            } else if (rule.isOverflow(count)) {
                type = 4;
                num = rule.getOverflow();
            }
        }
        updateWarningView(warningText, type, num);
        return type;
    }

    public int getLength(EditText mEtContent) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{mEtContent}, this, changeQuickRedirect, false, 18526);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // Returns the number of newline characters, e.g. "a\nb\nc" gives 2.
        return countMatches(mEtContent.getText().toString(), "\n");
    }

    public int countMatches(String input, String regex) {
        int times = 0;
        PatchProxyResult result = PatchProxy.proxy(new Object[]{input, regex}, this, changeQuickRedirect, false, 18527);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // regex is compiled on each call, and matches are counted without overlap.
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(input);
        while (matcher.find()) {
            times++;
        }
        return times;
    }
}
