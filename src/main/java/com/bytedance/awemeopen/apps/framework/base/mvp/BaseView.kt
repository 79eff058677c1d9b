package com.bytedance.awemeopen.apps.framework.base.mvp

/**
 * The base view in mvp
 */
interface BaseView {
}
