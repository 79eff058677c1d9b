package com.calvito.bcywebview.biz.circles.discover;

import com.calvito.bcywebview.biz.circles.view.fragment.CircleTypeListFragment;

/**
 * The hot interest (tag) circles: the top circles of the kind its host gives as the "tag_type" argument.
 */
public class TagFragment extends CircleTypeListFragment {

    @Override
    protected String getCircleType() {
        return getArguments() != null ? getArguments().getString("tag_type") : null;
    }
}
