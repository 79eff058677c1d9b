/*
 * Compile-time constants marking the payment library as a release build without debug output.
 */
package com.garnomex.biz.payment;

public final class PaymentBuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.garnomex.biz.payment";
  public static final String BUILD_TYPE = "release";
}
