/*
 * Holds a token and an optional token secret; after construction only the token can be changed.
 */
package com.garnomex.commonbiz.auth.model;

public class AuthCredential {

    private String token;
    private String tokenSecret;

    /**
     * Leaves both fields null.
     */
    public AuthCredential() {
    }

    public AuthCredential(String token) {
        this.token = token;
    }

    public AuthCredential(String token, String tokenSecret) {
        this.token = token;
        this.tokenSecret = tokenSecret;
    }

    public void setToken(String str) {
        this.token = str;
    }

    public String getToken() {
        return this.token;
    }

    public String getTokenSecret() {
        return this.tokenSecret;
    }
}
