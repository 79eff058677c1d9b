/*
 * String constants shared across modules: identifiers for service modules, and the request_scene
 * key.
 */
package com.garnomex.commonbiz.service;

public interface ServiceKeys {
    /**
     * 模块ID规范，放一些公共key
     */
    interface ServiceModuleKeys {
        /**
         * Each value equals its field name, so stage is "stage" and discuss is "discuss".
         */
        String stage = "stage";
        String feed = "feed";
        String plugin = "plugin";
        String comic = "comic";
        String bangumi = "bangumi";
        String payment = "payment";
        String event = "event";
        String commerce = "commerce";
        String discuss = "discuss";
    }

    interface RequestSceneKeys {
        String requestScene = "request_scene";
    }
}
