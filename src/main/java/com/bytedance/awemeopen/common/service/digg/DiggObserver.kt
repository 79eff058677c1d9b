/*
 * Hooks for DiggRepository digg calls; each defaults to empty, so override selectively.
 */
package com.bytedance.awemeopen.common.service.digg

import com.bytedance.awemeopen.common.service.callback.StringCallback

interface DiggObserver {
    fun onStart() {}
    fun onResult(callback: StringCallback) {}
    fun onAwemeIdChanged(aid: String) {}
    fun onFinish() {}
}
