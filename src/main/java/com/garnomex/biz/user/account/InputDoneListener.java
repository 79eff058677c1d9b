package com.garnomex.biz.user.account;

/**
 * Receives the code typed into the verification page once all six digits are in.
 */
public interface InputDoneListener {
    void onInputDone(String code);
}
