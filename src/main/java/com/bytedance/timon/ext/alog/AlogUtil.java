/*
 * Has no members, and its private constructor prevents any instance from being created.
 */
package com.bytedance.timon.ext.alog;

public final class AlogUtil {
  private AlogUtil() {}
}
