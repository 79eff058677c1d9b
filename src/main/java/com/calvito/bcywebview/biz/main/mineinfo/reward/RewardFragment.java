/*
 * Lists the rewards the signed-in user received. onCreateView inflates a RecyclerView whose inline
 * adapter reads the fragment's items list, then starts one POST carrying the user's token. On a
 * checked answer the "data" array is parsed with Gson, replaces items wholesale, and the adapter
 * is told to redraw. The rows change only in that callback.
 */
package com.calvito.bcywebview.biz.main.mineinfo.reward;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.calvito.bcywebview.R;
import com.calvito.bcywebview.api.RewardApi;
import com.calvito.bcywebview.base.helper.user.UserManager;
import com.calvito.bcywebview.utils.http.HttpParam;
import com.calvito.bcywebview.utils.http.HttpRequest;
import com.calvito.bcywebview.utils.http.HttpUtils;
import com.calvito.bcywebview.utils.http.RequestQueueProvider;
import com.calvito.bcywebview.utils.http.ResponseChecker;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.daoexample.model.MyGiftItem;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The rewards the user received, one row each (the tree's gift record, MyGiftItem): who sent it, what and how many
 * coins, for which post.
 */
public class RewardFragment extends Fragment {
    /**
     * Shared by the adapter and the load callback; the adapter holds no copy, so this list must
     * only change together with notifyDataSetChanged.
     */
    private final List<MyGiftItem> items = new ArrayList<>();
    RecyclerView list;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout's root is itself the RecyclerView, so the inflated view is cast and returned
        // directly.
        list = (RecyclerView) inflater.inflate(R.layout.fragment_reward, container, false);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                // An empty anonymous ViewHolder is enough because onBindViewHolder looks up each
                // TextView by id on every bind.
                return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_reward_received, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                // A gift whose post data is missing shows an empty post title rather than failing.
                MyGiftItem item = items.get(position);
                ((TextView) holder.itemView.findViewById(R.id.reward_user)).setText(item.getFrom_uname());
                ((TextView) holder.itemView.findViewById(R.id.reward_gift)).setText(item.getPay_item_name());
                ((TextView) holder.itemView.findViewById(R.id.reward_coin)).setText(item.getValue_coin());
                ((TextView) holder.itemView.findViewById(R.id.reward_post)).setText(
                        item.getPost_data() != null ? item.getPost_data().getTitle() : "");
            }

            @Override
            public int getItemCount() {
                return items.size();
            }
        });
        // Loading starts on each view creation, so a recreated view fetches the list again.
        loadRewards();
        return list;
    }

    private void loadRewards() {
        List<HttpParam> params = new ArrayList<>();
        params.add(new HttpParam("token", UserManager.getCurrentUser(getContext()).getToken()));
        String url = "https://api.service.example/api/" + RewardApi.getRewardList();
        RequestQueueProvider.getRequestQueue(getContext()).add(new HttpRequest(Request.Method.POST, url,
                HttpUtils.toParamMap(params), new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // isAdded skips an answer that arrives after the fragment is detached,
                        // when getContext may be gone; a refused answer leaves the old rows.
                        if (isAdded() && ResponseChecker.check(response, getContext())) {
                            List<MyGiftItem> data = new Gson().fromJson(response.optString("data"),
                                    new TypeToken<List<MyGiftItem>>() {
                                    }.getType());
                            items.clear();
                            // A missing or null data field parses to null, which becomes an empty
                            // list, so an empty answer clears the rows.
                            items.addAll(data != null ? data : Collections.<MyGiftItem>emptyList());
                            list.getAdapter().notifyDataSetChanged();
                        }
                    }
                }, null));
    }
}
