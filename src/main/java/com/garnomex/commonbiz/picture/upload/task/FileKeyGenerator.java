/*
 * Builds the storage key for a file from the token's key prefix, a compact date, a slash, a random
 * 32-character hex name and the detected file extension.
 */
package com.garnomex.commonbiz.picture.upload.task;

import com.garnomex.commonbiz.picture.upload.token.TokenData;
import com.garnomex.lib.base.image.FileTypeUtil;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

public class FileKeyGenerator implements KeyGenerator {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * There is no separator between prefix and date, so any separator must already end the prefix.
     */
    private static final String KEY_FORMAT = "%s%s/%s.%s";

    @Override
    public String generateKey(File file, TokenData tokenData) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{file, tokenData}, this, changeQuickRedirect, false, 20365);
        if (result.isSupported) {
            return (String) result.result;
        }
        String prefix = tokenData.getKeyPrefix();
        // Removing the dashes leaves 32 hex characters.
        String randomKey = UUID.randomUUID().toString().replace("-", "");
        // The yyyyMMdd digits are parsed as an int and rewritten in base 36. For example, 12345678
        // becomes 7clzi, so keys from the same day share the segment before the slash.
        String dateString = Integer.toString(Integer.parseInt(currentDateString()), 36);
        String suffix = new FileTypeUtil().getFileByFile(file);
        // An empty result from the type check falls back to jpg.
        if (suffix.equals("")) {
            suffix = "jpg";
        }
        return String.format(KEY_FORMAT, prefix, dateString, randomKey, suffix);
    }

    private static String currentDateString() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 20364);
        if (result.isSupported) {
            return (String) result.result;
        }
        // Uses the default time zone and locale, so the date follows the device's local calendar
        // day.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        return format.format(new Date(System.currentTimeMillis()));
    }
}
