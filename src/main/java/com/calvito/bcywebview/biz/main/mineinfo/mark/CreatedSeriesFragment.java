/*
 * Lists the signed-in user's item sets in a plain ListView, fetched whole in one call with the
 * session token. Subclasses change only two hooks: request picks the API call, and hideUname tells
 * the adapter whether to hide author names. Each load replaces the list, and any activity result
 * loads it again.
 */
package com.calvito.bcywebview.biz.main.mineinfo.mark;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.calvito.bcywebview.api.BcyItemSetApi;
import com.calvito.bcywebview.biz.main.mineinfo.adapter.SeriesAdapter;
import com.garnomex.commonbiz.auth.session.SessionManager;
import com.garnomex.commonbiz.model.SeriesItem;
import com.garnomex.lib.net.BCYCaller;
import com.garnomex.lib.net.BCYDataCallback;
import com.garnomex.lib.net.request.SimpleParamsRequest;
import com.garnomex.lib.net.response.BaseDataResponse;
import com.bytedance.retrofit2.Call;

import java.util.ArrayList;
import java.util.List;

/**
 * The item sets the user created, as the tree's BcyItemSetApi.myItemSet lists them; a result handed on by the
 * hosting screen loads the list again.
 */
public class CreatedSeriesFragment extends Fragment {
    /**
     * Created once and handed to the adapter, so load must change it in place rather than replace
     * it.
     */
    private final List<SeriesItem> items = new ArrayList<>();
    private SeriesAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = new ListView(inflater.getContext());
        adapter = new SeriesAdapter(inflater.getContext(), items, hideUname());
        listView.setAdapter(adapter);
        // Loading starts as soon as the view is built; rows fill in when the callback clears and
        // refills items.
        load();
        return listView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        load();
    }

    /**
     * Hook for subclasses; the params already carry session_key.
     */
    Call<BaseDataResponse<List<SeriesItem>>> request(BcyItemSetApi api, SimpleParamsRequest params) {
        return api.myItemSet(params);
    }

    boolean hideUname() {
        return true;
    }

    private void load() {
        SimpleParamsRequest params = SimpleParamsRequest.create()
                .addParams("session_key", SessionManager.getInstance().getUserSession().getToken());
        BCYCaller.call(request(BCYCaller.getService(BcyItemSetApi.class), params), new BCYDataCallback<List<SeriesItem>>() {
            @Override
            public void onDataResult(List<SeriesItem> data) {
                items.clear();
                // A null result leaves the list empty instead of failing.
                if (data != null) {
                    items.addAll(data);
                }
                adapter.notifyDataSetChanged();
            }
        });
    }
}
