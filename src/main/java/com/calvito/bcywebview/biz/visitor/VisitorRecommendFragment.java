/*
 * Lists the hot subjects by name. onCreateView builds an inline adapter over items and then
 * requests the subjects once, and the callback refills items and tells the adapter.
 */
package com.calvito.bcywebview.biz.visitor;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.calvito.bcywebview.R;
import com.calvito.bcywebview.api.BCYUserApi;
import com.garnomex.commonbiz.auth.session.SessionManager;
import com.garnomex.commonbiz.model.HotSubFollowItem;
import com.garnomex.lib.net.BCYCaller;
import com.garnomex.lib.net.BCYDataCallback;
import com.garnomex.lib.net.BCYNetError;
import com.garnomex.lib.net.params.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * The visitor screen's look-around page: the hot subjects the app recommends to a newcomer (the hot-subjects
 * request of the onboarding's hot-works step, BCYUserApi.getHotSubFollow), one row each; its bar turns the pager
 * back to the sign-in page.
 */
public class VisitorRecommendFragment extends Fragment {
    /**
     * The host sets this through setViewPager, and it must be set before the bar's button is
     * tapped, because the click uses it without a check.
     */
    private ViewPager viewPager;
    /**
     * The adapter and the callback share this list: the adapter reads it on every bind, and the
     * callback rewrites it in place.
     */
    private final List<HotSubFollowItem> items = new ArrayList<>();

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_visitor_recommend, container, false);
        view.findViewById(R.id.visitor_to_login).setOnClickListener(v -> viewPager.setCurrentItem(0));
        final RecyclerView list = view.findViewById(R.id.visitor_list);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                // Each row is inflated from item_person_text, whose root must be a TextView
                // because onBindViewHolder casts itemView to it.
                return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_person_text, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText(items.get(position).getName());
            }

            @Override
            public int getItemCount() {
                return items.size();
            }
        });
        // The token is read without a check, so a user session must exist here. ut_ids is sent as
        // an empty string.
        RequestParams params = RequestParams.create()
                .put("session_key", SessionManager.getInstance().getUserSession().getToken()).put("ut_ids", "");
        // The request is made in each onCreateView call, so the list is fetched again whenever the
        // view is rebuilt.
        BCYCaller.call(BCYCaller.getService(BCYUserApi.class).getHotSubFollow(params),
                new BCYDataCallback<List<HotSubFollowItem>>() {
                    @Override
                    public void onDataResult(List<HotSubFollowItem> data) {
                        // Clearing first means a null result empties the list instead of keeping
                        // the old rows.
                        items.clear();
                        if (data != null) {
                            items.addAll(data);
                        }
                        // This uses the list captured in this onCreateView call and redraws the
                        // whole data set, not single rows.
                        list.getAdapter().notifyDataSetChanged();
                    }

                    // Failures are ignored, so the list keeps what it had, which is empty on a
                    // first load.
                    @Override
                    public void onDataError(BCYNetError error) {
                    }
                });
        return view;
    }
}
