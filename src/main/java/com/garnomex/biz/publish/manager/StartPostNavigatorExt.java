/*
 * Adds no methods, so implementers provide the same three calls as StartPostNavigator.
 */
package com.garnomex.biz.publish.manager;

public interface StartPostNavigatorExt extends StartPostContract.StartPostNavigator{
}
