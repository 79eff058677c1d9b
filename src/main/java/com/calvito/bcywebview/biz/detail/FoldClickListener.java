/*
 * Click listener for the author bar's fold area; forwards each click to
 * DetailAuthorBar.onFoldClick to toggle the recommended-users state.
 */
package com.calvito.bcywebview.biz.detail;

import android.view.View;

public class FoldClickListener implements View.OnClickListener
{
    private final DetailAuthorBar owner;

    public FoldClickListener(DetailAuthorBar owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick(View view)
    {
        owner.onFoldClick(view);
    }
}
