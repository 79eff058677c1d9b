/*
 * Holds no members; the private constructor stops anyone from creating an instance.
 */
package com.bytedance.awemeopen.infra.plugs.settings;

public final class SettingsUtil {
    private SettingsUtil() {}
}
