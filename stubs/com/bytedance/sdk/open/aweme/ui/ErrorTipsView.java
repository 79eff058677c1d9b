/* Stand-in for the vendor open-platform SDK's error view (not served by any registry): an error text with a retry
   button under it. */
package com.bytedance.sdk.open.aweme.ui;

import android.content.Context;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ErrorTipsView extends LinearLayout {

    private final TextView tipView;
    private final Button retryView;

    public ErrorTipsView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        tipView = new TextView(context);
        retryView = new Button(context);
        retryView.setText("retry");
        addView(tipView);
        addView(retryView);
    }

    public void setErrTip(String tip) {
        tipView.setText(tip);
    }

    public void setErrTipsTextColor(int color) {
        tipView.setTextColor(color);
    }

    public void setRetryVisible(int visibility) {
        retryView.setVisibility(visibility);
    }
}
