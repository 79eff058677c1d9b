/*
 * Browses the on-disk offline resource tree one level per screen. The EXTRA_TYPE extra picks the
 * level: type_res lists the distinct root directories taken from the global access-key map, and
 * deeper screens list the paths passed in EXTRA_FILE. Tapping a directory opens a new instance
 * with its children and the next type (key, then channel, then version, then ""), while tapping a
 * file opens the preview screen. allPaths keeps every entry for the screen, and visiblePaths keeps
 * those matching the search text; the adapter copies visiblePaths whenever it changes. A long
 * press offers delete on the res, key and channel levels and update on the channel level; deletion
 * runs on a worker thread.
 */
package com.bytedance.geckox.debugtool.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;

import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.bytedance.geckox.GeckoGlobalConfig;
import com.bytedance.geckox.GeckoGlobalManager;
import com.bytedance.geckox.debugtool.GeckoDebugTool;
import com.bytedance.geckox.debugtool.R;
import com.bytedance.geckox.utils.FileUtils;
import com.bytedance.geckox.utils.VersionUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GeckoLocalFileActivity extends AppCompatActivity {
    /**
     * Intent extra keys; EXTRA_TYPE carries one of the type_* values, or "" for levels below
     * version, and EXTRA_QUERY pre-fills the search box.
     */
    public static final String EXTRA_FILE = "file";
    public static final String EXTRA_TYPE_RES = "type_res";
    public static final String EXTRA_TYPE_KEY = "type_key";
    public static final String EXTRA_TYPE_CHANNEL = "type_channel";
    public static final String EXTRA_TYPE_VERSION = "type_version";
    public static final String EXTRA_TYPE = "type";
    public static final String EXTRA_QUERY = "query";

    /**
     * Keeps its own copy of the paths, so it must be handed visiblePaths again after every change
     * to that list.
     */
    private FileListAdapter adapter;
    // 要显示的路径 可能是全部或者过滤后的内容
    private List<String> allPaths = Collections.synchronizedList(new ArrayList<>());
    /**
     * List positions from clicks and context menus index this list, which matches the adapter
     * because the adapter is refreshed from it after each change.
     */
    private List<String> visiblePaths = Collections.synchronizedList(new ArrayList<>());
    private String type;
    /**
     * Last search text, used by the adapter to highlight matches; it stays null until the user
     * first types.
     */
    private String searchText;
    private TextView tipsView;
    private ListView listView;
    /**
     * env and accessKeys are set only on the type_key screen and only when a global config exists;
     * getView reads accessKeys only when env is non-null.
     */
    private GeckoGlobalConfig.ENVType env;
    private Map<String, String> accessKeys;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityAgent.onTrace("com.bytedance.geckox.debugtool.ui.GeckoLocalFileActivity", "onCreate", true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_geckox_local_file);
        listView = findViewById(R.id.listView);
        tipsView = findViewById(R.id.tv_lf_tips);
        TextView tv = findViewById(R.id.tv_lf_path);
        TextView info = findViewById(R.id.tv_lf_info);
        type = getIntent().getStringExtra(EXTRA_TYPE);

        // 跳到资源
        List<String> strFiles;
        if (TextUtils.equals(type, EXTRA_TYPE_RES)) {
            // 通过HashSet去重
            strFiles = new ArrayList<>(new HashSet<>(GeckoGlobalManager.getInstance().getAccessKeyDirs().values()));

        } else {
            // May be null when the extra is absent, in which case both lists stay empty.
            strFiles = getIntent().getStringArrayListExtra(EXTRA_FILE);
        }

        if (strFiles != null) {
            allPaths.addAll(strFiles);
            visiblePaths.addAll(strFiles);
        }


        // 如果是资源，那么每个路径都是资源下的最外层文件夹（不出意外）
        if (TextUtils.equals(type, EXTRA_TYPE_RES)) {
            setTitle("Offline Root Dir");
            info.setText("Tips:There can be multiple offline resource root directories. Click in to see the accesskeys registered under them.");

            // 遍历并删除不存在的
            List<String> removeFiles = new ArrayList<>();
            boolean hasMatch = false;
            // Missing or non-directory roots are collected first and removed afterwards, because
            // removing from the list while iterating it would throw
            // ConcurrentModificationException.
            for (String path : allPaths) {
                File dir = new File(path);
                if (!dir.exists() || !dir.isDirectory()) {
                    removeFiles.add(path);
                } else {
                    hasMatch = true;
                }
            }

            if (!removeFiles.isEmpty()) {
                for (String path : removeFiles) {
                    allPaths.remove(path);
                    visiblePaths.remove(path);
                }
            }

            // With no valid root, the tip replaces the list and onCreate returns early, so no
            // click listener, adapter or context menu is set up.
            if (!hasMatch) {
                tipsView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                ActivityAgent.onTrace("com.bytedance.geckox.debugtool.ui.GeckoLocalFileActivity", "onCreate", false);
                return;
            }

            tipsView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);

        } else if (TextUtils.equals(type, EXTRA_TYPE_KEY)) {
            setTitle("AccessKeys（Long press to delete）");
            info.setText("Tips:若不存在，则表示未有数据。");
            GeckoGlobalConfig config = GeckoGlobalManager.getInstance().getGlobalConfig();
            if (config != null) {
                env = config.getEnv();
                accessKeys = GeckoGlobalManager.getInstance().getAccessKeyDirs();
            }
        } else if (TextUtils.equals(type, EXTRA_TYPE_CHANNEL)) {
            setTitle("Channel（Long press to delete）");
            info.setText("描述信息:此AccessKeys下的所有Channel，若所找Channel不存在，则认为未激活。");
        } else if (TextUtils.equals(type, EXTRA_TYPE_VERSION)) {
            setTitle("Version");
            info.setText("描述信息:有版本号文件夹，即认为已被激活，若没有，则认为未激活。");
        } else {
            setTitle("Resources");
            info.setText("Tips:Channel下的具体资源目录。");
        }
        // Computed once and captured by the click listener, so every child screen opened from here
        // gets the same type.
        final String next = nextType(type);
        // Shows the parent of the first entry, e.g. "/data/gecko/ak1/chan" gives
        // "Dir:/data/gecko/ak1".
        if (allPaths != null && allPaths.size() > 0) {
            tv.setText("Dir:" + new File(allPaths.get(0)).getParent());
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // i is an adapter position, which lines up with visiblePaths because the adapter
                // was last filled from it.
                String fallen = visiblePaths.get(i);
                File target = new File(fallen);
                if (target.isDirectory()) {
                    //如果是子目录
                    ArrayList<String> fileList = GeckoDebugTool.orderByName(target);
                    Intent intent = new Intent(getApplicationContext(), GeckoLocalFileActivity.class);
                    intent.putStringArrayListExtra(EXTRA_FILE, fileList);
                    intent.putExtra(EXTRA_TYPE, next);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getApplicationContext(), GeckoFilePreviewActivity.class);
                    // The preview screen receives the absolute path of the clicked file.
                    intent.putExtra(EXTRA_FILE, target.getAbsoluteFile().getAbsolutePath());
                    startActivity(intent);
                }
            }
        });

        adapter = new FileListAdapter(this);
        listView.setAdapter(adapter);
        adapter.setItems(visiblePaths);
        // Enables the long-press menu built in onCreateContextMenu for list rows.
        registerForContextMenu(listView);
        ActivityAgent.onTrace("com.bytedance.geckox.debugtool.ui.GeckoLocalFileActivity", "onCreate", false);
    }

    /**
     * Deletes the entry at an adapter position, recursively if FileUtils.delete handles
     * directories, and updates the lists only if the delete reports success.
     */
    private void deleteFile(final int index) {
        if (visiblePaths.isEmpty()) {
            return;
        }
        final String path = visiblePaths.get(index);
        if (TextUtils.equals(type, EXTRA_TYPE_RES)
                || TextUtils.equals(type, EXTRA_TYPE_KEY)) {
            // The "please wait" toast is shown only for root and access-key entries.
            Toast.makeText(getBaseContext(), "正在删除，请稍后...", Toast.LENGTH_SHORT).show();
        }

        // The path is captured before the thread starts, and removal later goes by value, so a
        // search that changes visiblePaths in the meantime cannot make it remove the wrong row.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean delete = FileUtils.delete(new File(path));
                if (delete) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // List changes run on the UI thread; both lists drop the path and the
                            // adapter is refilled so positions stay aligned.
                            visiblePaths.remove(path);
                            allPaths.remove(path);
                            adapter.setItems(visiblePaths);
                            Toast.makeText(getBaseContext(), "删除成功", Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getBaseContext(), "删除失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }).start();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Item id 1 (delete) is offered on the channel, key and root levels, and item id 2
        // (update) only on the channel level; onContextItemSelected dispatches on these ids.
        if (TextUtils.equals(type, EXTRA_TYPE_CHANNEL)
                || TextUtils.equals(type, EXTRA_TYPE_KEY)
                || TextUtils.equals(type, EXTRA_TYPE_RES)) {
            menu.add(0, 1, 0, "删除");
        }
        if (TextUtils.equals(type, EXTRA_TYPE_CHANNEL)) {
            menu.add(0, 2, 0, "更新");
        }
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // position indexes visiblePaths, matching the row that was long-pressed.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        int id = item.getItemId();
        switch (id) {
            case 1:
                // 删除
                deleteFile(info.position);
                break;
            case 2:
                // 更新
                Intent intent = new Intent(getApplicationContext(), GeckoXUpdateTargetChannelActivity.class);
                // A channel row is a directory inside its access key directory, e.g.
                // ".../ak1/chanA" gives channel "chanA" and accessKey "ak1".
                intent.putExtra("channel", new File(visiblePaths.get(info.position)).getName());
                intent.putExtra("accessKey", new File(visiblePaths.get(info.position)).getParentFile().getName());
                startActivity(intent);
                break;
            default:
                break;
        }
        // Every item counts as handled, including unknown ids.
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.search_menu, menu);
        MenuItem item = menu.findItem(R.id.search);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(item); //初始化搜索框控件
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            //搜索内容改变时触发的事件
            @Override
            public boolean onQueryTextChange(String content) {
                searchText = content;
                if (adapter != null) {
                    List<String> filterFiles = filterFiles(content);
                    adapter.setItems(filterFiles);
                }
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String arg0) {

                // Returning false leaves submit to the SearchView's default handling; filtering
                // already happened as the text changed.
                return false;
            }
        });

        // When a query was passed in, the search box is expanded and focused, and setQuery puts
        // the text in, which reaches onQueryTextChange so the list opens already filtered.
        String query = getIntent().getStringExtra(EXTRA_QUERY);
        if (!TextUtils.isEmpty(query)) {
            searchView.setIconifiedByDefault(true);
            searchView.setFocusable(true);
            searchView.setIconified(false);
            searchView.requestFocusFromTouch();
            searchView.setQuery(query, true);
        }

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Rebuilds visiblePaths in place from allPaths, keeping their order, with a case-sensitive
     * substring test on the last path segment only. An empty key keeps every path. For example,
     * with "main.js" and "Main.css", the key "main" keeps only "main.js". It returns the same list
     * object, which the adapter copies.
     */
    private List<String> filterFiles(String key) {
        visiblePaths.clear();
        for (String path : allPaths) {
            if (new File(path).getName().contains(key)) {
                visiblePaths.add(path);
            }
        }
        return visiblePaths;
    }

    /**
     * Maps a level to the level of its children: res to key, key to channel, channel to version,
     * and anything else, version included, to "", which the adapter treats as the resource-file
     * level.
     */
    private String nextType(String current) {
        if (TextUtils.equals(current, EXTRA_TYPE_RES)) {
            return EXTRA_TYPE_KEY;
        }

        if (TextUtils.equals(current, EXTRA_TYPE_KEY)) {
            return EXTRA_TYPE_CHANNEL;
        }

        if (TextUtils.equals(current, EXTRA_TYPE_CHANNEL)) {
            return EXTRA_TYPE_VERSION;
        }

        if (TextUtils.equals(current, EXTRA_TYPE_VERSION)) {
            return "";
        }

        return "";
    }


    @Override
    public void onResume() {
        ActivityAgent.onTrace("com.bytedance.geckox.debugtool.ui.GeckoLocalFileActivity", "onResume", true);
        super.onResume();
        ActivityAgent.onTrace("com.bytedance.geckox.debugtool.ui.GeckoLocalFileActivity", "onResume", false);
    }

    @Override
    public void onStart() {
        ActivityAgent.onTrace("com.bytedance.geckox.debugtool.ui.GeckoLocalFileActivity", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.bytedance.geckox.debugtool.ui.GeckoLocalFileActivity", "onStart", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ActivityAgent.onTrace("com.bytedance.geckox.debugtool.ui.GeckoLocalFileActivity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }


    /**
     * Binds paths to rows; every row shows the name with search matches highlighted and a folder
     * or file icon, plus extra text that depends on the screen's type.
     */
    public class FileListAdapter extends BaseAdapter {
        private List<String> items = new ArrayList<>();
        private Context context;

        public FileListAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            return getItemPath(i);
        }

        @Override
        public long getItemId(int i) {
            // Ids are not used; every row reports 0.
            return 0;
        }

        public String getItemPath(int index) {
            return items.get(index);
        }

        /**
         * Copies the given list, so later changes to the caller's list are not seen until the next
         * call; null just clears the rows.
         */
        public void setItems(List<String> paths) {
            items.clear();
            if (paths != null) {
                items.addAll(paths);
            }
            notifyDataSetChanged();
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // New rows cache their child views as tags keyed by the view ids, so recycled rows
            // skip findViewById.
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.geckox_file_list_item, viewGroup, false);
                ImageView iv_file_icon = view.findViewById(R.id.iv_file_icon);
                TextView tv_file_name = view.findViewById(R.id.tv_file_content);
                TextView tv_file_active = view.findViewById(R.id.tv_file_active);
                LinearLayout ll_file_ts = view.findViewById(R.id.ll_file_ts);
                view.setTag(R.id.iv_file_icon, iv_file_icon);
                view.setTag(R.id.tv_file_content, tv_file_name);
                view.setTag(R.id.tv_file_active, tv_file_active);
                view.setTag(R.id.ll_file_ts, ll_file_ts);
            }

            String filePath = getItemPath(i);
            TextView tv_file_name = (TextView) view.getTag(R.id.tv_file_content);
            TextView tv_file_active = (TextView) view.getTag(R.id.tv_file_active);
            LinearLayout ll_file_ts = (LinearLayout) view.getTag(R.id.ll_file_ts);

            File target = new File(filePath);
            SpannableString spannableString = highlight(target.getName(), searchText);
            tv_file_name.setText(spannableString);
            ImageView ivIcon = (ImageView) view.getTag(R.id.iv_file_icon);
            ivIcon.setImageResource(target.isDirectory() ? R.drawable.gecko_icon_folder : R.drawable.gecko_icon_file);
            // Both optional parts are hidden first, because a recycled row may still show them
            // from its previous item.
            tv_file_active.setVisibility(View.GONE);
            ll_file_ts.setVisibility(View.GONE);

            // On channel screens, a channel directory is labelled not activated when VersionUtils
            // finds no latest version inside it, and activated otherwise.
            if (TextUtils.equals(type, GeckoLocalFileActivity.EXTRA_TYPE_CHANNEL)
                    && target.isDirectory()) {
                tv_file_active.setVisibility(View.VISIBLE);
                if (VersionUtils.getLatestVersion(target) == null) {
                    tv_file_active.setText("未激活");
                    tv_file_active.setTextColor(Color.parseColor("#FF0000"));
                } else {
                    tv_file_active.setText("已激活");
                    tv_file_active.setTextColor(Color.parseColor("#1E90FF"));
                }

            } else if (TextUtils.equals(type, "")
                    && !filePath.contains("select.lock")
                    && !filePath.contains("update.lock")) {
                ll_file_ts.setVisibility(View.VISIBLE);

                TextView tv_file_time = ll_file_ts.findViewById(R.id.tv_file_time);
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                tv_file_time.setText(simpleDateFormat.format(new Date(target.lastModified())));

                TextView tv_file_size = ll_file_ts.findViewById(R.id.tv_file_size);
                tv_file_size.setText("");
                // Size is shown only for plain files, as the raw byte count followed by "b", e.g.
                // "2048b"; directories get empty text.
                if (!target.isDirectory()) {
                    tv_file_size.setText(target.length() + "b");
                }
            } else if (TextUtils.equals(type, EXTRA_TYPE_KEY) && env != null) {
                tv_file_active.setVisibility(View.VISIBLE);
                String desc = "";
                switch (env) {
                    case PROD:
                        if (accessKeys.containsKey(target.getName())) {
                            desc = "online";
                        }
                        break;
                    case BOE:
                        if (accessKeys.containsKey(target.getName())) {
                            desc = "boe";
                        }
                        break;
                    case DEV:
                        if (accessKeys.containsKey(target.getName())) {
                            desc = "local_test";
                        }
                        break;
                    default:
                        break;
                }

                tv_file_active.setText(desc);
                tv_file_active.setTextColor(Color.parseColor("#333333"));
            }

            return view;
        }

        /**
         * Colors every non-overlapping literal occurrence of pattern in content. Quoting makes
         * characters such as "." match only themselves, e.g. "a.b.a" with "a" gets spans [0,1) and
         * [4,5). An empty or null pattern leaves the text plain.
         */
        private SpannableString highlight(String content, String pattern) {
            SpannableString spannableString = new SpannableString(content);
            if (!TextUtils.isEmpty(pattern)) {
                // 搜索按字面匹配，与过滤逻辑一致
                Pattern pattern2 = Pattern.compile(Pattern.quote(pattern));
                Matcher matcher = pattern2.matcher(spannableString);
                while (matcher.find()) {
                    int start = matcher.start();
                    int end = matcher.end();
                    spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF7F00")), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            return spannableString;
        }
    }
}
