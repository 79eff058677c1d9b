/*
 * Hosts the app's four bottom tabs as fragments in one container, tagged by the tabTags entry at
 * each index 0 to 3, plus a post button that opens the post screen or login. selectTabWithArg is
 * the single switch point: it logs the time spent on the tab being left, swaps icons and the
 * status bar colour through updateTabIcon, hides the other fragments and creates the chosen one
 * lazily. currentTab and tabStartTime are shared by tab switching and onPause for this stay-time
 * logging. On start it also loads a pop-up banner that is shown at most until dismissed. While
 * resumed, it listens on BaseObserver for notification events that redraw the mine icon, and it
 * may ask once for notification permission.
 */
package com.calvito.bcywebview.biz.main;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.core.app.NotificationManagerCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.calvito.bcywebview.R;
import com.garnomex.commonbiz.widget.activity.BaseActivity;
import com.calvito.bcywebview.base.applog.logger.AppLogger;
import com.calvito.bcywebview.base.applog.logobject.account.LoginUserStatusObject;
import com.calvito.bcywebview.base.applog.logobject.alert.AlertClickObject;
import com.calvito.bcywebview.base.applog.logobject.alert.AlertShowObject;
import com.calvito.bcywebview.base.applog.logobject.alert.PushPermissionShowObject;
import com.calvito.bcywebview.base.applog.logobject.enter.EnterTabObject;
import com.calvito.bcywebview.base.applog.logobject.stay.StayTabObject;
import com.calvito.bcywebview.base.observer.BaseWatcher;
import com.calvito.bcywebview.base.observer.BaseObserver;
import com.calvito.bcywebview.base.fragment.FragmentFactory;
import com.calvito.bcywebview.base.helper.user.UserManager;
import com.calvito.bcywebview.base.launch.AppLaunchTimes;
import com.calvito.bcywebview.base.refresh.Refreshable;
import com.calvito.bcywebview.base.view.dialog.MessageDialog;
import com.garnomex.design.toast.MyToast;
import com.calvito.bcywebview.biz.detail.atperson.AtPersonManager;
import com.calvito.bcywebview.biz.main.api.banner.BannerLoader;
import com.calvito.bcywebview.biz.main.group.GroupFragment;
import com.calvito.bcywebview.biz.main.mainpage.MainPageFragment;
import com.calvito.bcywebview.biz.main.mineinfo.MineFragment;
import com.calvito.bcywebview.biz.message.status.MessageStatus;
import com.calvito.bcywebview.biz.post.StartPostActivity;
import com.calvito.bcywebview.utils.navigation.ActivityNavigator;
import com.garnomex.lib.base.sp.SPHelper;
import com.calvito.bcywebview.utils.universalimageloader.b.b;
import com.garnomex.imageloader.XImageLoader;
import com.calvito.bcywebview.utils.universalimageloader.core.d.d;
import com.garnomex.commonbiz.updater.UpdateRedDotChecker;
import com.ss.android.pushmanager.client.c;
import com.tencent.bugly.crashreport.CrashReport;

import de.greenrobot.daoexample.model.BangumiBanner;
import de.greenrobot.daoexample.model.NotificationData;

import java.io.File;
import java.lang.ref.WeakReference;
import java.net.URISyntaxException;

public class MainActivity extends BaseActivity implements View.OnClickListener,
		BaseWatcher {
	public static final String TAB_MAINPAGE = "mainpage";
	public static final String TAB_FEED = "feed";
	public static final String TAB_GROUP = "group";
	public static final String TAB_MINE = "mine";
	public String[] tabTags;
	protected Handler handler;
	private FragmentManager fragmentManager;
	private ImageView mainPageIcon;
	private ImageView discoverIcon;
	private ImageView groupIcon;
	private ImageView postButton;
	private ImageView mineIcon;
	private View alertContainer;
	private ImageView alertImage;
	private View alertCancel;
	/**
	 * Starts at 4, which is no tab, so the first selectTab(0) takes the switching path instead of
	 * refreshing; updateTabIcon(4, false) matches no case.
	 */
	private int currentTab = 4;
	/**
	 * Set by the first back press on tab 0 and cleared by exitResetTask 2000 ms later; a second
	 * press while it is set finishes the activity.
	 */
	private boolean exitPending = false;
	private MessageDialog pushDialog;
	/**
	 * The difference between the pause and start times is the stay_tab duration in milliseconds.
	 */
	private long tabStartTime;
	private long tabPauseTime;

	private Runnable exitResetTask = new Runnable() {
		@Override
		public void run() {
			exitPending = false;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Logs "1" when the current user has a non-empty token, otherwise "0".
		LoginUserStatusObject object = new LoginUserStatusObject(
				TextUtils.isEmpty(UserManager.getCurrentUser(this).getToken()) ? "0"
						: "1");
		AppLogger.onEvent("login_user_status", object);
		setContentView(R.layout.main_layout_legacy);
		// initData must come first: it creates fragmentManager, handler and tabTags, which
		// loadData's selectTab and the back handling use.
		initData();
		initViews();
		bindClickListeners();
		loadData();

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		try {
			int shareResult = intent.getIntExtra("_weibo_resp_errcode", -1);
			// When this extra is present the activity is kept as it is; any other new intent
			// rebuilds it through recreate, and onCreate then selects tab 0 again.
			if (shareResult != -1)
				return;
			recreate();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		BaseObserver.getInstance().removeWatcher(MainActivity.class);
		tabPauseTime = System.currentTimeMillis();
		// Tab 0 is not logged. Example: a start at 10,000 and a pause at 25,000 on tab 2 logs
		// "discuss" with 15,000.
		if (currentTab == 1) {
			StayTabObject object = new StayTabObject("discovery",
					tabPauseTime - tabStartTime);
			AppLogger.onEvent("stay_tab", object);
		} else if (currentTab == 2) {
			StayTabObject object = new StayTabObject("discuss", tabPauseTime
					- tabStartTime);
			AppLogger.onEvent("stay_tab", object);
		} else if (currentTab == 3) {
			StayTabObject object = new StayTabObject("myself", tabPauseTime
					- tabStartTime);
			AppLogger.onEvent("stay_tab", object);
		}

	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		tabStartTime = System.currentTimeMillis();
		// Registered only between onResume and onPause, so onEventHappen runs only while this
		// screen is in front.
		BaseObserver.getInstance().addWatcher(MainActivity.class, this);
		// Launch timing is recorded and logged only once per activity instance; onDestroy resets
		// mainShownTime to 0, so a new instance measures again.
		if (AppLaunchTimes.mainShownTime == 0) {
			if (AppLaunchTimes.splashStartTime != 0 || AppLaunchTimes.applicationStartTime != 0)
				AppLaunchTimes.mainShownTime = System.currentTimeMillis();
			AppLaunchTimes.logSplashTime();
			AppLaunchTimes.logLaunchTime();
		}

		updateMineIcon();
		showPushPermissionDialog();
	}

	public void updateMineIcon() {
		// Only the unread state is checked here, unlike updateTabIcon, which also requires a
		// logged-in token to show the dot.
		if (MessageStatus.hasUnread()) {
			if (currentTab == 3)
				mineIcon.setImageResource(R.drawable.main_mine_point_pink);
			else
				mineIcon.setImageResource(R.drawable.main_mine_point_black);
		} else {
			if (currentTab == 3)
				mineIcon.setImageResource(R.drawable.main_mine_pink);
			else
				mineIcon.setImageResource(R.drawable.main_mine_black);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		c.b(getApplicationContext());
		AppLaunchTimes.mainShownTime = 0;
		BaseObserver.getInstance().removeWatcher(MainActivity.class);
		AtPersonManager.getInstance().clear();
		// Drops a pending exit reset or permission-dialog runnable so neither runs after
		// destruction.
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	protected void initData() {
		AppLogger.logEmptyEvent("load_main");
		UpdateRedDotChecker.create(this).checkUpdate(false);
		CrashReport.setUserId(UserManager.getCurrentUser(this).getUid());
		fragmentManager = getSupportFragmentManager();
		handler = new WeakHandler(this);
		// The array order fixes the index-to-tag mapping used by selectTabWithArg, refreshTab,
		// updateTabIcon and onActivityResult.
		tabTags = new String[] { TAB_MAINPAGE, TAB_FEED, TAB_GROUP, TAB_MINE };
	}

	protected void initViews() {
		mainPageIcon = (ImageView) findViewById(R.id.main_bottom_mainpage_tv);
		discoverIcon = (ImageView) findViewById(R.id.main_bottom_discover_tv);
		groupIcon = (ImageView) findViewById(R.id.main_bottom_group_tv);
		postButton = (ImageView) findViewById(R.id.main_bottom_post);
		mineIcon = (ImageView) findViewById(R.id.main_bottom_mine_tv);
		alertContainer = findViewById(R.id.identify_container);
		alertImage = (ImageView) findViewById(R.id.alert_src);
		alertCancel = findViewById(R.id.alert_cancel);
	}

	protected void bindClickListeners() {
		mainPageIcon.setOnClickListener(this);
		discoverIcon.setOnClickListener(this);
		groupIcon.setOnClickListener(this);
		postButton.setOnClickListener(this);
		mineIcon.setOnClickListener(this);
	}

	protected void loadData() {
		loadBannerAlert();
		selectTab(0);
	}

	private void openBcyAppLink(String link) {
		String schme = "bcyapp_";
		// Example: a link "x" becomes "bcyapp_x" before it is parsed as an intent URI.
		String uri = schme + link;
		Intent intent;
		try {
			intent = Intent.parseUri(uri, Intent.URI_INTENT_SCHEME);
			PackageManager manager = getPackageManager();
			// The intent is started only when some activity resolves it; a parse failure is just
			// printed.
			if (intent != null && manager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
				startActivity(intent);
			}
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
	}

	private void loadBannerAlert() {
		new BannerLoader(this).loadPopBanner(new BannerLoader.BannerCallback() {
			@Override
			public void onSuccess(final BangumiBanner banner) {
				// The banner is shown only if it is flagged to show, has a picture, and its md5
				// has not been marked in the "show_pop" preferences.
				if (banner != null && banner.isShow() && !isBannerShown(banner)
						&& !TextUtils.isEmpty(banner.getPic())) {
					AlertShowObject showObject = new AlertShowObject();
					showObject.setId(banner.getMd5());
					AppLogger.onEvent("alert_show", showObject);
					// The container becomes visible only inside this callback, after the picture
					// is available as a file and decoded.
					XImageLoader.getInstance().a(banner.getPic(), b.a,
							new d() {
								@Override
								public void a(String imageUri, File file,
										String memoryKey) {

									alertImage.setImageBitmap(BitmapFactory.decodeFile(file.getPath()));
									alertContainer.setVisibility(View.VISIBLE);
								}
							});
					alertContainer.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							AlertClickObject clickObject = new AlertClickObject();
							clickObject.setId(banner.getMd5());
							AppLogger.onEvent("alert_click", clickObject);
							openBcyAppLink(banner.getLink());
							alertContainer.setVisibility(View.GONE);
							// Marking the md5 as shown makes isBannerShown true next time, so this
							// banner never pops up again; cancelling below marks it too.
							markBannerShown(banner);
						}
					});

					alertCancel.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							alertContainer.setVisibility(View.GONE);
							markBannerShown(banner);
						}
					});
				} else
					alertContainer.setVisibility(View.GONE);
			}

			@Override
			public void onFailure() {
				alertContainer.setVisibility(View.GONE);
			}
		});
	}

	private void markBannerShown(BangumiBanner banner) {
		SPHelper.putBoolean(this, "show_pop",
				banner.getMd5(), true);
	}

	private boolean isBannerShown(BangumiBanner banner) {
		return SPHelper.getBoolean(this, "show_pop",
				banner.getMd5(), false);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.main_bottom_mainpage_tv:
			selectTab(0);
			break;
		case R.id.main_bottom_discover_tv:
			selectTab(1);
			break;
		case R.id.main_bottom_post:
			if (!TextUtils.isEmpty(UserManager.getCurrentUser(MainActivity.this)
					.getToken())) {
				ActivityNavigator.start(this, StartPostActivity.class, "main");
				overridePendingTransition(R.anim.umeng_socialize_fade_in,
						R.anim.umeng_socialize_fade_out);
			} else {
				ActivityNavigator.toLogin(this);
			}

			break;
		case R.id.main_bottom_group_tv:
			selectTab(2);
			break;
		case R.id.main_bottom_mine_tv:
			selectTabWithArg(3, UserManager.getCurrentUser(this).getUid());
			break;
		}
	}

	@SuppressLint("MissingSuperCall")
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// 不保存状态，fragment不会被系统恢复
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results are forwarded to every tab fragment that exists, looked up by tag, since they
		// are not delivered to them here.
		for (int i = 0; i < tabTags.length; i++) {
			Fragment fragment = fragmentManager.findFragmentByTag(tabTags[i]);
			if (fragment != null) {
				fragment.onActivityResult(requestCode, resultCode, data);
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Back first pops the fragment back stack; only when nothing was popped does it start the
		// two-press exit.
		if (currentTab == 0) {
			boolean isBackToMainPage = getSupportFragmentManager()
					.popBackStackImmediate();
			if (!isBackToMainPage) {
				if (!exitPending) {
					MyToast.show(this, getString(R.string.more_click_exit));
					exitPending = true;
					handler.postDelayed(exitResetTask, 2000);
				} else {
					finish();
				}
			}
		} else {
			// From any other tab, back returns to the home tab instead of leaving.
			selectTab(0);
		}

	}

	/**
	 * 选中tab，默认无参
	 */
	private void selectTab(int index) {
		selectTabWithArg(index, (String) null);
	}

	/**
	 * 选中tab，可带参数
	 */
	private void selectTabWithArg(int index, String arg) {
		try {
			// Tapping the tab already shown refreshes it instead of switching.
			if (currentTab == index) {
				// 当前切换界面和点击的相同刷新页面
				refreshTab(index);
			} else {
				tabPauseTime = System.currentTimeMillis();
				if (currentTab == 1) {
					StayTabObject object = new StayTabObject("discovery",
							tabPauseTime - tabStartTime);
					AppLogger.onEvent("stay_tab", object);
				} else if (currentTab == 2) {
					StayTabObject object = new StayTabObject("discuss",
							tabPauseTime - tabStartTime);
					AppLogger.onEvent("stay_tab", object);
				} else if (currentTab == 3) {
					StayTabObject object = new StayTabObject("myself",
							tabPauseTime - tabStartTime);
					AppLogger.onEvent("stay_tab", object);
				}
				// The old tab's icon is reset before currentTab changes; the status bar ends up
				// set by the new tab's case, because that update runs last.
				updateTabIcon(currentTab, false);
				updateTabIcon(index, true);
				currentTab = index;
				Fragment fragment = fragmentManager
						.findFragmentByTag(tabTags[index]);
				FragmentTransaction fTransaction = fragmentManager
						.beginTransaction();
				fTransaction.setCustomAnimations(R.anim.umeng_socialize_fade_in,
						R.anim.umeng_socialize_fade_out,
						R.anim.umeng_socialize_fade_in,
						R.anim.umeng_socialize_fade_out);
				// Every other added fragment is hidden, so only the chosen one is visible in the
				// container.
				for (int i = 0; i < tabTags.length; i++) {
					if (index != i) {
						Fragment f = fragmentManager.findFragmentByTag(tabTags[i]);
						if (f != null && f.isAdded()) {
							fTransaction.hide(f);
						}
					}
				}
				// The fragment is created only on first use, so arg reaches it as "valueone" only
				// then; later calls with an arg leave an existing fragment unchanged.
				if (fragment == null) {
					fragment = FragmentFactory.create(index);
					if (!TextUtils.isEmpty(arg)) {
						Bundle bundle = new Bundle();
						bundle.putString("valueone", arg);
						fragment.setArguments(bundle);
					}
					fTransaction.add(R.id.main_content_fly, fragment,
							tabTags[index]);
					fTransaction.show(fragment);
				} else {
					fTransaction.show(fragment);
				}
				// The fragment at index 3 is cast to MineFragment and refreshed every time that
				// tab is switched to.
				if (index == 3)
					((MineFragment) fragment).refreshInfo();
				fTransaction.commit();
				// The start time is reset only after the commit, so the next stay_tab measures the
				// new tab.
				tabStartTime = System.currentTimeMillis();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 更新tab样式为选中非选中
	 */
	private void updateTabIcon(int id, Boolean select) {
		MainPageFragment mainPageFragment;
		GroupFragment groupFragment;
		switch (id) {
		case 0:
			mainPageFragment = (MainPageFragment) fragmentManager
					.findFragmentByTag(tabTags[0]);
			// Tabs 0 and 2 tell their fragment it is visible when selected and clear its
			// user-visible hint when left; tab 1 only swaps its icon and logs.
			if (select) {
				if (mainPageFragment != null)
					mainPageFragment.setTabVisible(true);
				mainPageIcon.setImageResource(R.drawable.main_mainpage_pink);
			} else {
				mainPageIcon.setImageResource(R.drawable.main_mainpage_black);
				if (mainPageFragment != null)
					mainPageFragment.setUserVisibleHint(false);
			}
			setDefaultStatusBar();
			break;
		case 1:
			if (select) {
				discoverIcon.setImageResource(R.drawable.main_discover_pink);
				EnterTabObject discover = new EnterTabObject("discovery",
						"other");
				AppLogger.onEvent("enter_tab", discover);
			} else {
				discoverIcon.setImageResource(R.drawable.main_discover_black);
			}
			setDefaultStatusBar();
			break;
		case 2:
			groupFragment = (GroupFragment) fragmentManager
					.findFragmentByTag(tabTags[2]);
			if (select) {
				if (groupFragment != null)
					groupFragment.setTabVisible(true);
				groupIcon.setImageResource(R.drawable.main_group_pink);
				EnterTabObject group = new EnterTabObject("discuss", "other");
				AppLogger.onEvent("enter_tab", group);
			} else {
				if (groupFragment != null)
					groupFragment.setUserVisibleHint(false);
				groupIcon.setImageResource(R.drawable.main_group_black);
			}
			setDefaultStatusBar();
			break;
		case 3:
			if (select) {
				// Here the dot also needs a non-empty token, so a logged-out user never sees it on
				// this tab.
				if (MessageStatus.hasUnread()
						&& !TextUtils.isEmpty(UserManager.getCurrentUser(MainActivity.this)
								.getToken())) {
					mineIcon.setImageResource(R.drawable.main_mine_point_pink);
				} else {
					mineIcon.setImageResource(R.drawable.main_mine_pink);
				}
				EnterTabObject min = new EnterTabObject("myself", "other");
				AppLogger.onEvent("enter_tab", min);

			} else {
				if (MessageStatus.hasUnread()
						&& !TextUtils.isEmpty(UserManager.getCurrentUser(MainActivity.this)
								.getToken())) {
					mineIcon.setImageResource(R.drawable.main_mine_point_black);
				} else {
					mineIcon.setImageResource(R.drawable.main_mine_black);
				}
			}
			// Only the mine tab uses the transparent status bar; the other three set white.
			setMineStatusBar();
			break;
		}
	}

	private void refreshTab(int id) {
		// A missing fragment or one that is not Refreshable throws, and the exception is printed,
		// so the tap then does nothing.
		try {
			Fragment fragment = fragmentManager
					.findFragmentByTag(tabTags[id]);
			((Refreshable) fragment).refresh();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onEventHappen(int code, String msg, Object data) {
		switch (code) {
		// Code 105 carries NotificationData: it is stored, marked as fetched, and the mine icon is
		// redrawn with or without the dot.
		case 105:
			MessageStatus.setNotificationData(((NotificationData) data));
			MessageStatus.fetched = true;
			updateMineIcon();
			break;

		default:
			break;
		}
	}

	@Override
	public boolean isFinish() {
		return isFinishing();
	}

	private void showPushPermissionDialog() {
		// Posted to the handler, so the check runs after onResume has returned.
		handler.post(new Runnable() {
			@Override
			public void run() {
				try {
					NotificationManagerCompat managerCompat = NotificationManagerCompat
							.from(getApplicationContext());
					boolean isOpenPermission = managerCompat
							.areNotificationsEnabled();
					// The dialog needs all four: notifications off, a logged-in user, no earlier
					// showing recorded in preferences, and no dialog made by this instance.
					if (!isOpenPermission
							&& !TextUtils.isEmpty(UserManager
									.getCurrentUser(MainActivity.this).getToken())
							&& !SPHelper.getBoolean(MainActivity.this,
									"push_dialog_showed", false)
							&& pushDialog == null) {
						pushDialog = new MessageDialog.MessageDialogBuilder(MainActivity.this)
								.setMessage(getString(R.string.need_open_push_intro))
								.setTitle(getString(R.string.need_open_push))
								.setPopType("first_launch").create();
						if (!pushDialog.isShowing())
							pushDialog.show();
						PushPermissionShowObject object = new PushPermissionShowObject();
						object.setPop_type("first_launch");
						AppLogger.onEvent("push_permission_show", object);
						// The flag is saved only when the dialog is shown, and the check above
						// then blocks it in every later session.
						SPHelper.putBoolean(MainActivity.this,
								"push_dialog_showed", true);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * The status bar under the home, discovery and group tabs: white, as the app's screens have it.
	 */
	private void setDefaultStatusBar() {
		setStatusBarColor(Color.WHITE);
	}

	/**
	 * The status bar under the mine tab: see-through, over the profile's header.
	 */
	private void setMineStatusBar() {
		setStatusBarColor(Color.TRANSPARENT);
	}

	/**
	 * Holds the activity only through a weak reference, so a queued message does not by itself
	 * keep the activity reachable.
	 */
	private static class WeakHandler extends Handler {
		private final WeakReference<MainActivity> activityRef;

		private WeakHandler(MainActivity activity) {
			activityRef = new WeakReference<>(activity);
		}
	}
}
