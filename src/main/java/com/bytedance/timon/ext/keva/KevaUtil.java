/*
 * Has no members, and its private constructor prevents any instance from being created.
 */
package com.bytedance.timon.ext.keva;

public final class KevaUtil {
  private KevaUtil() {}
}
