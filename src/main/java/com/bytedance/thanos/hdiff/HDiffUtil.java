/*
 * Has no members, and its private constructor prevents any instance from being created.
 */
package com.bytedance.thanos.hdiff;

public final class HDiffUtil {
	private HDiffUtil() {}
}
