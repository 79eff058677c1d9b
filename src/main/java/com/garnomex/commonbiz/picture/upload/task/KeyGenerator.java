/*
 * Contract turning a file and its upload token data into a storage key.
 */
package com.garnomex.commonbiz.picture.upload.task;

import com.garnomex.commonbiz.picture.upload.token.TokenData;

import java.io.File;

/**
 * 存七牛 key 的生成器
 */
public interface KeyGenerator {

    String generateKey(File file, TokenData tokenData);

}
