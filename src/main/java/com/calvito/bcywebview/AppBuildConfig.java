/*
 * Holds fixed build constants: the application id, a release build type, debug switched off, and
 * the version codes and names, all compile-time values.
 */
package com.calvito.bcywebview;

public final class AppBuildConfig {

	public static final String applicationId = "com.calvito.bcywebview";
	public static final String buildType = "release";
	public static final boolean debug = false;

	public static final int versionCode = 30057203;
	public static final String versionName = "5.7.2";
	public static final int versionCodeShort = 57203;
	public static final int majorMinorCode = 572;
	public static final String versionNameAlt = "5.7.2";
	public static final int versionCodeAlt = 30057203;
	public static final String versionNameSecondary = "5.7.2";

	/**
	 * Same false value as debug, held as a boxed Boolean.
	 */
	public static final Boolean debugBoxed = false;

}
