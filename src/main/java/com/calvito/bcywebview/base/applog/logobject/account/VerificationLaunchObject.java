/*
 * Carries one value, get_verification_source, as a LogObject record for a verification launch. It
 * has only the default constructor, so the value is null until the setter is called.
 */
package com.calvito.bcywebview.base.applog.logobject.account;

import com.garnomex.lib.base.track.LogObject;

public class VerificationLaunchObject implements LogObject {
    private String get_verification_source; // 来源页 login_page（登录页）、modify_phone_number（修改手机号）

    public String getGet_verification_source() {
        return get_verification_source;
    }

    public void setGet_verification_source(String get_verification_source) {
        this.get_verification_source = get_verification_source;
    }
}
