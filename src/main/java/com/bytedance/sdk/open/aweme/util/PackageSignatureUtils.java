/*
 * Finds the signing certificates of an installed package by name and turns each one into a string
 * through DigestUtils2.digest. It can then test a given signature string against them, ignoring
 * case. The package lookup passes through a static hook before the platform PackageManager is
 * called.
 */
package com.bytedance.sdk.open.aweme.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class PackageSignatureUtils {

    private static PackageInfo getPackageInfoSafely(PackageManager packageManager, String packageName, int GET_SIGNATURES) throws PackageManager.NameNotFoundException {
        // The call first goes through the static hook, which may supply the result itself
        com.bytedance.helios.statichook.a.d hookResult = new com.bytedance.helios.statichook.a.c()
                .a(101312, "android/content/pm/PackageManager", "getPackageInfo", packageManager,
                        new Object[]{packageName, GET_SIGNATURES}, "android.content.pm.PackageInfo",
                        new com.bytedance.helios.statichook.a.b(false, "(Ljava/lang/String;I)Landroid/content/pm/PackageInfo;"));
        if (hookResult.a()) {
            return (PackageInfo) hookResult.b();
        }
        // If the hook supplies no result, the platform lookup runs, and its NameNotFoundException
        // propagates to getSignatures.
        return packageManager.getPackageInfo(packageName, GET_SIGNATURES);
    }

    public static String joinStrings(List<String> strings) {
        if (strings == null || strings.isEmpty()) {
            // Callers get null, not an empty string, for a null or empty list.
            return null;
        }

        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < strings.size(); ++i) {
            if(i != 0){
                // Commas go only between elements: ["a","b"] gives "a,b". A null element is
                // appended as the text "null".
                buffer.append(",");
            }
            buffer.append(strings.get(i));
        }

        return buffer.toString();
    }

    public static List<String> getSignatures(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }

        PackageInfo packageInfo = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            packageInfo = getPackageInfoSafely(packageManager, packageName, PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
            // An uninstalled package gives null, the same as an empty name.
            return null;
        }

        List<String> digest = new ArrayList<>();
        Signature[] signatures = packageInfo.signatures;
        if (signatures != null) {
            for (Signature signature : signatures) {
                // Each entry follows the order of the platform's signature array, with one digest
                // per certificate.
                digest.add(DigestUtils2.digest(signature.toByteArray()));
            }
        } else {
            // A null signature array gives null. A zero-length array instead gives an empty list.
            return null;
        }

        return digest;
    }

    public static boolean checkSignature(Context context, String packageName, String signature) {
        if (TextUtils.isEmpty(packageName)
                || TextUtils.isEmpty(signature) || context == null) {
            return false;
        }

        List<String> signatures = getSignatures(context, packageName);
        // An empty list is rejected just like null, so a package with no signatures never matches.
        if (signatures == null || signatures.size() <= 0) {
            return false;
        }

        for (String item : signatures) {
            // The comparison ignores case, so the caller may pass the signature string in either
            // upper or lower case.
            if (signature.equalsIgnoreCase(item)) {
                return true;
            }
        }

        return false;
    }
}
