/*
 * Builds an in-app developer panel: an activity with a navigation drawer whose menu swaps one of
 * several nested fragments into a single container. Each fragment is a standalone page of
 * switches, text fields and launchers. Most switches read their current value from SPHelper,
 * DebugSettings, TTNetBOEHelper or a KV store when the view is built, and write back when the
 * control changes, so stored values rather than widgets hold the state and several changes only
 * apply after a restart. Nearly every method first calls PatchProxy.proxy with its arguments and
 * returns at once when the result isSupported, so its body runs only when that check fails.
 * Network callbacks fill in or persist values later: the API host config fetched on one visit to
 * the base page is bound only the next time that page's view is created.
 */
package com.calvito.bcywebview.biz.debug;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.calvito.bcywebview.base.config.LeakCanarySettings;
import com.calvito.bcywebview.base.setting.SettingsInterface;
import com.calvito.bcywebview.biz.debug.PluginManager;
import com.garnomex.biz.base.R;
import com.garnomex.commonbiz.auth.cert.CertVerifier;
import com.garnomex.commonbiz.auth.session.SessionManager;
import com.garnomex.commonbiz.auth.thirdplatform.AuthError;
import com.garnomex.commonbiz.auth.thirdplatform.AuthListener;
import com.garnomex.commonbiz.auth.thirdplatform.AuthResult;
import com.garnomex.commonbiz.auth.thirdplatform.wechat.WechatAuth;
import com.garnomex.commonbiz.bridge.flutter.FlutterLauncher;
import com.garnomex.commonbiz.deeplink.DeepLinkDispatcher2;
import com.garnomex.commonbiz.model.hybrid.HybridApp;
import com.garnomex.commonbiz.model.hybrid.LaunchParams;
import com.garnomex.commonbiz.model.hybrid.PageConfig;
import com.garnomex.commonbiz.model.hybrid.TitleBarConfig;
import com.garnomex.commonbiz.service.payment.service.IPaymentService;
import com.garnomex.commonbiz.service.stage.service.IStageService;
import com.garnomex.commonbiz.service.user.service.IUserService;
import com.garnomex.commonbiz.service.web.IWebService;
import com.garnomex.commonbiz.settings.CommonBizSettings;
import com.garnomex.commonbiz.settings.SettingPath;
import com.garnomex.commonbiz.settings.remote.ComicSettings;
import com.garnomex.commonbiz.settings.remote.DetailSettings;
import com.garnomex.commonbiz.settings.remote.FeedSettings;
import com.garnomex.commonbiz.settings.remote.GlobalSettings;
import com.garnomex.commonbiz.settings.remote.ImSettings;
import com.garnomex.commonbiz.settings.remote.ImageSettings;
import com.garnomex.commonbiz.settings.remote.JsBridgeSettings;
import com.garnomex.commonbiz.video.settings.VideoSettings;
import com.garnomex.commonbiz.widget.activity.BaseActivity;
import com.garnomex.commonbiz.widget.expandable.ExpandableLayout;
import com.garnomex.design.dialog.ListDialog;
import com.garnomex.design.toast.MyToast;
import com.garnomex.imageloader.fresco.FrescoFlags;
import com.garnomex.lib.base.App;
import com.garnomex.lib.base.applog.BcyAppLog;
import com.garnomex.lib.base.install.history.InstallHistoryManager;
import com.garnomex.lib.base.kv.KV;
import com.garnomex.lib.base.sp.SPHelper;
import com.garnomex.lib.base.utils.BCYGson;
import com.garnomex.lib.cmc.CMC;
import com.garnomex.lib.net.BCYNetworkUtils;
import com.garnomex.lib.net.boe.TTNetBOEHelper;
import com.garnomex.plugin.scan.api.ScanServiceApi;
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.bytedance.applog.b_2;
import com.bytedance.dataplatform.l;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.bytedance.mira.Mira;
import com.bytedance.mira.helper.PluginDirHelper;
import com.bytedance.mira.plugin.Plugin;
import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.Callback;
import com.bytedance.retrofit2.SsResponse;
import com.google.android.material.navigation.NavigationView;
import com.ss.android.common.applog.AppLog;
import com.ss.android.common.applog.TeaAgent;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Single-activity shell. onCreate wires the toolbar, drawer toggle and navigation listener, then
 * shows BaseDebugFragment. onNavigationItemSelected maps each menu id to a fragment class, and
 * onBackPressed closes the drawer before allowing the activity to finish.
 */
public class DebugToolActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Redirect passed to every PatchProxy.proxy call in the activity's own methods. Each nested
     * fragment declares its own static field with this name, and code inside a fragment, including
     * its anonymous callbacks, resolves to that fragment's field instead.
     */
    public static ChangeQuickRedirect patchRedirect;
    /**
     * Assigned in onCreate and read by onNavigationItemSelected and onBackPressed, so neither may
     * run before onCreate has set it.
     */
    DrawerLayout drawerLayout;

    /**
     * Starts this activity from any context. A context that is not an Activity has no task for the
     * new activity to join, and Android refuses to start an activity from such a context unless
     * FLAG_ACTIVITY_NEW_TASK is set, so the flag is added only in that case.
     */
    public static void launch(Context context) {
        // Guard pattern repeated throughout: a static method passes null as receiver and true as
        // the static flag, an instance method passes this and false. When the proxy reports
        // isSupported, the rest of the method is skipped, or result.result is returned for methods
        // that return a value.
        if (PatchProxy.proxy(new Object[]{context},null,patchRedirect,true,478).isSupported) {
            return;
        }
        Intent intent = new Intent(context, DebugToolActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState},this,patchRedirect,false,479).isSupported) {
            return;
        }
        // The two onTrace calls with true and false bracket the work in onCreate. onStart and
        // onResume are wrapped the same way.
        ActivityAgent.onTrace("com.calvito.bcywebview.biz.debug.DebugToolActivity", "onCreate", true);
        super.onCreate(savedInstanceState);
        // The layout must provide the toolbar, drawer_layout, nav_view and fragment_container ids.
        // This method looks up the first three and showFragment uses the last one.
        setContentView(R.layout.activity_debug_tool);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        drawerLayout = findViewById(R.id.drawer_layout);
        // The two zeros are passed as the open and close content-description resources of the
        // toggle, which links the toolbar's navigation button to the drawer.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawerLayout, toolbar, 0, 0);
        drawerLayout.addDrawerListener(toggle);
        // syncState makes the toolbar indicator match the drawer's current open or closed state.
        // It is called after the toggle is registered as a drawer listener so that later slides
        // keep the indicator updated.
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // setCheckedItem only highlights the item and does not call the selection listener, so the
        // explicit showFragment call below is what actually shows the matching page.
        navigationView.setCheckedItem(R.id.menu_base);

        // Runs on every onCreate, including recreation after a configuration change. Any restored
        // fragment is then replaced by a fresh base page, and the checked item is reset to match.
        showFragment(BaseDebugFragment.class);
        ActivityAgent.onTrace("com.calvito.bcywebview.biz.debug.DebugToolActivity", "onCreate", false);
    }

    /**
     * Creates a new fragment by class name on every call. Fragment.instantiate needs a public
     * no-argument constructor, so each page class below is a public static nested class. Choosing
     * the same menu item again rebuilds that page from scratch and drops any unsaved edits in its
     * views.
     */
    private void showFragment(Class<?> clazz){
        if (PatchProxy.proxy(new Object[]{clazz},this,patchRedirect,false,483).isSupported) {
            return;
        }
        Fragment fragment = Fragment.instantiate(this, clazz.getName());
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The new page fades in while the outgoing page fades out. The second fade pair is given
        // as the pop animations of the transaction.
        transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out, android.R.anim.fade_in,
                android.R.anim.fade_out);
        // replace removes whatever fragment is currently in the container. Nothing is added to the
        // back stack, so Back never returns to the previous page and goes straight to
        // onBackPressed.
        transaction.replace(R.id.fragment_container, fragment);
        // commit schedules the transaction rather than running it immediately, so the new
        // fragment's views do not exist yet when this method returns.
        transaction.commit();
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // When the proxy handles the call, its stored result is unboxed as the Boolean that the
        // listener contract expects.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{item},this,patchRedirect,false,480);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // Each menu id maps to one fragment class, except menu_register_page, which opens a
        // registration screen and leaves the current page in place. An id that matches no branch
        // changes nothing except closing the drawer below.
        if (id == R.id.menu_base) {
            showFragment(BaseDebugFragment.class);
        } else if (id == R.id.menu_bcy_settings) {
            showFragment(BcySettingsFragment.class);
        } else if (id == R.id.menu_web_debug) {
            showFragment(WebDebugFragment.class);
        } else if (id == R.id.menu_debug_memory) {
            showFragment(DebugMemoryFragment.class);
        } else if (id == R.id.menu_register_page) {
            // Registration is delegated to the IUserService implementation that CMC returns for
            // the interface. No fragment transaction happens on this branch.
            IUserService service = CMC.getService(IUserService.class);
            service.goRegisterPage(this);
        }else if (id == R.id.menu_flutter){
            showFragment(FlutterTestFragment.class);
        }else if (id == R.id.ad_config){ //广告配置入口
            showFragment(AdSlotConfigFragment.class);
        }else if (id == R.id.menu_plugin) {
            showFragment(PluginInfoFragment.class);
        }else if (id == R.id.menu_test_install_plugin) {
            showFragment(PluginInstallFragment.class);
        }else if (id == R.id.menu_third_part) {
            showFragment(WechatAuthFragment.class);
        }

        // The drawer is closed for every selection, including unmatched ids. Returning true tells
        // NavigationView to show the tapped item as selected.
        drawerLayout.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public void onBackPressed() {
        if (PatchProxy.proxy(new Object[0],this,patchRedirect,false,484).isSupported) {
            return;
        }
        // The first Back press closes an open drawer and consumes the event. Only when the drawer
        // is already closed does the default handling run and finish the activity.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Page built entirely in code, with no layout resource. It lists each installed plugin package
     * as name, version and, when the plugin's source file exists on disk, a third boolean field.
     * When the list is null or empty, it returns an empty centred layout with no text.
     */
    public static class PluginInfoFragment extends Fragment {

        public static ChangeQuickRedirect patchRedirect;
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{inflater,container,savedInstanceState},this,patchRedirect,false,459);
            if (result.isSupported) {
                return (View) result.result;
            }
            LinearLayout linearLayout = new LinearLayout(getActivity());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            linearLayout.setLayoutParams(params);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            linearLayout.setGravity(Gravity.CENTER);
            // Names and versions both come from the PluginManager singleton. The null-or-empty
            // check below decides whether any views are added at all.
            List<String> plugins = PluginManager.getInstance().listInstalledPackageNames();
            if(plugins != null && plugins.size() > 0){
                // Collects one block per plugin, with fields separated by colons and blank lines
                // between blocks. For example, plugin p at version 12 whose source file exists and
                // whose check returns true produces "p:12:true" followed by two newlines.
                StringBuffer sb = new StringBuffer();
                for (String pluginName : plugins) {
                    int pluginVersion = PluginManager.getInstance().getPluginVersion(pluginName);
                    sb.append(pluginName);
                    sb.append(":");
                    sb.append(pluginVersion);
                    // Mira.getPlugin can return null, and the version code must be positive before
                    // a file path is built from it. A plugin failing either test shows only its
                    // name and version.
                    Plugin plugin = Mira.getPlugin(pluginName);
                    if(plugin != null && plugin.mVersionCode > 0) {
                        String soFile = PluginDirHelper.getSourceFile(plugin.mPackageName, plugin.mVersionCode);
                        File file = new File(soFile);
                        // The file-existence test keeps the check below from running on a path
                        // that is missing. In that case the third field is omitted for that
                        // plugin.
                        if (file.exists()) {
                            boolean match = com.bytedance.mira.helper.f.a(file);
                            sb.append(":");
                            sb.append(match);
                        }
                    }
                    sb.append("\n\n");
                }

                LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                textViewParams.gravity = Gravity.CENTER;

                TextView titleTv = new TextView(getActivity());
                // Header naming the three colon-separated fields that make up each block in the
                // body text: plugin name, version, and the boolean result.
                titleTv.setText("插件名:版本号:是否匹配当前架构\n\n");
                titleTv.setTextSize(18);
                titleTv.setTextColor(Color.BLACK);
                titleTv.setGravity(Gravity.CENTER_HORIZONTAL);

                TextView textView = new TextView(getActivity());
                textView.setText(sb.toString());
                textView.setTextSize(18);
                textView.setTextColor(Color.BLACK);
                textView.setGravity(Gravity.CENTER_HORIZONTAL);
                textView.setLayoutParams(textViewParams);

                linearLayout.addView(titleTv);
                linearLayout.addView(textView);
            }
            return linearLayout;
        }
    }

    @Override
    public void onResume() {
        if (PatchProxy.proxy(new Object[0],this,patchRedirect,false,482).isSupported) {
            return;
        }
        ActivityAgent.onTrace("com.calvito.bcywebview.biz.debug.DebugToolActivity", "onResume", true);
        super.onResume();
        ActivityAgent.onTrace("com.calvito.bcywebview.biz.debug.DebugToolActivity", "onResume", false);
    }

    @Override
    public void onStart() {
        if (PatchProxy.proxy(new Object[0],this,patchRedirect,false,481).isSupported) {
            return;
        }
        ActivityAgent.onTrace("com.calvito.bcywebview.biz.debug.DebugToolActivity", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.calvito.bcywebview.biz.debug.DebugToolActivity", "onStart", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Primitive arguments are boxed before going into the proxy's Object array. Booleans are
        // encoded as a Byte of 1 or 0, and every boolean handler below follows the same encoding.
        if (PatchProxy.proxy(new Object[]{new Byte(hasFocus ? (byte) 1 : (byte) 0)},this,patchRedirect,false,485).isSupported) {
            return;
        }
        ActivityAgent.onTrace("com.calvito.bcywebview.biz.debug.DebugToolActivity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Main debug page. It shows copyable identifiers (uid, device id, token, IP, commit, branch),
     * environment switches for network BOE and PPE with their env names, API host overrides, a set
     * of stored toggles, and launchers for other debug screens. A QR scan can fill in the usage
     * proxy host and save it automatically.
     */
    public static class BaseDebugFragment extends Fragment {

        public static ChangeQuickRedirect patchRedirect;
        private TextView uidText;
        private TextView ttUidText;
        private TextView deviceIdText;
        private TextView tokenText;
        private TextView deviceIpText;
        private TextView commitIdText;
        private TextView branchNameText;
        private TextView bdTrackerText;

        /**
         * Filled from UsageProxyConfig when the view is built, and also set by a successful QR
         * scan result in onActivityResult. The value is saved only through the confirm button.
         */
        private EditText usageProxyHostInput;
        private Button usageProxyConfirmButton;

        private CheckBox leakCanaryCheckBox;
        private CheckBox testHostCheckBox;


        //host differentiate

        private AutoCompleteTextView urlV1Input;
        /**
         * Each of the three input/button pairs is wired by bindApiHostField to one debug-setting
         * key: base_url_v1, base_url_v2 or base_url_app.
         */
        private Button urlV1Button;
        private AutoCompleteTextView urlV2Input;
        private Button urlV2Button;
        private AutoCompleteTextView urlAppInput;
        private Button urlAppButton;

        /**
         * The net BOE and net PPE checkboxes are kept mutually exclusive. Checking one unchecks
         * the other inside its change handler, and that in turn fires the other box's listener
         * with false.
         */
        private CheckBox netBoeCheckBox;
        private CheckBox netPpeCheckBox;
        /**
         * Every keystroke in this field is written to TTNetBOEHelper's env. Gaining focus also
         * triggers loadBoeList, which offers values to pick from.
         */
        private EditText netEnvInput;
        /**
         * Unlike netEnvInput, this field has no watcher. Its text reaches TTNetBOEHelper only when
         * the btn_net_ppe button is clicked.
         */
        private EditText ppeNetEnvInput;
        private CheckBox imageBoeCheckBox;
        private CheckBox productBoeCheckBox;
        private Button imageSizeCheckerButton;
        private Button avatarPendantCheckerButton;
        private Button mockFirstInstallButton;
        private Button freeDataTestButton; // 免流测试入口
        private Button certTestButton; // 实名认证测试入口
        private Button wechatWithdrawButton; // 微信提现入口
        private Button geckoToolsButton; // geckotool 入口
        private Button boeBypassButton;
        private Button shareTokenHostButton; // 分享token匹配 入口
        private Button newUserModeButton;
        private Switch templateChannelSwitch;

        private LinearLayout contentLayout;
        /**
         * Request code passed to the scanner in onScanQrClick and matched in onActivityResult. Any
         * change must be made in both places, which happens automatically through this constant.
         */
        public static final int SCAN_REQUEST_CODE = 1009;
        /**
         * Both theme constants are computed through CMC when this class is initialised, for
         * example on its first Fragment.instantiate. IStageService must therefore be obtainable by
         * then, or class initialisation fails.
         */
        public static final int defaultTabTheme = CMC.getService(IStageService.class).getTabDefaultTheme();
        public static final int darkTabTheme = CMC.getService(IStageService.class).getTabDarkTheme();
        private Button tabThemeButton;
        /**
         * Evaluated once per fragment instance, at construction. It selects which of two code
         * paths reads and toggles new-user mode, and its value is displayed in bdTrackerText.
         */
        boolean bdTrackerEnabled = com.bytedance.dataplatform.experiment.a_2.T(false).intValue() == 1;
        private Button seclinkButton;
        private Button spareButton;


        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{inflater,container,savedInstanceState},this,patchRedirect,false,414);
            if (result.isSupported) {
                return (View) result.result;
            }
            // attachToRoot is false because the fragment manager attaches the returned view to the
            // container itself. Attaching here as well would add the view to the container twice.
            View rootView = inflater.inflate(R.layout.fragment_debug_base, container, false);

            uidText = rootView.findViewById(R.id.tv_uid);
            ttUidText = rootView.findViewById(R.id.tv_tt_uid);
            deviceIdText = rootView.findViewById(R.id.tv_device_id);
            tokenText = rootView.findViewById(R.id.tv_token);
            deviceIpText = rootView.findViewById(R.id.tv_device_ip);
            commitIdText = rootView.findViewById(R.id.tv_commit_id);
            branchNameText = rootView.findViewById(R.id.tv_branch_name);
            bdTrackerText = rootView.findViewById(R.id.tv_is_bdtracker);
            // The scan button is not kept in a field because only its click listener is needed.
            rootView.findViewById(R.id.scan_qr_code).setOnClickListener(v -> onScanQrClick(v));
            usageProxyHostInput = rootView.findViewById(R.id.et_usage_proxy_host);
            usageProxyConfirmButton = rootView.findViewById(R.id.bt_usage_proxy_confirm);
            leakCanaryCheckBox = rootView.findViewById(R.id.cb_leak_canary);
            testHostCheckBox = rootView.findViewById(R.id.cb_test_host);
            urlV1Input = rootView.findViewById(R.id.tv_url_v1);
            urlV1Button = rootView.findViewById(R.id.bt_url_v1);
            urlV2Input = rootView.findViewById(R.id.tv_url_v2);
            urlV2Button = rootView.findViewById(R.id.bt_url_v2);
            urlAppInput = rootView.findViewById(R.id.tv_url_app);
            urlAppButton = rootView.findViewById(R.id.bt_url_app);
            netEnvInput = rootView.findViewById(R.id.tv_net_env);
            ppeNetEnvInput = rootView.findViewById(R.id.tv_ppe_net_env);
            netBoeCheckBox = rootView.findViewById(R.id.cb_net_boe);
            netPpeCheckBox = rootView.findViewById(R.id.cb_net_ppe);
            imageBoeCheckBox = rootView.findViewById(R.id.cb_image_boe);
            productBoeCheckBox = rootView.findViewById(R.id.cb_product_boe);
            imageSizeCheckerButton = rootView.findViewById(R.id.image_size_checker_switch);
            avatarPendantCheckerButton = rootView.findViewById(R.id.avatar_pendant_checker_switch);
            mockFirstInstallButton = rootView.findViewById(R.id.mock_first_install_user);
            freeDataTestButton = rootView.findViewById(R.id.test_free_data);
            certTestButton = rootView.findViewById(R.id.test_cert);
            wechatWithdrawButton = rootView.findViewById(R.id.test_wechat_withdraw);
            geckoToolsButton = rootView.findViewById(R.id.test_gecko_tools);
            boeBypassButton = rootView.findViewById(R.id.btn_boe_bypass);
            shareTokenHostButton = rootView.findViewById(R.id.share_token_host_btn);
            tabThemeButton = rootView.findViewById(R.id.change_tab_theme_btn);
            seclinkButton = rootView.findViewById(R.id.webview_seclink_switch);
            newUserModeButton = rootView.findViewById(R.id.new_user_mode_btn);

            // bindInfoText shows the formatted label but copies only the raw value when tapped.
            // For example, a uid of 123 is displayed as "uid:123", while a tap copies just "123".
            bindInfoText(uidText, "uid:%s", SessionManager.getInstance().getUserSession().getUid());
            bindInfoText(ttUidText, "ttuid:%s", String.valueOf(com.bytedance.sdk.account.f.g.a(App.context()).e()));
            bindInfoText(deviceIdText, "device_id:%s", BcyAppLog.getDid());
            bindInfoText(tokenText, "token:%s", SessionManager.getInstance().getUserSession().getToken());
            bindInfoText(deviceIpText, "本机IP：%s", DebugInfoHelper.getLocalIpAddress(true));
            // The commit and branch rows are bound only when their values are non-empty. Otherwise
            // those TextViews keep their layout text and get no copy listener.
            String commitId = DebugInfoHelper.getCommitId(App.context());
            if (!TextUtils.isEmpty(commitId)) {
                bindInfoText(commitIdText, "commit：%s", commitId);
            }
            String branchName = DebugInfoHelper.getBranchName(App.context());
            if (!TextUtils.isEmpty(branchName)) {
                bindInfoText(branchNameText, "branch：%s", branchName);
            }

            // The input is prefilled only when a host is already stored, so the layout's hint or
            // default text stays visible otherwise.
            if (!TextUtils.isEmpty(UsageProxyConfig.getUsageProxyHost())) {
                usageProxyHostInput.setText(UsageProxyConfig.getUsageProxyHost());
            }
            bdTrackerText.setText("当前是否为BdTracker： " + bdTrackerEnabled);
            usageProxyConfirmButton.setOnClickListener(v -> onUsageProxyConfirmClick(v));

            // The checked state is set before the listener is attached, so filling in the stored
            // value does not trigger a write back. Every checkbox and switch below follows the
            // same order.
            leakCanaryCheckBox.setChecked(LeakCanarySettings.isLeakCanaryEnabled());
            leakCanaryCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> onLeakCanaryToggled(buttonView, isChecked));

            testHostCheckBox.setChecked(DebugSettings.isTestUrlEnabled());
            testHostCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> onTestHostToggled(buttonView, isChecked));

            // Reads the JSON cached by fetchApiHostConfig on an earlier visit, so on the first
            // visit nothing is bound. The expected shape is
            // {"api_hosts":{"apiv1":{...},"apiv2":{...},"app":{...}}}, where each inner object
            // maps a label to a host. getJSONObject throws on a missing key, so the first missing
            // group skips itself and every group after it.
            String apiHostConfig = SPHelper.getString(App.context(), "debug_settings", "api_host_config", "");
            if (!TextUtils.isEmpty(apiHostConfig)) {
                try {
                    JSONObject apiHosts = new JSONObject(apiHostConfig).getJSONObject("api_hosts");
                    bindApiHostField(apiHosts.getJSONObject("apiv1"), urlV1Input, urlV1Button, "base_url_v1");
                    bindApiHostField(apiHosts.getJSONObject("apiv2"), urlV2Input, urlV2Button, "base_url_v2");
                    bindApiHostField(apiHosts.getJSONObject("app"), urlAppInput, urlAppButton, "base_url_app");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // The image checker label is taken from FrescoFlags' current cache flag. A click then
            // flips the stored preference and that flag together.
            updateImageCheckerText(FrescoFlags.INSTANCE.isCacheEnabled());
            imageSizeCheckerButton.setOnClickListener(v -> onImageSizeCheckerClick(v));

            updateAvatarPendantText(SPHelper.getBoolean(App.context(), "avatar_pendant_checker", false));
            avatarPendantCheckerButton.setOnClickListener(v -> onAvatarPendantCheckerClick(v));

            mockFirstInstallButton.setOnClickListener(v -> onMockFirstInstallClick(v));

            updateFreeDataText(SPHelper.getBoolean(App.context(), "free_data_test_mode", false));
            freeDataTestButton.setOnClickListener(v -> onTestFreeDataClick(v));

            certTestButton.setOnClickListener(v -> onTestCertClick(v));
            wechatWithdrawButton.setOnClickListener(v -> onWechatWithdrawClick(v));
            geckoToolsButton.setOnClickListener(v -> onGeckoToolsClick(v));
            boeBypassButton.setOnClickListener(v -> onBoeBypassClick(v));
            shareTokenHostButton.setOnClickListener(v -> onShareTokenHostClick(v));

            // Reads the stored theme, falling back to defaultTabTheme when nothing is stored, and
            // applies it through setTabTheme2. That call also writes the value back, so simply
            // opening this page re-applies the theme.
            setTabTheme2(SPHelper.getInt(App.context(), "debug_settings", "tab_theme", defaultTabTheme));
            tabThemeButton.setOnClickListener(v -> onChangeTabThemeClick(v));

            // New-user mode is read from one of two sources depending on bdTrackerEnabled. On the
            // AppLog path, a missing AppLog instance or a missing mode object is treated as off.
            boolean newUserMode;
            if (bdTrackerEnabled) {
                newUserMode = b_2.b(App.getAppIdString()).a(getContext());
            } else {
                AppLog appLog = AppLog.getInstance(getContext());
                if (appLog != null && appLog.newUserMode(getContext()) != null) {
                    newUserMode = appLog.newUserMode(getContext()).a();
                } else {
                    newUserMode = false;
                }
            }
            updateNewUserModeText(newUserMode);
            // Copied into a final local so the lambda can capture it. The click handler always
            // receives this value from view creation, not a value re-read at click time.
            final boolean currentNewUserMode = newUserMode;
            newUserModeButton.setOnClickListener(v -> onNewUserModeClick(currentNewUserMode, v));

            // Runs on every view creation. The response is only stored, so any new host lists
            // appear in the dropdowns the next time this page is built.
            fetchApiHostConfig();

            // Below Lollipop (API 21) the BOE boxes get no listeners. Net BOE is forced unchecked
            // and relabelled as unsupported below 5.0, and image BOE is disabled but left in its
            // layout state.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                netBoeCheckBox.setChecked(false);
                netBoeCheckBox.setEnabled(false);
                imageBoeCheckBox.setEnabled(false);
                netBoeCheckBox.setText("5.0以下不支持BOE喵");
            } else {
                netBoeCheckBox.setChecked(TTNetBOEHelper.INSTANCE.isEnabled());
                netBoeCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> onNetBoeToggled(buttonView, isChecked));
                imageBoeCheckBox.setChecked(DebugSettings.isImageBoeEnabled());
                imageBoeCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> onImageBoeToggled(buttonView, isChecked));
            }
            // The PPE and product BOE switches have no version check and work on every API level.
            netPpeCheckBox.setChecked(TTNetBOEHelper.INSTANCE.isPpeEnable());
            netPpeCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> onNetPpeToggled(buttonView, isChecked));
            productBoeCheckBox.setChecked(DebugSettings.isProductBoeEnabled());
            productBoeCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> onProductBoeToggled(buttonView, isChecked));

            // The stored env is filled in before the watcher is added, so this setText does not
            // write the same value back.
            netEnvInput.setText(TTNetBOEHelper.INSTANCE.getEnv());
            netEnvInput.setOnFocusChangeListener((v, hasFocus) -> onEnvFocusChanged(v, hasFocus));
            netEnvInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (PatchProxy.proxy(new Object[]{s, start, before, count},this,patchRedirect,false,402).isSupported) {
                        return;
                    }
                    // Saves the partial text on each change. Typing "dev" stores "d", then "de",
                    // then "dev". A value picked in the BOE list dialog is set with setText and is
                    // saved by this same watcher.
                    TTNetBOEHelper.INSTANCE.setEnv(s.toString());
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
            ppeNetEnvInput.setText(TTNetBOEHelper.INSTANCE.getPpeEnv());
            // The BOE env needs no save action because the watcher above already saves it. This
            // button's handler has an empty body.
            rootView.findViewById(R.id.btn_net_boe).setOnClickListener(v -> onNoopClick(v));
            rootView.findViewById(R.id.btn_net_ppe).setOnClickListener(v -> onPpeEnvSaveClick(v));
            rootView.findViewById(R.id.test_sky_eye).setOnClickListener(v -> onSkyEyeClick(v));

            // Defaults to true when the key has never been written. Changes are saved by
            // onTemplateChannelToggled and, according to its toast, take effect after a restart.
            boolean templateChannel = SPHelper.getBoolean(getContext(), "template_channel", true);
            templateChannelSwitch = rootView.findViewById(R.id.switch_template_channel);
            templateChannelSwitch.setChecked(templateChannel);
            templateChannelSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> onTemplateChannelToggled(buttonView, isChecked));

            // Seclink is shown as on when the key is unset, matching the default of true in
            // onSeclinkClick.
            updateSeclinkText(SPHelper.getBoolean(getContext(), "seclink_switch", true));
            seclinkButton.setOnClickListener(v -> onSeclinkClick(v));

            return rootView;
        }

        private void onScanQrClick(View v) {
            if (PatchProxy.proxy(new Object[]{v},this,patchRedirect,false,412).isSupported) {
                return;
            }
            // Passing this fragment, rather than the activity, routes the scanner's result to this
            // fragment's onActivityResult, where SCAN_REQUEST_CODE is matched.
            CMC.getPluginService(ScanServiceApi.class).startScanForResult(this, SCAN_REQUEST_CODE);
        }

        private void onUsageProxyConfirmClick(View v) {
            if (PatchProxy.proxy(new Object[]{v},this,patchRedirect,false,445).isSupported) {
                return;
            }
            // Also reached without a user tap: onActivityResult calls performClick on this button
            // after a scan, so a scanned host is saved in the same way.
            saveTrackerUrl();
        }

        /**
         * Static because it uses no fragment state, so its proxy call passes a null receiver and
         * true. The other static handlers below follow the same pattern.
         */
        private static void onLeakCanaryToggled(CompoundButton buttonView, boolean isChecked) {
            if (PatchProxy.proxy(new Object[]{buttonView, new Byte(isChecked ? (byte) 1 : (byte) 0)},null,patchRedirect,true,409).isSupported) {
                return;
            }
            LeakCanarySettings.setLeakCanaryEnabled(isChecked);
        }

        private static void onTestHostToggled(CompoundButton buttonView, boolean isChecked) {
            if (PatchProxy.proxy(new Object[]{buttonView, new Byte(isChecked ? (byte) 1 : (byte) 0)},null,patchRedirect,true,430).isSupported) {
                return;
            }
            DebugSettings.setTestUrlEnabled(isChecked);
        }

        private void onImageSizeCheckerClick(View v) {
            if (PatchProxy.proxy(new Object[]{v},this,patchRedirect,false,408).isSupported) {
                return;
            }
            // Read, negate, write: each click flips the stored flag, which defaults to true when
            // unset. The Fresco flag and the button label are then updated to the same new value,
            // so two clicks restore the starting state.
            boolean isEnabled = SPHelper.getBoolean(App.context(), "image_resize_checker", true);
            SPHelper.putBoolean(App.context(), "image_resize_checker", !isEnabled);
            FrescoFlags.INSTANCE.setCacheEnabled(!isEnabled);
            updateImageCheckerText(!isEnabled);
        }

        private void onAvatarPendantCheckerClick(View v) {
            if (PatchProxy.proxy(new Object[]{v},this,patchRedirect,false,444).isSupported) {
                return;
            }
            // Same flip pattern as the image checker, but this flag defaults to false and only the
            // stored value and the label change.
            boolean isEnabled = SPHelper.getBoolean(App.context(), "avatar_pendant_checker", false);
            SPHelper.putBoolean(App.context(), "avatar_pendant_checker", !isEnabled);
            updateAvatarPendantText(!isEnabled);
        }

        /**
         * Clears the install-history startup info, sets splash_anim_impressed back to false and
         * removes the listed keys. Nothing is restarted, so any effect of these resets appears
         * only when the code that reads them runs again.
         */
        private static void onMockFirstInstallClick(View v) {
            if (PatchProxy.proxy(new Object[]{v},null,patchRedirect,true,434).isSupported) {
                return;
            }
            InstallHistoryManager.clearStartupPageInfo();
            SPHelper.putBoolean(App.context(), "initbackurl", "splash_anim_impressed", false);
            SPHelper.remove(App.context(), "key_never_show_interest_guide_page");
            SPHelper.remove(App.context(), "pref_name_install_history", "key_install_history");
            SPHelper.remove(App.context(), "never_show_tag_select_page");
            SPHelper.remove(App.context(), "never_show_sex_select_page");
        }

        private void onTestFreeDataClick(View v) {
            if (PatchProxy.proxy(new Object[]{v},this,patchRedirect,false,417).isSupported) {
                return;
            }
            boolean isEnabled = SPHelper.getBoolean(App.context(), "free_data_test_mode", false);
            SPHelper.putBoolean(App.context(), "free_data_test_mode", !isEnabled);
            updateFreeDataText(!isEnabled);
        }

        private void onTestCertClick(View v) {
            if (PatchProxy.proxy(new Object[]{v},this,patchRedirect,false,406).isSupported) {
                return;
            }
            // Starts verification with a fixed scene string and null as the third argument. The
            // shown code does not handle any result.
            CertVerifier.startVerify("calvito_verify",getActivity(),null);
        }

        private void onWechatWithdrawClick(View v) {
            if (PatchProxy.proxy(new Object[]{v},this,patchRedirect,false,416).isSupported) {
                return;
            }
            IPaymentService service = CMC.getService(IPaymentService.class);
            service.wechatWithdrawDirect(this.getContext());
        }

        private void onGeckoToolsClick(View v) {
            if (PatchProxy.proxy(new Object[]{v},this,patchRedirect,false,411).isSupported) {
                return;
            }
            Intent intent = new Intent();
            // The Gecko debug activity is targeted by class name inside this app's own package, so
            // this file has no compile-time dependency on that class.
            intent.setClassName(this.getContext().getPackageName(), "com.bytedance.geckox.debugtool.ui.GeckoDebugMenuActivity");
            startActivity(intent);
        }

        private void onBoeBypassClick(View v) {
            if (PatchProxy.proxy(new Object[]{v},this,patchRedirect,false,443).isSupported) {
                return;
            }
            DebugBoeBypassActivity.start(getActivity());
        }

        private void onShareTokenHostClick(View v) {
            if (PatchProxy.proxy(new Object[]{v},this,patchRedirect,false,428).isSupported) {
                return;
            }
            DebugShareTokenHostActivity.start(getActivity());
        }

        private void onChangeTabThemeClick(View v) {
            if (PatchProxy.proxy(new Object[]{v},this,patchRedirect,false,426).isSupported) {
                return;
            }
            // Toggles between the two themes: a stored dark theme switches to default, and any
            // other stored value, including the default, switches to dark.
            int theme = SPHelper.getInt(App.context(), "debug_settings", "tab_theme", defaultTabTheme);
            if (theme == darkTabTheme) {
                setTabTheme2(defaultTabTheme);
            } else {
                setTabTheme2(darkTabTheme);
            }
        }

        /**
         * enabled is the mode captured when the view was built. On the AppLog path, turning the
         * mode on first sets the TeaAgent account to getDebugAccount, which may be null. The new
         * value is then applied and labelled, and finally "pm clear" wipes this app's data; that
         * command also force-stops the app, so any further UI updates are lost.
         */
        private void onNewUserModeClick(final boolean enabled, View v) {
            if (PatchProxy.proxy(new Object[]{new Byte(enabled ? (byte) 1 : (byte) 0),v},this,patchRedirect,false,446).isSupported) {
                return;
            }
            if (bdTrackerEnabled) {
                // The builder chain runs only when the lookup returns non-null, and the label
                // changes only in that case, so a null result leaves both the mode and the label
                // unchanged.
                if (b_2.b(App.getAppIdString()).b(getContext()) != null) {
                    b_2.b(App.getAppIdString()).b(getContext()).a(!enabled).a(false).a();
                    updateNewUserModeText(!enabled);
                }
            } else {
                if(!enabled) {
                    TeaAgent.setAccount(getContext(), getDebugAccount());
                }
                AppLog.getInstance(getContext()).newUserMode(getContext())
                        .a(!enabled)
                        .e();
                updateNewUserModeText(!enabled);
                // 清除app storage
                Runtime runtime = Runtime.getRuntime();
                // Runtime.exec splits this single string on whitespace, giving the arguments pm,
                // clear and the package name.
                String order = "pm clear " + getContext().getPackageName();
                try {
                    execShell(runtime, order);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        private void onNetBoeToggled(CompoundButton buttonView, boolean isChecked) {
            if (PatchProxy.proxy(new Object[]{buttonView, new Byte(isChecked ? (byte) 1 : (byte) 0)},this,patchRedirect,false,410).isSupported) {
                return;
            }
            // Unchecking PPE here runs onNetPpeToggled with false, which disables PPE and shows
            // its own toast before this method continues.
            if (isChecked) {
                netPpeCheckBox.setChecked(false);
            }
            TTNetBOEHelper.INSTANCE.setEnabled(isChecked);
            com.ss.android.deviceregister.i.b(App.context(), "" + System.currentTimeMillis());
            // The toast states that the BOE switch takes effect after the next restart.
            // TTNetBOEHelper only stores the flag here.
            MyToast.show("BOE开关下次重启后生效喵~");
        }

        private static void onImageBoeToggled(CompoundButton buttonView, boolean isChecked) {
            if (PatchProxy.proxy(new Object[]{buttonView, new Byte(isChecked ? (byte) 1 : (byte) 0)},null,patchRedirect,true,432).isSupported) {
                return;
            }
            DebugSettings.setImageBoeEnabled(isChecked);
        }

        private void onNetPpeToggled(CompoundButton buttonView, boolean isChecked) {
            if (PatchProxy.proxy(new Object[]{buttonView, new Byte(isChecked ? (byte) 1 : (byte) 0)},this,patchRedirect,false,407).isSupported) {
                return;
            }
            // Mirror of onNetBoeToggled: checking PPE unchecks BOE, and that fires BOE's handler
            // with false and its toast.
            if (isChecked) {
                netBoeCheckBox.setChecked(false);
            }
            TTNetBOEHelper.INSTANCE.setPpeEnable(isChecked);
            com.ss.android.deviceregister.i.b(App.context(), "" + System.currentTimeMillis());
            MyToast.show("PPE开关下次重启后生效喵~");
        }

        private static void onProductBoeToggled(CompoundButton buttonView, boolean isChecked) {
            if (PatchProxy.proxy(new Object[]{buttonView, new Byte(isChecked ? (byte) 1 : (byte) 0)},null,patchRedirect,true,427).isSupported) {
                return;
            }
            DebugSettings.setProductBoeEnabled(isChecked);
        }

        private void onEnvFocusChanged(View v, boolean hasFocus) {
            if (PatchProxy.proxy(new Object[]{v, new Byte(hasFocus ? (byte) 1 : (byte) 0)},this,patchRedirect,false,436).isSupported) {
                return;
            }
            // Each time focus is gained, a new request is sent and, if it succeeds, a new list
            // dialog is shown. Losing focus does nothing.
            if (hasFocus) {
                loadBoeList();
            }
        }

        private void onPpeEnvSaveClick(View v) {
            if (PatchProxy.proxy(new Object[]{v},this,patchRedirect,false,420).isSupported) {
                return;
            }
            // The only place where the PPE env is saved. Whatever is typed is stored verbatim,
            // with no trimming.
            TTNetBOEHelper.INSTANCE.setPpeEnv(ppeNetEnvInput.getText().toString());
        }

        private void onSkyEyeClick(View v) {
            if (PatchProxy.proxy(new Object[]{v},this,patchRedirect,false,415).isSupported) {
                return;
            }
            try {
                // The inspector activity is looked up by reflection. If the class is absent or the
                // start fails, the exception is swallowed and nothing is shown.
                Class clazz = Class.forName("com.bytedance.timon.inspector.TMDebugActivity");
                Intent intent = new Intent(getContext(), clazz);
                ContextCompat.startActivity(getContext(), intent, null);
            } catch (Exception ex) {
            }
        }

        private void onTemplateChannelToggled(CompoundButton buttonView, boolean isChecked) {
            if (PatchProxy.proxy(new Object[]{buttonView, new Byte(isChecked ? (byte) 1 : (byte) 0)},this,patchRedirect,false,429).isSupported) {
                return;
            }
            // Stored under template_channel; according to the toast, the image-editing template
            // channel change applies after a restart.
            SPHelper.putBoolean(getContext(), "template_channel", isChecked);
            MyToast.show("图片编辑模板渠道修改，重启后生效");
        }

        private void onSeclinkClick(View v) {
            if (PatchProxy.proxy(new Object[]{v},this,patchRedirect,false,438).isSupported) {
                return;
            }
            // Same read-negate-write flip as the other toggles, using a default of true to match
            // the initial label set in onCreateView.
            boolean enable = SPHelper.getBoolean(getContext(),"seclink_switch",true);
            SPHelper.putBoolean(getContext(),"seclink_switch",!enable);
            updateSeclinkText(!enable);
        }

        private static void onNoopClick(View v) {
        }

        private void updateNewUserModeText(boolean enable){
            if (PatchProxy.proxy(new Object[]{new Byte(enable ? (byte) 1 : (byte) 0)},this,patchRedirect,false,423).isSupported) {
                return;
            }
            // The button label always reflects the value passed in, not any stored state, so
            // callers must pass the mode that actually took effect.
            if(enable){
                newUserModeButton.setText("新用户模式：开");
            }else {
                newUserModeButton.setText("新用户模式：关");
            }
        }

        private void loadBoeList() {
            if (PatchProxy.proxy(new Object[0],this,patchRedirect,false,418).isSupported) {
                return;
            }
            String url = "https://boe.example/findboelist/";
            // Uses the non-BOE device id. When it is empty, no request is sent and no dialog
            // appears.
            String deviceId = BcyAppLog.INSTANCE.getDidNotBoe();
            if (TextUtils.isEmpty(deviceId)) {
                return;
            }

            Map<String, String> params = new HashMap<>();
            params.put("device_id", deviceId);
            try {
                // Posts device_id as a form to the list endpoint. Exceptions thrown while
                // enqueuing are caught and printed below, and a failed request is ignored by the
                // empty onFailure.
                BCYNetworkUtils.enqueuePostForm(
                        url,
                        null,
                        params,
                        null,
                        new Callback<String>() {
                            @Override
                            public void onResponse(Call<String> call, SsResponse<String> response) {
                                if (PatchProxy.proxy(new Object[]{call, response},this,patchRedirect,false,403).isSupported) {
                                    return;
                                }
                                JSONObject boeJson;
                                JSONArray arr = null;
                                try {
                                    // Expects {"data":{"boe_list":[...]}}. A body that is not JSON
                                    // or has no data object throws, the empty catch below swallows
                                    // it, and no dialog appears.
                                    boeJson = new JSONObject(response.body()).optJSONObject("data");
                                    arr = boeJson.optJSONArray("boe_list");
                                    ListDialog.Builder builder = new ListDialog.Builder(getActivity());
                                    for (int i = 0; i < 7; i++) {
                                        String item = arr.optString(i);
                                        // Each row's click puts its value into netEnvInput. That
                                        // text change then goes through the watcher and saves the
                                        // env.
                                        builder.addItem(item, v -> fillNetEnv(item, v));
                                    }
                                    builder.create().safeShow();
                                } catch (Exception e) {
                                }
                            }

                            private void fillNetEnv(String item, View v) {
                                if (PatchProxy.proxy(new Object[]{item, v},this,patchRedirect,false,404).isSupported) {
                                    return;
                                }
                                // setText fires the env watcher, so choosing an item saves it as
                                // the current BOE env without a separate save step.
                                netEnvInput.setText(item);
                            }

                            @Override
                            public void onFailure(Call<String> call, Throwable throwable) {

                            }
                        }
                );
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        private void updateImageCheckerText(boolean enable) {
            if (PatchProxy.proxy(new Object[]{new Byte(enable ? (byte) 1 : (byte) 0)},this,patchRedirect,false,433).isSupported) {
                return;
            }
            if (enable) {
                // The image_checker string must contain a %s placeholder, which is filled with the
                // character for on or off. The two following update methods use the same pattern.
                imageSizeCheckerButton.setText(String.format(App.context().getString(R.string.image_checker), "开"));
            } else {
                imageSizeCheckerButton.setText(String.format(App.context().getString(R.string.image_checker), "关"));
            }
        }

        private void updateFreeDataText(boolean enable) {
            if (PatchProxy.proxy(new Object[]{new Byte(enable ? (byte) 1 : (byte) 0)},this,patchRedirect,false,442).isSupported) {
                return;
            }
            if (enable) {
                freeDataTestButton.setText(String.format(App.context().getString(R.string.test_free_data), "开"));
            } else {
                freeDataTestButton.setText(String.format(App.context().getString(R.string.test_free_data), "关"));
            }
        }

        private void updateAvatarPendantText(boolean enable) {
            if (PatchProxy.proxy(new Object[]{new Byte(enable ? (byte) 1 : (byte) 0)},this,patchRedirect,false,421).isSupported) {
                return;
            }
            if (enable) {
                avatarPendantCheckerButton.setText(String.format(App.context().getString(R.string.avatar_pendant_checker), "开"));
            } else {
                avatarPendantCheckerButton.setText(String.format(App.context().getString(R.string.avatar_pendant_checker), "关"));
            }
        }

        private void setTabTheme2(int theme) {
            if (PatchProxy.proxy(new Object[]{theme},this,patchRedirect,false,413).isSupported) {
                return;
            }
            // Applies the theme through the stage service before persisting it under
            // debug_settings/tab_theme. onChangeTabThemeClick reads that stored key to choose the
            // next theme.
            CMC.getService(IStageService.class).setTabTheme(theme);
            SPHelper.putInt(App.context(), "debug_settings", "tab_theme", theme);
            if (theme == 0) {
                tabThemeButton.setText("底tab主题:default");
            } else {
                tabThemeButton.setText("底tab主题:dark");
            }
        }

        private void updateSeclinkText(boolean enable) {
            if (PatchProxy.proxy(new Object[]{new Byte(enable ? (byte) 1 : (byte) 0)},this,patchRedirect,false,437).isSupported) {
                return;
            }
            if (enable) {
                seclinkButton.setText("SECLINK:开");
            } else {
                seclinkButton.setText("SECLINK:关");
            }
        }

        /**
         * Turns one group of the cached host config into dropdown entries of the form "label
         * host". Tapping the input shows the full list, the current setting for key is prefilled,
         * and the button saves the parsed host. A null group binds nothing.
         */
        private void bindApiHostField(JSONObject data, AutoCompleteTextView input, Button setButton, final String key) {
            if (PatchProxy.proxy(new Object[]{data, input, setButton, key},this,patchRedirect,false,435).isSupported) {
                return;
            }
            if (data == null) {
                return;
            }
            List<String> host_list = new ArrayList<>();
            Iterator<String> host_iterator = data.keys();
            while (host_iterator.hasNext()) {
                String line = host_iterator.next();
                host_list.add(String.format("%s %s", line, data.optString(line, "")));
            }
            ArrayAdapter<String> host_adapter = new ArrayAdapter<>(App.context(), R.layout.debug_simple_dropdown_item, host_list);
            input.setAdapter(host_adapter);
            // Tapping the field opens the whole list, so all hosts can be picked without typing a
            // matching prefix first.
            input.setOnClickListener(v -> showDropDown(input, v));
            input.setText(DebugSettings.getDebugSetting(key));
            setButton.setOnClickListener(v -> saveApiHost(input, key, v));
        }

        private static void showDropDown(AutoCompleteTextView input, View v) {
            if (PatchProxy.proxy(new Object[]{input, v},null,patchRedirect,true,439).isSupported) {
                return;
            }
            input.showDropDown();
        }

        private void saveApiHost(AutoCompleteTextView input, final String key, View v) {
            if (PatchProxy.proxy(new Object[]{input, key, v},this,patchRedirect,false,447).isSupported) {
                return;
            }
            // Saves whatever parseValue extracts. A picked entry therefore stores only its host
            // part, and text typed without spaces is stored whole.
            DebugSettings.putDebugSetting(key, parseValue(input.getText().toString()));
        }

        private void fetchApiHostConfig() {
            if (PatchProxy.proxy(new Object[0],this,patchRedirect,false,419).isSupported) {
                return;
            }
            // Only an HTTP success with a non-empty body overwrites the cache. Failures leave the
            // previous cache untouched, and the JSON is parsed only on a later onCreateView, where
            // parse errors are caught.
            BCYNetworkUtils.enqueueGet("https://cloudapi.example/faas/invoke/FAAS_FUNCTION_ID/apiHost", false, new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, SsResponse<String> response) {
                    if (PatchProxy.proxy(new Object[]{call, response},this,patchRedirect,false,405).isSupported) {
                        return;
                    }
                    if (!TextUtils.isEmpty(response.body())) {
                        SPHelper.putString(App.context(), "debug_settings", "api_host_config", response.body());
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable throwable) {

                }
            });
        }

        /**
         * value is a format pattern with a single %s, and copyText is both the argument inserted
         * into it and the exact text that a tap copies.
         */
        private void bindInfoText(TextView textView, String value, final String copyText) {
            if (PatchProxy.proxy(new Object[]{textView, value, copyText},this,patchRedirect,false,431).isSupported) {
                return;
            }
            textView.setText(String.format(value, copyText));

            textView.setOnClickListener(v -> copyToClipboard(textView, copyText, v));
        }

        private static void copyToClipboard(TextView textView, String copyText, View v) {
            if (PatchProxy.proxy(new Object[]{textView, copyText, v},null,patchRedirect,true,440).isSupported) {
                return;
            }
            // Uses the view's own context for the clipboard helper, so it does not depend on the
            // fragment still being attached when the tap happens.
            DebugInfoHelper.copyToClipboard(textView.getContext(), copyText);
        }

        private void saveTrackerUrl() {
            if (PatchProxy.proxy(new Object[0],this,patchRedirect,false,425).isSupported) {
                return;
            }
            // Stores the text as typed, with no validation or trimming, then shows a confirmation
            // toast.
            UsageProxyConfig.setUsageProxyHost(usageProxyHostInput.getText().toString());
            MyToast.show("埋点已接入ET平台");
        }

        /**
         * Creates an Account named after the app label, with the package name as its type, and
         * tries to add it; the add result is ignored. It then returns the first listed account
         * whose name equals the label. If an exception occurs or no account matches, it falls back
         * to the first account of the package type, or returns null.
         */
        public Account getDebugAccount() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0],this,patchRedirect,false,441);
            if (result.isSupported) {
                return (Account) result.result;
            }
            String packageName = getContext().getPackageName();
            try {
                // If labelRes is 0 because the label is not a resource, getString throws. The
                // Throwable catch then sends control to the type-based fallback below.
                String label = getString(getContext().getApplicationInfo().labelRes);
                // An empty label or package name returns null straight away, with no fallback
                // lookup.
                if (TextUtils.isEmpty(label) || TextUtils.isEmpty(packageName)) {
                    return null;
                }
                Account debugAccount = new Account(label, packageName);
                final AccountManager accountManager = AccountManager.get(getContext());
                // If an identical account already exists, the add fails, but the lookup below
                // still finds the existing one by name.
                addAccountSafely(accountManager,debugAccount, null, null);
                Account[] accounts = getAccountsSafely(accountManager);
                for (Account account : accounts) {
                    if (account != null && label.equals(account.name)) {
                        return account;
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
            AccountManager manager = AccountManager.get(getContext());
            Account[] accounts = getAccountsByTypeSafely(manager,packageName);
            if (accounts.length != 0) {
                return accounts[0];
            }
            return null;
        }

        /**
         * Wraps Runtime.exec(String) in a hook object. When that object's a() is true, its b()
         * value is returned as the Process and exec is skipped. The descriptor string is the JVM
         * signature of the wrapped call, and the three account helpers below follow the same
         * pattern.
         */
        private static Process execShell(Runtime runtime,String order) throws IOException{
            com.bytedance.helios.statichook.a.d hookResult = new com.bytedance.helios.statichook.a.c().a(102900, "java/lang/Runtime", "exec", runtime, new Object[]{order}, "java.lang.Process",
                    new com.bytedance.helios.statichook.a.b(false, "(Ljava/lang/String;)Ljava/lang/Process;"));
            if (hookResult.a()) {
                return (Process) hookResult.b();
            }
            return runtime.exec(order);
        }

        /**
         * Same hook wrapper around AccountManager.addAccountExplicitly. Its boolean result is
         * returned, but getDebugAccount does not use it.
         */
        private static boolean addAccountSafely(AccountManager accountManager,Account account, String password, Bundle userdata) {
            com.bytedance.helios.statichook.a.d hookResult = new com.bytedance.helios.statichook.a.c().a(102504, "android/accounts/AccountManager", "addAccountExplicitly", accountManager, new Object[]{account, password, userdata}, "boolean",
                    new com.bytedance.helios.statichook.a.b(false, "(Landroid/accounts/Account;Ljava/lang/String;Landroid/os/Bundle;)Z"));
            if (hookResult.a()) {
                return (Boolean) hookResult.b();
            }
            return accountManager.addAccountExplicitly(account, password, userdata);
        }

        /**
         * Same hook wrapper around AccountManager.getAccounts. getDebugAccount scans the returned
         * array for a name match.
         */
        private static Account[] getAccountsSafely(AccountManager accountManager){
            com.bytedance.helios.statichook.a.d hookResult = new com.bytedance.helios.statichook.a.c().a(102500, "android/accounts/AccountManager", "getAccounts", accountManager, new Object[0], "android.accounts.Account[]",
                    new com.bytedance.helios.statichook.a.b(false, "()[Landroid/accounts/Account;"));
            if (hookResult.a()) {
                return (Account[]) hookResult.b();
            }
            return accountManager.getAccounts();
        }

        /**
         * Same hook wrapper around AccountManager.getAccountsByType, which getDebugAccount uses as
         * its fallback.
         */
        private static Account[] getAccountsByTypeSafely(AccountManager accountManager,String accountType){
            com.bytedance.helios.statichook.a.d hookResult = new com.bytedance.helios.statichook.a.c().a(102501, "android/accounts/AccountManager", "getAccountsByType", accountManager, new Object[]{accountType}, "android.accounts.Account[]",
                    new com.bytedance.helios.statichook.a.b(false, "(Ljava/lang/String;)[Landroid/accounts/Account;"));
            if (hookResult.a()) {
                return (Account[]) hookResult.b();
            }
            return accountManager.getAccountsByType(accountType);
        }

        private String parseValue(String input) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{input},this,patchRedirect,false,422);
            if (result.isSupported) {
                return (String) result.result;
            }
            String out = input.trim();
            if (out.contains(" ")) {
                String[] results = out.split(" ");
                if (results.length > 0) {
                    out = results[1];
                }
            }
            return out;
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (PatchProxy.proxy(new Object[]{requestCode, resultCode, data},this,patchRedirect,false,424).isSupported) {
                return;
            }
            // super is called first so the default handling still runs. Only a scan result with
            // RESULT_OK and non-null data is processed after that.
            super.onActivityResult(requestCode, resultCode, data);
            if (requestCode == SCAN_REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null) {
                String result = data.getStringExtra("result");
                try {
                    if (!TextUtils.isEmpty(result)) {
                        // An empty "result" extra is ignored. Otherwise the host is shown in the
                        // field and saved by clicking confirm programmatically, which is the same
                        // path as a manual tap.
                        usageProxyHostInput.setText(result);
                        usageProxyConfirmButton.performClick();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Two Flutter launchers: one opens the /deleteAccount route with the current session token,
     * the other opens whatever route is typed into the text field.
     */
    public static class FlutterTestFragment extends Fragment {

        public static ChangeQuickRedirect patchRedirect;
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{inflater,container,savedInstanceState},this,patchRedirect,false,457);
            if (result.isSupported) {
                return (View) result.result;
            }
            View rootView = inflater.inflate(R.layout.fragment_debug_flutter_test, container, false);
            rootView.findViewById(R.id.account_unregister).setOnClickListener(v -> logoutAccount(v));
            final EditText flutterRoute = rootView.findViewById(R.id.route);
            rootView.findViewById(R.id.go_flutter).setOnClickListener(v -> openFlutterRoute(flutterRoute, v));
            return rootView;
        }

        /**
         * Passes the token as sessionKey along with a fixed masked phone value. A missing session
         * token goes through unchanged.
         */
        private void logoutAccount(View v) {
            if (PatchProxy.proxy(new Object[]{v},this,patchRedirect,false,456).isSupported) {
                return;
            }
            //Flutter测试环境注销
            FlutterLauncher.startFlutterWithArgs(getActivity(), "/deleteAccount", "sessionKey", SessionManager.getInstance().getUserSession().getToken(), "maskPhone", "130****0000");
        }

        private void openFlutterRoute(EditText flutterRoute, View v) {
            if (PatchProxy.proxy(new Object[]{flutterRoute, v},this,patchRedirect,false,458).isSupported) {
                return;
            }
            // The route text is passed unvalidated, so an empty field still starts Flutter with an
            // empty route.
            FlutterLauncher.startFlutterWithArgs(getActivity(), flutterRoute.getText().toString());
        }
    }

    /**
     * Three launchers (plain web view, hybrid app, deeplink), each remembering its last input
     * under debug_settings. A fourth field stores an article editor URL in the web_cache KV store
     * and launches nothing.
     */
    public static class WebDebugFragment extends Fragment {

        public static ChangeQuickRedirect patchRedirect;
        private EditText webViewUrlInput;
        private Button webViewGoButton;
        private EditText deeplinkInput;
        private Button deeplinkGoButton;

        private EditText hybridUrlInput;
        private Button hybridGoButton;

        /**
         * Created together with each fragment instance. The editor URL is read from and written to
         * this store rather than SPHelper.
         */
        private KV webCacheKv = KV.withID("web_cache");
        private EditText articleEditorInput;
        private Button articleEditorSaveButton;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{inflater,container,savedInstanceState},this,patchRedirect,false,473);
            if (result.isSupported) {
                return (View) result.result;
            }
            View rootView = inflater.inflate(R.layout.fragment_debug_web, container, false);

            webViewUrlInput = rootView.findViewById(R.id.et_webview_url);
            webViewGoButton = rootView.findViewById(R.id.bt_webview_go);

            hybridUrlInput = rootView.findViewById(R.id.et_hybrid_url);
            hybridGoButton = rootView.findViewById(R.id.bt_hybrid_go);

            deeplinkInput = rootView.findViewById(R.id.et_deeplink);
            deeplinkGoButton = rootView.findViewById(R.id.bt_deeplink_go);

            articleEditorInput = rootView.findViewById(R.id.debug_tool_article_editor);
            articleEditorSaveButton = rootView.findViewById(R.id.save_debug_tool_article_editor_url);

            // Each saved value is filled in only when non-empty, so an empty store leaves the
            // layout's own text.
            if (!TextUtils.isEmpty(getSavedWebViewUrl())) {
                webViewUrlInput.setText(getSavedWebViewUrl());
            }

            if (!TextUtils.isEmpty(getSavedHybridUrl())) {
                hybridUrlInput.setText(getSavedHybridUrl());
            }

            String editorUrl = webCacheKv.getString("article_editor_url","");
            articleEditorInput.setText(editorUrl);


            webViewGoButton.setOnClickListener(v -> onWebGoClick(v));
            hybridGoButton.setOnClickListener(v -> onHybridGoClick(v));

            if (!TextUtils.isEmpty(getSavedDeeplink())) {
                deeplinkInput.setText(getSavedDeeplink());
            }

            deeplinkGoButton.setOnClickListener(v -> onDeeplinkGoClick(v));

            // Saving only writes the KV entry; nothing reads it elsewhere in this file.
            articleEditorSaveButton.setOnClickListener(v -> onSaveArticleEditorClick(v));

            return rootView;
        }

        private void onWebGoClick(View v) {
            if (PatchProxy.proxy(new Object[]{v},this,patchRedirect,false,470).isSupported) {
                return;
            }
            startWebView2();
        }

        private void onHybridGoClick(View v) {
            if (PatchProxy.proxy(new Object[]{v},this,patchRedirect,false,468).isSupported) {
                return;
            }
            startHybridApp2();
        }

        private void onDeeplinkGoClick(View v) {
            if (PatchProxy.proxy(new Object[]{v},this,patchRedirect,false,475).isSupported) {
                return;
            }
            openDeeplink();
        }

        private void onSaveArticleEditorClick(View v) {
            if (PatchProxy.proxy(new Object[]{v},this,patchRedirect,false,477).isSupported) {
                return;
            }
            webCacheKv.put("article_editor_url",articleEditorInput.getText().toString());
        }

        private String getSavedWebViewUrl() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0],this,patchRedirect,false,472);
            if (result.isSupported) {
                return (String) result.result;
            }
            return SPHelper.getString(App.context(), "debug_settings", "webview_url", "");
        }

        private String getSavedHybridUrl() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0],this,patchRedirect,false,467);
            if (result.isSupported) {
                return (String) result.result;
            }
            return SPHelper.getString(App.context(), "debug_settings", "hybrid_url", "");
        }

        /**
         * The URL is saved before the activity check, so it is remembered even if the fragment is
         * detached and nothing is launched.
         */
        private void startWebView2() {
            if (PatchProxy.proxy(new Object[0],this,patchRedirect,false,471).isSupported) {
                return;
            }
            String url = webViewUrlInput.getText().toString();
            SPHelper.putString(App.context(), "debug_settings", "webview_url", url);
            if (getActivity() != null) {
                CMC.getService(IWebService.class).startWebView(getActivity(), url);
            }
        }

        private void startHybridApp2() {
            if (PatchProxy.proxy(new Object[0],this,patchRedirect,false,474).isSupported) {
                return;
            }
            // Same save-then-launch order as startWebView2. The hybrid app has a fixed id and
            // version, swipe-back is enabled and the title bar colours are fixed, so only the URL
            // varies between launches.
            String url = hybridUrlInput.getText().toString();
            SPHelper.putString(App.context(), "debug_settings", "hybrid_url", url);
            if (getActivity() != null) {
                HybridApp app = new HybridApp();
                app.setUrl(url);
                app.setAppId("bcy.app.android.debug_tool");
                app.setVersion("1");
                LaunchParams launchParams = new LaunchParams();
                app.setLaunchParams(launchParams);
                PageConfig pageConfig = new PageConfig();
                launchParams.setPageConfig(pageConfig);
                pageConfig.setSwipeBackEnable(1);
                TitleBarConfig titleBarConfig = new TitleBarConfig();
                launchParams.setTitleBar(titleBarConfig);
                titleBarConfig.setBackgroundColor("#33cccc30");
                titleBarConfig.setTitle("测试");
                titleBarConfig.setTitleColor("#ff0000");
                CMC.getService(IWebService.class).startHybridApp(getActivity(), app);
            }
        }

        private String getSavedDeeplink() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0],this,patchRedirect,false,469);
            if (result.isSupported) {
                return (String) result.result;
            }
            return SPHelper.getString(App.context(), "debug_settings", "deeplink", "");
        }

        private void openDeeplink() {
            if (PatchProxy.proxy(new Object[0],this,patchRedirect,false,476).isSupported) {
                return;
            }
            // Saved before parsing. The deeplink is opened only while the fragment is attached,
            // and nothing is launched otherwise.
            String url = deeplinkInput.getText().toString();
            SPHelper.putString(App.context(), "debug_settings", "deeplink", url);
            if (getActivity() != null) {
                DeepLinkDispatcher2.openDeepLink(getActivity(), Uri.parse(url), true);
            }
        }
    }

    /**
     * Builds an editor for annotated setting getters by reflection. Methods are grouped by the
     * first SettingPath segment, and each group becomes a button that expands a list of path
     * labels with editable values. Every keystroke writes the new text as a debug override. An AB
     * SDK test flag and a panel button sit above the list.
     */
    public static class BcySettingsFragment extends Fragment {

        public static ChangeQuickRedirect patchRedirect;
        LinearLayout settingsContainer;
        CheckBox abSdkCheckBox;
        Button abSdkPanelButton;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{inflater,container,savedInstanceState},this,patchRedirect,false,455);
            if (result.isSupported) {
                return (View) result.result;
            }
            View rootView = inflater.inflate(R.layout.fragment_debug_bcy_settings, container, false);
            settingsContainer = rootView.findViewById(R.id.ll_debug_bcy_settings);
            abSdkCheckBox = rootView.findViewById(R.id.cb_ab_sdk);
            abSdkPanelButton = rootView.findViewById(R.id.btn_ab_sdk_panel);

            abSdkPanelButton.setOnClickListener(v -> onAbSdkPanelClick(v));

            // The stored flag is shown before the listener is attached, so setting the initial
            // state does not call onAbSdkToggled.
            abSdkCheckBox.setChecked(SPHelper.getBoolean(App.context(), "debug_settings", "ab_sdk_test_enabled", false));
            abSdkCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> onAbSdkToggled(buttonView, isChecked));
            buildSettingsPanel();
            return rootView;
        }

        private void onAbSdkPanelClick(View v) {
            if (PatchProxy.proxy(new Object[]{v},this,patchRedirect,false,453).isSupported) {
                return;
            }
            l.a("所有实验", com.bytedance.dataplatform.experiment.a_2.a());
            l.a(getActivity());
        }

        private static void onAbSdkToggled(CompoundButton buttonView, boolean isChecked) {
            if (PatchProxy.proxy(new Object[]{buttonView, new Byte(isChecked ? (byte) 1 : (byte) 0)},null,patchRedirect,true,451).isSupported) {
                return;
            }
            // The flag is persisted under debug_settings before being passed on, so the checkbox
            // shows the same state on the next visit.
            SPHelper.putBoolean(App.context(), "debug_settings", "ab_sdk_test_enabled", isChecked);
            l.a(isChecked);
        }

        /**
         * Scans ten settings classes in a fixed order into one map. Methods from different classes
         * that share a first path segment end up in the same list. HashMap iteration order is
         * unspecified, so the buttons are not laid out in this order.
         */
        public HashMap<String, List<Method>> collectSettingMethods() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0],this,patchRedirect,false,450);
            if (result.isSupported) {
                return (HashMap<String, List<Method>>) result.result;
            }
            HashMap<String, List<Method>> map = new HashMap<>();
            Class clazz = SettingsInterface.class;
            collectAnnotatedMethods(map, clazz);
            clazz = DetailSettings.class;
            collectAnnotatedMethods(map, clazz);
            clazz = GlobalSettings.class;
            collectAnnotatedMethods(map, clazz);
            clazz = VideoSettings.class;
            collectAnnotatedMethods(map, clazz);
            clazz = FeedSettings.class;
            collectAnnotatedMethods(map, clazz);
            clazz = ImageSettings.class;
            collectAnnotatedMethods(map, clazz);
            clazz = CommonBizSettings.class;
            collectAnnotatedMethods(map, clazz);
            clazz = ComicSettings.class;
            collectAnnotatedMethods(map, clazz);
            clazz = JsBridgeSettings.class;
            collectAnnotatedMethods(map, clazz);
            clazz = ImSettings.class;
            collectAnnotatedMethods(map, clazz);
            return map;
        }

        private void collectAnnotatedMethods(HashMap<String, List<Method>> map, Class clazz) {
            if (PatchProxy.proxy(new Object[]{map, clazz},this,patchRedirect,false,454).isSupported) {
                return;
            }
            // getMethods returns public methods, including inherited ones, so annotated getters
            // declared on a superinterface are collected as well.
            Method[] methods = clazz.getMethods();
            SettingPath path;
            if (methods != null) {
                for (Method method : methods) {
                    path = method.getAnnotation(SettingPath.class);
                    // Methods without the annotation, or with an empty path, are skipped. Only the
                    // first segment is used as the group key.
                    if (path == null || path.path().length <= 0) {
                        continue;
                    }
                    // For example, path {"feed","card","style"} goes into group "feed" and is
                    // later labelled ".card.style".
                    String key = path.path()[0];
                    List<Method> itemList = map.get(key);
                    if (itemList == null) {
                        itemList = new ArrayList<>();
                        map.put(key, itemList);
                    }
                    itemList.add(method);
                }
            }
        }

        private void buildSettingsPanel() {
            if (PatchProxy.proxy(new Object[0],this,patchRedirect,false,452).isSupported) {
                return;
            }
            // One button and one collapsed ExpandableLayout are added per group. Each button
            // toggles only its own layout, which the lambda captures.
            HashMap<String, List<Method>> map = collectSettingMethods();
            for (final String key : map.keySet()) {
                Button button = new Button(App.context());
                button.setText(key);
                button.setAllCaps(false);
                button.setTextColor(Color.BLACK);
                button.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                ExpandableLayout expandableLayout = new ExpandableLayout(App.context());
                expandableLayout.setExpanded(false);
                expandableLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                button.setOnClickListener(v -> onSettingsPanelClick(expandableLayout, v));
                settingsContainer.addView(button);
                settingsContainer.addView(expandableLayout);

                List<Method> methodList = map.get(key);
                for (final Method method : methodList) {
                    SettingPath settingPath = method.getAnnotation(SettingPath.class);
                    try {
                        TextView textView = new TextView(App.context());
                        StringBuilder nameBuilder = new StringBuilder();
                        // Every segment after the first is prefixed with a dot. A single-segment
                        // path therefore gets an empty label.
                        for (int i = 1; i < settingPath.path().length; i++) {
                            nameBuilder.append(".");
                            nameBuilder.append(settingPath.path()[i]);
                        }
                        textView.setText(nameBuilder.toString());
                        textView.setTextColor(Color.BLUE);
                        textView.setBackgroundColor(Color.GREEN);
                        textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        expandableLayout.addView(textView);

                        EditText editText = new EditText(App.context());
                        com.garnomex.commonbiz.settings.DebugSettings handler = new com.garnomex.commonbiz.settings.DebugSettings();
                        // Reads the current value by calling the handler's invoke with the method
                        // and no proxy or arguments. Strings are shown as they are, other non-null
                        // values as Gson JSON, and null as an empty field.
                        Object value = handler.invoke(null, method, null);
                        String text = "";
                        if (value instanceof String) {
                            text = (String) value;
                        } else if (value != null) {
                            text = BCYGson.get().toJson(value);
                        }
                        editText.setText(text);
                        editText.setTextColor(Color.BLACK);
                        // The watcher is added after setText, so showing the current value does
                        // not store an override. Each later change stores the whole current text
                        // for this method.
                        editText.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                                if (PatchProxy.proxy(new Object[]{s, start, before, count},this,patchRedirect,false,448).isSupported) {
                                    return;
                                }
                                com.garnomex.commonbiz.settings.DebugSettings.setDebugValue(method, s.toString());
                            }

                            @Override
                            public void afterTextChanged(Editable s) {
                            }
                        });
                        expandableLayout.addView(editText);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        }

        private static void onSettingsPanelClick(ExpandableLayout expandableLayout, View v) {
            if (PatchProxy.proxy(new Object[]{expandableLayout, v},null,patchRedirect,true,449).isSupported) {
                return;
            }
            expandableLayout.toggle();
        }
    }

    /**
     * A single-button page that runs a two-step WeChat authorisation: obtain an auth code, then
     * exchange it for an access token. Results, errors and cancellations are shown as toasts.
     */
    public static class WechatAuthFragment extends Fragment {

        public static ChangeQuickRedirect patchRedirect;
        /**
         * Holds the client between the button tap and its callbacks. Each callback sets it back to
         * null once it has been handled.
         */
        WechatAuth authClient;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{inflater,container,savedInstanceState},this,patchRedirect,false,466);
            if (result.isSupported) {
                return (View) result.result;
            }
            LinearLayout container_layout = new LinearLayout(getActivity());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            container_layout.setLayoutParams(params);
            container_layout.setOrientation(LinearLayout.VERTICAL);
            container_layout.setGravity(Gravity.CENTER);

            Button authButton = new Button(getActivity());
            authButton.setText("微信授权");
            authButton.setTextSize(18);
            authButton.setTextColor(Color.BLACK);
            authButton.setOnClickListener(v -> startWechatAuth(v));
            container_layout.addView(authButton, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            return container_layout;
        }

        private void startWechatAuth(View v) {
            if (PatchProxy.proxy(new Object[]{v},this,patchRedirect,false,465).isSupported) {
                return;
            }
            //第一步获取授权code
            authClient = new WechatAuth(App.context());
            // The listener is attached to a client created on every tap, so each tap replaces any
            // previous client still held in the field.
            authClient.setListener(new AuthListener() {
                @Override
                public void onAuthSuccess(AuthResult res) {
                    if (PatchProxy.proxy(new Object[]{res},this,patchRedirect,false,463).isSupported) {
                        return;
                    }
                    //第二步获取accessToken
                    WechatAuth.fetchAccessToken(res.getAuthCode(), new WechatAuth.TokenCallback() {
                        @Override
                        public void onSuccess(String accessToken) {
                            if (PatchProxy.proxy(new Object[]{accessToken},this,patchRedirect,false,460).isSupported) {
                                return;
                            }
                            // The token is shown in full in the toast and is not stored anywhere.
                            MyToast.show("success: " + accessToken);
                        }

                        @Override
                        public void onFailure2(Throwable ex) {
                            if (PatchProxy.proxy(new Object[]{ex},this,patchRedirect,false,461).isSupported) {
                                return;
                            }
                            MyToast.show("error: " + ex.getMessage());
                        }
                    });
                    // Cleared as soon as the token request is sent. The token callbacks do not use
                    // the client, so they still run afterwards.
                    authClient = null;
                }

                @Override
                public void onAuthError(AuthError authError) {
                    if (PatchProxy.proxy(new Object[]{authError},this,patchRedirect,false,462).isSupported) {
                        return;
                    }
                    // Error and cancel callbacks each show a toast and release the client. A
                    // further tap then creates a new one.
                    MyToast.show("error: " + authError.getMessage());
                    authClient = null;
                }

                @Override
                public void onAuthCancel() {
                    if (PatchProxy.proxy(new Object[0],this,patchRedirect,false,464).isSupported) {
                        return;
                    }
                    MyToast.show("cancel");
                    authClient = null;
                }
            });
        }
    }
}
