/*
 * Network callback for the item-type request; hands each result to
 * NoTypeActivity.onItemTypeResult, which parses it and opens the detail page or finishes.
 */
package com.calvito.bcywebview.biz.detail;

import com.garnomex.lib.net.BCYCallback;
import com.garnomex.lib.net.BCYResult;

public class ItemTypeCallback implements BCYCallback<String>
{
    private final NoTypeActivity owner;

    public ItemTypeCallback(NoTypeActivity owner)
    {
        this.owner = owner;
    }

    @Override
    public void onResult(BCYResult<String> result)
    {
        owner.onItemTypeResult(result);
    }
}
