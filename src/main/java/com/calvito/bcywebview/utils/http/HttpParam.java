package com.calvito.bcywebview.utils.http;

/**
 * One name/value pair of a legacy request's form body; HttpUtils turns a list of them into the
 * parameter map a request sends.
 */
public class HttpParam {
    private final String name;
    private final String value;

    public HttpParam(String name, String value) {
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
