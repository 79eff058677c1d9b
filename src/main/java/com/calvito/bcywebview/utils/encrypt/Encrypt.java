/*
 * Encrypts strings with AES and wraps the result in Base64 text, and reverses that. encryptString
 * runs encryptWithMode with MODE_NONE, which calls aesEncrypt and then encodeBase64 and toBase64.
 * decryptString runs Base64.decode, then aesDecrypt, then a UTF-8 decode. The AES key is never
 * held in Java: both directions fetch it from the native getRandomString for the given mode.
 * Encrypt and decrypt therefore only match when that call returns the same string for the mode.
 * Cipher failures are caught and reach the caller as an empty string.
 */
package com.calvito.bcywebview.utils.encrypt;

import android.util.Base64;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 加密相关的东西
 *
 */
public class Encrypt
{
	// 热修复补丁入口
	public static ChangeQuickRedirect changeQuickRedirect;

	/**
	 * The native library has to be loaded before getRandomString is first called; doing it here
	 * ties loading to class initialization. If the library cannot be loaded, initializing Encrypt
	 * fails.
	 */
	static
	{
		System.loadLibrary("random");
	}

	/**
	 * Values passed through to getRandomString. Only MODE_NONE also requires the key string to be
	 * exactly 16 characters.
	 */
	private static final int MODE_NONE = 0;
	private static final int MODE_ALT = 1;

	public static String encryptString(String message)
	{
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{message}, null, changeQuickRedirect, true, 2111);
		if (proxyResult.isSupported)
		{
			return (String) proxyResult.result;
		}
		return encryptWithMode(message, MODE_NONE);
	}

	public static String encryptWithMode(String msg, int mode)
	{
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{msg, new Integer(mode)}, null, changeQuickRedirect, true, 2110);
		if (proxyResult.isSupported)
		{
			return (String) proxyResult.result;
		}
		byte[] encrypted = aesEncrypt(msg, mode);
		// aesEncrypt returns null for a missing key, a wrong key length, a missing BC provider, a
		// null msg or any cipher error; each of these becomes "".
		if (encrypted == null)
		{
			return "";
		}
		return encodeBase64(encrypted);
	}

	public static String encodeBase64(byte[] input)
	{
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{input}, null, changeQuickRedirect, true, 2109);
		if (proxyResult.isSupported)
		{
			return (String) proxyResult.result;
		}
		// Base64.DEFAULT output wraps lines and ends with a newline; decryptString decodes with
		// the same flag.
		return toBase64(input, Base64.DEFAULT);
	}

	public static String decryptString(String codeStr)
	{
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{codeStr}, null, changeQuickRedirect, true, 2108);
		if (proxyResult.isSupported)
		{
			return (String) proxyResult.result;
		}
		//AES解密
		String result = "";
		try
		{
			// This method only decrypts with the MODE_NONE key, whatever mode produced the text.
			byte[] data = aesDecrypt(Base64.decode(codeStr, Base64.DEFAULT), MODE_NONE);
			// A null here means the key check or the cipher failed, so result stays "".
			if (data != null)
			{
				result = new String(data, "UTF-8");
			}
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		return result;
	}

	private static String toBase64(byte[] input, int mode)
	{
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{input, new Integer(mode)}, null, changeQuickRedirect, true, 2114);
		if (proxyResult.isSupported)
		{
			return (String) proxyResult.result;
		}
		String ret = "";
		try
		{
			ret = new String(Base64.encode(input, mode), "UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			// Every Java platform must support UTF-8, so this catch should never run;
			// AssertionError marks it as impossible.
			throw new AssertionError(e);
		}
		return ret;
	}

	/**
	 * Returns the key string for a mode; both AES methods reject a null result.
	 */
	private static native String getRandomString(int mode);

	private static byte[] aesEncrypt(String content, int mode)
	{
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{content, new Integer(mode)}, null, changeQuickRedirect, true, 2112);
		if (proxyResult.isSupported)
		{
			return (byte[]) proxyResult.result;
		}
		String randomStr = getRandomString(mode);
		try
		{
			// For MODE_NONE the key must be 16 characters. Its bytes in the default charset become
			// the AES key, which is 16 bytes (AES-128) only when each character encodes to one
			// byte. Other modes skip the length check, and a key length AES rejects fails in
			// cipher.init, giving null.
			if (randomStr == null
					|| (mode == MODE_NONE && randomStr.length() != 16))
			{
				return null;
			}

			byte[] key = randomStr.getBytes(Charset.defaultCharset());
			SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
			// With ECB and PKCS7 padding from the BC provider, output is the input rounded up to
			// the next multiple of 16 bytes, and padding is always added: 3 bytes give 16, and 16
			// bytes give 32.
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS7Padding", "BC");
			cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
			return cipher.doFinal(content.getBytes("utf-8"));
		}
		catch (Exception e)
		{
		}
		// Any exception in the try block, including a null content, ends here as null.
		return null;
	}

	private static byte[] aesDecrypt(byte[] content, int mode)
	{
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{content, new Integer(mode)}, null, changeQuickRedirect, true, 2113);
		if (proxyResult.isSupported)
		{
			return (byte[]) proxyResult.result;
		}
		String randomStr = getRandomString(mode);
		try
		{
			if (randomStr == null
					|| (mode == MODE_NONE && randomStr.length() != 16))
			{
				return null;
			}
			byte[] key = randomStr.getBytes(Charset.defaultCharset());
			SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS7Padding", "BC");
			cipher.init(Cipher.DECRYPT_MODE, skeySpec);
			// Throws, and so returns null, if content is not a whole number of 16-byte blocks or
			// the padding does not check out, for example when the key differs.
			return cipher.doFinal(content);
		}
		catch (Exception e)
		{
		}
		return null;
	}
}
