package com.bytedance.awemeopen.infra.baselib;

/**
 * Holder with no members whose private constructor prevents instantiation.
 */
public final class BaseLibUtils {
  private BaseLibUtils() {
  }
}
