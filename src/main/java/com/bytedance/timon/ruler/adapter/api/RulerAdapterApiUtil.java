/*
 * Has no members, and its private constructor prevents any instance from being created.
 */
package com.bytedance.timon.ruler.adapter.api;

public final class RulerAdapterApiUtil {
  private RulerAdapterApiUtil() {}
}
