/*
 * Lets the user pick hashtags to follow during onboarding, then moves on to
 * RecommendPersonNewActivity. loadData posts the session token and parses the "data" array into
 * tags. It then counts tags already marked followed, and renderTags builds one selectable view per
 * tag in tagsArea. Tags that start followed, and any tag the user clicks, get their related tags
 * spliced in right after them, both in the tags list and among the view children, so the two stay
 * in the same order. Each click records the tag id in followStates, which the next-step view
 * submits as JSON before leaving.
 */
package com.calvito.bcywebview.biz.apprecommend;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calvito.bcywebview.R;
import com.calvito.bcywebview.api.TagApi;
import com.garnomex.commonbiz.widget.activity.BaseActivity;
import com.calvito.bcywebview.base.applog.logger.AppLogger;
import com.calvito.bcywebview.base.applog.logobject.account.FollowNextObject;
import com.calvito.bcywebview.base.helper.user.UserManager;
import com.calvito.bcywebview.base.view.tag.FlowView;
import com.calvito.bcywebview.utils.http.ApiRequest;
import com.calvito.bcywebview.utils.http.HttpParam;
import com.calvito.bcywebview.utils.http.HttpUtils;
import com.calvito.bcywebview.utils.http.RequestQueueHolder;
import com.calvito.bcywebview.utils.navigation.ActivityNavigator;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import com.garnomex.commonbiz.model.FollowTag;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class RecommendNewTagActivity extends BaseActivity {

    private FlowView tagsArea;
    private TextView nextStepView;

    /**
     * Holds parents and inserted related tags in the same order as the tagsArea children.
     * insertRelatedTags relies on this order to pick view positions.
     */
    private List<FollowTag> tags = new ArrayList<>();
    /**
     * Maps a tag id to "follow" or "unfollow", only for tags the user has clicked. Each click
     * overwrites the entry, so the last state wins.
     */
    private Map<String, String> followStates = new HashMap<String, String>();

    private Gson gson;
    private RequestQueue requestQueue;

    private PopupWindow popup;
    private ProgressBar progressBar;
    private ImageView doneIcon;
    private TextView descView;

    /**
     * Starts from countSelected after the load, then moves up or down by one with each click on
     * any tag view.
     */
    private int selectedCount;
    private boolean hasSelection;
    private TextView subtitleView;
    private TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recommend_tag_activity);
        initServices();
        initViews();
        loadData();
        setListeners();
    }

    protected void initServices() {
        gson = new Gson();
        requestQueue = RequestQueueHolder.getQueue(this);
    }

    @Override
    public void onBackPressed() {
        // 不允许回退
    }

    protected void initViews() {
        titleView = (TextView) findViewById(R.id.tv_title);
        subtitleView = (TextView) findViewById(R.id.tv_title_sencond);
        tagsArea = (FlowView) findViewById(R.id.tags_area);
        nextStepView = (TextView) findViewById(R.id.tv_next_step);

        titleView.setText(getString(R.string.hottag_title));
        subtitleView.setText(getString(R.string.cp_bonus));

        // Shortens the add and remove animation to 150 ms, so spliced-in related tags appear
        // quickly.
        tagsArea.getLayoutTransition().setDuration(150);
    }

    protected void loadData() {
        String url = "https://api.bcy.net/api/" + TagApi.recommendTagsPath();
        List<HttpParam> httpParams = new ArrayList<>();
        httpParams.add(new HttpParam("session_key", UserManager.getCurrentUser(this).getToken()));

        Response.Listener<String> listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject resJo = new JSONObject(response);
                    tags = gson.fromJson(resJo.getString("data"), new TypeToken<List<FollowTag>>() {
                    }.getType());
                    // Counting runs before renderTags, while tags still holds only the loaded
                    // parents. Related tags are reached through getRela_tags instead of being
                    // found in tags.
                    countSelected();
                    enableNext();
                    renderTags();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        };

        HashMap<String, String> params = HttpUtils.toParamMap(httpParams);
        ApiRequest apiRequest = new ApiRequest(Request.Method.POST, url, params, listener, errorListener);
        requestQueue.add(apiRequest);
    }

    private void renderTags() {
        tagsArea.removeAllViews();
        // Positions of followed tags that have related tags. Their related tags are inserted after
        // the first pass, once every parent view exists.
        List<Integer> relaTagIndex = new ArrayList<>();
        for (int i = 0; i < tags.size(); i++) {
            final TextView preTagBorder = (TextView) View.inflate(this, R.layout.recommend_tag, null);
            final FollowTag tf = tags.get(i);
            if (tf.isTf_status()) {
                preTagBorder.setSelected(true);
                if (tf.getRela_tags() != null && !tf.getRela_tags().isEmpty()) {
                    relaTagIndex.add(tags.indexOf(tf));
                }
            }

            if (!TextUtils.isEmpty(tf.getTag_name())) {
                preTagBorder.setText(tf.getTag_name());
            }
            final String tagId = tf.getTag_id();
            // 点击事件
            preTagBorder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.setSelected(!v.isSelected());
                    if (v.isSelected()) {
                        selectedCount++;
                    } else {
                        selectedCount--;
                    }
                    followStates.put(tagId, v.isSelected() ? "follow" : "unfollow");
                    // Runs on both select and unselect, with the parent position looked up at
                    // click time. After the first insert the related tags are already in tags, so
                    // removeAll empties the list and later clicks add nothing.
                    insertRelatedTags(tf.getRela_tags(), tags.indexOf(tf));
                    enableNext();
                }
            });
            tagsArea.addView(preTagBorder);
        }

        // 插入父标签的相关标签
        int addedCount = 0;
        for (int i = 0; i < relaTagIndex.size(); i++) {
            int index = relaTagIndex.get(i);
            FollowTag tfTag = tags.get(index + addedCount);
            addedCount += insertRelatedTags(tfTag.getRela_tags(), index + addedCount);
        }
    }

    private void enableNext() {
        // Marks the button selected whatever the value of selectedCount.
        nextStepView.setSelected(true);
    }

    /**
     * Inserts the related tags after parentIndex in both tags and tagsArea and returns how many
     * were added, so callers can shift later indices. A null list gives 0.
     */
    private int insertRelatedTags(List<FollowTag> relas, final int parentIndex) {
        int count = 0;
        if (relas == null) {
            return count;
        }
        // Drops related tags that are already present (compared with equals), so no tag is shown
        // twice. This also changes the parent's own related list.
        relas.removeAll(tags);
        tags.addAll(parentIndex + 1, relas);
        for (FollowTag fTag : relas) {
            final TextView reView = (TextView) View.inflate(this, R.layout.recommend_tag, null);
            if (fTag.isTf_status()) {
                reView.setSelected(true);
            }

            if (!TextUtils.isEmpty(fTag.getTag_name())) {
                reView.setText(fTag.getTag_name());
            }
            final String tagId = fTag.getTag_id();
            reView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    v.setSelected(!v.isSelected());
                    if (v.isSelected()) {
                        selectedCount++;
                    } else {
                        selectedCount--;
                    }
                    followStates.put(tagId, v.isSelected() ? "follow" : "unfollow");
                    enableNext();
                }
            });
            // The position parentIndex + 1 + count keeps the views in the same order as the slice
            // just added to tags.
            tagsArea.addView(reView, parentIndex + 1 + count);
            count++;
        }
        return count;
    }

    private void countSelected() {
        // Counts each followed parent and each followed related tag once. hasSelection becomes
        // true if any is found.
        for (FollowTag parent : tags) {
            if (parent.isTf_status()) {
                hasSelection = true;
                selectedCount++;
            }
            List<FollowTag> reLas = parent.getRela_tags();
            if (reLas == null) {
                continue;
            }
            for (FollowTag relativeTag : reLas) {
                if (relativeTag.isTf_status()) {
                    hasSelection = true;
                    selectedCount++;
                }
            }
        }
    }

    private void submitFollowTags() {
        // When no tag was clicked, the request is skipped, FollowNextObject(0) is logged and the
        // flow moves straight on.
        if (!followStates.keySet().isEmpty()) {
            AppLogger.logEvent("follow_hashtag_next", new FollowNextObject(1));
            // The popup must exist before the request is sent, because both of its callbacks end
            // in showSuccessAndNext, which writes to the popup's views.
            showProgressPopup();
            String url = "https://api.bcy.net/api/" + TagApi.followTagsPath();

            List<HttpParam> httpParams = new ArrayList<>();
            httpParams.add(new HttpParam("session_key", UserManager
                    .getCurrentUser(this).getToken()));
            httpParams.add(new HttpParam("data", gson.toJson(followStates)));

            Response.Listener<String> listener = new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    showSuccessAndNext();
                }
            };

            Response.ErrorListener errorListener = new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A failed follow request still shows success and continues the flow.
                    showSuccessAndNext();
                }
            };
            HashMap<String, String> params = HttpUtils.toParamMap(httpParams);
            ApiRequest apiRequest = new ApiRequest(Request.Method.POST, url,
                    params, listener, errorListener);
            requestQueue.add(apiRequest);
        } else {
            AppLogger.logEvent("follow_hashtag_next", new FollowNextObject(0));
            ActivityNavigator.start(this, RecommendPersonNewActivity.class);
            finish();
        }
    }

    private void showSuccessAndNext() {
        progressBar.setVisibility(View.INVISIBLE);
        doneIcon.setVisibility(View.VISIBLE);
        descView.setText(getString(R.string.done_success));
        // After 500 ms the popup closes and the person screen opens. Posting on nextStepView runs
        // the step on the main thread.
        nextStepView.postDelayed(new Runnable() {
            public void run() {
                popup.dismiss();
                ActivityNavigator.start(RecommendNewTagActivity.this,
                        RecommendPersonNewActivity.class);
                finish();
            }
        }, 500);
    }

    protected void setListeners() {
        nextStepView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                submitFollowTags();
            }
        });
    }

    private void showProgressPopup() {
        View contentView = View.inflate(this, R.layout.pop_mark_acg, null);
        // The last argument makes the full-screen popup focusable, so it takes input while the
        // request runs, and outside touches are turned off.
        popup = new PopupWindow(contentView, LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT, true);
        progressBar = (ProgressBar) contentView.findViewById(R.id.pb_ing);
        doneIcon = (ImageView) contentView.findViewById(R.id.iv_done);
        descView = (TextView) contentView.findViewById(R.id.tv_desc);

        popup.setContentView(contentView);
        popup.setOutsideTouchable(false);
        popup.showAtLocation(tagsArea, Gravity.TOP | Gravity.LEFT, 0, 0);
    }
}
