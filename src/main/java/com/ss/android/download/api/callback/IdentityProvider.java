/*
 * Provides one key name and key value pair.
 */
package com.ss.android.download.api.callback;

public interface IdentityProvider {
    String getKeyName();
    String getKeyValue();
}
