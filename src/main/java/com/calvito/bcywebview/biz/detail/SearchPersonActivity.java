/*
 * Lets the user pick a person to mention from the AtUser list passed in the 'names' extra. A query
 * can match a user name directly, by full pinyin, by pinyin initials, or by a mix of both.
 * onCreate must run initArgs, initUi and initAction in that order, because the header view needs
 * the list and the listeners need both views. Each text change clears the shared matchedNames list
 * and starts a PageListTask: its fetchPages runs filterUsers, and its savePages fills matchedNames
 * and binds a fresh SearchPersonAdapter over it. Choosing a row, or tapping the header that echoes
 * the query, finishes with RESULT_OK and a 'personname' extra ending in a space.
 */
package com.calvito.bcywebview.biz.detail;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garnomex.biz.base.R;
import com.garnomex.commonbiz.model.AtUser;
import com.garnomex.commonbiz.util.PinyinUtils;
import com.garnomex.commonbiz.widget.activity.BaseActivity;
import com.garnomex.lib.base.utils.UIUtils;
import com.calvito.bcywebview.biz.detail.task.PageListTask;
import com.calvito.bcywebview.biz.post.text.TextWatcherAdapter;
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.ArrayList;
import java.util.List;

public class SearchPersonActivity extends BaseActivity implements View.OnClickListener {

    public static ChangeQuickRedirect quickRedirect;

    private ListView listView;
    /**
     * Shared by reference with the adapter built in bindAdapter, so clearing or filling it changes
     * the rows shown once notifyDataSetChanged runs or a new adapter is set.
     */
    private List<String> matchedNames = new ArrayList<>();
    /**
     * Matches from the latest filterUsers call, and null before the first one. The narrowing path
     * there is reachable only after a call has set this, because that path requires
     * lastQueryLength to be non-zero.
     */
    private List<String> filteredNames;
    private EditText searchInput;
    private SearchPersonAdapter adapter;
    private String digitChars = "0123456789";
    private TextView headerView;
    private List<AtUser> atUsers;
    /**
     * Set when fetchPages starts and cleared in savePages. While it is true, text changes start no
     * task and row clicks are ignored.
     */
    private boolean loading = false;
    /**
     * Length and text of the previous filtered query; 0 and empty mean no query has been filtered
     * yet.
     */
    private int lastQueryLength = 0;
    private String lastQuery = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, quickRedirect, false, 514).isSupported) {
            return;
        }
        ActivityAgent.onTrace("com.calvito.bcywebview.biz.detail.SearchPersonActivity", "onCreate", true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_searchperson);
        initArgs();
        initUi();
        initAction();
        ActivityAgent.onTrace("com.calvito.bcywebview.biz.detail.SearchPersonActivity", "onCreate", false);
    }

    @Override
    public void initUi() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 512).isSupported) {
            return;
        }
        listView = (ListView) findViewById(R.id.lv_search_person);
        searchInput = (EditText) findViewById(R.id.et_search);
        createHeaderView();
    }

    private void bindAdapter() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 519).isSupported) {
            return;
        }
        // A new adapter is created for every result batch, but each one wraps the same
        // matchedNames list.
        adapter = new SearchPersonAdapter(this, matchedNames);
        listView.setAdapter(adapter);
    }

    @Override
    public void initArgs() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 523).isSupported) {
            return;
        }
        // Unchecked cast of the serialized extra; filterUsers iterates this list whenever it
        // rebuilds candidates, so it must hold AtUser objects.
        atUsers = (List<AtUser>) getIntent().getSerializableExtra("names");
    }


    @Override
    public void initAction() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 517).isSupported) {
            return;
        }
        findViewById(R.id.discover_search_cancel_tv).setOnClickListener(this);
        searchInput.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                if (PatchProxy.proxy(new Object[]{s}, this, quickRedirect, false, 509).isSupported) {
                    return;
                }
                // Holds the text as typed, in its original case; the header shows this value,
                // while filterUsers gets lowerText.
                final String lower = s.toString();
                // This'll make sure the getView() is called again
                matchedNames.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                // An empty field hides the header, removes the list dividers and runs no search.
                if (TextUtils.isEmpty(lower)) {
                    headerView.setText("");
                    headerView.setVisibility(View.GONE);
                    listView.setDividerHeight(UIUtils.dip2px(0, SearchPersonActivity.this));
                    return;
                }
                final String lowerText = lower.toLowerCase();
                if (!TextUtils.isEmpty(lowerText)) {
                    listView.setDividerHeight(UIUtils.dip2px(1, SearchPersonActivity.this));
                    headerView.setVisibility(View.VISIBLE);
                    headerView.setText("@" + lower);
                    // A change made while loading is true starts no task, so the rows shown
                    // afterwards come from the query that began the running task.
                    if (!loading) {
                        new PageListTask(new PageListTask.PageListCallback() {

                            @Override
                            public List<String> fetchPages() {
                                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, this, quickRedirect, false, 508);
                                if (proxyResult.isSupported) {
                                    return (List<String>) proxyResult.result;
                                }
                                // Marks the search as running before filtering, which holds off
                                // clicks and further searches until savePages clears it.
                                loading = true;
                                return filterUsers(lowerText);
                            }

                            @Override
                            public void savePages(List<String> result) {
                                if (PatchProxy.proxy(new Object[]{result}, this, quickRedirect, false, 507).isSupported) {
                                    return;
                                }
                                // Appends to the list cleared at the start of the text change,
                                // then rebinds it.
                                matchedNames.addAll(result);
                                loading = false;
                                bindAdapter();
                            }
                        }).execute();
                    }
                }
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (PatchProxy.proxy(new Object[]{parent, view, new Integer(position), new Long(id)}, this, quickRedirect, false, 510).isSupported) {
                    return;
                }
                if (loading) {
                    return;
                }
                // Skips the list header and the adapter's title row
                int where = position - 2;
                if (where < 0) {
                    return;
                }
                if (matchedNames.isEmpty()) {
                    return;
                }
                String name = matchedNames.get(where);
                if (TextUtils.isEmpty(name)) {
                    return;
                }
                Intent i = new Intent();
                // A trailing space is appended to every returned name, both here and in the header
                // click.
                i.putExtra("personname", name + " ");
                setResult(RESULT_OK, i);
                finish();
            }
        });
        headerView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, quickRedirect, false, 511).isSupported) {
                    return;
                }
                // Returns the typed text, trimmed, whether or not it matches any user.
                String name = searchInput.getText().toString().trim();
                Intent i = new Intent();
                i.putExtra("personname", name + " ");
                setResult(RESULT_OK, i);
                finish();
            }
        });

    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, quickRedirect, false, 518).isSupported) {
            return;
        }
        // Cancel finishes without calling setResult, so the caller receives the default cancelled
        // result.
        if (v.getId() == R.id.discover_search_cancel_tv) {
            finish();
        }
    }


    private void createHeaderView() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 515).isSupported) {
            return;
        }
        headerView = new TextView(this);
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT,
                UIUtils.dip2px(40, this));
        headerView.setBackgroundColor(getResources().getColor(R.color.bg_two));
        headerView.setGravity(Gravity.CENTER_VERTICAL);
        headerView.setPadding(UIUtils.dip2px(16, this), 0, 0, 0);
        headerView.setLayoutParams(layoutParams);
        headerView.setTextColor(getResources().getColor(R.color.D_HardGray));
        headerView.setTextSize(17);
        // Added before bindAdapter ever calls setAdapter, as older ListView versions require for
        // header views. In item clicks it counts as list position 0.
        listView.addHeaderView(headerView);

    }


    /**
     * Returns the names matching text, which callers pass lower-cased, and records the result and
     * the query for the next call. For example, typing 'zh' then 'zha' searches only the 'zh'
     * matches the second time. Deleting back to 'z' rebuilds the candidates from all users,
     * because 'z' does not start with 'zha'.
     */
    private List<String> filterUsers(String text) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{text}, this, quickRedirect, false, 513);
        if (proxyResult.isSupported) {
            return (List<String>) proxyResult.result;
        }
        List<String> list = new ArrayList<>();
        int queryLength = text.length();
        List<String> atUserList = new ArrayList<>();
        // When the query is longer than the last one and begins with it, only the previous
        // matches are searched. Otherwise the candidates are rebuilt from every AtUser.
        if (lastQueryLength != 0 && queryLength - lastQueryLength > 0 && text.startsWith(lastQuery)) {
            atUserList = filteredNames;
        } else {
            for (AtUser atUser : atUsers) {
                atUserList.add(atUser.getUname());
            }
        }
        // Updated before the empty check, so an empty query leaves length 0 and an empty cached
        // list, and the next query rebuilds from all users.
        lastQueryLength = text.length();
        lastQuery = text;
        if (TextUtils.isEmpty(text)) {
            filteredNames = list;
            return list;
        }
        for (int i = 0; i < atUserList.size(); i++) {
            String uname = atUserList.get(i);
            String lcUname = uname.toLowerCase();
            // A plain substring match on the lower-cased name is tried first; pinyin is built only
            // when it fails.
            if (lcUname.contains(text)) {
                list.add(uname);
            } else {
                char[] unameChar = lcUname.toCharArray();
                StringBuilder pySb = new StringBuilder();
                List<Integer> pyPlaceIndex = new ArrayList<>();
                List<String> pyList = new ArrayList<>();
                //首字母集合
                StringBuilder fzmSb = new StringBuilder();
                for (int j = 0; j < unameChar.length; j++) {
                    char keyChar = unameChar[j];
                    // Characters for which getPinyinParts returns null add nothing to pySb, pyList
                    // or the initials.
                    String[] pinyinArray = PinyinUtils.INSTANCE.getPinyinParts(keyChar);
                    if (pinyinArray != null) {
                        // Takes the first reading and drops its last character, and pyPlaceIndex
                        // records where each syllable starts in pySb. If the trimmed syllables of
                        // 张三 are zhang and san, py is 'zhangsan', the starts are [0, 5] and the
                        // initials are 'zs'.
                        String pinyin = pinyinArray[0].substring(0, pinyinArray[0].length() - 1);
                        pyPlaceIndex.add(pySb.length());
                        pyList.add(pinyin);
                        pySb.append(pinyin);
                        if (pinyin.length() > 0) {
                            fzmSb.append(pinyin.charAt(0));
                        }
                    }
                }
                //完整拼音搜索
                if (!list.contains(uname)) {
                    String py = pySb.toString();
                    // The query must appear in py, and its first occurrence must begin a syllable.
                    // With starts [0, 5], 'san' at 5 matches but 'ang' at 2 does not.
                    if (py.contains(text) && pyPlaceIndex.contains(py.indexOf(text))) {
                        if (!list.contains(uname)) {
                            list.add(uname);
                        }
                    } else {
                        String fzm = fzmSb.toString();
                        // Initials match anywhere, so 'zs' and 's' both match 'zs'.
                        if (fzm.contains(text)) {
                            if (!list.contains(uname)) {
                                list.add(uname);
                            }
                        } else {
                            // Full pinyin of the leading characters followed by the initials of the rest
                            String pyTemp = "";
                            // With syllables zhang, xiao, ming and initials 'zxm', temp 0 builds
                            // 'zhangxm' and temp 1 builds 'zhangxiaom'; a query that is a prefix
                            // of either one matches. The last initial is never expanded, since
                            // temp stops one short of fzm's length.
                            for (int temp = 0; temp < fzm.length(); temp++) {
                                if (temp < fzm.length() - 1) {
                                    pyTemp = pyTemp + pyList.get(temp);
                                    String fzmTemp = fzm.substring(temp + 1, fzm.length());
                                    String fullFzm = pyTemp + fzmTemp;
                                    if (fullFzm.startsWith(text)) {
                                        if (!list.contains(uname)) {
                                            list.add(uname);
                                        }
                                        break;
                                    }
                                }
                            }
                        }
                    }

                }
            }
        }
        // Kept as the candidate pool for a following, longer query that starts with this one.
        filteredNames = list;
        return list;
    }

    @Override
    public void onResume() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 522).isSupported) {
            return;
        }
        // Trace start and end calls bracket super.onResume, as they do in onCreate.
        ActivityAgent.onTrace("com.calvito.bcywebview.biz.detail.SearchPersonActivity", "onResume", true);
        super.onResume();

        ActivityAgent.onTrace("com.calvito.bcywebview.biz.detail.SearchPersonActivity", "onResume", false);
    }

    @Override
    public void onStart() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 516).isSupported) {
            return;
        }
        ActivityAgent.onTrace("com.calvito.bcywebview.biz.detail.SearchPersonActivity", "onStart", true);
        super.onStart();

        ActivityAgent.onTrace("com.calvito.bcywebview.biz.detail.SearchPersonActivity", "onStart", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (PatchProxy.proxy(new Object[]{new Byte(hasFocus ? (byte) 1 : (byte) 0)}, this, quickRedirect, false, 521).isSupported) {
            return;
        }
        ActivityAgent.onTrace("com.calvito.bcywebview.biz.detail.SearchPersonActivity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);

    }
}
