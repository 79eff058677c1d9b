/*
 * Keeps debug switches and base URL overrides in the "debug_settings" shared-preferences file
 * through SPHelper, all as static members callable from Java. Strings never written read back as
 * an empty string, and switches read back as false. Turning the product BOE switch on also turns
 * the test URL switch on and writes three BOE base URLs; turning it off turns the test URL switch
 * off and blanks those URLs. The image host list is not stored but derived from the image BOE
 * switch on each read.
 */
package com.calvito.bcywebview.biz.debug

import com.garnomex.lib.base.App
import com.garnomex.lib.base.sp.SPHelper

class DebugSettings {
    companion object {
        private const val TEST_URL_ENABLED_KEY = "test_url_enabled"
        private const val PRODUCT_BOE_ENABLED_KEY = "product_boe_enable"
        /** 图片单独走BOE通道的 启动开关 */
        private const val IMAGE_BOE_ENABLED_KEY = "image_boe_enable"
        /**
         * Public so other code can pass these keys to getDebugSetting and putDebugSetting;
         * setProductBoeEnabled writes all three together.
         */
        const val BASE_URL_V1_KEY = "base_url_v1"
        const val BASE_URL_V2_KEY = "base_url_v2"
        const val BASE_URL_APP_KEY = "base_url_app"
        const val BOE_HOST = "boe-api.example"

        /**
         * get the specific setting of this key
         */
        @JvmStatic
        fun getDebugSetting(spKey: String): String {
            // A key never written returns an empty string, so a caller cannot tell an unset key
            // from one blanked by setProductBoeEnabled(false).
            return SPHelper.getString(App.context(), "debug_settings", spKey, "")
        }

        /**
         * set the value of this key
         */
        @JvmStatic
        fun putDebugSetting(spKey: String, url: String) {
            SPHelper.putString(App.context(), "debug_settings", spKey, url)
        }

        /**
         * set the switch  of test url
         */
        @JvmStatic
        fun setTestUrlEnabled(isEnabled: Boolean) {
            SPHelper.putBoolean(App.context(), "debug_settings", TEST_URL_ENABLED_KEY, isEnabled)
        }

        /**
         * get the status of test url switch
         */
        @JvmStatic
        fun isTestUrlEnabled(): Boolean {
            return SPHelper.getBoolean(App.context(), "debug_settings", TEST_URL_ENABLED_KEY, false)
        }

        /**
         * set the status of boe
         */
        @JvmStatic
        fun setProductBoeEnabled(isEnable: Boolean) {
            SPHelper.putBoolean(App.context(), "debug_settings", PRODUCT_BOE_ENABLED_KEY, isEnable)
            if (isEnable) {
                //如果boe开关打开，添加boe请求前缀
                setTestUrlEnabled(true)
                val boeHost = "http://" + BOE_HOST
                putDebugSetting(BASE_URL_V1_KEY, "$boeHost/api/")
                putDebugSetting(BASE_URL_V2_KEY, "$boeHost/apiv2/")
                putDebugSetting(BASE_URL_APP_KEY, "$boeHost/app/")
            } else {
                // Clearing writes empty strings rather than removing the keys, which matches the
                // empty default that getDebugSetting returns.
                setTestUrlEnabled(false)
                //如果boe开关关闭，清除boe请求前缀
                putDebugSetting(BASE_URL_V1_KEY, "")
                putDebugSetting(BASE_URL_V2_KEY, "")
                putDebugSetting(BASE_URL_APP_KEY, "")
            }
        }

        /**
         * return the status of product boe
         */
        @JvmStatic
        fun isProductBoeEnabled(): Boolean {
            return SPHelper.getBoolean(App.context(), "debug_settings", PRODUCT_BOE_ENABLED_KEY, false)
        }

        /**
         * set the status of image boe
         */
        @JvmStatic
        fun setImageBoeEnabled(isEnable: Boolean) {
            SPHelper.putBoolean(App.context(), "debug_settings", IMAGE_BOE_ENABLED_KEY, isEnable)
        }

        /**
         * return the status of image boe
         */
        @JvmStatic
        fun isImageBoeEnabled(): Boolean {
            return SPHelper.getBoolean(App.context(), "debug_settings", IMAGE_BOE_ENABLED_KEY, false)
        }

        @JvmStatic
        val boeImageHosts: List<String>
            get() = if (isImageBoeEnabled()) {
                emptyList()
            } else {
                listOf(
                    "img5.images.example",
                    "img9.images.example",
                    "play.images.example",
                    "pubin.images.example",
                    "public.images.example",
                    "static.images.example",
                    "sv3.images.example",
                    "user.images.example",
                    "p1-cdn.imagecdn.example",
                    "p3-cdn.imagecdn.example",
                    "p9-cdn.imagecdn.example",
                    "p1-cdn.cdnhost.example",
                    "p3-cdn.images.example",
                    "p9-cdn.images.example",
                    "tos.storage.example",
                )
            }
    }
}
