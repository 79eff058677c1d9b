/*
 * Implements each abstract method of the account authenticator with a fixed answer and keeps no
 * state. The context goes only to the superclass, and no method reads its arguments.
 */
package com.garnomex.biz.push.account;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.content.Context;
import android.os.Bundle;

/**
 * The authenticator AuthenticatorService hands to the system for the app's sync account. The
 * account has no credentials or tokens: every request answers null (nothing to show or give) and
 * no feature is supported.
 */
public class AccountAuthenticator extends AbstractAccountAuthenticator {

    public AccountAuthenticator(Context context) {
        super(context);
    }

    @Override
    public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
        return null;
    }

    @Override
    public Bundle addAccount(AccountAuthenticatorResponse response, String accountType, String authTokenType,
                             String[] requiredFeatures, Bundle options) {
        return null;
    }

    @Override
    public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account, Bundle options) {
        return null;
    }

    @Override
    public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account, String authTokenType, Bundle options) {
        // The account and token type are ignored; nothing is stored here from which a token could
        // be built.
        return null;
    }

    @Override
    public String getAuthTokenLabel(String authTokenType) {
        // No label is returned for any token type, known or not.
        return null;
    }

    @Override
    public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account, String authTokenType, Bundle options) {
        return null;
    }

    @Override
    public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account, String[] features) {
        // hasFeatures is the only method that returns a filled bundle. Its KEY_BOOLEAN_RESULT is
        // false whatever features are asked for, including an empty array.
        Bundle result = new Bundle();
        result.putBoolean(android.accounts.AccountManager.KEY_BOOLEAN_RESULT, false);
        return result;
    }
}
