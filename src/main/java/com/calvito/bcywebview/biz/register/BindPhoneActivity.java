/*
 * Verifies a phone like its parent, but closing returns RESULT_OK to the caller.
 */
package com.calvito.bcywebview.biz.register;

public class BindPhoneActivity extends PhoneValidActivity
{
    @Override
    protected void goBack()
    {
        this.setResult(RESULT_OK);
        this.finish();
    }
}
