/*
 * Shows the current user's Weibo friends in a pull-to-refresh list and can link a Weibo account to
 * the user's site account. onCreate runs the init steps in a fixed order: queue and Weibo SDK
 * handles first, then loading spinner, action bar, views, refresh listeners, and finally the first
 * friends request. initData posts the user token and offset, and updateFriends merges each
 * returned page into the shared friends list, clears the loading flag and stops the spinner and
 * refresh animation. The bind path goes authorizeSina, then onActivityResult forwarding to the
 * SDK, then bindSinaToken and bindSinaAccount. These methods are package-visible, and each
 * listener is constructed with this activity.
 */
package com.calvito.bcywebview.biz.main.mineinfo.sina;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.calvito.bcywebview.R;
import com.calvito.bcywebview.api.ApiPaths2;
import com.garnomex.commonbiz.widget.activity.BaseActivity;
import com.garnomex.commonbiz.actionbar.ActionBarHelper;
import com.calvito.bcywebview.base.helper.LoadingHelper;
import com.calvito.bcywebview.base.helper.user.UserManager;
import com.calvito.bcywebview.base.view.pulltorefresh.PullToRefreshListView;
import com.garnomex.commonbiz.auth.service.AuthConfig;
import com.calvito.bcywebview.utils.http.ApiRequest;
import com.calvito.bcywebview.utils.http.HttpParam;
import com.calvito.bcywebview.utils.http.HttpRequest;
import com.calvito.bcywebview.utils.http.HttpUtils;
import com.calvito.bcywebview.utils.http.RequestQueueProvider;
import com.garnomex.commonbiz.auth.thirdplatform.sina.WeiboUserApi;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.sina.weibo.sdk.openapi.WBAPIFactory;

import de.greenrobot.daoexample.model.SinaUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SinaFriendsActivity extends BaseActivity {

    private AuthInfo weiboAuth;
    /**
     * Created and registered with weiboAuth in initArgs. authorizeSina and onActivityResult both
     * go through this handle.
     */
    private IWBAPI ssoHandler;
    private RequestQueue requestQueue;


    private ListView listView;
    PullToRefreshListView refreshListView;
    LinearLayout bindLayout;
    TextView bindText;

    /**
     * updateFriends reads page: at 0 it replaces the list instead of appending. offset is sent
     * with every friends request.
     */
    int page;
    int offset;
    private SinaFriendsAdapter adapter;
    private View actionBarView;
    private ActionBarHelper actionBarHelper;
    private View progressBar;
    LoadingHelper loadingHelper;
    /**
     * The adapter keeps this same list instance, so it is always cleared and filled in place,
     * never reassigned.
     */
    private List<SinaUser> friends = new ArrayList<SinaUser>();
    boolean hasLoaded = false;
    /**
     * Set true when a friends request is queued and false again in updateFriends.
     */
    boolean loading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sina_user);

        // initArgs must run first because initData needs requestQueue. initProgressbar must run
        // before any response reaches updateFriends, which calls loadingHelper. initUi must run
        // before initAction, which attaches listeners to refreshListView.
        initArgs();
        initProgressbar();
        initActionbar();
        initUi();
        initAction();
        initData();
    }

    @Override
    protected void initArgs() {
        requestQueue = RequestQueueProvider.getQueue(this);
        // Builds the Weibo auth settings from the cached app state, a redirect address and a
        // comma-separated scope list.
        weiboAuth = new AuthInfo(this, AuthConfig.cachedState,
                "http://www.comicsite.example/public/sinalogin", "email,direct_messages_read,direct_messages_write," +
                "friendships_groups_read,friendships_groups_write,statuses_to_me_read," +
                "follow_app_official_microblog," + "invitation_write");
        ssoHandler = WBAPIFactory.createWBAPI(this);
        // Registration has to happen here, before authorizeSina can call authorize on the same
        // handler.
        ssoHandler.registerApp(this, weiboAuth);
    }

    @Override
    protected void initUi() {
        refreshListView = (PullToRefreshListView) findViewById(R.id.topic_refresh_lv);
        listView = refreshListView.getRefreshableView();
        // The bind row is reached as the parent of the bind text view, so the layout needs no
        // separate id for it.
        bindLayout = (LinearLayout) findViewById(R.id.sina_bind).getParent();
        bindText = (TextView) findViewById(R.id.sina_bind);
    }

    @Override
    protected void initData() {
        loading = true;
        List<HttpParam> params = new ArrayList<HttpParam>();
        String url = "https://api.comicsite.example/api/" + ApiPaths2.sinaFriendsPath();
        params.add(new HttpParam("token", UserManager.getCurrentUser(this).getToken()));
        params.add(new HttpParam("offset", String.valueOf(offset)));

        FriendsResponseListener listener = new FriendsResponseListener(this);
        FriendsErrorListener errorListener = new FriendsErrorListener(this);

        HashMap<String, String> plist = HttpUtils.toParamMap(params);

        ApiRequest opr = new ApiRequest(errorListener, listener, url, this, plist);

        // opr wraps both listeners and takes the argument slot where bindSinaAccount passes its
        // error listener.
        HttpRequest createDynamicPostRequest = new HttpRequest(Request.Method.POST, url, plist, listener, opr);

        requestQueue.add(createDynamicPostRequest);
    }

    void bindSinaToken(Bundle values) throws Exception {
        // Reads the access token from the SDK result bundle.
        Oauth2AccessToken accessToken = Oauth2AccessToken.parseAccessToken(values);
        final WeiboUserApi mSinaUserApi = new WeiboUserApi();
        // Long.parseLong throws NumberFormatException on a non-numeric uid, and the exception
        // leaves through the declared throws Exception.
        Long id = Long.parseLong(accessToken.getUid());
        mSinaUserApi.fetchUserInfo(String.valueOf(id), accessToken.getAccessToken(), new SinaUserInfoListener(this, accessToken, id));
    }

    /**
     * The argument order matters: token is sent under "etime" and secret_token under "sina_token",
     * so callers must pass the values in this order.
     */
    final void bindSinaAccount(String uid, String name, String token, String secret_token) {
        List<HttpParam> params = new ArrayList<HttpParam>();
        String url = "https://api.comicsite.example/api/" + ApiPaths2.bindSinaPath();
        params.add(new HttpParam("token", UserManager.getCurrentUser(this).getToken()));
        params.add(new HttpParam("unid", uid));
        params.add(new HttpParam("sina_token", secret_token));
        params.add(new HttpParam("sina_name", name));
        params.add(new HttpParam("etime", token));

        BindResponseListener listener = new BindResponseListener(this);
        BindErrorListener errorListener = new BindErrorListener(this);

        HashMap<String, String> plist = HttpUtils.toParamMap(params);

        HttpRequest createDynamicPostRequest = new HttpRequest(Request.Method.POST, url, plist, listener, errorListener);
        requestQueue.add(createDynamicPostRequest);
    }

    final void authorizeSina() {
        // For the SSO path the authorization result arrives through onActivityResult, which hands
        // it back to this same handler.
        ssoHandler.authorize(this, new SinaAuthListener(this));
    }

    /**
     * Example: with page at 0, a response of 20 users leaves exactly those 20 in the list, and any
     * other page value appends them. The adapter is created on the first call and only notified on
     * later calls.
     */
    void updateFriends(List<SinaUser> users) {
        if (page == 0) {
            friends.clear();
        }
        friends.addAll(users);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        } else {
            adapter = new SinaFriendsAdapter(this, friends);
            listView.setAdapter(adapter);
        }
        loading = false;
        // Runs on every result, so both the first-load spinner and a pull-to-refresh gesture end
        // here.
        loadingHelper.hideLoading();
        refreshListView.onRefreshComplete();
    }

    @Override
    protected void initProgressbar() {
        progressBar = findViewById(R.id.base_progressbar);
        loadingHelper = new LoadingHelper(progressBar);
        // The retry listener gets this activity so a failed load can be started again from the
        // loading view.
        loadingHelper.setRetryListener(new FriendsRetryListener(this));
        loadingHelper.showLoading();
    }

    @Override
    protected void initAction() {
        refreshListView.setOnRefreshListener(new FriendsRefreshListener(this));
        refreshListView.setOnLastItemVisibleListener(new FriendsLastItemListener(this));
    }

    @Override
    protected void initActionbar() {
        actionBarView = findViewById(R.id.base_action_bar);
        actionBarHelper = new ActionBarHelper(this, actionBarView, false);
        actionBarHelper.setTitle((CharSequence) getString(R.string.sina_friend));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (ssoHandler != null) {
            // Passes every activity result to the Weibo SDK so it can finish an authorization
            // started by authorizeSina.
            ssoHandler.authorizeCallback(this, requestCode, resultCode, data);
        }
    }
}
