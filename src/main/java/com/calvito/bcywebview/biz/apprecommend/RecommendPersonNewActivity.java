/*
 * Shows recommended users in named groups during onboarding and sends the user's follow choices
 * before opening the main screen. loadData posts the session token. On a success response it
 * parses the "data" array into persons, and renderPersons builds one group view per entry with one
 * item per user. LoadingHelper meanwhile shows loading, error and retry states. Each group has a
 * follow-all view and a cancel view, held by group index in the parallel lists statusViews,
 * personLayouts and cancelViews. Every click writes the affected uid into followStates, which the
 * next-step view submits, and every path out ends in finishFlow, which stores true under
 * "bcy_showrecommend".
 */
package com.calvito.bcywebview.biz.apprecommend;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calvito.bcywebview.R;
import com.calvito.bcywebview.api.ApiConfig;
import com.garnomex.commonbiz.widget.activity.BaseActivity;
import com.calvito.bcywebview.base.applog.logger.AppLogger;
import com.calvito.bcywebview.base.applog.logobject.account.FollowNextObject;
import com.calvito.bcywebview.base.helper.LoadingHelper;
import com.calvito.bcywebview.base.helper.user.UserManager;
import com.garnomex.design.toast.MyToast;
import com.calvito.bcywebview.utils.http.ApiRequest;
import com.calvito.bcywebview.utils.http.HttpParam;
import com.calvito.bcywebview.utils.http.HttpUtils;
import com.calvito.bcywebview.utils.http.RequestQueueHolder;
import com.calvito.bcywebview.utils.http.ResponseChecker;
import com.calvito.bcywebview.utils.navigation.ActivityNavigator;
import com.garnomex.lib.base.sp.SPHelper;
import com.calvito.bcywebview.utils.string.StringUtils;
import com.garnomex.imageloader.XImageLoader;
import com.calvito.bcywebview.utils.universalimageloader.options.DisplayOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.daoexample.model.MineInfo;
import de.greenrobot.daoexample.model.RecommendPersonData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class RecommendPersonNewActivity extends BaseActivity implements
        View.OnClickListener {

    private TextView nextStepView;
    private LinearLayout personContainer;
    /**
     * Groups from the last successful load. The group-button handlers read users from it by group
     * index and item index.
     */
    private List<RecommendPersonData> persons = new ArrayList<>();

    /**
     * The three lists grow together, one entry per group, so index i refers to the same group in
     * each.
     */
    private List<TextView> statusViews = new ArrayList<>();
    private List<LinearLayout> personLayouts = new ArrayList<>();
    private List<TextView> cancelViews = new ArrayList<>();

    /**
     * Maps a uid to "follow" or "unfollow", only for users changed by a click or a group button.
     * Follow states from the server are not copied in.
     */
    private Map<String, String> followStates = new HashMap<String, String>();

    private XImageLoader imageLoader;
    private RequestQueue requestQueue;

    private PopupWindow popup;
    private ProgressBar progressBar;
    private ImageView doneIcon;
    private TextView descView;
    private LoadingHelper loadingView;
    private View progressBase;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newpersonrecommend);
        initServices();
        // initLoading runs before loadData, so loadingView exists when a response or error
        // arrives. A retry shows loading again and repeats loadData.
        initLoading();
        initViews();
        setListeners();

        loadData();
    }

    protected void initServices() {
        requestQueue = RequestQueueHolder.getQueue(this);
        imageLoader = XImageLoader.getInstance();
    }

    protected void initLoading() {
        progressBase = findViewById(R.id.base_progressbar);
        loadingView = new LoadingHelper(progressBase);
        loadingView.setRetryListener(new LoadingHelper.RetryListener() {
            @Override
            public void onRetry(int flag) {
                loadingView.showLoading();
                loadData();
            }
        });
        loadingView.showLoading();
    }

    @Override
    public void onBackPressed() {
    }

    protected void initViews() {
        nextStepView = (TextView) findViewById(R.id.tv_next_step);
        TextView subTitleView = (TextView) findViewById(R.id.tv_title_sencond);
        subTitleView.setText(getString(R.string.play_with_our));

        personContainer = (LinearLayout) findViewById(R.id.ll_persondata);

        // The next-step view is enabled from the start, so the user can leave without choosing
        // anyone.
        nextStepView.setSelected(true);
    }

    protected void setListeners() {
        nextStepView.setOnClickListener(this);
    }

    protected void loadData() {
        String url = "https://api.bcy.net/api/" + ApiConfig.recommendUsersPath();

        List<HttpParam> params = new ArrayList<>();
        params.add(new HttpParam("session_key", UserManager
                .getCurrentUser(this).getToken()));
        HashMap<String, String> httpParams = HttpUtils.toParamMap(params);

        Response.Listener<String> listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // Any other outcome, whether a failed check, a missing "data" field or a parse
                    // error, ends in the error view, from which retry reloads.
                    if (ResponseChecker.isSuccess(response, RecommendPersonNewActivity.this)) {
                        JSONObject resObject = new JSONObject(response);
                        Gson gson = new Gson();
                        persons = gson.fromJson(resObject.getString("data"),
                                new TypeToken<List<RecommendPersonData>>() {
                                }.getType());
                        renderPersons();
                    } else {
                        loadingView.showError();
                    }
                } catch (Exception e) {
                    loadingView.showError();
                }
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingView.showError();
            }
        };

        ApiRequest apiRequest = new ApiRequest(Request.Method.POST, url,
                httpParams, listener, errorListener);
        requestQueue.add(apiRequest);
    }

    private void renderPersons() {
        // Clears all per-render state so a reload rebuilds from scratch. This also drops follow
        // choices clicked before the reload.
        statusViews.clear();
        personLayouts.clear();
        cancelViews.clear();
        followStates.clear();
        loadingView.hideLoading();
        personContainer.removeAllViews();
        for (int i = 0; i < persons.size(); i++) {
            final RecommendPersonData rp = persons.get(i);
            View v = View.inflate(this, R.layout.recommendnewperson_item, null);
            TextView nameView = (TextView) v.findViewById(R.id.tv_name);
            final LinearLayout persionLayout = (LinearLayout) v
                    .findViewById(R.id.ll_person);
            final TextView statusView = (TextView) v
                    .findViewById(R.id.tv_status);
            final TextView cancelView = (TextView) v
                    .findViewById(R.id.tv_status_cancle);

            statusViews.add(statusView);
            personLayouts.add(persionLayout);
            cancelViews.add(cancelView);

            nameView.setText(rp.getName());
            // Stays true only if no user in the group has followstate "unfollow". A group with no
            // users keeps it true and starts in the cancel state.
            boolean isFollow = true;
            for (int itemIndex = 0; itemIndex < rp.getUsers().size(); itemIndex++) {
                final MineInfo person = rp.getUsers().get(itemIndex);
                View itemView = View.inflate(this, R.layout.recommend_person_item,
                        null);

                ImageView userAvatar = (ImageView) itemView
                        .findViewById(R.id.civ_head);
                TextView tv_name = (TextView) itemView
                        .findViewById(R.id.tv_name);
                final ImageView selectivView = (ImageView) itemView
                        .findViewById(R.id.iv_selected);
                // The check mark shows the user's current state: hidden for "unfollow" and shown
                // for any other value.
                if (StringUtils.isEqual(person.getFollowstate(),
                        "unfollow")) {
                    selectivView.setVisibility(View.INVISIBLE);
                    isFollow = false;
                } else {
                    selectivView.setVisibility(View.VISIBLE);
                }
                userAvatar.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        selectivView.setVisibility(View.VISIBLE);
                        followStates.put(person.getUid(), "follow");
                        person.setFollowstate("follow");

                        boolean tf = true;
                        // The group switches to its cancel view only once every item's check mark
                        // is shown. Example: with three users and two already marked, clicking the
                        // third avatar leaves tf true and the group flips.
                        for (int n = 0; n < persionLayout.getChildCount(); n++) {
                            // isShown also requires every ancestor view to be visible.
                            if (!persionLayout.getChildAt(n)
                                    .findViewById(R.id.iv_selected).isShown()) {
                                tf = false;
                            }
                        }
                        if (tf) {
                            statusView.setVisibility(View.INVISIBLE);
                            cancelView.setVisibility(View.VISIBLE);
                        }
                    }
                });
                selectivView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Unfollowing any one user puts the group back to its follow-all view.
                        selectivView.setVisibility(View.INVISIBLE);
                        followStates.put(person.getUid(), "unfollow");
                        person.setFollowstate("unfollow");

                        statusView.setVisibility(View.VISIBLE);
                        cancelView.setVisibility(View.INVISIBLE);
                    }
                });

                imageLoader.displayImage(person.getAvatar(), userAvatar,
                        DisplayOptions.avatarOptions);

                tv_name.setText(person.getUname());
                persionLayout.addView(itemView);
            }
            // When the group starts fully followed, its cancel view is shown instead of the
            // follow-all view.
            if (isFollow) {
                statusView.setVisibility(View.INVISIBLE);
                cancelView.setVisibility(View.VISIBLE);
            }
            personContainer.addView(v);
        }
        if (personLayouts.size() == statusViews.size()
                && personLayouts.size() == cancelViews.size()) {
            for (int temp = 0; temp < personLayouts.size(); temp++) {
                // Copying the index into a final variable gives each handler its own group index.
                final int i = temp;
                final LinearLayout persionLayout = personLayouts.get(i);
                final TextView statusView = statusViews.get(i);
                final TextView cancelView = cancelViews.get(i);
                statusViews.get(i).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        for (int a = 0; a < persionLayout.getChildCount(); a++) {
                            persionLayout.getChildAt(a)
                                    .findViewById(R.id.iv_selected)
                                    .setVisibility(View.VISIBLE);
                            // Item a in persionLayout was added for user a of the group, so the
                            // same index yields the matching uid.
                            String uid = persons.get(i).getUsers().get(a)
                                    .getUid();
                            followStates.put(uid, "follow");
                        }
                        statusView.setVisibility(View.INVISIBLE);
                        cancelView.setVisibility(View.VISIBLE);
                    }
                });
                cancelViews.get(i).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The reverse of follow-all: hides every mark and records "unfollow" for
                        // each user in the group.
                        for (int b = 0; b < persionLayout.getChildCount(); b++) {
                            persionLayout.getChildAt(b)
                                    .findViewById(R.id.iv_selected)
                                    .setVisibility(View.INVISIBLE);
                            String uid = persons.get(i).getUsers().get(b)
                                    .getUid();
                            followStates.put(uid, "unfollow");
                        }
                        statusView.setVisibility(View.VISIBLE);
                        cancelView.setVisibility(View.INVISIBLE);
                    }
                });
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the next-step view is registered with this listener.
        switch (v.getId()) {
            case R.id.tv_next_step:
                submitFollows();
                break;

            default:
                break;
        }
    }

    private void submitFollows() {
        // When nothing was recorded, logs FollowNextObject(0) and leaves without sending a
        // request.
        if (!followStates.keySet().isEmpty()) {
            AppLogger.logEvent("follow_people_next", new FollowNextObject(1));
            // The popup is created before sending because the success path writes to its progress,
            // icon and text views.
            showProgressPopup();
            String url = "https://api.bcy.net/api/" + ApiConfig.followUsersPath();

            List<HttpParam> params = new ArrayList<>();
            params.add(new HttpParam("session_key", UserManager
                    .getCurrentUser(this).getToken()));
            params.add(new HttpParam("data", new Gson()
                    .toJson(followStates)));

            HashMap<String, String> httpParams = HttpUtils.toParamMap(params);

            Response.Listener<String> listener = new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        // A non-success response skips the success animation and leaves at once.
                        // Only exceptions and Volley errors show the network-error toast first.
                        if (ResponseChecker.isSuccess(response, RecommendPersonNewActivity.this)) {
                            showSuccessAndNext();
                        } else {
                            finishFlow();
                        }
                    } catch (Exception e) {
                        MyToast.show(RecommendPersonNewActivity.this,
                                getResources().getString(R.string.bcy_net_error));
                        finishFlow();
                    }
                }
            };

            Response.ErrorListener errorListener = new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    MyToast.show(RecommendPersonNewActivity.this,
                            getResources().getString(R.string.bcy_net_error));
                    finishFlow();
                }
            };
            ApiRequest apiRequest = new ApiRequest(Request.Method.POST, url,
                    httpParams, listener, errorListener);
            requestQueue.add(apiRequest);
        } else {
            AppLogger.logEvent("follow_people_next", new FollowNextObject(0));
            finishFlow();
        }
    }

    private void showSuccessAndNext() {
        progressBar.setVisibility(View.INVISIBLE);
        doneIcon.setVisibility(View.VISIBLE);
        descView.setText(getString(R.string.done_success));
        // Keeps the done icon on screen for 500 ms before leaving.
        personContainer.postDelayed(new Runnable() {
            public void run() {
                finishFlow();
            }
        }, 500);
    }

    private void finishFlow() {
        // The popup is null on the path that sends nothing. It is dismissed only while it is
        // showing and the activity is not yet finishing.
        if (popup != null && popup.isShowing() && !isFinishing()) {
            popup.dismiss();
        }
        ActivityNavigator.openMain(this);
        finish();
        // finish only schedules destruction, so this write still runs afterwards.
        SPHelper.putBoolean(this,
                "bcy_showrecommend", true);
    }

    private void showProgressPopup() {
        View contentView = View.inflate(this, R.layout.pop_mark_acg, null);
        popup = new PopupWindow(contentView, LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT, true);
        popup.setContentView(contentView);
        progressBar = (ProgressBar) contentView.findViewById(R.id.pb_ing);
        doneIcon = (ImageView) contentView.findViewById(R.id.iv_done);
        descView = (TextView) contentView.findViewById(R.id.tv_desc);

        popup.setOutsideTouchable(false);
        // Anchors the popup to the window of nextStepView and places it at the top-left, covering
        // the whole screen.
        popup.showAtLocation(nextStepView, Gravity.TOP | Gravity.LEFT, 0, 0);
    }
}
