/*
 * Exposes fixed compile-time build constants for this emoji resource package; nothing here runs or
 * changes.
 */
package com.bytedance.awemeopen.ao_infra.ao_base_ext.ao_emoji_res;

public final class EmojiBuildConfig {
  /**
   * Being a false constant, any branch tested on it is dropped by javac.
   */
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.bytedance.awemeopen.ao_infra.ao_base_ext.ao_emoji_res";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "1.1.2.5-alpha.0-BCY";
  public static final long VERSION_CODE = 1010205L;
}
