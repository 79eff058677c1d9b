package com.calvito.bcywebview.biz.pc.zone;

import android.view.View;
import android.widget.PopupWindow;

/** A tap on the large avatar's backdrop closes it. */
class PopupDismissListener implements View.OnClickListener {
    private final PopupWindow popup;

    PopupDismissListener(NewPersonActivity owner, PopupWindow popup) {
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        popup.dismiss();
    }
}
