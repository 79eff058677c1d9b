/*
 * Holds two public, mutable strings with no equality or hashing of its own.
 */
package com.garnomex.biz.publish.component.model;

public class StringPair {
    public String first;
    public String second;

    public StringPair(String first, String second) {
        this.first = first;
        this.second = second;
    }
}
