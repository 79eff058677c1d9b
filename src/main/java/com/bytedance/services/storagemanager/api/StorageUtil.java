/*
 * Has no members, and its private constructor prevents any instance from being created.
 */
package com.bytedance.services.storagemanager.api;

public final class StorageUtil {
    private StorageUtil() {}

}
