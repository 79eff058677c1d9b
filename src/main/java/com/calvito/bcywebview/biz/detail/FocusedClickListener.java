/*
 * Click listener the author bar sets on itself; it forwards each click to
 * DetailAuthorBar.onFocusedClick, which reports the bound focus state.
 */
package com.calvito.bcywebview.biz.detail;

import android.view.View;

public class FocusedClickListener implements View.OnClickListener
{
    private final DetailAuthorBar owner;

    public FocusedClickListener(DetailAuthorBar owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick(View view)
    {
        owner.onFocusedClick(view);
    }
}
