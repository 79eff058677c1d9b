package com.calvito.bcywebview.biz.pc.zone;

import android.view.View;
import android.widget.PopupWindow;

/** "Change avatar" under the large avatar: it closes and the picture picker opens. */
class HeadChangeClickListener implements View.OnClickListener {
    private final NewPersonActivity owner;
    private final PopupWindow popup;

    HeadChangeClickListener(NewPersonActivity owner, PopupWindow popup) {
        this.owner = owner;
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        popup.dismiss();
        owner.startPhotoSelect();
    }
}
