/*
 * Reports whether some object is still valid.
 */
package com.ss.android.download.api.callback;

public interface ValidityChecker {
    boolean isValid();
}
