/*
 * Declares one operation that turns a text string into its encrypted string.
 */
package com.garnomex.lib.net.crypto;

public interface Encryptor {
    /**
     * 加密
     */
    String encrypt(String text);
}
