/*
 * Builds a scroll view around the about layout and fills its introduction and location texts from
 * a UserDetail. The user and the views may arrive in either order: setUserDetail and onCreateView
 * each call show only once the other half is present. The scroll view is exposed so the profile
 * can ask whether the page sits at its top.
 */
package com.calvito.bcywebview.biz.pc.zone;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.calvito.bcywebview.R;
import com.calvito.bcywebview.base.fragment.BaseFragment;
import com.calvito.bcywebview.base.observer.BaseObserver;

import de.greenrobot.daoexample.model.UserDetail;

/**
 * The older profile's "about" page: the user's introduction and place, shown once the profile hands in the user
 * (then it tells the profile it is in, COMPELATE).
 */
public class OriginFragment extends BaseFragment {
    public boolean loaded;
    public boolean selected;
    private TopScrollView scrollView;
    private TextView introView;
    private TextView locationView;
    private UserDetail userDetail;

    /** The page's scroll view, which tells whether it shows its top. */
    public static class TopScrollView extends ScrollView {
        public TopScrollView(Context context) {
            super(context);
        }

        public boolean isAtTop() {
            return getScrollY() == 0;
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        scrollView = new TopScrollView(getContext());
        View content = inflater.inflate(R.layout.fragment_person_origin, scrollView, false);
        scrollView.addView(content);
        introView = content.findViewById(R.id.tv_info);
        locationView = content.findViewById(R.id.tv_address);
        // A user handed in before the view existed is shown now.
        if (userDetail != null) {
            show();
        }
        return scrollView;
    }

    public void setUserDetail(UserDetail userDetail) {
        this.userDetail = userDetail;
        if (introView != null) {
            show();
        }
    }

    private void show() {
        // TextUtils.isEmpty covers both null and "", so a missing introduction or location is
        // replaced by a placeholder string.
        introView.setText(TextUtils.isEmpty(userDetail.getSelf_intro()) ? getString(R.string.lazy) : userDetail.getSelf_intro());
        locationView.setText(TextUtils.isEmpty(userDetail.getLocation()) ? getString(R.string.unkonw_address) : userDetail.getLocation());
        loaded = true;
        // Each call broadcasts COMPELATE again, so a second setUserDetail after the view exists
        // notifies the profile a second time.
        BaseObserver.getInstance().notifyWatchers(BaseObserver.COMPELATE);
    }

    public TopScrollView getScrollView() {
        return scrollView;
    }

    @Override
    public boolean canScrollVertically(int direction) {
        // Before onCreateView has run, the page reports that it cannot scroll in either direction.
        return scrollView != null && scrollView.canScrollVertically(direction);
    }
}
