package com.calvito.bcywebview.biz.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

/**
 * A tab of the older main screen: it shows the app's page for the same job inside it, and reloads it by putting a
 * new one in its place.
 */
public abstract class TabPageFragment extends Fragment {
    private int containerId = View.generateViewId();

    protected abstract Fragment createPage();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            containerId = savedInstanceState.getInt("containerId", containerId);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("containerId", containerId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout layout = new FrameLayout(inflater.getContext());
        layout.setId(containerId);
        return layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        reloadPage();
    }

    public Fragment getPage() {
        return getChildFragmentManager().findFragmentById(containerId);
    }

    /** Puts a new page in; nothing while the tab is not on screen yet (its view makes the first page). */
    protected void reloadPage() {
        if (isAdded() && getView() != null) {
            getChildFragmentManager().beginTransaction().replace(containerId, createPage()).commit();
        }
    }

    /** The tab came on screen or left it: its page hears the same. */
    public void setTabVisible(boolean visible) {
        setUserVisibleHint(visible);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isAdded() && getPage() != null) {
            getPage().setUserVisibleHint(isVisibleToUser);
        }
    }
}
