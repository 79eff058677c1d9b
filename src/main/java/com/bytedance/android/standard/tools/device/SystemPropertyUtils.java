/*
 * Returns a system property value, preferring SystemPropertiesReflector and using
 * FallbackPropertyReader.read when reflection is switched off or throws.
 */
package com.bytedance.android.standard.tools.device;

import com.bytedance.android.standard.tools.log.Logger;

public final class SystemPropertyUtils {
    private static final String TAG = "SystemPropertiesUtils";
    private static SystemPropertiesReflector reflector = new SystemPropertiesReflector();

    /**
     * Volatile, so a change made on one thread is seen by later reads on others; clearing it skips
     * reflection for every caller.
     */
    public static volatile boolean useReflection = true;

    private SystemPropertyUtils(){ }

    public static String getProperty(String key){
        String value = "";
        if (useReflection) {
            try {
                value = reflector.get(key);
            } catch (Throwable throwable) {
                Logger.e(TAG,
                        "android.os.SystemProperties reflect fail.", throwable);
                value = FallbackPropertyReader.read(key);
            }
        } else {
            value = FallbackPropertyReader.read(key);
        }
        return value;
    }
}
