/*
 * Holds the QQ openid, access token and expiry as strings.
 */
package com.garnomex.commonbiz.auth.thirdplatform.qq;

public class QqAuthData {

    public String openId;

    public String accessToken;

    public String expiresIn;

    public String extra;
}
