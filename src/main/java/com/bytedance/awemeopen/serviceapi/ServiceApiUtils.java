package com.bytedance.awemeopen.serviceapi;

/**
 * Holder with no members whose private constructor prevents instantiation.
 */
public final class ServiceApiUtils {
  private ServiceApiUtils() {
  }
}
