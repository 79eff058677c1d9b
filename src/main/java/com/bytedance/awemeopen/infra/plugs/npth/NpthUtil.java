/*
 * Holds no members; the private constructor stops anyone from creating an instance.
 */
package com.bytedance.awemeopen.infra.plugs.npth;

public final class NpthUtil {
	private NpthUtil() {}
}
