/*
 * Carries one id, read from and written to JSON as "id"; it is 0 when unset.
 */
package com.garnomex.commonbiz.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SavePickWork implements Serializable {

    @SerializedName("id")
    public long id;
}
