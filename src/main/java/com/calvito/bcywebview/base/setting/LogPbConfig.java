/*
 * Gson-mapped settings value: the should_log_api_list key fills the list of strings its getter
 * returns.
 */
package com.calvito.bcywebview.base.setting;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LogPbConfig {

    @SerializedName("should_log_api_list")
    private List<String> shouldLogApiList;

    public List<String> getShouldLogApiList() {
        return shouldLogApiList;
    }

}
