/*
 * Fetches circle suggestions for a search query and hands them to a caller as CircleSearchTips.
 * searchCircleTips builds a request carrying the current session token and the query, then calls
 * the circle suggestion endpoint through BCYCaller. The anonymous callback filters the results and
 * reports through CircleSearchCallback.
 */
package com.calvito.bcywebview.biz.post;

import com.calvito.bcywebview.api.BcyCircleApi;
import com.calvito.bcywebview.biz.post.tags.CircleSearchTips;
import com.garnomex.commonbiz.auth.session.SessionManager;
import com.garnomex.commonbiz.model.CircleStatus;
import com.garnomex.commonbiz.model.CirclesugData;
import com.garnomex.lib.net.BCYCaller;
import com.garnomex.lib.net.BCYDataCallback;
import com.garnomex.lib.net.BCYNetError;
import com.garnomex.lib.net.request.SimpleParamsRequest;

import java.util.ArrayList;
import java.util.List;

public class CircleSearchHelper {

    /**
     * The session token is read when the request is built, and the result arrives later through
     * callback.
     */
    public static void searchCircleTips(String query, CircleSearchCallback callback) {
        SimpleParamsRequest request = SimpleParamsRequest.create()
                .addParams("session_key",
                        SessionManager.getInstance().getUserSession().getToken())
                .addParams(PostService.QUERY, query);

        BCYCaller.call(BCYCaller.getService(BcyCircleApi.class).getCirclesugData(request), new BCYDataCallback<CirclesugData>() {
            @Override
            public void onDataResult(CirclesugData data) {
                handleResults(data);
            }

            protected void handleResults(CirclesugData data) {
                List<CircleSearchTips> ret = new ArrayList<>();
                // Null data, null results or an empty list all give an empty list to onSuccess,
                // not an error. Entries with a null or empty name are dropped, so three results
                // with one blank name give two tips.
                if (data != null && data.getResults() != null && data.getResults().size() > 0) {
                    for (CircleStatus status : data.getResults()) {
                        if (status.getName() != null && status.getName().length() > 0) {
                            ret.add(new CircleSearchTips(status.getId(), status.getName(), status.getFollowCount(), status.getType()));
                        }
                    }
                }
                callback.onSuccess(ret);
            }

            @Override
            public void onDataError(BCYNetError error) {
                // Runs the base class handling before passing the error to the caller.
                super.onDataError(error);
                callback.onError(error);
            }
        });

    }

    /**
     * Receives either the filtered tips or the network error from searchCircleTips.
     */
    public interface CircleSearchCallback {
        void onSuccess(List<CircleSearchTips> tips);
        void onError(BCYNetError error);
    }
}
