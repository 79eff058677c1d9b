/*
 * Computes MD5 digests of strings, rendered either as lowercase hex or as a base-36 number, and
 * makes random UUIDs without hyphens. Each method first passes its arguments to PatchProxy and
 * returns the patched result when isSupported is set; otherwise it runs its own body.
 * digestToBase36 hashes through md5Digest, while md5Hex hashes inline and formats the result
 * through toHex. Both encode text with the platform default charset, so the same string can hash
 * differently where that charset differs.
 */
package com.calvito.bcywebview.utils.encrypt;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.math.BigInteger;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

public class Digest
{
	// 热修复补丁入口
	public static ChangeQuickRedirect changeQuickRedirect;

	private static final String ALGORITHM_MD5 = "MD5";

	/**
	 * The 16 digest bytes are read as a signed two's-complement number, so a digest whose first
	 * byte is 0x80 or more is negative until abs makes it positive. The text has no leading zeros,
	 * so its length varies. For example, sixteen 0xFF bytes read as -1, become 1 and print as "1".
	 */
	public static String digestToBase36(String key)
	{
		PatchProxyResult result = PatchProxy.proxy(new Object[]{key}, null, changeQuickRedirect, true, 2118);
		if (result.isSupported)
		{
			return (String) result.result;
		}
		// A null key is not mapped to an empty string here; it fails at getBytes.
		byte[] md5 = md5Digest(key.getBytes(Charset.defaultCharset()));
		BigInteger bi = new BigInteger(md5);
		BigInteger abi = bi.abs();
		return abi.toString(RADIX);
	}

	/**
	 * Returns the 16-byte MD5 of key, or null when MessageDigest has no MD5.
	 */
	private static byte[] md5Digest(byte[] key)
	{
		PatchProxyResult result = PatchProxy.proxy(new Object[]{key}, null, changeQuickRedirect, true, 2116);
		if (result.isSupported)
		{
			return (byte[]) result.result;
		}
		try
		{
			MessageDigest md = MessageDigest.getInstance(ALGORITHM_MD5);
			md.update(key);

			return md.digest();
		}
		catch (NoSuchAlgorithmException e)
		{
			return null;
		}
	}

	/**
	 * 字符串的MD5（hex格式），null按空串处理
	 */
	public static String md5Hex(String source)
	{
		PatchProxyResult result = PatchProxy.proxy(new Object[]{source}, null, changeQuickRedirect, true, 2117);
		if (result.isSupported)
		{
			return (String) result.result;
		}
		try
		{
			MessageDigest md = MessageDigest.getInstance(ALGORITHM_MD5);
			if (null != source)
			{
				md.update(source.getBytes(Charset.defaultCharset()));
			}
			else
			{
				md.update("".getBytes(Charset.defaultCharset()));
			}
			return toHex(md);
		}
		catch (Exception e)
		{
			// Any failure gives "" instead of an exception; a real digest is always 32 hex
			// characters, so the two can be told apart.
			return "";
		}
	}

	/**
	 * bytes转成hex格式
	 */
	private static String toHex(MessageDigest md)
	{
		PatchProxyResult result = PatchProxy.proxy(new Object[]{md}, null, changeQuickRedirect, true, 2119);
		if (result.isSupported)
		{
			return (String) result.result;
		}
		StringBuilder sb = new StringBuilder();
		// digest() completes the hash and resets md, so each update sequence yields one result.
		byte[] digest = md.digest();
		for (byte b : digest)
		{
			// The mask after the shift is needed because >> sign-extends. For (byte)0xAB, b >> 4
			// is -6, and -6 & 0xf is 10 ("a"); the low nibble is 11 ("b"). Masking both halves
			// gives exactly two digits per byte, including a leading zero: 0x05 becomes "05".
			int high = (b >> 4) & 0xf;
			int low = b & 0xf;
			sb.append(Integer.toHexString(high));
			sb.append(Integer.toHexString(low));
		}
		return sb.toString();
	}

	/**
	 * 随机Uuid（去掉连字符）
	 *
	 * @return uuid
	 */
	public static String randomUuid()
	{
		PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 2115);
		if (result.isSupported)
		{
			return (String) result.result;
		}
		// UUID.toString gives 36 characters with four hyphens; removing them leaves 32 hex digits.
		return UUID.randomUUID().toString().replace("-", "");
	}

	private static final int RADIX = 36;
}
