package com.bytedance.im.sugar.multimedia;

/**
 * Stand-in for the IM media kit's upload config under the renamed name its callers use (not served
 * by any registry): a(true) marks the test environment.
 */
public class i {
    private boolean testEnvironment;

    public i a(boolean testEnvironment) {
        this.testEnvironment = testEnvironment;
        return this;
    }

    public boolean a() {
        return testEnvironment;
    }
}
