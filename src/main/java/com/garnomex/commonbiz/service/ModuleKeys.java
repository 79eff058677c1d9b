/*
 * Holds string keys specific to individual modules, with a single key for login.
 */
package com.garnomex.commonbiz.service;

/**
 * Service中各个模块的特有Key
 *
 */
public interface ModuleKeys {
    interface LoginModuleKeys {
        String login = "login";
    }
}
