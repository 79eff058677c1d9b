/*
 * Carries the single id value read from a JSON response under the key id.
 */
package com.garnomex.commonbiz.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ArticleDraftResult implements Serializable{
    @SerializedName("id")
    public String id;
}
