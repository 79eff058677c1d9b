/*
 * Empty holder class whose private constructor stops anyone from creating instances.
 */
package com.bytedance.awemeopen.appservice;

public final class AppServiceUtils {
  private AppServiceUtils() {
  }
}
