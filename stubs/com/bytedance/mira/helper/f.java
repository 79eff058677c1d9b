// Stand-in for the plugin framework's ABI check (a host program, not served by any registry), under the renamed name
// the debug tool calls.
package com.bytedance.mira.helper;

import com.bytedance.mira.Mira;

import java.io.File;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class f {

    /** Whether a plugin package fits the host's ABI: it holds no native libraries, or some for the host's ABI. */
    public static boolean a(File apk) {
        boolean hasLibs = false;
        try (ZipFile zip = new ZipFile(apk)) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                String name = entries.nextElement().getName();
                if (name.startsWith("lib/" + Mira.getHostAbi() + "/")) {
                    return true;
                }
                hasLibs |= name.startsWith("lib/");
            }
        } catch (Exception e) {
            return false;
        }
        return !hasLibs;
    }
}
