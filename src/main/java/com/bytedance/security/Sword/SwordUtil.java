/*
 * Has no members, and its private constructor prevents any instance from being created.
 */
package com.bytedance.security.Sword;

public final class SwordUtil {
	private SwordUtil() {}
}
