package com.bytedance.im.core.proto;

/**
 * A message carried as an extension of a RequestBody or ResponseBody.
 */
public interface BodyInterface {
}
