/*
 * Click listener for the follow button wrapper; forwards each click to
 * DetailAuthorBar.onFollowClick, which notifies the bar's listener if set.
 */
package com.calvito.bcywebview.biz.detail;

import android.view.View;

public class FollowClickListener implements View.OnClickListener
{
    private final DetailAuthorBar owner;

    public FollowClickListener(DetailAuthorBar owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick(View view)
    {
        owner.onFollowClick(view);
    }
}
