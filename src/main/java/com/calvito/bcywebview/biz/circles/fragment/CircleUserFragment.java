/*
 * Shows the first page of a circle's active users in a plain ListView. onCreateView builds the
 * list over a shared user list and starts a POST carrying the user's token, page 1, and the
 * circle's type and id from the arguments. The answer is parsed into users, each tagged with the
 * type, and copied into the shared list before the adapter is told. When the host is a
 * CircleWorkActivity, its load callback hears the start, the end, and any error or empty result.
 */
package com.calvito.bcywebview.biz.circles.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.calvito.bcywebview.base.fragment.BaseFragment;
import com.calvito.bcywebview.base.helper.user.UserManager;
import com.calvito.bcywebview.biz.circles.CircleApi;
import com.calvito.bcywebview.biz.circles.CircleUserInfo;
import com.calvito.bcywebview.biz.circles.ParseCircleUserInfo;
import com.calvito.bcywebview.biz.circles.adapter.UserListAdapter;
import com.calvito.bcywebview.biz.circles.base.CircleWorkActivity;
import com.calvito.bcywebview.utils.http.ApiRequest;
import com.calvito.bcywebview.utils.http.HttpParam;
import com.calvito.bcywebview.utils.http.HttpRequest;
import com.calvito.bcywebview.utils.http.HttpUtils;
import com.calvito.bcywebview.utils.http.RequestQueueProvider;

import de.greenrobot.daoexample.model.ActiveUser;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The older circle pages' user tab: the circle's active users (circle/activeUsers with the circle's type and id, as
 * the circle's more-users screen asks them), in the tree's user rows.
 */
public class CircleUserFragment extends BaseFragment {
    /** Whether this tab is the one the page shows. */
    public boolean selected;
    /**
     * The adapter holds this same list, so it is refilled in place and never replaced.
     */
    private final List<ActiveUser> users = new ArrayList<>();
    private ListView listView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        listView = new ListView(inflater.getContext());
        listView.setAdapter(new UserListAdapter(inflater.getContext(), users));
        // The request starts each time the view is created, so the users load again whenever the
        // tab's view is rebuilt.
        loadUsers();
        return listView;
    }

    private void loadUsers() {
        // Only a CircleWorkActivity host supplies a callback; under any other host the load runs
        // and nobody is told.
        CircleLoadCallback callback = getActivity() instanceof CircleWorkActivity
                ? ((CircleWorkActivity) getActivity()).createLoadCallback() : null;
        if (callback != null) {
            callback.onLoadStart();
        }
        // The same Bundle is read again when the answer arrives, so the type it holds then is the
        // one stamped on the users.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        String url = "https://api.service.example/api/" + CircleApi.activeUsersPath();
        List<HttpParam> params = new ArrayList<>();
        params.add(new HttpParam("token", UserManager.getCurrentUser(getContext()).getToken()));
        params.add(new HttpParam("p", "1"));
        params.add(new HttpParam("type", args.getString("type")));
        params.add(new HttpParam("id", args.getString("id")));
        // An anonymous class, not a lambda: HttpRequest hands a JSONObject only to a listener whose
        // onResponse takes one.
        Response.Listener<JSONObject> onSuccess = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                showUsers(response, args.getString("type"), callback);
            }
        };
        // On failure the list keeps what it showed, and the host hears onLoadEnd before onError.
        Response.ErrorListener onError = error -> {
            if (callback != null) {
                callback.onLoadEnd();
                callback.onError();
            }
        };
        HashMap<String, String> map = HttpUtils.toParamMap(params);
        ApiRequest apiRequest = new ApiRequest(onError, onSuccess, url, getContext(), map);
        RequestQueueProvider.getRequestQueue(getContext())
                .add(new HttpRequest(Request.Method.POST, url, map, onSuccess, apiRequest));
    }

    private void showUsers(JSONObject response, String type, CircleLoadCallback callback) {
        CircleUserInfo info = new ParseCircleUserInfo().parse(response);
        // The list is cleared before refilling, so a new answer replaces the rows rather than
        // adding to them; an answer without users leaves the list empty.
        users.clear();
        for (ActiveUser user : info.getUsers()) {
            user.setType(type);
            users.add(user);
        }
        if (listView != null) {
            ((UserListAdapter) listView.getAdapter()).notifyDataSetChanged();
        }
        if (callback != null) {
            callback.onLoadEnd();
            // onEmpty follows onLoadEnd only when no user came back.
            if (users.isEmpty()) {
                callback.onEmpty();
            }
        }
    }

    @Override
    public boolean canScrollVertically(int direction) {
        // Before the view exists, this reports that the tab cannot scroll.
        return listView != null && listView.canScrollVertically(direction);
    }
}
