package com.calvito.bcywebview.biz.post.suggest;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Request;
import com.calvito.bcywebview.base.helper.user.UserManager;
import com.calvito.bcywebview.utils.http.HttpRequest;
import com.calvito.bcywebview.utils.http.HttpUtils;
import com.calvito.bcywebview.utils.http.RequestQueueProvider;

import java.util.HashMap;
import java.util.Map;

/**
 * Looks works up by a name: posts the user's token and the name (with the loader's type when it has one) to the
 * given url and hands the answer to the listener as it came.
 */
public class WorkLoader {
    private final Context context;
    private final SuggestionListener listener;
    private final String type;

    public WorkLoader(Context context, SuggestionListener listener, String type) {
        this.context = context;
        this.listener = listener;
        this.type = type;
    }

    public void load(String work, final boolean showDropDown, String url) {
        Map<String, String> params = new HashMap<>();
        params.put(HttpUtils.TOKEN, UserManager.getCurrentUser(context).getToken());
        params.put(HttpUtils.WORK, work);
        if (!TextUtils.isEmpty(type)) {
            params.put(HttpUtils.TYPE, type);
        }
        RequestQueueProvider.get(context).add(new HttpRequest(Request.Method.POST, url, params,
                response -> listener.onSuggestionsLoaded((String) response, showDropDown), null));
    }
}
