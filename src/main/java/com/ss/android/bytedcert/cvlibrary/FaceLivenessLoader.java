/*
 * Loads the native "smash" library when the class is first initialised. Any Throwable, including a
 * link error, is logged with LIBRARY_LOAD_FAILED and printed rather than rethrown, so class
 * initialisation still completes when loading fails.
 */
package com.ss.android.bytedcert.cvlibrary;

import com.ss.android.cert.manager.config.ErrorCodes;
import com.ss.android.cert.manager.common.log.EventLogger2;

public class FaceLivenessLoader {
    static {
        try {
            System.loadLibrary("smash");
            System.err.println("FaceLivess: library load!");
        } catch (Throwable error) {
            EventLogger2.logException(error, ErrorCodes.CertErrorCodes.LIBRARY_LOAD_FAILED);
            System.err.println("WARNING: FaceLivess Could not load library!");
            error.printStackTrace();
        }
    }
}
