/*
 * Integer codes a word-limit check returns to describe input text; 0xff marks that no check has
 * run yet.
 */
package com.garnomex.commonbiz.edit;

/**
 * 输入框文字校验状态
 */
public interface CheckResultStatus {
    int WORDS_EMPTY = 0;
    int WORDS_LESS_MIN = 1;
    int WORDS_NORMAL = 2;
    int WORDS_REMAIN_WORDS = 3;
    int WORDS_OVER_WORDS = 4;
    int LINES_NORMAL = 18;
    int LINES_EXCHANGE_OVER = 20;
    int CHECK_DEFAULT = 0xff;
}
