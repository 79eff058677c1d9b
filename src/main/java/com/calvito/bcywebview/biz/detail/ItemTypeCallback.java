package com.calvito.bcywebview.biz.detail;

import com.garnomex.lib.net.BCYResult;

/**
 * Passes the item type response back to NoTypeActivity.onItemTypeResult.
 */
public class ItemTypeCallback
{
    private final NoTypeActivity owner;

    public ItemTypeCallback(NoTypeActivity owner)
    {
        this.owner = owner;
    }

    public void onResult(BCYResult result)
    {
        owner.onItemTypeResult(result);
    }
}
