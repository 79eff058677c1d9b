/*
 * Shows a picker for mentioning another user: an expandable list of names grouped under an initial
 * letter, an index bar for jumping to a letter, and a header row with recent picks plus an entry
 * into search. onCreate builds the views, then fills the list from the names held in AtUserCache,
 * or, when that holds null, from a network fetch whose callback stores the result in the cache and
 * builds the adapter. Picking from the list, the recent row or the search screen always ends the
 * same way: the name is recorded as a recent pick, returned in the result Intent, posted on
 * EventBus with a trailing space, and the screen finishes.
 */
package com.calvito.bcywebview.biz.detail.atperson;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvito.bcywebview.api.BCYUserApi;
import com.calvito.bcywebview.base.view.listview.IndexBarView;
import com.calvito.bcywebview.biz.detail.SearchPersonActivity;
import com.garnomex.biz.base.R;
import com.garnomex.commonbiz.auth.session.SessionManager;
import com.garnomex.commonbiz.model.AtUser;
import com.garnomex.commonbiz.service.publish2.PublishName;
import com.garnomex.commonbiz.widget.activity.BaseActivity;
import com.garnomex.lib.base.sp.SPHelper;
import com.garnomex.lib.net.BCYCaller;
import com.garnomex.lib.net.BCYDataCallback;
import com.garnomex.lib.net.request.SimpleParamsRequest;
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AtPersonActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Passed to every PatchProxy.proxy call in this class; when a call reports isSupported the
     * method returns at once, with the proxied result where it has a return value, and its own
     * body does not run.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Matched in onActivityResult to recognise a name coming back from SearchPersonActivity.
     */
    private static final int REQUEST_CODE_SEARCH = 102;
    public static final int REQUEST_CODE_PICK = 101;
    private ExpandableListView listView;
    private IndexBarView indexBar;
    private AtPersonAdapter adapter;
    private View headerView;
    /**
     * Names shown by the adapter and handed to search. It starts as an empty ArrayList, is filled
     * by copying on a cache hit, and on a cache miss is replaced by the fetched list, which is the
     * same object the cache holds.
     */
    private List<AtUser> users = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 536).isSupported) {
            return;
        }
        ActivityAgent.onTrace("com.calvito.bcywebview.biz.detail.atperson.AtPersonActivity", "onCreate", true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_atperson);

        // initUi must run before either data path below, since setupAdapter uses listView and
        // indexBar and the header must already be attached.
        initArgs();
        initUi();
        initActionbar();

        // null means nothing is cached since start or since the cache was cleared; an empty but
        // non-null list still counts as a hit and shows no names.
        List<AtUser> users = AtUserCache.getInstance().getUsers();
        if(users == null) {
            initData();
        } else {
            // The cached names are copied into this activity's own list rather than aliased, so
            // changes to this.users do not reach the cache.
            this.users.clear();
            this.users.addAll(users);
            setupAdapter();
        } 
        ActivityAgent.onTrace("com.calvito.bcywebview.biz.detail.atperson.AtPersonActivity", "onCreate", false);
    }

    @Override
    public Context getContext() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 549);
        if (result.isSupported) {
            return (Context) result.result;
        }
        return super.getContext();
    }

    @Override
    public void onResume() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 545).isSupported) {
            return;
        }
        ActivityAgent.onTrace("com.calvito.bcywebview.biz.detail.atperson.AtPersonActivity", "onResume", true);
        super.onResume();
        ActivityAgent.onTrace("com.calvito.bcywebview.biz.detail.atperson.AtPersonActivity", "onResume", false);
    }

    @Override
    public void onPause() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 547).isSupported) {
            return;
        }
        super.onPause();
    }

    @Override
    public void onStart() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 538).isSupported) {
            return;
        }
        ActivityAgent.onTrace("com.calvito.bcywebview.biz.detail.atperson.AtPersonActivity", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.calvito.bcywebview.biz.detail.atperson.AtPersonActivity", "onStart", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // The boolean goes to the proxy as a Byte, 1 for true and 0 for false.
        if (PatchProxy.proxy(new Object[]{new Byte(hasFocus ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false,
                544).isSupported) {
            return;
        }
        ActivityAgent.onTrace("com.calvito.bcywebview.biz.detail.atperson.AtPersonActivity", "onWindowFocusChanged",
                true);
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void initUi() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 535).isSupported) {
            return;
        }
        listView = (ExpandableListView) findViewById(R.id.elist);
        indexBar = (IndexBarView) findViewById(R.id.assort);

        initHeaderView();
        // The header is attached before setupAdapter calls setAdapter, which older Android
        // versions require; it occupies list position 0.
        listView.addHeaderView(headerView);

        headerView.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 530).isSupported) {
                    return;
                }
                Intent search = new Intent(AtPersonActivity.this, SearchPersonActivity.class);
                // The whole current list goes to search as an extra, cast to Serializable.
                search.putExtra("names", (Serializable) users);
                startActivityForResult(search, REQUEST_CODE_SEARCH);
            }
        });

        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                PatchProxyResult result = PatchProxy.proxy(new Object[]{parent, v, new Integer(groupPosition),
                        new Integer(childPosition), new Long(id)}, this, changeQuickRedirect, false, 531);
                if (result.isSupported) {
                    return (Boolean) result.result;
                }
                // getChild returns the name String from the letter-grouped cache, so positions
                // follow the sorted groups, not the order of users.
                String personname = (String) adapter.getChild(groupPosition, childPosition);
                saveRecentUser(personname);
                Intent data = new Intent();
                // Both the result extra and the EventBus event carry the name with a trailing
                // space, e.g. "Alice" becomes "Alice ".
                data.putExtra("personname", personname + " ");
                AtPersonActivity.this.setResult(RESULT_OK, data);
                EventBus.getDefault().post(new PublishName(personname + " "));
                finish();
                return false;
            }
        });
    }

    /**
     * Moves name to the end of a per-uid recent list stored as JSON, newest last. An entry already
     * present (found through AtUser equality) is removed and re-appended; a new one is appended
     * after dropping index 0 once 10 or more are stored. E.g. stored [a..j] and picking k gives
     * [b..j, k]; picking c instead gives [a, b, d..j, c].
     */
    private void saveRecentUser(String name) {
        if (PatchProxy.proxy(new Object[]{name}, this, changeQuickRedirect, false, 543).isSupported) {
            return;
        }
        Gson gson = new Gson();
        Type type = new TypeToken<List<AtUser>>(){}.getType();
        // The key includes the current session's uid, so each account keeps its own history; the
        // "[]" default makes the first parse yield an empty list.
        String userList = SPHelper.getString(this, "history_at_user" + SessionManager.getInstance().getUserSession().getUid(),
                "history_at_user", "[]");

        List<AtUser> recentUsers = gson.fromJson(userList, type);
        // Only the name is set on this AtUser; its other fields stay at their defaults.
        AtUser user = new AtUser();
        user.setUname(name);
        if (!recentUsers.contains(user)) {
            if (recentUsers.size() >= 10) {
                recentUsers.remove(0);
                recentUsers.add(user);
            } else {
                recentUsers.add(user);
            }
        } else {
            recentUsers.remove(user);
            recentUsers.add(user);
        }
        SPHelper.putString(this, "history_at_user"
                + SessionManager.getInstance().getUserSession().getUid(), "history_at_user", gson.toJson(recentUsers));
    }

    @Override
    public void initArgs() {
    }

    /**
     * Builds the header once per screen, listing recent picks newest first; each entry behaves
     * like picking that name from the list.
     */
    private void initHeaderView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 550).isSupported) {
            return;
        }
        headerView = View.inflate(this, R.layout.at_person_header, null);
        final LinearLayout view = (LinearLayout) headerView.findViewById(R.id.recent_line);
        String userList = SPHelper.getString(this, "history_at_user" + SessionManager.getInstance().getUserSession().getUid(),
                "history_at_user", "[]");
        Gson gson = new Gson();
        Type type = new TypeToken<List<AtUser>>(){}.getType();
        List<AtUser> users = gson.fromJson(userList, type);
        // The recent title is hidden when there is no history.
        if (users.isEmpty()) {
            headerView.findViewById(R.id.recent_title).setVisibility(View.GONE);
        } else {
            headerView.findViewById(R.id.recent_title).setVisibility(View.VISIBLE);
        }
        // saveRecentUser appends the newest pick last, so reversing puts the latest pick first.
        Collections.reverse(users);
        view.removeAllViews();
        for (AtUser user : users) {
            // Each recent entry reuses the adapter_chat row layout that the list uses for names.
            View v = LayoutInflater.from(this).inflate(R.layout.adapter_chat, view, false);
            TextView tv = (TextView) v.findViewById(R.id.name);
            tv.setText(user.getUname());
            v.setOnClickListener(new View.OnClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onClick(View v) {
                    if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 532).isSupported) {
                        return;
                    }
                    // The name is read back from the row's TextView, which was set from the stored
                    // uname.
                    String personname = ((TextView) v.findViewById(R.id.name)).getText().toString();
                    saveRecentUser(personname);
                    Intent data = new Intent();
                    data.putExtra("personname", personname + " ");
                    AtPersonActivity.this.setResult(RESULT_OK, data);
                    EventBus.getDefault().post(new PublishName(personname + " "));
                    finish();
                }
            });
            view.addView(v);
        }
    }

    @Override
    public void initActionbar() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 539).isSupported) {
            return;
        }
        ((TextView) findViewById(R.id.base_action_bar_title)).setText(getResources().getString(R.string.choosefriend));
        // The home button is handled by this activity's onClick, which finishes the screen.
        findViewById(R.id.base_action_bar_home).setOnClickListener(this);
    }

    @Override
    public void initAction() {
    }

    @Override
    public void initProgressbar() {
    }

    @Override
    public void initData() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 542).isSupported) {
            return;
        }
        SimpleParamsRequest request = SimpleParamsRequest.create();
        // session_key is added only when logged in; otherwise the request goes out without it.
        if(SessionManager.getInstance().isLogin()) {
            request.addParams("session_key", SessionManager.getInstance().getUserSession().getToken());
        }
        BCYCaller.call(BCYCaller.createService(BCYUserApi.class).getAtList(request), new BCYDataCallback() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onDataResult(Object result) {
                // The result object is cast to List<AtUser> without a check.
                handleUsers((List<AtUser>) result);
            }

            public void handleUsers(List<AtUser> users) {
                if (PatchProxy.proxy(new Object[]{users}, this, changeQuickRedirect, false, 533).isSupported) {
                    return;
                }
                // The fetched list replaces this.users and the same object is put in AtUserCache,
                // so a later clearUsers() also empties this list.
                AtPersonActivity.this.users = users;
                AtUserCache.getInstance().setUsers(AtPersonActivity.this.users);
                setupAdapter();
            }
        });
    }

    /**
     * Builds a fresh adapter from users each time, which regroups and resorts every name, then
     * expands every group so no letter section starts collapsed.
     */
    private void setupAdapter() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 537).isSupported) {
            return;
        }
        adapter = new AtPersonAdapter(this, users);
        listView.setAdapter(adapter);

        for (int i = 0; i < adapter.getGroupCount(); i++) {
            listView.expandGroup(i);
        }

        indexBar.setOnTouchAssortListener(new IndexBarView.OnLetterTouchListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onLetterChanged(String letter) {
                if (PatchProxy.proxy(new Object[]{letter}, this, changeQuickRedirect, false, 534).isSupported) {
                    return;
                }
                // "*" and "♥" select position 0, the header row with recent picks and search.
                if (letter.equals("*") || letter.equals("♥")) {
                    listView.setSelection(0);
                } else {
                    // The key index equals the group position, since the adapter's groups are the
                    // cache's keys in sorted order; -1 means no name has that initial, and the
                    // touch is ignored.
                    int idx = adapter.getLetterIndexer().getCache().indexOfKey(letter);
                    if(idx != -1) {
                        listView.setSelectedGroup(idx);
                    }
                }
            }

            @Override
            public void onTouchReleased() {
            }
        });
    }




    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (PatchProxy.proxy(new Object[]{new Integer(requestCode), new Integer(resultCode), data}, this,
                changeQuickRedirect, false, 546).isSupported) {
            return;
        }
        // Only a successful return from search is handled; any other result leaves this screen
        // open.
        if (requestCode == REQUEST_CODE_SEARCH && resultCode == RESULT_OK){
            // 从其他页面返回
            String personname1 = data.getStringExtra("personname");
            // Follows the same steps as picking from the list or the recent row.
            saveRecentUser(personname1);
            Intent intent = new Intent();
            intent.putExtra("personname", personname1 + " ");
            AtPersonActivity.this.setResult(RESULT_OK, intent);
            EventBus.getDefault().post(new PublishName(personname1 + " "));
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 540).isSupported) {
            return;
        }
        if (v.getId() == R.id.base_action_bar_home) {
            finish();
        }
    }

    @Override
    public void onNetworkError(String message) {
    }
}
