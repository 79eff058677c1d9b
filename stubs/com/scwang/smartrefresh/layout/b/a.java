// Stand-in for the SmartRefreshLayout 1.x library (JCenter only, not served by any registry): the plain footer a
// layout puts in when load more is on and no footer was set; a line of text that follows the state.
package com.scwang.smartrefresh.layout.b;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.a.f;
import com.scwang.smartrefresh.layout.a.j;
import com.scwang.smartrefresh.layout.constant.RefreshState;

public class a extends com.scwang.smartrefresh.layout.e.b implements f {
    private final TextView text;
    private boolean noMoreData;

    public a(Context context) {
        super(context, null, 0);
        text = new TextView(context);
        text.setGravity(Gravity.CENTER);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(text, params);
    }

    @Override
    public boolean a(boolean noMoreData) {
        this.noMoreData = noMoreData;
        if (noMoreData) text.setText("No more data");
        return true;
    }

    @Override
    public int a(j refreshLayout, boolean success) {
        if (!noMoreData) text.setText(success ? "Loaded" : "Load failed");
        return 200;
    }

    @Override
    public void a(j refreshLayout, RefreshState oldState, RefreshState newState) {
        if (noMoreData) return;
        if (newState == RefreshState.PullUpToLoad) text.setText("Pull up to load more");
        else if (newState == RefreshState.ReleaseToLoad) text.setText("Release to load more");
        else if (newState == RefreshState.Loading) text.setText("Loading...");
    }
}
