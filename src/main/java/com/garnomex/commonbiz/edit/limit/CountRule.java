/*
 * Decides which length prompt applies to edited text. The abstract base stores maxLength,
 * minLength and a band count, and every check there returns false; DefaultCountRule overrides each
 * check with a real test and falls back to that false. fitsRemaining and isOverflow also record
 * the amount left or exceeded, which getRemaining and getOverflow read back, so each getter means
 * something only right after its check returned true. Each overriding method of DefaultCountRule
 * except those two getters first asks PatchProxy and returns its result when isSupported is set.
 */
package com.garnomex.commonbiz.edit.limit;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public abstract class CountRule {

    private int maxLength;

    private int minLength;

    /**
     * Width of the band below maxLength in which the remaining amount is reported;
     * DefaultCountRule sets it to 10.
     */
    private int count;

    /**
     * 用于判断当前内容字数是否未超过指定阈值。
     *
     * @param length 当前字数
     * @return 当前字数是否未超过阈值。
     */
    boolean isUnderLimit(int length) {
        // Base checks all return false, so an override that falls through to super reports no
        // match.
        return false;
    }
    /**
     * 用于判断当前字数是否临近输入上限
     *
     * @param length 当前字数
     * @return 当前字数是否临近输入上限。
     */
    boolean fitsRemaining(int length) {
        return false;
    }

    /**
     * 用于判断当前字数是否已经超出上限。
     *
     * @param length 当前字数
     * @return 是否已超出上限。
     */
    boolean isOverflow(int length) {
        return false;
    }

    /**
     * 当内容字数不大于0的时候，不走其他规则。
     * @param length 当前字数
     * @return 当前字数是否不大于0。
     */
    boolean isNonPositive(int length){
        return false;
    }
    /**
     * 当内容字数小于最小字数的时候，不走其他的规则。
     * @param length 当前字数
     * @return 当前字数是否小于最小字数。
     */
    boolean isBelowMin(int length){
        return false;
    }

    /**
     * Amount still allowed after the last fitsRemaining that returned true; DefaultCountRule
     * reports -1 before any such call and after a failed one.
     */
    abstract int getRemaining();

    abstract int getOverflow();

    void setCount(int count) {
        this.count = count;
    }

    void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    void setMinLength(int minLength) {
        this.minLength = minLength;
    }

    int getCount() {
        return count;
    }

    int getMaxLength() {
        return maxLength;
    }

    int getMinLength() {
        return minLength;
    }


    public static class DefaultCountRule extends CountRule {
        public static ChangeQuickRedirect changeQuickRedirect;
        // -1 表示无效值
        private int remaining = -1;
        /**
         * Set by isOverflow to length minus maxLength when it returns true, and reset to -1 at the
         * start of every unpatched isOverflow call.
         */
        private int overflow = -1;


        public DefaultCountRule() {
            this(0, 30);
        }

        /**
         * Assigns through the overridable setters, so each assignment can be intercepted by
         * PatchProxy; the band count is set to 10 whatever the arguments.
         */
        public DefaultCountRule(int minLength, int maxLength) {
            setMinLength(minLength);
            setMaxLength(maxLength);
            setCount(10);
        }

        @Override
        void setMinLength(int minLength) {
            // When PatchProxy handles the call the super setter is skipped and the stored value
            // stays unchanged.
            if (PatchProxy.proxy(new Object[]{new Integer(minLength)}, this, changeQuickRedirect, false, 18519).isSupported) {
                return;
            }
            super.setMinLength(minLength);
        }

        @Override
        int getRemaining() {
            return remaining;
        }

        @Override
        int getOverflow() {
            return overflow;
        }

        @Override
        void setCount(int count) {
            if (PatchProxy.proxy(new Object[]{new Integer(count)}, this, changeQuickRedirect, false, 18518).isSupported) {
                return;
            }
            super.setCount(count);
        }

        @Override
        void setMaxLength(int maxLength) {
            if (PatchProxy.proxy(new Object[]{new Integer(maxLength)}, this, changeQuickRedirect, false, 18523).isSupported) {
                return;
            }
            super.setMaxLength(maxLength);
        }

        @Override
        boolean isNonPositive(int length) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(length)}, this, changeQuickRedirect, false, 18520);
            if (result.isSupported) {
                return (Boolean) result.result;
            }
            if (length <= 0)
                return true;
            return super.isNonPositive(length);
        }

        @Override
        boolean isBelowMin(int length) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(length)}, this, changeQuickRedirect, false, 18521);
            if (result.isSupported) {
                return (Boolean) result.result;
            }
            // Strict comparison: with minLength 5, length 4 matches and 5 does not.
            if (length < getMinLength())
                return true;
            return super.isBelowMin(length);
        }

        @Override
        boolean isUnderLimit(int length) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(length)}, this, changeQuickRedirect, false, 18517);
            if (result.isSupported) {
                return (Boolean) result.result;
            }
            // True only when more than count characters remain: with maxLength 30 and count 10,
            // length 19 leaves 11 and matches, while length 20 leaves 10 and does not.
            if (getMaxLength() - length > 0 && getMaxLength() - length > getCount())
                return true;
            return super.isUnderLimit(length);
        }

        @Override
        boolean fitsRemaining(int length) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(length)}, this, changeQuickRedirect, false, 18522);
            if (result.isSupported) {
                return (Boolean) result.result;
            }
            int count = getCount();
            int maxLength = getMaxLength();
            // Cleared first so that a failed check never leaves an amount from an earlier call for
            // getRemaining.
            remaining = -1;
            int remain = maxLength - length;
            // Matches when 0 ≤ remain ≤ count: with maxLength 30, length 20 gives 10, length 30
            // gives 0, and length 31 gives -1 and falls through.
            if (remain < 0 || remain > count)
                return super.fitsRemaining(length);
            remaining = remain;
            return true;
        }

        @Override
        boolean isOverflow(int length) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(length)}, this, changeQuickRedirect, false, 18516);
            if (result.isSupported) {
                return (Boolean) result.result;
            }
            int maxLength = getMaxLength();
            overflow = -1;
            // With maxLength 30 and length 33 the difference is -3, so overflow becomes 3.
            int overflowCount = maxLength - length;
            if (overflowCount < 0) {
                overflow = length - maxLength;
                return true;
            }
            return super.isOverflow(length);
        }
    }
}
