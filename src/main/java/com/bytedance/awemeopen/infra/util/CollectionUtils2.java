/*
 * Null-tolerant emptiness check: a null collection counts as empty.
 */
package com.bytedance.awemeopen.infra.util;

import java.util.Collection;

public class CollectionUtils2 {

  public static <T> boolean isEmpty(Collection<T> collection) {
    return collection == null || collection.isEmpty();
  }
}
