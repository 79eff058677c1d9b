package com.bytedance.awemeopen.ao_infra.ao_base_ext.build_info;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.bytedance.awemeopen.ao_infra.ao_base_ext.ao_written_layout";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "1.1.2.5-alpha.0-BCY";
  public static final long VERSION_CODE = 1010205L;
}
