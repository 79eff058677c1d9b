/*
 * Empty holder class whose private constructor stops anyone from creating instances.
 */
package com.bytedance.awemeopen.appserviceimpl;

public final class AppServiceImplUtils {
  private AppServiceImplUtils() {
  }
}
