/*
 * Empty marker interface, extended by DetailContract.DetailPresenter.
 */
package com.garnomex.biz.item.detail.contract;

public interface BasePresenter {
}
