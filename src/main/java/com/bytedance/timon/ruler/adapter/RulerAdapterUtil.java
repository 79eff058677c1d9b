/*
 * Has no members, and its private constructor prevents any instance from being created.
 */
package com.bytedance.timon.ruler.adapter;

public final class RulerAdapterUtil {
  private RulerAdapterUtil() {}
}
