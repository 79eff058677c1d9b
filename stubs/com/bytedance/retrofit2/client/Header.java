package com.bytedance.retrofit2.client;

/**
 * Stand-in for the vendor fork of Retrofit (not served by any registry): one HTTP header, a name and a value.
 */
public final class Header {
    private final String name;
    private final String value;

    public Header(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
