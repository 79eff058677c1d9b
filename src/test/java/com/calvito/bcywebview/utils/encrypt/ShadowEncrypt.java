package com.calvito.bcywebview.utils.encrypt;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Test-only: Encrypt loads the app's native "random" library (in no file of the tree, and not loadable on the
 * host JVM) when the class starts, and takes its key from it. Under Robolectric the library is not loaded and,
 * with no key, text goes out and comes back as it is, as the tests' own BCYCaller set-up (text -> text) has it.
 */
@Implements(Encrypt.class)
public class ShadowEncrypt {

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static String encryptString(String message) {
        return message;
    }

    @Implementation
    protected static String decryptString(String codeStr) {
        return codeStr;
    }
}
