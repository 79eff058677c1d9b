/*
 * Block that renders a blank vertical gap. createView builds a full-width Space and keeps it, and
 * renderProps sets that Space's height from SpaceParams. renderProps writes to the stored space,
 * so it relies on createView having run first on the same instance.
 */
package com.garnomex.lib.list.block;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;

import com.garnomex.lib.base.App;
import com.garnomex.lib.base.utils.UIUtils;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class SpaceBlock extends Block<SpaceBlock.SpaceParams> {
    public static ChangeQuickRedirect quickRedirect;

    private Space space;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{inflater, parent}, this, quickRedirect, false, 23896);
        if (result.isSupported) {
            return (View) result.result;
        }
        space = new Space(parent.getContext());
        // Layout params are set here so that renderProps has params whose height it can change.
        space.setLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                                               ViewGroup.LayoutParams.WRAP_CONTENT));
        return space;
    }

    @Override
    public void renderProps(SpaceParams props) {
        if (PatchProxy.proxy(new Object[]{props}, this, quickRedirect, false, 23897).isSupported) {
            return;
        }
        space.getLayoutParams().height = props.height;
    }

    public static class SpaceParams {
        /**
         * Default height computed with UIUtils.dip2px from the application context each time a
         * SpaceParams is created.
         */
        public int height = UIUtils.dip2px(8, App.context());
    }
}
