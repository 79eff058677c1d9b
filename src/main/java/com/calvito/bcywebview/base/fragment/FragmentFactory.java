package com.calvito.bcywebview.base.fragment;

import androidx.fragment.app.Fragment;

import com.calvito.bcywebview.biz.main.group.GroupFragment;
import com.calvito.bcywebview.biz.main.mainpage.MainPageFragment;
import com.calvito.bcywebview.biz.main.mineinfo.MineFragment;
import com.garnomex.commonbiz.service.circle.ICircleService;
import com.garnomex.lib.cmc.CMC;

/**
 * The older main screen's tab pages by their index: home, discovery (the app's circle page), group, mine.
 */
public class FragmentFactory {
    public static Fragment create(int index) {
        switch (index) {
            case 0:
                return new MainPageFragment();
            case 1:
                return CMC.getService(ICircleService.class).getCircleFragment();
            case 2:
                return new GroupFragment();
            default:
                return new MineFragment();
        }
    }
}
