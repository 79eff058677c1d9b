package com.calvito.bcywebview.biz.register;

public class BindPhoneActivity extends PhoneValidActivity
{
    @Override
    protected void goBack()
    {
        this.setResult(-1);
        this.finish();
    }
}
