package com.bytedance.bytewebview.e;

/**
 * Stand-in for the byte web view's monitor config (renamed class, not served by any registry): the business name
 * the page's load is reported under; nothing is reported.
 */
public class b_2 {
    private final String biz;

    public b_2(String biz) {
        this.biz = biz;
    }
}
