/*
 * Defines an empty final class that nothing can instantiate or extend.
 */
package com.bytedance.awemeopen.ao_infra.ao_base_ext.build_info;

public final class BuildUtils {

    private BuildUtils() {}
}
