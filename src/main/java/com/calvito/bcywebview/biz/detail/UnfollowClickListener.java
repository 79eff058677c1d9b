/*
 * Click listener for the followed button wrapper; forwards each click to
 * DetailAuthorBar.onUnfollowButtonClick, which opens the unfollow confirmation dialog.
 */
package com.calvito.bcywebview.biz.detail;

import android.view.View;

public class UnfollowClickListener implements View.OnClickListener
{
    private final DetailAuthorBar owner;

    public UnfollowClickListener(DetailAuthorBar owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick(View view)
    {
        owner.onUnfollowButtonClick(view);
    }
}
