/*
 * Empty marker interface, extended by DetailContract.DetailView.
 */
package com.garnomex.biz.item.detail.contract;

public interface BaseView {
}
