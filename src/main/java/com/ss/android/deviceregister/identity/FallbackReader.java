package com.ss.android.deviceregister.identity;

import android.content.ContentResolver;
import android.provider.Settings;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

/**
 * The original system reads that DeviceIdProvider's proxies fall back to.
 */
final class FallbackReader {
    private FallbackReader() {
    }

    static String getSecureString(ContentResolver resolver, String name) {
        return Settings.Secure.getString(resolver, name);
    }

    static Enumeration<NetworkInterface> getNetworkInterfaces() throws SocketException {
        return NetworkInterface.getNetworkInterfaces();
    }
}
