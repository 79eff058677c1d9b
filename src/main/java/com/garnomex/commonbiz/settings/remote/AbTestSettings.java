/*
 * Declares the top-level "ab_version" String setting, a one-key path with no nested object.
 */
package com.garnomex.commonbiz.settings.remote;

import com.garnomex.commonbiz.settings.SettingPath;

public interface AbTestSettings {
    @SettingPath(path = {"ab_version"})
    String getAbVersion();
}
