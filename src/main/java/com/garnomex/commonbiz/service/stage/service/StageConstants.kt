/*
 * Holds launch-stage string keys in a companion object, so callers read them as StageConstants
 * members without creating an instance.
 */
package com.garnomex.commonbiz.service.stage.service

class StageConstants {
    companion object {
        /**
         * 启动阶段所需的数据，此处直接定义为数据内容，以避免相关的域重合
         */
        // 是否有开屏动画 【权限】  默认有 false 无
        const val SPLASH_ANIM_KEY = "splash_anim"
        // 隐私政策
        const val PRIVACY_PERMISSION_KEY = "privacy_permission"
        const val PRIVACY_VERSION_KEY = "privacy_version"
        // 第一版
        const val PRIVACY_VERSION_V1 = "v1"
    }
}
