package com.calvito.bcywebview.biz.main.discover.fragment;

import com.calvito.bcywebview.base.model.DiscoverItem;

/**
 * The novel channel's best works (the ranking list of kind novel).
 */
public class BestNovelFragment extends BestFragment implements DiscoverItem {
}
