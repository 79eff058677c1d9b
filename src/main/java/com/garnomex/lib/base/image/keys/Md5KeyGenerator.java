/*
 * Builds keys by hashing the string's bytes with MD5 and writing the 16-byte digest as a base-36
 * number.
 */
package com.garnomex.lib.base.image.keys;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.math.BigInteger;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5KeyGenerator implements KeyGenerator {

    public static ChangeQuickRedirect changeQuickRedirect;
    private static final String ALGORITHM = "MD5";
    /**
     * Character.MAX_RADIX is 36, so keys use digits and lowercase letters and are at most 25
     * characters long.
     */
    private static final int RADIX = Character.MAX_RADIX;

    @Override
    public String generateKey(String signature) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{signature}, this, changeQuickRedirect, false, 22900);
        if (result.isSupported) {
            return (String) result.result;
        }
        // The bytes come from the platform default charset, so keys for non-ASCII input depend on
        // that charset.
        byte[] dstBytes = computeMd5(signature.getBytes(Charset.defaultCharset()));
        // BigInteger reads the digest as a signed two's-complement value, so abs() removes any
        // minus sign; leading zeros are dropped, so key length varies.
        return new BigInteger(dstBytes).abs().toString(RADIX);
    }

    private byte[] computeMd5(byte[] bytes) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{bytes}, this, changeQuickRedirect, false, 22899);
        if (result.isSupported) {
            return (byte[]) result.result;
        }
        // Stays null if the MD5 algorithm is unavailable.
        byte[] dstBytes = null;
        try {
            MessageDigest md = MessageDigest.getInstance(ALGORITHM);
            md.update(bytes);
            dstBytes = md.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return dstBytes;
    }
}
