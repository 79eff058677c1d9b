/*
 * Defines the string names of container monitoring fields (trace id, name, schema, page id, step
 * start and end times, fallback and load-error details) and, in ResourceSource, the values a
 * template resource type may take. ContainerError.toContainerInfo uses the two load-error names as
 * map keys. The other names are plain constants, and their values are what any map or report built
 * with them carries.
 */
package com.bytedance.android.monitor.container

/**
 * The outer class has no instance members, so everything is reached through the companion, as
 * ContainerKeys.SCENE in Kotlin.
 */
class ContainerKeys {
    /**
     * As const vals in a companion, these are compile-time constants inlined at each use site, and
     * Java sees them as static fields of ContainerKeys. Changing a value therefore needs its
     * callers recompiled.
     */
    companion object {
        /**
         * 容器 trace id
         */
        const val CONTAINER_TRACE_ID                = "container_trace_id"
        /**
         * 容器名字
         */
        const val CONTAINER_NAME                    = "container_name"
        /**
         * 容器 打开时间，容器初始化
         */
        const val OPEN_TIME                         = "open_time"
        /**
         * 容器页面id
         */
        const val PAGE_ID                           = "page_id"
        /**
         * 容器使用的 Schema
         */
        const val SCHEMA                            = "schema"
        /**
         * 容器使用的模版资源类型 gecko/cdn/cdnCache/buildIn(内置)/offline(离线)
         */
        const val TEMPLATE_RES_TYPE                 = "template_res_type"
        /**
         * 容器初始化开始时间
         */
        const val CONTAINER_INIT_START              = "container_init_start"
        /**
         * 容器初始化结束时间
         */
        const val CONTAINER_INIT_END                = "container_init_end"
        /**
         * 前置数据准备开始时间
         */
        const val PREPARE_INIT_DATA_START           = "prepare_init_data_start"
        /**
         * 前置数据准备结束时间
         */
        const val PREPARE_INIT_DATA_END             = "prepare_init_data_end"
        /**
         * 通用组件准备开始时间
         */
        const val PREPARE_COMPONENT_START           = "prepare_component_start"
        /**
         * 通用组件准备结束时间
         */
        const val PREPARE_COMPONENT_END             = "prepare_component_end"
        /**
         * 资源准备开始时间
         */
        const val PREPARE_TEMPLATE_START            = "prepare_template_start"
        /**
         * 资源准备结束时间
         */
        const val PREPARE_TEMPLATE_END              = "prepare_template_end"
        /**
         * 业务自定义场景标识，即scene字段
         */
        const val SCENE                             = "scene"
        /**
         * 是否使用兜底链接
         */
        const val IS_FALLBACK                       = "is_fallback"
        /**
         * 是否调用兜底逻辑
         */
        const val INVOKE_FALLBACK                   = "invoke_fallback"
        /**
         * 兜底链接
         */
        const val FALLBACK_URL                      = "fallback_url"
        /**
         * 兜底时错误码
         */
        const val FALLBACK_ERROR_CODE               = "fallback_error_code"
        /**
         * 兜底时错误信息
         */
        const val FALLBACK_ERROR_MSG                = "fallback_error_msg"
        /**
         * 容器加载错误码
         */
        const val CONTAINER_LOAD_ERROR_CODE         = "container_load_error_code"
        /**
         * 容器加载错误信息
         */
        const val CONTAINER_LOAD_ERROR_MSG          = "container_load_error_msg"
    }
     /**
      * Nested rather than inner, so it needs no ContainerKeys instance; its values match the list
      * given for TEMPLATE_RES_TYPE, plus GECKO_UPDATE for Gecko data taken from the update
      * interface.
      */
     class ResourceSource {
        /**
         * Matches against these values are exact string matches, so spelling and case count:
         * CDN_CACHE is the camel-case "cdnCache", while GECKO_UPDATE uses an underscore.
         */
        companion object {

            /**
             * gecko资源
             */
            const val GECKO                         = "gecko"
            /**
             * gecko资源 数据从update接口获取
             */
            const val GECKO_UPDATE                  = "gecko_update"
            /**
             * cdn资源
             */
            const val CDN                           = "cdn"
            /**
             * cdn缓存
             */
            const val CDN_CACHE                     = "cdnCache"
            /**
             * 内置资源
             */
            const val BUILD_IN                      = "buildIn"
            /**
             * 离线资源
             */
            const val OFFLINE                       = "offline"
        }
    }
}
