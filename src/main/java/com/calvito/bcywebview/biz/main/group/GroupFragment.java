package com.calvito.bcywebview.biz.main.group;

import androidx.fragment.app.Fragment;

import com.calvito.bcywebview.base.refresh.Refreshable;
import com.calvito.bcywebview.biz.main.TabPageFragment;
import com.garnomex.commonbiz.service.discuss.IDiscussService;
import com.garnomex.lib.cmc.CMC;

/**
 * The older main screen's group tab: the app's group page (IDiscussService); tapping the tab again reloads it.
 */
public class GroupFragment extends TabPageFragment implements Refreshable {
    @Override
    protected Fragment createPage() {
        return CMC.getService(IDiscussService.class).getGroupFragment();
    }

    @Override
    public void refresh() {
        reloadPage();
    }
}
