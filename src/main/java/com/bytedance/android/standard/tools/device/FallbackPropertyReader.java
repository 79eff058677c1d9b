package com.bytedance.android.standard.tools.device;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * Reads a system property through the getprop command, for when android.os.SystemProperties cannot
 * be reached by reflection. Any failure gives "".
 */
final class FallbackPropertyReader {
    private FallbackPropertyReader() {
    }

    static String read(String key) {
        Process process = null;
        try {
            process = new ProcessBuilder("getprop", key).start();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                String line = reader.readLine();
                return line != null ? line.trim() : "";
            }
        } catch (Exception e) {
            return "";
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
    }
}
