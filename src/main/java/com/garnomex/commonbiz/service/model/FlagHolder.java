/*
 * Mutable holder for a single boolean, set by the constructor and writable afterwards through the
 * public field.
 */
package com.garnomex.commonbiz.service.model;

public class FlagHolder {

    public boolean enabled;

    public FlagHolder(boolean enabled) {
        this.enabled = enabled;
    }
}
