/*
 * Contract for a tab in the home segment bar: it builds its own view, scales its title, reacts to
 * selection changes, and supplies the id, fragment, log object and sort order for that tab.
 */
package com.garnomex.biz.stage.main.home.segment.tab;

import android.view.View;
import android.view.ViewGroup;

import com.calvito.bcywebview.base.applog.logobject.tab.SegmentObject;
import com.garnomex.commonbiz.widget.fragment.BaseFragment;

public interface SegmentTab {
    public View createView(ViewGroup parent);

    public String getTitle();

    public void setTextScale(float scale);

    public void onSelectChanged(boolean selected, String actionType);

    public long getSegmentId();

    public BaseFragment getFragment();

    public SegmentObject getSegmentObject();

    public boolean isSelected();

    int getSortOrder();
}
