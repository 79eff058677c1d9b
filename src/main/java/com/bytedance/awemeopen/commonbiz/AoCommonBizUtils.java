/*
 * Empty holder class whose private constructor stops anyone from creating instances.
 */
package com.bytedance.awemeopen.commonbiz;

public final class AoCommonBizUtils {
  private AoCommonBizUtils() {
  }
}
