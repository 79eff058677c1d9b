/*
 * Decides whether a patch archive is signed by the same certificates as the running app. verify
 * gets the patch signer set from readPatchSignatures, which requires every content entry to carry
 * one identical, non-empty set. It then compares that set with the app's signatures, which are
 * looked up through getPackageInfo once and kept in a static field for later calls. Both sides are
 * turned into strings and compared as sorted lists, so order does not matter but count does. A
 * failure to read the archive or to look up the package ends in false.
 */
package com.bytedance.hotfix.runtime.signature;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.text.TextUtils;

import com.bytedance.helios.statichook.a.b;
import com.bytedance.helios.statichook.a.c;
import com.bytedance.helios.statichook.a.d;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public class SignatureVerifier {
    /**
     * Shared by all instances and filled on the first verify that gets past the patch check. Once
     * set, even to an empty list after a failed lookup, it is never reloaded.
     */
    private static List<String> cachedSignatures;

    public boolean verify(Application application, File patch) {
        List<String> patchSignatures = readPatchSignatures(patch);
        // Null or empty covers unsigned, mixed and unreadable patches, and the app signatures are
        // not loaded in that case.
        if (patchSignatures == null || patchSignatures.size() == 0) {
            return false;
        }
        if (cachedSignatures == null) {
            cachedSignatures = getAppSignatures(application);
        }

        // sameSignatures sorts both lists in place, so the cached list stays sorted after the
        // first comparison.
        boolean sameSignatures = sameSignatures(patchSignatures, cachedSignatures);
        if (!sameSignatures) {
            return false;
	}
        return true;
    }

    private List<String> readPatchSignatures(File patch) {
        JarFile jarFile = null;
        List<String> finalSignatures = null;
        try {
            jarFile = new JarFile(patch);
            Enumeration<JarEntry> entries = jarFile.entries();
            while (entries.hasMoreElements()) {
                JarEntry entry = entries.nextElement();
                // Directories carry no certificates, and META-INF holds the JAR signature files
                // themselves, so only content entries are checked.
                if (entry.isDirectory() || entry.getName().startsWith("META-INF/")) {
                    continue;
                }
                // A new buffer is made for each entry and only drains the stream.
                List<String> signatures = readEntrySignatures(jarFile, entry, new byte[8096]);
                if (signatures == null || signatures.size() == 0) {
                    // One entry with no signers makes the whole patch count as unsigned.
                    return null;
                }
                if (finalSignatures == null) {
                    finalSignatures = signatures;
                } else if (!sameSignatures(finalSignatures, signatures)) {
                    return null;
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
            finalSignatures = null;
        } finally {
            if (jarFile != null) {
                try {
                    jarFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Still null when the archive has no entries outside META-INF, which verify treats as
        // unsigned.
        return finalSignatures;
    }

    private boolean sameSignatures(List<String> signatures1, List<String> signatures2) {
        if (signatures1.size() != signatures2.size()) {
            return false;
        }
        // Sorting makes the check order-free: [b, a] and [a, b] both become [a, b] and match.
        Collections.sort(signatures1);
        Collections.sort(signatures2);
        for (int i = 0; i < signatures1.size(); i++) {
            if (!TextUtils.equals(signatures1.get(i), signatures2.get(i))) {
                return false;
            }
        }
        return true;
    }

    private List<String> readEntrySignatures(JarFile jarFile, JarEntry je, byte[] readBuffer) {
        InputStream is = null;
        Certificate[] certs = null;
        try {
            try {
                // JarFile 必须读,否则获取不到 Certificate
                is = jarFile.getInputStream(je);
                //noinspection empty-statement,StatementWithEmptyBody
                while (is.read(readBuffer) != -1) {
                }
                // Left null if the read throws, and that null is returned below.
                certs = je.getCertificates();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        if (certs == null) {
            return null;
        }

        List<String> finalSignatures = new ArrayList<>();
        // If one certificate fails to encode, the loop stops and the strings collected so far are
        // returned.
        try {
            for (Certificate cert : certs) {
                String signature = toHex(cert.getEncoded());
                if (!TextUtils.isEmpty(signature)) {
                    finalSignatures.add(signature);
                }
            }
        } catch (CertificateEncodingException e) {
            e.printStackTrace();
        }

        return finalSignatures;
    }

    private List<String> getAppSignatures(Application application) {
        List<String> finalSignatures = new ArrayList<>();
        try {
            PackageManager pm = application.getPackageManager();
            PackageInfo pkgInfo = getPackageInfo(pm, application.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] appSignatures = pkgInfo.signatures;
            for (Signature s : appSignatures) {
                // verify compares these strings with the hex strings toHex builds from the patch
                // certificates.
                String appSignature = s.toCharsString();
                if (!appSignature.isEmpty()) {
                    finalSignatures.add(appSignature);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // A failed lookup leaves the list empty, so any non-empty patch list fails the size
            // check in sameSignatures.
            e.printStackTrace();
        }
        return finalSignatures;
    }

    private String toHex(byte[] bytes) {
        final int len = bytes.length;
        final char[] chars = new char[len * 2];
        for (int i = 0; i < len; ++i) {
            final int b = bytes[i];
            // Masking after the shift handles negative bytes: for byte -81, b >> 4 is -6 and & 15
            // gives 10, so 'a'; b & 15 gives 15, so 'f'.
            final int a = (b >> 4) & 15;
            // 48 and 97 are the character codes of '0' and 'a', so the output is lowercase hex,
            // two chars per byte.
            chars[i * 2] = (char) (a >= 10 ? a + 97 - 10 : a + 48);
            final int b2 = b & 15;
            chars[i * 2 + 1] = (char) (b2 >= 10 ? b2 + 97 - 10 : b2 + 48);
        }
        return new String(chars);
    }

     private static PackageInfo getPackageInfo(PackageManager pm, String packageName, int flag) throws PackageManager.NameNotFoundException {
        // Passes the PackageManager, the call's arguments and the getPackageInfo descriptor to c.a
        // before any direct call.
        d changeResult = new c().a(101312, "android/content/pm/PackageManager", "getPackageInfo", pm,
                new Object[]{packageName, Integer.valueOf(flag)}, "android.content.pm.PackageInfo",
                new b(false, "(Ljava/lang/String;I)Landroid/content/pm/PackageInfo;"));
        // When a() on the returned d is true, its b() value is used as the PackageInfo and the
        // framework is not queried.
        if (changeResult.a()) {
            return (PackageInfo) changeResult.b();
        } else {
            return pm.getPackageInfo(packageName, flag);
        }
    }
}
