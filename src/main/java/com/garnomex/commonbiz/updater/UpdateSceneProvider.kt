/*
 * Implementers return the integer scene value for the update dialog.
 */
package com.garnomex.commonbiz.updater

/**
 * 提供升级弹窗的场景值。
 */
public interface UpdateSceneProvider {
    fun getDialogScene(): Int
}
