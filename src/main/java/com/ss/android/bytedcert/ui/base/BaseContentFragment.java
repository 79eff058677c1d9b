/*
 * Fragment base that inflates a subclass layout and then runs setup in a fixed order:
 * onViewInflated and onPrepare during onCreateView, then initData, initViews and initListeners in
 * onViewCreated.
 */
package com.ss.android.bytedcert.ui.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

public abstract class BaseContentFragment extends BaseFragment2 {
    /**
     * Reset on each onCreateView; once stop() sets it, onViewCreated skips every setup step not
     * yet run, e.g. calling stop() inside initData means initViews and initListeners never run.
     */
    private boolean stopped;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        stopped = false;
        final View view = inflater.inflate(getLayoutId(), container, false);
        onViewInflated(view);
        this.onPrepare(savedInstanceState);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (stopped) {
            return;
        }
        initData();
        if (stopped) {
            return;
        }
        initViews(view, savedInstanceState);
        if (stopped) {
            return;
        }
        initListeners(view);
    }

    protected abstract int getLayoutId();

    protected abstract void initData();

    protected abstract void initViews(View view, @Nullable Bundle savedInstanceState);

    protected abstract void initListeners(View view);

    protected void stop() {
        stopped = true;
    }

    protected void onViewInflated(final View view) {}

    protected void onPrepare(Bundle savedInstanceState) {}
}
