/*
 * Empty holder class whose private constructor stops anyone from creating instances.
 */
package com.bytedance.awemeopen.awemesdk.lifecycle;

public final class AwemeSdkSeUtils {
  private AwemeSdkSeUtils() {
  }
}
