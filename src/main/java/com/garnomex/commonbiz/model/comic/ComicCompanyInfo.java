/*
 * Gson fills verifiedName from the "verified_name" key; there is no setter, so callers can only
 * read it.
 */
package com.garnomex.commonbiz.model.comic;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ComicCompanyInfo implements Serializable {
    @SerializedName("verified_name")
    private String verifiedName;

    public String getVerifiedName() {
        return verifiedName;
    }
}
