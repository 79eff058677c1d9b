/*
 * Adds an empty onPageShown hook to BaseFragment for subclasses to override.
 */
package com.garnomex.commonbiz.widget.fragment;

public class ContentFragment extends BaseFragment {

    /**
     * 当前页面已经显示到可见的界面
     */
    public void onPageShown() {
    }
}
