package com.calvito.bcywebview.biz.main.discover.fragment;

import android.os.Bundle;

import com.garnomex.biz.item.topwork.view.TopWorkFragment;

/**
 * A channel's best works: the tree's ranking list (TopWorkFragment) of the channel's kind ("valueone": 10 cos,
 * 20 illust, 30 novel) over the date range ("valuetwo") as its sub type; loads at once when "valuethree" says it
 * is the page shown first, else when its page is chosen.
 */
public class BestFragment extends TopWorkFragment {

    @Override
    public void initArgs() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            int kind = arguments.getInt("valueone");
            arguments.putString(KEY_TYPE, kind == 20 ? "illust" : kind == 30 ? "novel" : "cos");
            arguments.putString(KEY_SUB_TYPE, arguments.getString("valuetwo"));
            setUserVisibleHint(arguments.getBoolean("valuethree"));
        }
        super.initArgs();
    }

    public void lazyLoad() {
        setUserVisibleHint(true);
    }
}
