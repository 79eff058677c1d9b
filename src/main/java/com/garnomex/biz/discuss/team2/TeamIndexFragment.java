/*
 * Builds the discuss tab index: a search bar seeded with a hot word, a login prompt shown only
 * while logged out, an optional horizontal row of circle tags, and an embedded TeamListFragment.
 * onCreateView inflates and initialises the view once, caching it in rootView. After initUi it
 * loads hot search words and sets up the child list. When hideIndexTags is true, the tag row and
 * its request are skipped entirely, which leaves tagAdapter and skeletonScreen null. The fragment
 * registers on EventBus when its view is created, so login changes update the prompt, and it
 * unregisters in onDestroy.
 */
package com.garnomex.biz.discuss.team2;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calvito.bcywebview.biz.main.group.GroupInfo;
import com.calvito.bcywebview.biz.main.group.hot.api.GroupV2Api;
import com.garnomex.biz.discuss.R;
import com.garnomex.biz.discuss.net.DiscussApi;
import com.garnomex.biz.discuss.circle.CircleTagAdapter;
import com.garnomex.biz.discuss.team.TeamListFragment;
import com.garnomex.commonbiz.auth.model.AuthCredential;
import com.garnomex.commonbiz.auth.session.SessionManager;
import com.garnomex.commonbiz.decoration.SpacingItemDecoration;
import com.garnomex.commonbiz.layoutmanager.SafeLinearLayoutManager;
import com.garnomex.commonbiz.model.CircleStatus;
import com.garnomex.commonbiz.model.discuss.IndexTagsBean;
import com.garnomex.commonbiz.service.search.ISearchService;
import com.garnomex.commonbiz.service.user.service.IAccountService;
import com.garnomex.commonbiz.settings.SettingsStore;
import com.garnomex.commonbiz.text.TextUtils2;
import com.garnomex.commonbiz.widget.SearchBar;
import com.garnomex.commonbiz.widget.fragment.ContentFragment;
import com.garnomex.lib.base.track.PageInfo;
import com.garnomex.lib.base.track.VisibilityAware;
import com.garnomex.lib.base.track.scene.IScene;
import com.garnomex.lib.base.utils.CollectionUtils;
import com.garnomex.lib.base.utils.UIUtils;
import com.garnomex.lib.cmc.CMC;
import com.garnomex.lib.net.BCYCaller;
import com.garnomex.lib.net.BCYDataCallback;
import com.garnomex.lib.net.BCYNetError;
import com.garnomex.lib.net.request.EmptyParamsRequest;
import com.garnomex.lib.net.request.SimpleParamsRequest;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.ethanhua.skeleton.d;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Methods that do work consult PatchProxy.proxy first and return early when it reports
 * isSupported; onDestroy and the small getters do not.
 */
public class TeamIndexFragment extends ContentFragment implements IScene {
    public static ChangeQuickRedirect changeQuickRedirect;
    private View rootView;
    /**
     * Created lazily in setupHotFragment and reused by each later replace transaction.
     */
    private TeamListFragment hotFragment;

    private SearchBar searchBar;
    private RecyclerView tagRecyclerView;
    /**
     * Login prompt; its visibility follows SessionManager.isLogin at view creation and on each
     * login-state event.
     */
    private View loginView;
    private View splitLine;
    /**
     * Created only when the tag row is shown; it stays null when hideIndexTags is true.
     */
    private CircleTagAdapter tagAdapter;
    private com.ethanhua.skeleton.b skeletonScreen; // 骨架图

    /**
     * Names from the hot-search response, in order. The first one, if non-empty, becomes the
     * search bar's hot word, and the whole list goes to the search screen.
     */
    private ArrayList<String> hotWords = new ArrayList<>();
    private ArrayList<String> tagNames = new ArrayList<>();
    /**
     * tagAdapter is given this same list object, so it must be refilled in place and followed by
     * notifyDataSetChanged.
     */
    private List<CircleStatus> circles = new ArrayList<>();

    /**
     * Decided once in initArgs; it must be set before initUi and initData, which both branch on
     * it.
     */
    private boolean hideIndexTags = false;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{inflater, container, savedInstanceState}, this, changeQuickRedirect, false, 4675);
        if (proxy.isSupported) return (View) proxy.result;

        // A cached view can only have one parent, so it is detached from its earlier container
        // before being returned again.
        if (rootView != null) {
            UIUtils.detachFromParent(rootView);
        } else {
            rootView = inflater.inflate(R.layout.team_layout, container, false);
            initArgs();
            initUi(rootView);
            initData();
            initAction();
            // loadHotSearch writes into searchBar, so it must run after initUi.
            loadHotSearch();
            setupHotFragment();
        }
        // Registration runs on every view creation, and the isRegistered check keeps EventBus from
        // being asked to register the same subscriber twice, which it rejects.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return rootView;
    }

    @Override
    public void initArgs() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4683).isSupported) return;
        super.initArgs();
        // True only when the risk area is 0 and the group list style is exactly "2";
        // TextUtils.equals also accepts a null style. Example: risk area 0 with style "2" hides
        // the tags, while risk area 1, or style "1", shows them.
        hideIndexTags = SettingsStore.INSTANCE.getRiskArea() == 0 && TextUtils.equals(SettingsStore.INSTANCE.getGroupListStyle(), "2");
    }

    private void loadHotSearch() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4677).isSupported) return;
        // No error handler is supplied here, so a failed request leaves hotWords and the search
        // bar unchanged.
        BCYCaller.call(BCYCaller.createService(GroupV2Api.class).getHotSearch(EmptyParamsRequest.create()),
                new BCYDataCallback<List<GroupInfo>>() {
                    @Override
                    public void onDataResult(List<GroupInfo> result) {
                        onHotSearchResult(result);
                    }

                    void onHotSearchResult(List<GroupInfo> response) {
                        if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 4665).isSupported)
                            return;
                        applyHotSearch(response);
                    }

                });
    }

    private void applyHotSearch(List<GroupInfo> response) {
        if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 4678).isSupported) return;
        // Cleared even when the response is null or empty. A later gotoSearch then passes an empty
        // list and a null hot word, while the search bar keeps its earlier hot word.
        hotWords.clear();
        if (response != null && !response.isEmpty()) {
            for (GroupInfo group : response) {
                hotWords.add(group.getName());
            }
        }

        // Only the first name is shown, and only if it is non-empty. For example, names [A, B]
        // show A, while ["", B] sets nothing, though both names stay in hotWords.
        if (CollectionUtils.notEmpty(hotWords)) {
            if (!TextUtils2.isNullOrEmpty(hotWords.get(0))) {
                searchBar.setHotWord(hotWords.get(0));
            }
        }
    }

    @Override
    public void initUi(@NonNull View rootView) {
        if (PatchProxy.proxy(new Object[]{rootView}, this, changeQuickRedirect, false, 4680).isSupported) return;
        // Uses the status bar height as the top padding and keeps the other three paddings, so the
        // content starts below the status bar.
        rootView.setPadding(rootView.getPaddingLeft(), UIUtils.getStatusBarHeight(getContext()), rootView.getPaddingRight(), rootView.getPaddingBottom());
        loginView = rootView.findViewById(R.id.view_login);
        loginView.setVisibility(SessionManager.getInstance().isLogin() ? View.GONE : View.VISIBLE);

        searchBar = rootView.findViewById(R.id.search_bar);
        searchBar.setHintFormat(getString(R.string.search_hotgroup_content_format));
        searchBar.setHint(getString(R.string.search_your_interest));
        splitLine = rootView.findViewById(R.id.index_split_line);
        tagRecyclerView = rootView.findViewById(R.id.index_tags_rv);
        // With hidden tags, no adapter, layout manager, decoration or skeletonScreen is created.
        // initData then makes no request, so refreshIndexTags is never reached while tagAdapter is
        // null.
        if (!hideIndexTags) {
            tagAdapter = new CircleTagAdapter(getActivity(), circles);
            tagRecyclerView.setAdapter(tagAdapter);

            final SafeLinearLayoutManager layoutManager = new SafeLinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
            tagRecyclerView.setLayoutManager(layoutManager);

            tagRecyclerView.addItemDecoration(new SpacingItemDecoration(8, 12, 12, 10, 16));

            // 建立骨架图
            skeletonScreen = d.a(tagRecyclerView)
                    .a(tagAdapter)
                    .a(true)
                    .d(20)
                    .b(1000).c(R.color.D_LightGray)
                    .e(R.layout.gask_index_tag_loading)
                    .a();

        }
    }

    @Override
    public void initAction() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4670).isSupported) return;
        super.initAction();
        loginView.setOnClickListener((view)-> onLoginClicked(view));

        // Only a tap on the hot word does anything here, and it opens the search screen; submitted
        // searches and keyword edits are ignored.
        searchBar.setSearchBarListener(new SearchBar.SearchBarListener() {
            @Override
            public void onHotWordClicked(ArrayList<String> hotwords, String word) {
                if (PatchProxy.proxy(new Object[]{hotwords, word}, this, changeQuickRedirect, false, 4666).isSupported)
                    return;
                gotoSearch();
            }

            @Override
            public void onSearch(String s) {
            }

            @Override
            public void onKeywordChanged(String keyword) {
            }

        });
    }

    private void onLoginClicked(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 4674).isSupported)
            return;

        CMC.getService(IAccountService.class).goLoginPage(getActivity(),null);
    }

    @Override
    public void initData() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4672).isSupported) return;
        // Matches initUi: when the tags are hidden, there is no adapter to fill.
        if (hideIndexTags) return;
        BCYCaller.call(BCYCaller.createService(DiscussApi.class).indexTagsV2(SimpleParamsRequest.create().addParams("session_key", SessionManager.getInstance().getUserSession().getToken())),
                new BCYDataCallback<IndexTagsBean>() {
                    @Override
                    public void onDataResult(IndexTagsBean result) {
                        onIndexTagsResult(result);
                    }

                    void onIndexTagsResult(IndexTagsBean result) {
                        if (PatchProxy.proxy(new Object[]{result}, this, changeQuickRedirect, false, 4668).isSupported)
                            return;
                        // A missing body or a missing circle list goes to onDataError with a null
                        // error, so it ends like a network failure. A non-null empty list counts
                        // as success and hides the split line.
                        if (result != null && result.getCircles() != null) {
                            circles.clear();
                            circles.addAll(result.getCircles());
                            refreshIndexTags();
                        } else {
                            onDataError(null);
                        }
                    }

                    @Override
                    public void onDataError(BCYNetError error) {
                        if (PatchProxy.proxy(new Object[]{error}, this, changeQuickRedirect, false, 4667).isSupported)
                            return;
                        super.onDataError(error);
                        if (skeletonScreen != null) skeletonScreen.b();
                    }

                });
    }

    private void gotoSearch() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4685).isSupported) return;
        FragmentActivity activity = getActivity();
        // The tap may come after detach or while the activity is finishing; no search opens then.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        ISearchService service = CMC.getService(ISearchService.class);
        if (service != null) {
            // Passes every hot word, plus the first one as the default hot word, or null when
            // there are none. If the service lookup returns null, nothing opens.
            service.gotoSearch(activity, new ISearchService.SearchParam(hotWords, CollectionUtils.notEmpty(hotWords) ? hotWords.get(0) : null, false));
        }
    }

    @Override
    public void refreshContent() {
        // Delegates to the child list. Any exception is printed and swallowed, and nothing happens
        // before hotFragment exists.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4681).isSupported) return;
        try {
            if (hotFragment != null) {
                hotFragment.refreshContent();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void refreshIndexTags() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4679).isSupported) return;
        // Re-runs the replace transaction with the existing child, then makes the adapter re-read
        // the shared circles list.
        setupHotFragment();
        tagAdapter.notifyDataSetChanged();
        // The split line is shown only when at least one circle came back.
        splitLine.setVisibility(circles.isEmpty()? View.GONE: View.VISIBLE);
        if (skeletonScreen != null) {
            skeletonScreen.b();
        }
    }

    private void setupHotFragment() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4669).isSupported) return;
        try {
            if (hotFragment == null) {
                hotFragment = new TeamListFragment();
                hotFragment.setNextHandler(this);
            }
            // Unlike commit, commitAllowingStateLoss does not throw after the host state is saved;
            // other failures in this block are swallowed.
            getChildFragmentManager().beginTransaction().replace(R.id.hot_container, hotFragment).commitAllowingStateLoss();
            hotFragment.setUserVisibleHint(true);
            hotFragment.setVisibility(VisibilityAware.VISIBLE);
        } catch (Exception e) {
            // ignored
        }
    }

    /**
     * Delivered on the main thread so the view update is allowed. It reads the session state, not
     * the credential passed in, so any AuthCredential event simply re-checks login.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginStateChanged(AuthCredential authCredential) {
        if (PatchProxy.proxy(new Object[]{authCredential}, this, changeQuickRedirect, false, 4686).isSupported) return;
        loginView.setVisibility(SessionManager.getInstance().isLogin() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onVisibilityChanged(boolean isVisible, boolean hasParentVisible) {
        if (PatchProxy.proxy(new Object[]{new Byte(isVisible ? (byte) 1 : (byte) 0), new Byte(hasParentVisible ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 4684).isSupported) return;
        super.onVisibilityChanged(isVisible, hasParentVisible);
    }

    @Override
    public PageInfo getCurrentPageInfo() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4673);
        if (proxy.isSupported) return (PageInfo) proxy.result;

        // The page info is created only once, but tab_name discuss is added on every call to the
        // same cached object.
        if (currentPageInfo == null) {
            currentPageInfo = PageInfo.create("discuss");
        }
        currentPageInfo.addParams("tab_name", "discuss");
        return currentPageInfo;
    }

    @Override
    public boolean isEnterEventAutoSend() {
        return false;
    }

    @Override
    public String stayEventKey() {
        // Stay time for this page is reported under stay_tab.
        return "stay_tab";
    }

    /**
     * Writes nothing to the bundle and does not call the super implementation.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {

    }

    @Override
    public void onDestroy() {
        // Unregisters before super.onDestroy, pairing with the register in onCreateView. This
        // method has no PatchProxy check.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public String sceneName() {
        return "discuss";
    }

    @Override
    public String subSceneName() {
        return null;
    }

}
