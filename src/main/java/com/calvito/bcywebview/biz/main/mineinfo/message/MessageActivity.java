/*
 * Shows the message hub. It fetches unread counts for five categories and shows them as badges,
 * and it fetches promotion banners to list underneath. The count request is a POST carrying the
 * user's session key. Its result fills notificationCount, drives the badges, and sets the static
 * MessageStatus flags. Pull-to-refresh, the loading helper's retry, and returning from any row's
 * screen all call loadNotifications again. Each row opens its screen with REQUEST_CODE so that the
 * return triggers this refresh.
 */
package com.calvito.bcywebview.biz.main.mineinfo.message;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calvito.bcywebview.R;
import com.calvito.bcywebview.api.ApiUrls2;
import com.garnomex.commonbiz.widget.activity.BaseActivity;
import com.garnomex.commonbiz.actionbar.ActionBarHelper;
import com.calvito.bcywebview.base.helper.user.UserManager;
import com.calvito.bcywebview.base.helper.router.ChannelRouter;
import com.calvito.bcywebview.base.helper.LoadingHelper;
import com.calvito.bcywebview.base.view.pulltorefresh.PullToRefreshBase;
import com.calvito.bcywebview.base.view.pulltorefresh.PullToRefreshScrollView;
import com.calvito.bcywebview.biz.main.group.focused.FocusedGroupActivity;
import com.calvito.bcywebview.biz.message.status.MessageStatus;
import com.calvito.bcywebview.biz.message.messagedetail.MessageBroadCastActivity;
import com.calvito.bcywebview.biz.main.message.messagedetail.MessageDetailActivity;
import com.calvito.bcywebview.utils.http.HttpParam;
import com.calvito.bcywebview.utils.http.HttpUtils;
import com.calvito.bcywebview.utils.http.ApiRequest;
import com.calvito.bcywebview.utils.http.RequestQueueHolder;
import com.calvito.bcywebview.utils.http.ResponseChecker;
import com.calvito.bcywebview.utils.string.StringUtils;
import com.garnomex.imageloader.XImageLoader;
import com.garnomex.lib.base.track.Event;
import com.garnomex.lib.base.track.EventLogger;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.daoexample.model.DiscoverBanner;
import de.greenrobot.daoexample.model.NotificationCount;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class MessageActivity extends BaseActivity implements View.OnClickListener {

    /**
     * All five rows use this one code, so onActivityResult treats a return from any of them the
     * same way.
     */
    private static final int REQUEST_CODE = 1080;
    private RequestQueue requestQueue;
    private XImageLoader imageLoader;
    private TextView commentCountView;
    private TextView remindCountView;
    private TextView serializeCountView;
    private TextView broadcastCountView;
    private TextView groupCountView;
    private PullToRefreshScrollView refreshView;
    private LoadingHelper loadingHelper;
    /**
     * Stays null until the first count response is parsed. It is replaced by every later
     * successful load before updateBadges reads it.
     */
    private NotificationCount notificationCount;
    private LinearLayout adContainer;

    @Override
    protected void onStart() {
        super.onStart();
        // This runs in onStart, so the event is logged each time the screen becomes visible again,
        // not only when it is created.
        EventLogger.log(Event.create("enter_message"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        // requestQueue must exist before either load runs. initViews must assign refreshView
        // before initRefresh adds a listener to it. The loading helper must exist before the count
        // callbacks call hideLoading or showError.
        initData();
        initActionBar();
        initLoading();
        initViews();
        initRefresh();
        loadNotifications();
        loadBanners();
    }

    @Override
    protected void initData() {
        requestQueue = RequestQueueHolder.getRequestQueue(this);
        imageLoader = XImageLoader.getInstance();
    }

    protected void initLoading() {
        View viewById = findViewById(R.id.base_progressbar);
        loadingHelper = new LoadingHelper(viewById);
        // A retry shows the spinner again and refetches only the counts. The banners are not
        // requested again.
        loadingHelper.setRetryListener(new LoadingHelper.RetryListener() {
            @Override
            public void onRetry(int type) {
                loadingHelper.showLoading();
                loadNotifications();
            }
        });
        // The spinner stays up until the first count response either hides it or switches it to
        // the error state.
        loadingHelper.showLoading();
    }

    protected void initActionBar() {
        View viewById = findViewById(R.id.base_action_bar);
        ActionBarHelper helper = new ActionBarHelper(this, viewById);
        helper.setTitle((CharSequence) getString(R.string.my_message));
    }

    protected void initViews() {
        findViewById(R.id.rl_comment).setOnClickListener(this);
        findViewById(R.id.rl_remind).setOnClickListener(this);
        findViewById(R.id.rl_serialize).setOnClickListener(this);
        findViewById(R.id.rl_broadcast).setOnClickListener(this);
        findViewById(R.id.rl_group).setOnClickListener(this);
        refreshView = (PullToRefreshScrollView) findViewById(R.id.refreshview);
        commentCountView = (TextView) findViewById(R.id.tv_commentnum_count);
        remindCountView = (TextView) findViewById(R.id.tv_remindnum_count);
        serializeCountView = (TextView) findViewById(R.id.tv_serializenum_count);
        broadcastCountView = (TextView) findViewById(R.id.tv_broadcast_count);
        groupCountView = (TextView) findViewById(R.id.tv_group_count);
        adContainer = (LinearLayout) findViewById(R.id.rl_ad);
    }

    @Override
    protected void initRefresh() {
        refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                loadNotifications();
            }
        });
    }

    @Override
    protected void loadNotifications() {
        List<HttpParam> params = new ArrayList<>();
        // The only parameter is the current user's token, sent as "session_key" in the POST body.
        params.add(new HttpParam("session_key", UserManager.getCurrentUser(this).getToken()));
        HashMap<String, String> paramsMap = HttpUtils.toParamMap(params);

        String url = "https://api.sample.example/apiv2/message/noticecount";
        Response.Listener<String> listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                parseNotifications(response);
            }

            public void parseNotifications(String response) {
                // A response passes only if ResponseChecker accepts it and its "data" field parses
                // into NotificationCount. A missing "data" field or malformed JSON throws into the
                // catch and shows the error state. Every path, including the error listener, calls
                // onRefreshComplete so the pull indicator never stays stuck.
                if (ResponseChecker.isSuccess(response, MessageActivity.this)) {
                    try {
                        JSONObject object = new JSONObject(response);
                        String data = object.getString("data");
                        Gson gson = new Gson();
                        notificationCount = gson.fromJson(data, NotificationCount.class);
                        updateBadges();
                        loadingHelper.hideLoading();
                        refreshView.onRefreshComplete();
                    } catch (Exception e) {
                        loadingHelper.showError();
                        refreshView.onRefreshComplete();
                    }
                } else {
                    loadingHelper.showError();
                    refreshView.onRefreshComplete();
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingHelper.showError();
                refreshView.onRefreshComplete();
            }
        };
        // circleRequest is built from errorListener and passed in the error-listener position of
        // the request that is actually queued. circleRequest itself is never added to the queue.
        ApiRequest circleRequest = new ApiRequest(errorListener, listener, url, this, paramsMap);
        ApiRequest request = new ApiRequest(Request.Method.POST, url, paramsMap,
                listener, circleRequest
        );
        requestQueue.add(request);
    }

    private void loadBanners() {
        // The full URL is the fixed base plus the path from ApiUrls2. The request is a POST with
        // no parameters.
        String url = "https://api.sample.example/api/" + ApiUrls2.messageBanner();
        com.android.volley.Response.Listener<String> listener = new com.android.volley.Response
                .Listener<String>() {
            @Override
            public void onResponse(String response) {
                parseBanners(response);
            }

            public void parseBanners(String response) {
                try {
                    // A banner failure is only logged. The banner area keeps whatever it showed
                    // before, and the loading state and badges are not touched.
                    if (ResponseChecker.isSuccess(response, MessageActivity.this)) {
                        JSONObject object = new JSONObject(response);
                        String data = object.getString("data");
                        Gson gson = new Gson();
                        List<DiscoverBanner> list = gson.fromJson(data, new TypeToken<List<DiscoverBanner>>
                                () {
                        }.getType());
                        showBanners(list);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        com.android.volley.Response.ErrorListener errorListener = new com.android.volley.Response
                .ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                // loadBanners runs only from onCreate, but its failure still ends any
                // pull-to-refresh in progress.
                refreshView.onRefreshComplete();
            }
        };
        ApiRequest request = new ApiRequest(Request.Method.POST, url, null, listener,
                errorListener);
        requestQueue.add(request);
    }

    private void showBanners(List<DiscoverBanner> list) {
        // Clearing first makes a repeated call replace the banner items instead of adding
        // duplicates.
        adContainer.removeAllViews();
        for (final DiscoverBanner banner : list) {
            View itemView = View.inflate(this,R.layout.message_promotion_item,null);
            ImageView imageView = (ImageView) itemView.findViewById(R.id.promotion_img);
            TextView textView = (TextView) itemView.findViewById(R.id.promotion_text);
            // A null or empty plain text leaves the layout's default text. Otherwise the text is
            // parsed as HTML, so markup such as bold tags is rendered rather than shown literally.
            if(!TextUtils.isEmpty(banner.getPlain())){
                textView.setText(Html.fromHtml(banner.getPlain()));
            }
            XImageLoader.getInstance().displayImage
                    (banner.getCover
                            (), imageView);

            // The image and the text open the same destination, chosen by the banner's code
            // through ChannelRouter.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ChannelRouter.openByCode(MessageActivity.this,banner.getCode());
                }
            });
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ChannelRouter.openByCode(MessageActivity.this,banner.getCode());
                }
            });
            adContainer.addView(itemView);
        }
    }

    // Shows a badge for each non-zero count and records the unread flags
    private void updateBadges() {
        // Only the exact string "0" hides a badge, using INVISIBLE so its space stays in the
        // layout. Any other value, for example "3", is shown as-is. The five blocks below repeat
        // this for their own count and flag.
        if (StringUtils.isEqual(notificationCount.getNotify(), "0")) {
            commentCountView.setVisibility(View.INVISIBLE);
            // These static flags let other screens know about unread items after this screen has
            // updated them.
            MessageStatus.hasNewComment = false;
        } else {
            commentCountView.setVisibility(View.VISIBLE);
            commentCountView.setText(notificationCount.getNotify());
            MessageStatus.hasNewComment = true;
        }

        if (StringUtils.isEqual(notificationCount.getRemind(), "0")) {
            remindCountView.setVisibility(View.INVISIBLE);
            MessageStatus.hasNewRemind = false;
        } else {
            remindCountView.setVisibility(View.VISIBLE);
            remindCountView.setText(notificationCount.getRemind());
            MessageStatus.hasNewRemind = true;
        }

        if (StringUtils.isEqual(notificationCount.getItem_set_update(), "0")) {
            serializeCountView.setVisibility(View.INVISIBLE);
            MessageStatus.hasNewSerialize = false;
        } else {
            serializeCountView.setVisibility(View.VISIBLE);
            serializeCountView.setText(notificationCount.getItem_set_update());
            MessageStatus.hasNewSerialize = true;
        }

        if (StringUtils.isEqual(notificationCount.getAnnounce(), "0")) {
            broadcastCountView.setVisibility(View.INVISIBLE);
            MessageStatus.hasNewAnnounce = false;
        } else {
            broadcastCountView.setVisibility(View.VISIBLE);
            broadcastCountView.setText(notificationCount.getAnnounce());
            MessageStatus.hasNewAnnounce = true;
        }

        if (StringUtils.isEqual(notificationCount.getGroup(), "0")) {
            groupCountView.setVisibility(View.INVISIBLE);
            MessageStatus.hasNewGroup = false;
        } else {
            groupCountView.setVisibility(View.VISIBLE);
            groupCountView.setText(notificationCount.getGroup());
            MessageStatus.hasNewGroup = true;
        }
    }


    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.rl_comment:
                intent = new Intent(this, MessageDetailActivity.class);
                // MessageDetailActivity serves the comment, remind and serialize rows, which are
                // told apart by the "valueone" extra: 13, 12 and 14.
                intent.putExtra("valueone", 13);
                startActivityForResult(intent, REQUEST_CODE);
                break;
            case R.id.rl_remind:
                intent = new Intent(this, MessageDetailActivity.class);
                intent.putExtra("valueone", 12);
                startActivityForResult(intent, REQUEST_CODE);
                break;
            case R.id.rl_broadcast:
                intent = new Intent(this, MessageBroadCastActivity.class);
                startActivityForResult(intent, REQUEST_CODE);
                break;
            case R.id.rl_serialize:
                intent = new Intent(this, MessageDetailActivity.class);
                intent.putExtra("valueone", 14);
                startActivityForResult(intent, REQUEST_CODE);
                break;
            case R.id.rl_group:
                intent = new Intent(this, FocusedGroupActivity.class);
                startActivityForResult(intent, REQUEST_CODE);
                break;
            default:
                break;
        }

    }

    // Refresh the counts when returning from any of the message screens
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode and data are ignored, so the counts are refetched whenever one of these
        // screens closes, even after a cancel.
        if (requestCode == REQUEST_CODE) {
            loadNotifications();
        }
    }
}
