/*
 * Empty marker type that ShareAction.share accepts as its parameter.
 */
package com.garnomex.commonbiz.share.param;

public interface IShareParam {
}
