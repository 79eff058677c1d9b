/*
 * Mutable record pairing a name with a string value and an enabled flag, all assigned by the
 * constructor.
 */
package com.garnomex.commonbiz.service.model;

public class NamedFlag {

    public String name;
    public String value;
    public boolean enabled;

    public NamedFlag(String name, String value, boolean enabled) {
        this.name = name;
        this.value = value;
        this.enabled = enabled;
    }
}
