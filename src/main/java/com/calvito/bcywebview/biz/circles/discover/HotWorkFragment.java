package com.calvito.bcywebview.biz.circles.discover;

import com.calvito.bcywebview.biz.circles.view.fragment.CircleTypeListFragment;

/**
 * The hot work circles: the top circles of the kind its host gives as the "valueone" argument.
 */
public class HotWorkFragment extends CircleTypeListFragment {

    @Override
    protected String getCircleType() {
        return String.valueOf(getArguments() != null ? getArguments().getInt("valueone") : 0);
    }
}
