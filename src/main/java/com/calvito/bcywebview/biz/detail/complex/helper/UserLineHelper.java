/*
 * Shows the author's name from a Complex and, on a tap, broadcasts the go-to-person event through
 * the shared BaseObserver, leaving the navigation to whichever watcher handles it. show and hide
 * toggle the whole line.
 */
package com.calvito.bcywebview.biz.detail.complex.helper;

import android.view.View;
import android.widget.TextView;

import com.calvito.bcywebview.R;
import com.calvito.bcywebview.base.observer.BaseObserver;

import de.greenrobot.daoexample.model.Complex;
import de.greenrobot.daoexample.model.DetailType;

/** The older detail screen's author line: the author's name; a tap opens the author's profile (the page's 129). */
public class UserLineHelper {
    private final View userLine;
    private final TextView nameView;

    public UserLineHelper(View userLine) {
        this.userLine = userLine;
        nameView = userLine.findViewById(R.id.user_name);
        userLine.setOnClickListener(v -> BaseObserver.getInstance().notifyWatchers(BaseObserver.GO_PERSON));
    }

    public void bind(Complex complex, DetailType detailParam) {
        // A Complex with no profile gets an empty name instead of keeping the name from an earlier
        // bind.
        nameView.setText(complex.getProfile() == null ? "" : complex.getProfile().getUname());
    }

    public void hide() {
        userLine.setVisibility(View.GONE);
    }

    public void show() {
        userLine.setVisibility(View.VISIBLE);
    }
}
