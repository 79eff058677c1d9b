/*
 * Runs the screen for writing a "gask" post, either fresh with preset tags and tag tips, or
 * reopened from a draft PostItem. onCreate restores or creates the PostItem. initArgs then swaps
 * in a draft if one was passed, adds the non-empty preset tags, and resets PublishStateManager
 * with this screen's page info. initUi builds PublishArguments and joins a PublishGaskView to a
 * PublishPresenter2 over that PostItem. The PostItem is saved under "postitem" and read back when
 * the screen is re-created; results from other screens return through onActivityResult, and the
 * manager is released in onDestroy. Every method first lets PatchProxy take the call when a patch
 * supports it.
 */
package com.garnomex.biz.publish.component.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.LinearLayout;

import com.garnomex.biz.publish.R;
import com.garnomex.biz.publish.component.model.PublishArguments;
import com.garnomex.biz.publish.component.presenter.PublishPresenter2;
import com.garnomex.biz.publish.component.view.PublishGaskView;
import com.garnomex.biz.publish.manager.PublishStateManager;
import com.garnomex.commonbiz.model.PostItem;
import com.garnomex.commonbiz.widget.activity.BaseActivity;
import com.garnomex.lib.base.App;
import com.garnomex.lib.base.track.EntranceInfo;
import com.garnomex.lib.base.track.Event;
import com.garnomex.lib.base.track.PageInfo;
import com.garnomex.lib.list.SimpleImpressionManager;
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.ArrayList;

public class PublishGaskActivity extends BaseActivity {

	/**
	 * Shared static hook passed, with each method's own numeric id, to every PatchProxy.proxy call
	 * in this class.
	 */
	public static ChangeQuickRedirect changeQuickRedirect;

	private PublishGaskView publishView;

	private PublishPresenter2 presenter;

	/**
	 * Preset tags from the "args_default_tag" extra. Null when the launch did not supply them, as
	 * with startForResult.
	 */
	private String[] tags;

	private LinearLayout parentLayout;

	/**
	 * Post being written. It is non-null after restoreState and may be replaced by a draft in
	 * initArgs.
	 */
	private PostItem postItem;

	/**
	 * True only when initArgs found a "drafts_post_item" extra. initUi uses it to choose the
	 * "draft" scene.
	 */
	private boolean isDraft;

	/**
	 * Created in onCreate and handed to the view in initUi. It is paused in onPause and resumed in
	 * onResume.
	 */
	private SimpleImpressionManager impressionManager;

	private CharSequence tagTips;

	/**
	 * tags may be null, in which case initArgs adds none. tagTips ends up in the PublishArguments
	 * built by initUi.
	 */
	public static void start(Context context, String[] tags, String work_id, CharSequence tagTips) {
		if (PatchProxy.proxy(new Object[]{context, tags, work_id, tagTips}, null, changeQuickRedirect, true, 10167).isSupported) {
			return;
		}
		Intent intent = new Intent(context, PublishGaskActivity.class);
		intent.putExtra("args_default_tag", tags);
		intent.putExtra("args_default_work", work_id);
		intent.putExtra("args_tag_tips", tagTips);
		context.startActivity(intent);
	}

	/**
	 * 从草稿那里打开
	 */
	public static void startForResult(Activity activity, PostItem postItem, int RequestCode) {
		if (PatchProxy.proxy(new Object[]{activity, postItem, new Integer(RequestCode)}, null, changeQuickRedirect, true, 10156).isSupported) {
			return;
		}
		// A null activity makes this a no-op. Unlike start, only the draft is passed, with no tags
		// or tag tips.
		if (activity != null) {
			Intent intent = new Intent(activity, PublishGaskActivity.class);
			intent.putExtra("drafts_post_item", postItem);
			activity.startActivityForResult(intent, RequestCode);
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 10154).isSupported) {
			return;
		}
		ActivityAgent.onTrace("com.garnomex.biz.publish.component.activity.PublishGaskActivity", "onCreate", true);
		super.onCreate(savedInstanceState);
		// Must exist before initUi, which hands it to PublishGaskView.
		impressionManager = new SimpleImpressionManager();
		setContentView(R.layout.publish_parent_layout);
		this.setSlideable(false);
		// restoreState must run first: initArgs adds tags to this.postItem, and restoreState is
		// what makes that field non-null.
		restoreState(savedInstanceState);
		initArgs();
		initUi();
		ActivityAgent.onTrace("com.garnomex.biz.publish.component.activity.PublishGaskActivity", "onCreate", false);

	}

	@Override
	public void initArgs() {
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10168).isSupported) {
			return;
		}
		tags = getIntent().getStringArrayExtra("args_default_tag");
		tagTips = getIntent().getCharSequenceExtra("args_tag_tips");
		PostItem postItem = (PostItem) getIntent().getSerializableExtra("drafts_post_item");

		// A draft replaces whatever restoreState produced, including a PostItem restored from the
		// saved bundle.
		if (postItem != null) {
			this.postItem = postItem;
			isDraft = true;
		}

		// Empty and null entries are skipped, so for {"a", "", null} only "a" is added. Tags are
		// appended to the PostItem's existing tag list, not swapped in for it.
		if (tags != null) {
			for (String tag : tags) {
				if (TextUtils.isEmpty(tag)) {
					continue;
				}
				this.postItem.getOptional().getTags().add(tag);
			}
		}
		PublishStateManager manager = PublishStateManager.getInstance();
		// init() runs before the page info is stored. getSourcePageInfo and getCurrentPageInfo
		// check the manager first, so what is stored is what the manager holds after init, or
		// their fallbacks.
		manager.init();
		manager.putPageInfo("source_page", getSourcePageInfo());
		manager.putPageInfo("current_page", getCurrentPageInfo());
	}

	public void restoreState(Bundle savedInstanceState) {
		if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 10169).isSupported) {
			return;
		}
		// A PostItem saved under "postitem" is reused. In any other case, including a first launch
		// with a null bundle, the screen starts from a new empty PostItem.
		if (savedInstanceState != null) {
			if (savedInstanceState.getSerializable("postitem") != null) {
				postItem = (PostItem)savedInstanceState.getSerializable("postitem");
			} else {
				postItem = new PostItem();
			}
		} else {
			postItem = new PostItem();
		}
	}

	@Override
	public void initUi() {
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10152).isSupported) {
			return;
		}
		parentLayout = (LinearLayout) this.findViewById(R.id.publish_parent_layout);
		PublishArguments arguments = new PublishArguments();
		// The title is the publish_bcy_label string, and the scene is "draft" when isDraft is set,
		// else "publish".
		arguments.setTitle(App.context().getResources().getString(R.string.publish_bcy_label))
		.setScenes(isDraft ? "draft" : "publish")
		.setPublishType("gask")
				.setTagTips(tagTips);
		// Unlike the answer screen, the presenter is built before the view. It is still attached
		// before createView runs.
		presenter = new PublishPresenter2(postItem, this, arguments, this);
		publishView = new PublishGaskView(this, this, impressionManager);
		publishView.setPresenter(presenter);
		publishView.createView(parentLayout, true);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		if (PatchProxy.proxy(new Object[]{outState}, this, changeQuickRedirect, false, 10158).isSupported) {
			return;
		}
		super.onSaveInstanceState(outState);
		// Saved after super under the key restoreState reads, so the PostItem survives re-creation
		// of the activity.
		outState.putSerializable("postitem", postItem);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Integer(keyCode), event}, this, changeQuickRedirect, false, 10161);
		if (proxy.isSupported) {
			return (Boolean) proxy.result;
		}
		// Back is passed to the view as tool click -255 and the method returns false without
		// calling super.onKeyDown, leaving what back does to the view's handler.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			publishView.handleToolClick(-255);
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (PatchProxy.proxy(new Object[]{new Integer(requestCode), new Integer(resultCode), intent}, this, changeQuickRedirect, false, 10163).isSupported) {
			return;
		}
		// Codes 1 and 100 are handled alike, whatever the resultCode. The "photos" list goes to
		// presenter.setPhotos, and a missing intent, bundle or list is ignored.
		if (requestCode == 1) {
			if (intent != null && intent.getExtras() != null && intent.getExtras().getSerializable("photos") != null) {
				ArrayList images = (ArrayList) intent.getExtras().getSerializable("photos");

				if (images != null) {
					presenter.setPhotos(images);
				}
			}
		}
		else if (requestCode == 100) {
			if (intent != null && intent.getExtras() != null && intent.getExtras().getSerializable("photos") != null) {
				ArrayList images = (ArrayList) intent.getExtras().getSerializable("photos");

				if (images != null) {
					presenter.setPhotos(images);
				}
			}
		} 

		else if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
			// Code 101 with RESULT_OK inserts the "personname" string, which may be null if the
			// extra is absent.
			if (intent != null) {
				String name = intent.getStringExtra("personname");
				publishView.insertText(name);
			}
		} else if (requestCode == 104) {
			// Code 104 loads the returned "postitem" into the presenter, whatever the resultCode.
			// A missing item leaves the current post as it is.
			if (intent != null) {
				PostItem item = (PostItem) intent.getSerializableExtra("postitem");
				if (item != null) {
					presenter.setPost(item);
				}
			}
		} else if (requestCode == 1001) {
			// For code 1001, result 1002 saves through the presenter, reports RESULT_OK to this
			// screen's caller and closes the screen. Any other result only reloads the "postitem"
			// extra into the presenter, as for code 104.
			if (resultCode == 1002) {
				presenter.save();
				setResult(Activity.RESULT_OK);
				finish();
			} else {

				if (intent != null) {
					PostItem item = (PostItem) intent.getSerializableExtra("postitem");
					if (item != null) {
						presenter.setPost(item);
					}
				}
			}
		}
		
		// super runs for every request code. After finish() in the 1001 branch it still runs.
		super.onActivityResult(requestCode, resultCode, intent);
	}

	@Override
	public void onResume() {
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10162).isSupported) {
			return;
		}
		ActivityAgent.onTrace("com.garnomex.biz.publish.component.activity.PublishGaskActivity", "onResume", true);
		super.onResume();
		if (publishView != null) {
			publishView.onDestroy();
		}
		// Restarts the impression tracking that onPause stopped.
		impressionManager.resumeImpressions();
		ActivityAgent.onTrace("com.garnomex.biz.publish.component.activity.PublishGaskActivity", "onResume", false);
	}

	@Override
	public void onPause() {
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10165).isSupported) {
			return;
		}
		super.onPause();
		impressionManager.pauseImpressions();
	}

	@Override
	public void onDestroy() {
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10164).isSupported) {
			return;
		}
		// Releases the shared manager state that initArgs set up, before the base class tears
		// down.
		PublishStateManager.getInstance().release();
		super.onDestroy();
	}

	@Override
	public EntranceInfo getEntranceInfo() {
		PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10153);
		if (proxy.isSupported) {
			return (EntranceInfo) proxy.result;
		}
		EntranceInfo info = super.getEntranceInfo();
		// The base class's entrance info is also stored in PublishStateManager each time this
		// getter is called.
		PublishStateManager.getInstance().setEntranceInfo(info);

		return info;
	}

	@Override
	public PageInfo getCurrentPageInfo() {
		PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10157);
		if (proxy.isSupported) {
			return (PageInfo) proxy.result;
		}
		// The value is cached in the inherited currentPageInfo. The first call takes the manager's
		// current page, or creates "publish_process" when the manager has none.
		if (currentPageInfo == null) {
			currentPageInfo = PublishStateManager.getInstance().getCurrentPage();
			if (currentPageInfo == null) {
				currentPageInfo = PageInfo.create("publish_process");
			}
		}
		return currentPageInfo;
	}

	@Override
	public void handleTrackEvent(Event event) {
		if (PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, 10166).isSupported) {
			return;
		}
		// Every tracked event gets publish_type "gask", plus the manager's logParams when they are
		// set, before the base class handles it.
		event.addParams("publish_type", "gask");
		if (PublishStateManager.getInstance().logParams != null) {
			event.addParams(PublishStateManager.getInstance().logParams);
		}

		super.handleTrackEvent(event);
	}

	@Override
	public PageInfo getSourcePageInfo() {
		PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10160);
		if (proxy.isSupported) {
			return (PageInfo) proxy.result;
		}

		// The manager's source page wins, and the base class value is used only when the manager's
		// is null.
		PageInfo pageInfo = PublishStateManager.getInstance().getSourcePage();
		if (pageInfo != null) {
			return pageInfo;
		}
		return super.getSourcePageInfo();
	}

	@Override
	public void onStart() {
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10155).isSupported) {
			return;
		}
		ActivityAgent.onTrace("com.garnomex.biz.publish.component.activity.PublishGaskActivity", "onStart", true);
		super.onStart();
		ActivityAgent.onTrace("com.garnomex.biz.publish.component.activity.PublishGaskActivity", "onStart", false);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if (PatchProxy.proxy(new Object[]{new Byte(hasFocus ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 10159).isSupported) {
			return;
		}
		ActivityAgent.onTrace("com.garnomex.biz.publish.component.activity.PublishGaskActivity", "onWindowFocusChanged", true);
		super.onWindowFocusChanged(hasFocus);
	}
}
