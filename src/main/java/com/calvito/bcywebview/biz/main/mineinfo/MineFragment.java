package com.calvito.bcywebview.biz.main.mineinfo;

import androidx.fragment.app.Fragment;

import com.calvito.bcywebview.biz.main.TabPageFragment;
import com.garnomex.commonbiz.service.user.service.IUserService;
import com.garnomex.lib.cmc.CMC;

/**
 * The older main screen's mine tab: the app's own-profile page (IUserService), reloaded each time the tab is
 * chosen.
 */
public class MineFragment extends TabPageFragment {
    @Override
    protected Fragment createPage() {
        return CMC.getService(IUserService.class).getMyInfoPage();
    }

    public void refreshInfo() {
        reloadPage();
    }
}
