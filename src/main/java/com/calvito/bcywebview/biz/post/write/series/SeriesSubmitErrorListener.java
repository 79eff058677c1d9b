package com.calvito.bcywebview.biz.post.write.series;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calvito.bcywebview.R;
import com.garnomex.design.toast.MyToast;

/**
 * A series that did not reach the server is told by a toast; the form stays.
 */
public class SeriesSubmitErrorListener implements Response.ErrorListener {
    private final CreateSeriesActivity activity;

    public SeriesSubmitErrorListener(CreateSeriesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.confirmDialog.dismiss();
        MyToast.show(activity, activity.getString(R.string.network_error));
    }
}
