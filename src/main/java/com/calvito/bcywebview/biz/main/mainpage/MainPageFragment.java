package com.calvito.bcywebview.biz.main.mainpage;

import androidx.fragment.app.Fragment;

import com.calvito.bcywebview.base.refresh.Refreshable;
import com.calvito.bcywebview.biz.main.TabPageFragment;
import com.garnomex.biz.stage.main.homenew.view.ChannelsFragment;

/**
 * The older main screen's home tab: the app's home feed with its channels (ChannelsFragment); tapping the tab again
 * reloads it.
 */
public class MainPageFragment extends TabPageFragment implements Refreshable {
    @Override
    protected Fragment createPage() {
        return new ChannelsFragment();
    }

    @Override
    public void refresh() {
        reloadPage();
    }
}
