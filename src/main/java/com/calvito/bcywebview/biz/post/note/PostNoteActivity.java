/*
 * Runs the compose screen for three kinds of post, chosen from the launch Intent or a draft:
 * draftType "note", "gask" (isQuestion) and "ganswer" (isQuestionPost). Text is entered in a
 * header holder that sits at adapter position 0 above a four-column photo grid; picked photos are
 * uploaded at once, either through the upload plugin service or through PicUploadHelper with
 * results arriving as broadcasts. Each finished upload is stored in uploadedMultiMap under its
 * local path, and the next step runs only when every photo in photoList has an entry there. Notes
 * and gask posts then go to PostTagsActivity, while answers are published directly through
 * AnswerPublisher. A WeakHandler message saves a draft every 30 seconds, and a draft can also be
 * saved when the user leaves.
 */
package com.calvito.bcywebview.biz.post.note;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.recyclerview.widget.ItemTouchHelper;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil;
import cn.dreamtobe.kpswitch.util.KeyboardUtil;
import cn.dreamtobe.kpswitch.widget.KPSwitchPanelFrameLayout;

import com.calvito.bcywebview.api.ApiConfig2;
import com.calvito.bcywebview.base.applog.logobject.publish.PublishContextNextObject;
import com.calvito.bcywebview.base.helper.LoadingHelper;
import com.calvito.bcywebview.base.view.dialog.ConfirmDialog;
import com.calvito.bcywebview.base.view.dialog.LoadingDialog;
import com.garnomex.biz.publish.component.view.RulesDialog;
import com.calvito.bcywebview.base.view.emoji.EmojiLayout;
import com.garnomex.biz.publish.rel.RecyclerLongPressTouchListener;
import com.calvito.bcywebview.biz.main.mineinfo.stat.GridSpaceDecoration;
import com.calvito.bcywebview.biz.detail.atperson.AtPersonActivity;
import com.calvito.bcywebview.biz.main.mineinfo.collection.CollectionCreateActivity;
import com.calvito.bcywebview.biz.main.mineinfo.collection.model.CollectionDetail;
import com.calvito.bcywebview.biz.main.mineinfo.collection.view.NewRulesDialog;
import com.calvito.bcywebview.base.view.dialog.CollectionSelectDialog;
import com.garnomex.commonbiz.model.publish.PhotoModel;
import com.calvito.bcywebview.biz.photo.photoselecotor.pselector.PhotoActivity;

import com.calvito.bcywebview.biz.post.PostConfig;
import com.calvito.bcywebview.biz.post.PostMonitor;
import com.garnomex.biz.publish.adapter.HeaderWrapperAdapter;
import com.calvito.bcywebview.biz.post.draft.contract.core.DraftsPresenter;
import com.calvito.bcywebview.biz.post.draft.contract.core.DraftsView;
import com.calvito.bcywebview.biz.post.draft.presenter.PostPresenter;
import com.calvito.bcywebview.biz.post.note.header.BaseHeaderHolder;
import com.calvito.bcywebview.biz.post.note.header.NoteHeaderHolder;
import com.calvito.bcywebview.biz.post.note.header.QuestionHeaderHolder;
import com.garnomex.biz.publish.adapter.PhotoGridAdapter;
import com.calvito.bcywebview.biz.post.publish.AnswerPublisher;
import com.calvito.bcywebview.biz.post.publish.PostUploadCallback;
import com.calvito.bcywebview.biz.post.right.PostRightActivity;
import com.calvito.bcywebview.biz.post.succ.PostSuccActivity;
import com.calvito.bcywebview.biz.post.tags.PostTagsActivity;
import com.garnomex.biz.publish.manager.PublishStateManager;
import com.calvito.bcywebview.biz.post.uploadpic.PicUploadHelper;
import com.calvito.bcywebview.biz.post.uploadpic.receiver.CompressStateListener;
import com.calvito.bcywebview.biz.post.uploadpic.receiver.CompressStateReceiver;
import com.calvito.bcywebview.biz.post.uploadpic.receiver.UploadListener;
import com.calvito.bcywebview.biz.post.uploadpic.receiver.UploaderReceiver;
import com.calvito.bcywebview.net.IItemService;
import com.calvito.bcywebview.utils.http.ResponseChecker;
import com.calvito.bcywebview.utils.http.NetUtils;
import com.calvito.bcywebview.utils.session.SessionHelper;
import com.calvito.bcywebview.utils.string.StringUtils2;
import com.garnomex.biz.base.R;
import com.garnomex.commonbiz.actionbar.ActionBarHelper;
import com.garnomex.commonbiz.auth.session.SessionManager;
import com.garnomex.commonbiz.dialog.CommonDialog;
import com.garnomex.commonbiz.edit.TextWatcherWrapper;
import com.garnomex.commonbiz.layoutmanager.SafeGridLayoutManager;
import com.garnomex.commonbiz.model.CollectInfo;
import com.garnomex.commonbiz.model.DraftContainer;
import com.garnomex.commonbiz.model.Multi;
import com.garnomex.commonbiz.model.PostItem;
import com.garnomex.commonbiz.model.PublishToken;
import com.garnomex.design.toast.MyToast;
import com.garnomex.commonbiz.widget.activity.BaseActivity;
import com.garnomex.commonbiz.widget.selector.EmojiBtnSelector;
import com.garnomex.design.util.WidgetUtil;
import androidx.core.content.ContextCompat;
import com.garnomex.lib.base.App;
import com.garnomex.lib.base.sp.SPHelper;
import com.garnomex.lib.base.track.EntranceInfo;
import com.garnomex.lib.base.track.PageInfo;
import com.garnomex.lib.base.track.Event;
import com.garnomex.lib.base.track.EventLogger;
import com.garnomex.lib.base.utils.DialogUtils;
import com.garnomex.lib.base.utils.UIUtils;
import com.garnomex.lib.cmc.CMC;
import com.garnomex.lib.net.BCYCaller;
import com.garnomex.lib.net.BCYDataCallback;
import com.garnomex.lib.net.BCYNetError;
import com.garnomex.lib.net.BCYResult;
import com.garnomex.lib.net.request.SimpleParamsRequest;
import com.garnomex.plugin.upload.api.UploadServiceApi;
import com.garnomex.plugin.upload.api.listener.IUploadImageListener;
import com.garnomex.plugin.upload.api.model.UploadFileStruct;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.collection.WeakHandler;
import com.calvito.bcywebview.base.monitor.BcyMonitor;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import de.greenrobot.daoexample.model.DetailType;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.Nullable;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity implements three roles: the View.OnClickListener for the action bar and toolbar
 * buttons, the DraftsView that PostPresenter reports to, and the WeakHandler.IHandler that
 * receives the autosave message.
 */
public class PostNoteActivity extends BaseActivity
        implements View.OnClickListener, DraftsView, WeakHandler.IHandler {

    /**
     * Nearly every method starts with the same check: when PatchProxy.isSupport accepts this field
     * and the method's id, the call goes to PatchProxy.accessDispatch and the rest of the body is
     * skipped. Anonymous classes use their own quickRedirect field in the same way.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

	private static final String IMAGE_COMPRESS_TAG = "bcy_image_compress";
	/**
	 * These are the Intent extra keys shared by the static builders below and by readIntentExtras
	 * and initActionBar, which read them back. A key changed in one place must be changed in the
	 * other.
	 */
	public static final String ARG_DEFAULT_TAG = "args_default_tag";
	public static final String ARG_DEFAULT_WORK = "args_default_work";
	public static final String ARG_IS_QUESTION = "args_is_question";
	public static final String ARG_IS_QUESTION_POST = "args_is_question_post";
	public static final String ARG_GID = "args_gid";
	public static final String ARG_TITLE = "args_title";
	public static final String ARG_DRAFT = "args_draft";

    /**
     * Builds the launch Intent for a plain note or a question. readIntentExtras later adds
     * defaultTags to the post's tags, skipping empty entries, and sets defaultWork as the post's
     * work when it is non-empty.
     */
    public static Intent newPostIntent(Activity activity, String[] defaultTags, String defaultWork, boolean isQuestion) {
		if (PatchProxy.isSupport(new Object[]{activity, defaultTags, defaultWork, new Byte(isQuestion ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 3472, new Class[]{Activity.class, String[].class, String.class, boolean.class}, Intent.class)) {
			return (Intent) PatchProxy.accessDispatch(new Object[]{activity, defaultTags, defaultWork, new Byte(isQuestion ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 3472, new Class[]{Activity.class, String[].class, String.class, boolean.class}, Intent.class);
		}
		Intent intent = new Intent(activity, PostNoteActivity.class);
        intent.putExtra(ARG_DEFAULT_TAG, defaultTags);
        intent.putExtra(ARG_DEFAULT_WORK, defaultWork);
        intent.putExtra(ARG_IS_QUESTION, isQuestion);
        return intent;
    }

    /**
     * Works like newPostIntent but also carries a tips text. goToTagsPage reads it back from
     * getIntent() and passes it on to PostTagsActivity.
     */
    public static Intent newPostIntentWithTips(Activity activity, String[] defaultTags, String defaultWork, boolean isQuestion, CharSequence tips) {
		if (PatchProxy.isSupport(new Object[]{activity, defaultTags, defaultWork, new Byte(isQuestion ? (byte) 1 : (byte) 0), tips}, null, changeQuickRedirect, true, 3473, new Class[]{Activity.class, String[].class, String.class, boolean.class, CharSequence.class}, Intent.class)) {
			return (Intent) PatchProxy.accessDispatch(new Object[]{activity, defaultTags, defaultWork, new Byte(isQuestion ? (byte) 1 : (byte) 0), tips}, null, changeQuickRedirect, true, 3473, new Class[]{Activity.class, String[].class, String.class, boolean.class, CharSequence.class}, Intent.class);
		}
		Intent intent = new Intent(activity, PostNoteActivity.class);
        intent.putExtra(ARG_DEFAULT_TAG, defaultTags);
        intent.putExtra(ARG_DEFAULT_WORK, defaultWork);
        intent.putExtra(ARG_IS_QUESTION, isQuestion);
        // The key "args_tag_tips" is a literal here and in goToTagsPage; it has no constant, so
        // both strings must stay the same.
        intent.putExtra("args_tag_tips", tips);
        return intent;
    }

    /**
     * Builds the launch Intent for an answer ("ganswer"). gid is sent with the publish request and
     * used to open the detail page afterwards; title becomes the action bar title.
     */
    public static Intent newQuestionPostIntent(Context context, String gid, String title) {
		if (PatchProxy.isSupport(new Object[]{context, gid, title}, null, changeQuickRedirect, true, 3474, new Class[]{Context.class, String.class, String.class}, Intent.class)) {
			return (Intent) PatchProxy.accessDispatch(new Object[]{context, gid, title}, null, changeQuickRedirect, true, 3474, new Class[]{Context.class, String.class, String.class}, Intent.class);
		}
		Intent intent = new Intent(context, PostNoteActivity.class);
        // This Intent does not set ARG_IS_QUESTION, so isQuestion stays false and draftType
        // becomes "ganswer".
        intent.putExtra(ARG_IS_QUESTION_POST, true);
        intent.putExtra(ARG_GID, gid);
        intent.putExtra(ARG_TITLE, title);
        return intent;
    }

    /**
     * Request code for PostRightActivity. Its result Intent replaces postItem with the copy
     * returned under "postitem".
     */
    protected static final int REQUEST_RIGHTS = 104;

    private View actionBarView;
    public static final int REQUEST_TAGS = 1001;
    /**
     * onActivityResult compares the result code from PostTagsActivity against
     * REQUEST_PUBLISH_SUCCESS. RESULT_PUBLISH_DONE has the same value, 1002.
     */
    public static final int REQUEST_PUBLISH_SUCCESS = 1002;
	public static final int RESULT_PUBLISH_DONE = 1002;

	/**
	 * Holds the photos in display order. The same list object is passed to PhotoGridAdapter, so
	 * setPhotoList changes it in place with clear and addAll instead of assigning a new list.
	 * Adapter position = list index + 1, because of the header.
	 */
	protected List<PhotoModel> photoList = new ArrayList<>();
	private static final int REQUEST_PHOTO_SELECT = 1;
	private static final int RESULT_CODE_CANCELED = -1;
	private static final int RESULT_CODE_ACCEPTED = 2;
	private static final int DRAFT_SAVE_DELAY_MS = 10000;
	private static final int SAVE_DRAFT_TIMEOUT_SECONDS = 60;
	private static final int PUBLISH_TIMEOUT_MS = 10000;

	/**
	 * Autosave period: 30 * 1000 = 30000 ms between MSG_AUTO_SAVE messages.
	 */
	private static final int DRAFT_AUTOSAVE_INTERVAL_MS = 30 * 1000;

	/**
	 * Maps a photo's local path to its uploaded Multi (size, format, remote path). A photo counts
	 * as uploaded only when its getOriginalPath() is a key here. The map is saved across
	 * recreation under "pathlist".
	 */
	protected Map<String, Multi> uploadedMultiMap = new HashMap<>();
	protected RecyclerView recyclerView;
	/**
	 * Set only when restoreState receives a non-null Bundle.
	 */
	protected boolean restoredFromState = false;
	protected boolean isEditMode = false;
	protected boolean isQuestion = false;
	protected boolean isQuestionPost = false;
	/**
	 * Records which field the user last tapped (an ACTION_UP on the title sets it true, on the
	 * content sets it false). It decides which field gets focus back when the keyboard shows or
	 * the emoji panel closes.
	 */
	private boolean focusOnTitle;
	/**
	 * True when the launch Intent carried a "drafts_postitem" DraftContainer. In that case
	 * onCreate calls setPostItem so that the text and photos are rebuilt from the draft.
	 */
	protected boolean hasDraft = false;
	protected PostItem postItem;
	/**
	 * Suppresses the periodic autosave while it is true. It is set by onPause, when the user saves
	 * and exits, and after a successful publish, and it is reset in onResume. finishIfLeaving also
	 * checks it.
	 */
	private volatile boolean isLeaving = false;
	public ImageView seriesTitleButton;
	public String collectionTitle = "";
	protected View progressBar;
	private CompressStateReceiver compressStateReceiver;
	private SessionHelper sessionHelper;
    protected ImageView emojiButton;
    /**
     * Guards publishQuestionPost against a second tap while a publish request is in flight. It is
     * cleared on the failure path and in every success or failure callback.
     */
    private boolean isPublishing;
	private DraftsPresenter draftPresenter;
	private DraftContainer draftContainer;
	private WeakHandler weakHandler;
    private ItemTouchHelper itemTouchHelper;
    protected HeaderWrapperAdapter photoAdapter;
    private UploaderReceiver uploaderReceiver;
    /**
     * Lengths reported by the title and content text watchers in bindListeners.
     * updateRightTextState reads them to enable or disable the next button.
     */
    private int titleWordCount;
    private int contentWordCount;
    protected BaseHeaderHolder headerHolder;
	/**
	 * Set to one of "note", "gask" or "ganswer" in readIntentExtras. It selects the picker mode,
	 * the upload path, which draft and stat rules apply, and the publish_type added to tracking
	 * events.
	 */
	protected String draftType;
    private CollectionSelectDialog collectionDialog;
    private KPSwitchPanelFrameLayout keyboardPanel;
    private PicUploadHelper uploadHelper;
    private String gid;

    protected EmojiLayout emojiLayout;
	/**
	 * The only message type handleMsg acts on. Each time it is handled, it sends itself again
	 * after DRAFT_AUTOSAVE_INTERVAL_MS.
	 */
	public static final int MSG_AUTO_SAVE = 1004;

    protected LoadingHelper progressHelper;
    protected ActionBarHelper actionBarHelper;
    protected TextView rightTextView;
    protected LoadingDialog cancelDialog;


    @Override
    public void onCreate(Bundle savedInstanceState) {
		if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 3475, new Class[]{Bundle.class}, void.class)) {
			PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 3475, new Class[]{Bundle.class}, void.class);
			return;
		}
		super.onCreate(savedInstanceState);
        // The order of these steps matters. restoreState must create postItem before
        // readIntentExtras adds default tags to it. initActionBar creates rightTextView, which
        // initViews and updateRightTextState use. initViews creates headerHolder, recyclerView and
        // seriesTitleButton, which the later steps need.
        setContentView(R.layout.write_layout);
        setSlideable(false);
        initReceivers();
        restoreState(savedInstanceState);
		readIntentExtras();
		initActionBar();
		initProgressHelper();
        initViews();
		// When isEditMode is false, the editors are filled from postItem, which may have been
		// restored from a saved state.
		if (!isEditMode) {
            fillContentFromPost();
        }
		bindListeners();
        // For a draft, setPostItem fills the editors again and rebuilds the photo list from the
        // draft's image keys, and this starts their upload.
        if (hasDraft) {
            setPostItem(postItem);
        }

        loadPublishToken();
        // Opens the photo picker at once only for a fresh note: not in edit mode, not a question,
        // not an answer, and not a draft.
        if (!(isEditMode || isQuestion || isQuestionPost || hasDraft)) {
            openPhotoPicker();
        }
        initItemTouch();
        bindEmojiClick();
    }

    @Override
    public void onDestroy() {
		if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 3476, new Class[0], void.class)) {
			PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 3476, new Class[0], void.class);
			return;
		}
		super.onDestroy();
        unregisterReceiver(uploaderReceiver);
        unregisterReceiver(compressStateReceiver);
		PublishStateManager.getInstance().release();
	}

    /**
     * Sets up drag-to-reorder of the photo cells. Dragging starts only from a long press detected
     * by RecyclerLongPressTouchListener. onMove keeps photoList in the same order as the adapter
     * positions, which are shifted by one for the header.
     */
    private void initItemTouch() {
		if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 3477, new Class[0], void.class)) {
			PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 3477, new Class[0], void.class);
			return;
		}
		itemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
            public static ChangeQuickRedirect quickRedirect;

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
				if (PatchProxy.isSupport(new Object[]{recyclerView, viewHolder, target}, this, quickRedirect, false, 3550, new Class[]{RecyclerView.class, RecyclerView.ViewHolder.class, RecyclerView.ViewHolder.class}, Boolean.TYPE)) {
					return (Boolean) PatchProxy.accessDispatch(new Object[]{recyclerView, viewHolder, target}, this, quickRedirect, false, 3550, new Class[]{RecyclerView.class, RecyclerView.ViewHolder.class, RecyclerView.ViewHolder.class}, Boolean.TYPE);
				}
				// Adapter positions are one higher than photoList indices. Both positions must lie
				// in 1..photoList.size(); for example, with 3 photos only positions 1 to 3 can
				// move.
				int fromPos = viewHolder.getAdapterPosition();
                int toPos = target.getAdapterPosition();
                // position 0 is the header
                if (fromPos == 0 || toPos == 0) {
                    return false;
                }
                if (!(fromPos < photoList.size() + 1 && toPos < photoList.size() + 1)) {
                    return false;
                }
                // The item is moved one step at a time with adjacent swaps. Example, moving down
                // from 1 to 3: swap(0,1) and then swap(1,2), so the photo at index 0 ends at index
                // 2. Moving up from 3 to 1: swap(2,1) and then swap(1,0), so index 2 ends at index
                // 0.
                if (fromPos < toPos) {
                    for (int i = fromPos; i < toPos; i++) {
                        Collections.swap(photoList, i - 1, i);
                    }
                } else {
                    for (int i = fromPos; i > toPos; i--) {
                        Collections.swap(photoList, i - 1, i - 2);
                    }
                }
                photoAdapter.notifyItemMoved(fromPos, toPos);
                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

            }

            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
				if (PatchProxy.isSupport(new Object[]{recyclerView, viewHolder}, this, quickRedirect, false, 3549, new Class[]{RecyclerView.class, RecyclerView.ViewHolder.class}, Integer.TYPE)) {
					return (Integer) PatchProxy.accessDispatch(new Object[]{recyclerView, viewHolder}, this, quickRedirect, false, 3549, new Class[]{RecyclerView.class, RecyclerView.ViewHolder.class}, Integer.TYPE);
				}

				final int dragFlags;
                final int swipeFlags;
                // A grid layout allows dragging in all four directions, while a list allows only
                // up and down. Swiping is always off.
                if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                    dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN
                            | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                } else {
                    dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                }
                swipeFlags = 0;
                return makeMovementFlags(dragFlags, swipeFlags);
            }

            @Override
            public boolean isLongPressDragEnabled() {
                // Returns false because drags are started by hand through startDrag in the
                // long-press listener below. That listener can refuse the header and any position
                // past the last photo.
                return  false;
            }

            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
				if (PatchProxy.isSupport(new Object[]{viewHolder, new Integer(actionState)}, this, quickRedirect, false, 3551, new Class[]{RecyclerView.ViewHolder.class, int.class}, Void.TYPE)) {
					PatchProxy.accessDispatch(new Object[]{viewHolder, new Integer(actionState)}, this, quickRedirect, false, 3551, new Class[]{RecyclerView.ViewHolder.class, int.class}, Void.TYPE);
					return;
				}
				// A cell being dragged is dimmed to 0.8 alpha. clearView restores it to 1.0 when
				// the drag ends.
				if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
                    if (viewHolder != null) {
                        viewHolder.itemView.setAlpha(0.8f);
                    }
                }

                super.onSelectedChanged(viewHolder, actionState);
            }

            @Override
            public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
				if (PatchProxy.isSupport(new Object[]{recyclerView, viewHolder}, this, quickRedirect, false, 3552, new Class[]{RecyclerView.class, RecyclerView.ViewHolder.class}, Void.TYPE)) {
					PatchProxy.accessDispatch(new Object[]{recyclerView, viewHolder}, this, quickRedirect, false, 3552, new Class[]{RecyclerView.class, RecyclerView.ViewHolder.class}, Void.TYPE);
					return;
				}
				super.clearView(recyclerView, viewHolder);
                if (null != viewHolder) {
                    viewHolder.itemView.setAlpha(1.0f);
                }
                // Rebinds every cell after the drop so that each cell shows the data for its new
                // position.
                photoAdapter.notifyDataSetChanged();
            }
        });

        itemTouchHelper.attachToRecyclerView(recyclerView);
        recyclerView.addOnItemTouchListener(new RecyclerLongPressTouchListener(recyclerView,
                new RecyclerLongPressTouchListener.ItemLongClickListener() {
                    public static ChangeQuickRedirect quickRedirect;
                    @Override
                    public void onItemLongClick(RecyclerView.ViewHolder vh) {
						if (PatchProxy.isSupport(new Object[]{vh}, this, quickRedirect, false, 3575, new Class[]{RecyclerView.ViewHolder.class}, Void.TYPE)) {
							PatchProxy.accessDispatch(new Object[]{vh}, this, quickRedirect, false, 3575, new Class[]{RecyclerView.ViewHolder.class}, Void.TYPE);
							return;
						}
						// Only positions from 1 to photoList.size() can start a drag. Position 0
						// is the header, and a position below 0 means the holder is no longer in
						// the adapter.
						int pos = vh.getAdapterPosition();
                        if (pos > photoList.size() || pos <= 0) {
                            return;
                        }
                        itemTouchHelper.startDrag(vh);
                    }
                }

        ));
    }

    /**
     * Opens PhotoActivity with the current photoList under "photos" and a mode string that matches
     * draftType. The chosen list comes back in onActivityResult under REQUEST_PHOTO_SELECT and
     * replaces photoList through setPhotoList.
     */
    public void openPhotoPicker() {
		if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 3478, new Class[0], void.class)) {
			PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 3478, new Class[0], void.class);
			return;
		}
		Bundle bundle = new Bundle();
        bundle.putSerializable("photos", (Serializable) photoList);
        if (isQuestion) {
			PhotoActivity.startActivityForResult(this, false, "gask", bundle, REQUEST_PHOTO_SELECT);
		} else if (isQuestionPost) {
			PhotoActivity.startActivityForResult(this, false, "ganswer", bundle, REQUEST_PHOTO_SELECT);
        } else {
			PhotoActivity.startActivityForResult(this, false, "note", bundle, REQUEST_PHOTO_SELECT);
        }
	}

    @SuppressLint("ClickableViewAccessibility")
    private void initKeyboardPanel() {
		if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 3479, new Class[0], void.class)) {
			PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 3479, new Class[0], void.class);
			return;
		}
		// Watches the soft keyboard through KeyboardUtil and links emojiButton to switching
		// keyboardPanel with the keyboard for contentEditText. Both report back through the two
		// callbacks below.
		KeyboardUtil.attach(this, keyboardPanel, this::onKeyboardVisibilityChanged);

        KPSwitchConflictUtil.attach(keyboardPanel, emojiButton, headerHolder.contentEditText, this::onEmojiPanelToggled);

        // A header without a title field gets no touch listeners, so focusOnTitle then stays false
        // and focus always goes back to the content field.
        if (headerHolder.titleEditText != null) {
            headerHolder.titleEditText.setOnTouchListener(this::onTitleTouch);
            headerHolder.contentEditText.setOnTouchListener(this::onContentTouch);
        }
    }

	/**
	 * When the soft keyboard appears, the emoji panel is hidden and the button is deselected.
	 * Focus then goes to the field the user last tapped, as recorded in focusOnTitle.
	 */
	final void onKeyboardVisibilityChanged(boolean shown) {
		if (shown) {
			emojiButton.setSelected(false);
			keyboardPanel.setVisibility(View.GONE);
			if (focusOnTitle) {
				if (headerHolder != null && headerHolder.titleEditText != null) {
					headerHolder.titleEditText.requestFocus();
				}
			} else {
				if (headerHolder != null && headerHolder.contentEditText != null) {
					headerHolder.contentEditText.requestFocus();
				}
			}
		}
	}


	/**
	 * When the emoji panel closes, focus goes back to the last tapped field. Unlike
	 * onKeyboardVisibilityChanged, this does not check headerHolder or its fields for null.
	 */
	final void onEmojiPanelToggled(View v, boolean shown) {
		if (shown) {
			emojiButton.setSelected(true);
		} else {
			emojiButton.setSelected(false);
			if (focusOnTitle) {
				headerHolder.titleEditText.requestFocus();
			} else {
				headerHolder.contentEditText.requestFocus();
			}
		}
	}

	/**
	 * Returns false so that the EditText still handles the touch itself; the listener only records
	 * where the user tapped.
	 */
	final boolean onTitleTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			focusOnTitle = true;
		}
		return false;
	}

	final boolean onContentTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			focusOnTitle = false;
		}
		return false;
	}

    /**
     * Rebuilds postItem, photoList and uploadedMultiMap from the keys written by
     * onSaveInstanceState. Any key that is missing leaves the field's default value: a new
     * PostItem, an empty list, an empty map.
     */
    private void restoreState(Bundle savedInstanceState) {
		if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 3480, new Class[]{Bundle.class}, void.class)) {
			PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 3480, new Class[]{Bundle.class}, void.class);
			return;
		}
		if (savedInstanceState != null) {
            restoredFromState = true;
            // A fresh PostItem is used when the saved Bundle has no "postitem", so postItem is
            // never null after this method.
            if (savedInstanceState.getSerializable("postitem") != null) {
                postItem = (PostItem) savedInstanceState.getSerializable("postitem");
            } else {
                postItem = new PostItem();
            }
            if (savedInstanceState.getSerializable("plist") != null) {
                photoList = (List<PhotoModel>) savedInstanceState.getSerializable("plist");
            }
            if (savedInstanceState.getSerializable("pathlist") != null) {
                uploadedMultiMap = (Map<String, Multi>) savedInstanceState.getSerializable("pathlist");
            }
        } else {
            postItem = new PostItem();
        }
    }

    /**
     * Copies postItem into the editors. For notes and answers, the content field gets
     * getOptional().getContent() when it is non-empty. For questions, the title is filled and the
     * content field takes the intro for a draft or the content otherwise. syncEditorsToPost writes
     * the question's content field back to the intro.
     */
    public void fillContentFromPost() {
		if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 3481, new Class[0], void.class)) {
			PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 3481, new Class[0], void.class);
			return;
		}
		if (!isQuestion) {
            if (postItem.getOptional() != null && !TextUtils.isEmpty(postItem.getOptional().getContent())) {
                headerHolder.contentView.getEditTextAdapter().setText(postItem.getOptional().getContent());
            }
        } else {
            if (postItem != null) {
                headerHolder.titleView.getEditTextAdapter().setText(postItem.getTitle());
                // fill content
                if (hasDraft) {
                    headerHolder.contentView.getEditTextAdapter().setText(postItem.getOptional().getIntro());
                } else {
                    headerHolder.contentView.getEditTextAdapter().setText(postItem.getOptional().getContent());
                }
            }
        }
    }

	/**
	 * Shows a toast and returns false only when titleWordCount is exactly 1. Any other value,
	 * including 0, passes.
	 */
	public boolean checkTitleLength() {
		if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 3482, new Class[0], Boolean.TYPE)) {
			return (Boolean) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 3482, new Class[0], Boolean.TYPE);
		}
		if (titleWordCount == 1) {
            MyToast.show(App.context(), App.context().getResources().getString(R.string.gask_title_words_less));
			return false;
        }
        return true;
    }

	/**
	 * Only "note" requires at least one photo. gask and ganswer pass with an empty list. A failure
	 * is also reported to BcyMonitor under draftType + "_next_fail".
	 */
	public boolean checkPhotosNotEmpty() {
		if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 3483, new Class[0], Boolean.TYPE)) {
			return (Boolean) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 3483, new Class[0], Boolean.TYPE);
		}
		if (photoList.isEmpty() && StringUtils2.isEqual(draftType, "note")) {
            MyToast.show(this, getString(R.string.pic_cant_benull_sec));
            BcyMonitor.monitorStatus(draftType + "_next_fail", 5, null);
            return false;
        }
        return true;
    }

    /**
     * Always returns true, so onNextClicked goes straight to publishQuestionPost.
     */
    private boolean isQuestionPostValid() {
        return true;
	}

    /**
     * Moves a note or question on to the tags page. It gathers the uploaded Multi of each photo in
     * display order and continues only when the count equals photoList.size(), which means every
     * photo has finished uploading. Example: with 3 photos of which 2 are uploaded, the list holds
     * 2 entries, so a "still uploading" toast is shown and is_success=0 is logged.
     */
    public void goToTagsPage() {
		if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 3484, new Class[0], void.class)) {
			PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 3484, new Class[0], void.class);
			return;
		}
		Event event = Event.create("publish_content_next");
        List<Multi> list = new ArrayList<Multi>();
        for (PhotoModel photoModel : photoList) {
            Multi multi = uploadedMultiMap.get(photoModel.getOriginalPath());
            if (multi != null) {
                list.add(multi);
            }
        }
        // every photo must be uploaded before going on
        if (list.size() == photoList.size()) {
            if (isFinishing()) {
                return;
            }
            attachMultiList(list);
            syncEditorsToPost();
            // This method is reached only for notes and questions, because answers use
            // publishQuestionPost, so type is always "note" or "gask".
            String type = "note";
            if (!isQuestion) {
                type = "note";
            } else {
                type = "gask";
            }
            // Deletes the local file at a photo's original path whenever that path differs from
            // its non-null key. Photos rebuilt from a draft have key and path equal, so their
            // files are kept.
            for (PhotoModel model : photoList) {
                if (model.getKey() != null && !model.getOriginalPath().equals(model.getKey())) {
                    File file = new File(model.getOriginalPath());
                    file.delete();
                }
            }
            // REQUEST_TAGS brings back either the publish-success code, which finishes this
            // screen, or an updated postItem.
            startActivityForResult(PostTagsActivity.newIntentWithTips(this, postItem, type, getIntent().getCharSequenceExtra("args_tag_tips")), REQUEST_TAGS);

            event.addParams("is_success", 1);
            EventLogger.log(this, event);
        } else {
            MyToast.show(this, getString(R.string.img_still_upload));

            BcyMonitor.monitorStatus(draftType + "_next_fail", 6, null);

            event.addParams("is_success", 0);
            EventLogger.log(this, event);
        }
    }

    /**
     * Replaces the post's image list with the given Multi list. The callers pass it in the same
     * order as photoList.
     */
    public void attachMultiList(List<Multi> multiList) {
		if (PatchProxy.isSupport(new Object[]{multiList}, this, changeQuickRedirect, false, 3485, new Class[]{List.class}, void.class)) {
			PatchProxy.accessDispatch(new Object[]{multiList}, this, changeQuickRedirect, false, 3485, new Class[]{List.class}, void.class);
			return;
		}
		postItem.setMulti(multiList);
    }

    /**
     * Writes the editor text into postItem: the content for notes and answers, the title and intro
     * for questions. It returns early while photoAdapter is null; this happens when onPause or
     * saveDraft runs before initViews has built the adapter.
     */
    public void syncEditorsToPost() {
		if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 3486, new Class[0], void.class)) {
			PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 3486, new Class[0], void.class);
			return;
		}
		if (photoAdapter == null) {
			return;
		}

		if (!isQuestion) {
            postItem.getOptional().setContent(headerHolder.contentView.getEditTextAdapter().getContent());
        } else {
            postItem.setTitle(headerHolder.titleView.getEditTextAdapter().getContent());
            postItem.getOptional().setIntro(headerHolder.contentView.getEditTextAdapter().getContent());
        }
    }

    /**
     * Reads the launch Intent and sets up per-screen state. A DraftContainer under
     * "drafts_postitem" replaces postItem and can change isQuestion to match the draft's type.
     * draftType is worked out after that, so a "gask" draft opened from a plain note Intent still
     * becomes a question.
     */
    public void readIntentExtras() {
		if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 3487, new Class[0], void.class)) {
			PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 3487, new Class[0], void.class);
			return;
		}
		String[] defaultTags = getIntent().getStringArrayExtra(ARG_DEFAULT_TAG);
        String defaultWork = getIntent().getStringExtra(ARG_DEFAULT_WORK);
        isQuestion = getIntent().getBooleanExtra(ARG_IS_QUESTION, false);
        isQuestionPost = getIntent().getBooleanExtra(ARG_IS_QUESTION_POST, false);
        draftContainer = (DraftContainer) getIntent().getSerializableExtra("drafts_postitem");
        // weakHandler must exist before scheduleAutoSave posts the first autosave message to it.
        weakHandler = new WeakHandler(this);

        sessionHelper = new SessionHelper();

		scheduleAutoSave();

        // Any non-null container counts as a draft. If its postItem is null, postItem becomes null
        // here and the type check below is skipped.
        hasDraft = draftContainer == null ? false : true;
		if (hasDraft) {
			postItem = draftContainer.postItem;
			if (postItem != null) {
				if (StringUtils2.isEqual(draftContainer.type, "note")) {
                    isQuestion = false;
                } else if (StringUtils2.isEqual(draftContainer.type, "gask")) {
                    isQuestion = true;
                }
            }
        }

        gid = getIntent().getStringExtra(ARG_GID);
        // Default tags from the Intent are added to the tags already on postItem, whether restored
        // or taken from the draft. Null and empty entries are skipped.
        if (defaultTags != null) {
            for (String tag : defaultTags) {
                if (!TextUtils.isEmpty(tag)) {
                    postItem.getOptional().getTags().add(tag);
                }
            }
        }
        if (!TextUtils.isEmpty(defaultWork)) {
            postItem.setWork(defaultWork);
        }


        if (isQuestion) {
			draftType = "gask";
		} else if (isQuestionPost) {
			draftType = "ganswer";
        } else {
            draftType = "note";
        }

		// attachView connects the presenter to this DraftsView. saveDraft and deleteDraft go
		// through it.
		draftPresenter = new PostPresenter();
		draftPresenter.attachView(this, null);
        uploadHelper = new PicUploadHelper(this, false);

		// Starts the shared publish tracking state for this flow and records the source and
		// current pages. onDestroy releases it.
		PublishStateManager postPageTracker = PublishStateManager.getInstance();
		postPageTracker.init();
		postPageTracker.putPageInfo("source_page", getSourcePageInfo());
		postPageTracker.putPageInfo("current_page", getCurrentPageInfo());
	}


    @Override
    public void initProgressHelper() {
		if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 3488, new Class[0], void.class)) {
			PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 3488, new Class[0], void.class);
			return;
		}
		progressBar = findViewById(R.id.base_progressbar);
        progressHelper = new LoadingHelper(progressBar);
        progressHelper.setOnRetryListener(this::onRetryLoad);
        progressHelper.showLoading();
    }

	final void onRetryLoad(int code) {
		loadPublishToken();
	}

    @Override
    public void loadPublishToken() {
		if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 3489, new Class[0], void.class)) {
			PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 3489, new Class[0], void.class);
			return;
		}
		if (isQuestion) {
			progressHelper.showContent();
            return;
        }
        IItemService service = BCYCaller.createService(IItemService.class);
        SimpleParamsRequest request = SimpleParamsRequest.create().addParams("session_key", SessionManager.getInstance().getUserSession().getToken());

        if ((PostConfig.getNoteUploadSwitch() == 1 && StringUtils2.isEqual(draftType, "note"))
                ||
                (PostConfig.getAskUploadSwitch() == 1 && StringUtils2.isEqual(draftType, "gask"))
                ) {
            BCYCaller.call(service.getPostUserToken(request), new BCYDataCallback<PublishToken>() {
                public static ChangeQuickRedirect quickRedirect;
                @Override
                public void onDataResult(PublishToken publishToken) {
					if (PatchProxy.isSupport(new Object[]{publishToken}, this, quickRedirect, false, 3576, new Class[]{PublishToken.class}, Void.TYPE)) {
						PatchProxy.accessDispatch(new Object[]{publishToken}, this, quickRedirect, false, 3576, new Class[]{PublishToken.class}, Void.TYPE);
						return;
					}
					// A success sets post_token, shows the content and updates the collection
					// icon. An error shows the error view, and its retry calls this method again.
					postItem.setPost_token(publishToken.postToken);
                    progressHelper.showContent();
                    refreshCollectionState();
                }

                @Override
                public void onDataError(BCYNetError error) {
					if (PatchProxy.isSupport(new Object[]{error}, this, quickRedirect, false, 3577, new Class[]{BCYNetError.class}, Void.TYPE)) {
						PatchProxy.accessDispatch(new Object[]{error}, this, quickRedirect, false, 3577, new Class[]{BCYNetError.class}, Void.TYPE);
						return;
					}
					progressHelper.showError();
                }
            });
        } else {
            BCYCaller.call(service.publishItemResponse(request, ApiConfig2.getPublishUrl()), this::handleTokenResult);
        }
    }

	/**
	 * Expects a JSON body with a "data" object; "post_token" inside it is optional. A JSON error
	 * is only printed, and the content is still shown, so the screen opens without a token. An
	 * unsuccessful or empty result shows the error view.
	 */
	final void handleTokenResult(BCYResult<String> result) {
		if (result.isSuccess() && !StringUtils2.isEmpty(result.getResponse())) {
            try {
                String response = result.getResponse();
                JSONObject object = new JSONObject(response);
                JSONObject jsonObject = object.getJSONObject("data");
                if (jsonObject.has("post_token")) {
                    postItem.setPost_token(jsonObject.getString("post_token"));
                }

                refreshCollectionState();
            } catch (JSONException e) {

                e.printStackTrace();
            }
            progressHelper.showContent();
        } else {
            progressHelper.showError();
        }
    }

    /**
     * Builds the action bar: "next" on the right, a cancel label on the left, and the title from
     * ARG_TITLE. Both the back button and the hardware back key lead to confirmExit.
     * updateRightTextState needs rightTextView, so it runs only after that view is found.
     */
    public void initActionBar() {
		if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 3490, new Class[0], void.class)) {
			PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 3490, new Class[0], void.class);
			return;
		}
		actionBarView = findViewById(R.id.base_action_bar);
        actionBarHelper = new ActionBarHelper(this, actionBarView);
        actionBarHelper.setRightText(getString(R.string.next));
        actionBarHelper.showHomeText(getString(R.string.cancel_clear));
        rightTextView = (TextView) findViewById(R.id.base_action_bar_right_text);

        String title = getIntent().getStringExtra(ARG_TITLE);
        actionBarHelper.setTitle(title);
        TextView textView = (TextView) actionBarView.findViewById(R.id.base_action_bar_title);
        // Questions override the title from ARG_TITLE with a fixed string resource.
        if (isQuestion) {
			textView.setText(getString(R.string.post_ganswer));
		}
        updateRightTextState();
        rightTextView.setOnClickListener(this);

        actionBarHelper.setListener(new ActionBarHelper.ActionBarListener() {
            public static ChangeQuickRedirect quickRedirect;
            @Override
            public void onItemClick(int id) {

			}

            @Override
            public void onBackClick() {
				if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 3578, new Class[0], Void.TYPE)) {
					PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 3578, new Class[0], Void.TYPE);
					return;
				}
				confirmExit();
            }
        });
    }

    private void bindEmojiClick() {
		if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 3491, new Class[0], void.class)) {
			PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 3491, new Class[0], void.class);
			return;
		}

		emojiLayout.setOnEmojiClick(this::insertTextAtCursor);
	}

	/**
	 * Inserts an emoji at the cursor of the focused field, checking content before title. It does
	 * nothing when neither field has focus. A cursor past the end of the text is skipped, and any
	 * exception is printed and ignored.
	 */
	final void insertTextAtCursor(String text) {
		try {
			if (headerHolder.contentEditText.isFocused()) {
				int position = headerHolder.contentView.getEditTextAdapter().getSelectionStart();
				Editable e = headerHolder.contentView.getEditTextAdapter().getEditable();
				if (position <= e.length()) {
					e.replace(position, position, text);
				}
			} else if (headerHolder.titleEditText.isFocused()) {
				int position = headerHolder.titleEditText.getSelectionStart();
				Editable e = headerHolder.titleView.getEditTextAdapter().getEditable();
				if (position <= e.length()) {
					e.replace(position, position, text);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Creates the views that the rest of the class uses: the emoji controls, the header holder
	 * that matches the post kind, and the photo grid whose adapter wraps the header. It ends by
	 * setting up the keyboard and emoji panel switching, which needs headerHolder's fields.
	 */
	public void initViews() {
		if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 3492, new Class[0], void.class)) {
			PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 3492, new Class[0], void.class);
			return;
		}
		emojiLayout = (EmojiLayout) findViewById(R.id.emoji_container);
		emojiButton = (ImageView) findViewById(R.id.comment_emoji);
		emojiButton.setImageDrawable(EmojiBtnSelector.INSTANCE.getStateListDrawable());

		seriesTitleButton = (ImageView) findViewById(R.id.series_title);
        // gask drafts have no collection button.
        if(StringUtils2.isEqual(draftType, "gask")){
            seriesTitleButton.setVisibility(View.GONE);
        }
        View headerView;
        // Answers and plain notes use the same note header layout. They differ only in the boolean
        // passed to NoteHeaderHolder: true for notes, false for answers. Questions use
        // QuestionHeaderHolder and hide the rights button.
        if (!isQuestion) {
            if (isQuestionPost) {
                headerView = View.inflate(this, R.layout.note_header_layout, null);
                headerHolder = new NoteHeaderHolder(headerView, false);
            } else {
                headerView = View.inflate(this, R.layout.note_header_layout, null);
                headerHolder = new NoteHeaderHolder(headerView, true);
            }
        } else {
            headerView = View.inflate(this, R.layout.question_header_layout, null);
            headerHolder = new QuestionHeaderHolder(headerView);
            findViewById(R.id.right_set).setVisibility(View.GONE);
        }
		recyclerView = (RecyclerView) findViewById(R.id.recycle);
        RecyclerView.ItemAnimator animator = recyclerView.getItemAnimator();

        // Change animations are turned off so that the many notifyItemChanged calls from upload
        // progress redraw cells in place without a cross-fade.
        if (animator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        }

        // A 4-column grid. The header at position 0 spans all 4 columns and each photo takes 1, so
        // photos fill rows of four under the header.
        GridLayoutManager layoutManager = new SafeGridLayoutManager(this, 4);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            public static ChangeQuickRedirect quickRedirect;
            @Override
            public int getSpanSize(int position) {
                // the header spans the whole row
                if (position == 0) {
                    return 4;
                } else {
                    return 1;
                }
            }
        });
        recyclerView.setLayoutManager(layoutManager);

        // An 8 dp gap between cells, converted to pixels for this screen.
        recyclerView.addItemDecoration(new GridSpaceDecoration(UIUtils.dip2px(8, this)));
        PhotoGridAdapter adapter = new PhotoGridAdapter(photoList, this, new PhotoGridAdapter.PhotoGridListener() {
                public static ChangeQuickRedirect quickRedirect;
            @Override
                public void onPickStart() {
                }

                @Override
                public void onPhotosEmptied() {
					if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 3579, new Class[0], Void.TYPE)) {
						PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 3579, new Class[0], Void.TYPE);
						return;
					}
					updateRightTextState();
                }
            }

        );
        // Source type is -1 for questions and 1 for answers. Notes keep the adapter's default.
        // setPhotoList repeats the same choice when it has to build the adapter itself.
        if (isQuestion) {
			adapter.setSourceType(-1);
        } else if (isQuestionPost) {
			adapter.setSourceType(1);
        }
        photoAdapter = new HeaderWrapperAdapter(this, adapter, headerHolder);
        recyclerView.setAdapter(photoAdapter);

        DialogInterface.OnClickListener stayListener = new DialogInterface.OnClickListener() {
            public static ChangeQuickRedirect quickRedirect;
            @Override
            public void onClick(DialogInterface dialog, int which) {
				if (PatchProxy.isSupport(new Object[]{dialog, new Integer(which)}, this, quickRedirect, false, 3580, new Class[]{DialogInterface.class, int.class}, Void.TYPE)) {
					PatchProxy.accessDispatch(new Object[]{dialog, new Integer(which)}, this, quickRedirect, false, 3580, new Class[]{DialogInterface.class, int.class}, Void.TYPE);
					return;
				}

				cancelDialog.dismiss();
            }
        };
        // This LoadingDialog is shown while an answer is being published. Its confirm button only
        // dismisses it, and confirmExit also dismisses it when back is pressed while it is
        // showing.
        cancelDialog = new LoadingDialog.LoadingDialogBuilder(this).setConfirmListener(stayListener).setOnCancelListener((DialogInterface.OnCancelListener) null).build();

        // Answers are published from this screen, so the right button reads "post" instead of
        // "next".
        if (isQuestionPost) {
			rightTextView.setText(R.string.post);
		}

        keyboardPanel = (KPSwitchPanelFrameLayout) findViewById(R.id.panel_root);
        initKeyboardPanel();
    }

    /**
     * Connects the editors and toolbar buttons. Questions track the title length and hide the at
     * button while the title has focus. Only plain notes show the rights button. For every kind,
     * the content length drives updateRightTextState.
     */
    public void bindListeners() {
		if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 3493, new Class[0], void.class)) {
			PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 3493, new Class[0], void.class);
			return;
		}
		if (isQuestion) {
            headerHolder.titleView.setEditTextOnFocusChangeListener(this::onAtButtonVisibility);
            headerHolder.titleView.setTextChangeListener(new TextWatcherWrapper() {
                public static ChangeQuickRedirect quickRedirect;
                @Override
                public void afterTextChanged(int currentLength) {
					if (PatchProxy.isSupport(new Object[]{new Integer(currentLength)}, this, quickRedirect, false, 3581, new Class[]{int.class}, Void.TYPE)) {
						PatchProxy.accessDispatch(new Object[]{new Integer(currentLength)}, this, quickRedirect, false, 3581, new Class[]{int.class}, Void.TYPE);
						return;
					}

					titleWordCount = currentLength;
                    updateRightTextState();
                }
            });
            findViewById(R.id.right_set).setVisibility(View.GONE);
        } else if (isQuestionPost) {
            findViewById(R.id.right_set).setVisibility(View.GONE);
        } else {
            findViewById(R.id.right_set).setVisibility(View.VISIBLE);
            findViewById(R.id.right_set).setOnClickListener(this);
        }

        headerHolder.contentView.setTextChangeListener(new TextWatcherWrapper() {
            public static ChangeQuickRedirect quickRedirect;
            private String lastChar = "";
            private String thisChar = "";

            @Override
            public void afterTextChanged(Editable s) {
				if (PatchProxy.isSupport(new Object[]{s}, this, quickRedirect, false, 3582, new Class[]{Editable.class}, Void.TYPE)) {
					PatchProxy.accessDispatch(new Object[]{s}, this, quickRedirect, false, 3582, new Class[]{Editable.class}, Void.TYPE);
					return;
				}

				// Compares the new text with the last text seen. A growth of exactly one character
				// ending in '@' opens AtPersonActivity with request code 101. Example: "hi"
				// becoming "hi@" gives a difference of 1 and a last character of '@'. Pasting
				// several characters at once, or typing '@' in the middle of the text, does not
				// open it.
				thisChar = s.toString();
                int pst = thisChar.length() - lastChar.length();
                // a single typed '@' opens the mention picker
                if (pst == 1) {
                    if ('@' == s.charAt(s.length() - 1)) {
                        Intent intent = new Intent(PostNoteActivity.this, AtPersonActivity.class);
                        PostNoteActivity.this.startActivityForResult(intent,
                                101);
                    }
                }
                lastChar = thisChar;
            }

            @Override
            public void afterTextChanged(int currentLength) {
				if (PatchProxy.isSupport(new Object[]{new Integer(currentLength)}, this, quickRedirect, false, 3583, new Class[]{int.class}, Void.TYPE)) {
					PatchProxy.accessDispatch(new Object[]{new Integer(currentLength)}, this, quickRedirect, false, 3583, new Class[]{int.class}, Void.TYPE);
					return;
				}

				contentWordCount = currentLength;
                updateRightTextState();
            }
        });
        headerHolder.contentView.setOnClickListener(this::onContentClicked);

        findViewById(R.id.at_add_img).setOnClickListener(this);
        findViewById(R.id.add_img).setOnClickListener(this);
        seriesTitleButton.setOnClickListener(this);

        // The NewRulesDialog is shown unless the draft is gask or the "show_collection_once"
        // preference is already true.
        if(draftType!="gask" && !SPHelper.getBoolean(this, "show_collection_once", false)){
            Dialog dialog = new NewRulesDialog.Builder(getContext()).create();
            dialog.setCancelable(true);
            DialogUtils.safeShow(dialog);
        }
    }


	/**
	 * Receives the title field's focus change. While the flag is true the at button is hidden, and
	 * when it is false the button is shown again.
	 */
	final void onAtButtonVisibility(View v, boolean isGone) {
		if (isGone) {
			findViewById(R.id.at_add_img).setVisibility(View.GONE);
		} else {
			findViewById(R.id.at_add_img).setVisibility(View.VISIBLE);
		}
	}

	final void onContentClicked(View v) {
		hideEmojiPanel();
	}

    /**
     * Enabling uses the D_P50 colour and disabling uses D_Gray, so the colour follows the enabled
     * state except in the note-without-photos case in updateRightTextState.
     */
    public void setRightTextEnabled(boolean isEnable) {
		if (PatchProxy.isSupport(new Object[]{new Byte(isEnable ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 3494, new Class[]{boolean.class}, void.class)) {
			PatchProxy.accessDispatch(new Object[]{new Byte(isEnable ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 3494, new Class[]{boolean.class}, void.class);
			return;
		}
		rightTextView.setEnabled(isEnable);
		rightTextView.setTextColor(isEnable ? getResources().getColor(R.color.D_P50) : getResources().getColor(R.color.D_Gray));
	}

    /**
     * Recomputes whether "next" or "post" can be tapped. For a note with photos it is enabled
     * unless contentWordCount is 4. With no photos it stays clickable but gray, and the tap then
     * shows the "picture required" toast. For gask, the title length must be 1 to 3 and the
     * content length must not be 4; for example title 2 and content 0 enables it. For ganswer, the
     * content length must be 2 or 3.
     */
    public void updateRightTextState() {
		if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 3495, new Class[0], void.class)) {
			PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 3495, new Class[0], void.class);
			return;
		}
		if (StringUtils2.isEqual(draftType, "note")) {
            if (photoList.size() > 0) {
                if (contentWordCount == 4) {
                    setRightTextEnabled(false);
                } else {
                    setRightTextEnabled(true);
                }
            } else {
                rightTextView.setEnabled(true);
                rightTextView.setTextColor(getResources().getColor(R.color.D_Gray));
            }
		} else if (StringUtils2.isEqual(draftType, "gask")) {
            if (titleWordCount > 0 && titleWordCount < 4&&contentWordCount!=4) {
                setRightTextEnabled(true);
            } else {
                setRightTextEnabled(false);
            }
		} else if (StringUtils2.isEqual(draftType, "ganswer")) {
            if (contentWordCount == 2||contentWordCount == 3) {
                setRightTextEnabled(true);
            } else {
                setRightTextEnabled(false);
            }
        }
    }

    /**
     * Replaces the photos in place, because the adapter holds this same list. It builds the
     * adapter if it does not exist yet and then starts uploading any photo that is not yet
     * uploaded. The button state is refreshed except when the new list is empty in a question
     * draft.
     */
    private void setPhotoList(List<PhotoModel> arrayList) {
		if (PatchProxy.isSupport(new Object[]{arrayList}, this, changeQuickRedirect, false, 3496, new Class[]{List.class}, void.class)) {
			PatchProxy.accessDispatch(new Object[]{arrayList}, this, changeQuickRedirect, false, 3496, new Class[]{List.class}, void.class);
			return;
		}
		photoList.clear();
        photoList.addAll(arrayList);
        if(photoList.size()>0){
            updateRightTextState();
        }else if(!hasDraft||!isQuestion){
            updateRightTextState();
        }
		if (photoAdapter == null) {
			PhotoGridAdapter adapter = new PhotoGridAdapter(photoList, this, new PhotoGridAdapter.PhotoGridListener() {
                public static ChangeQuickRedirect quickRedirect;
                @Override
                    public void onPickStart() {

				}

                @Override
                    public void onPhotosEmptied() {
						if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 3553, new Class[0], Void.TYPE)) {
							PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 3553, new Class[0], Void.TYPE);
							return;
						}
						updateRightTextState();
                    }
                }

            );
            if (isQuestion) {
				adapter.setSourceType(-1);
            } else if (isQuestionPost) {
				adapter.setSourceType(1);
            }
			photoAdapter = new HeaderWrapperAdapter(this, adapter, headerHolder);
			recyclerView.setAdapter(photoAdapter);
		} else {
			photoAdapter.notifyDataSetChanged();
		}
		// The upload is posted to run after the RecyclerView has handled the data change, so the
		// notifyItemChanged calls in uploadPendingPhotos reach an adapter that already holds the
		// new list.
		recyclerView.post(new Runnable() {
            public static ChangeQuickRedirect quickRedirect;
            @Override
                public void run() {
					if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 3554, new Class[0], Void.TYPE)) {
				PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 3554, new Class[0], Void.TYPE);
				return;
			}

			uploadPendingPhotos();


            }
        });
    }

    @Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (PatchProxy.isSupport(new Object[]{new Integer(requestCode), new Integer(resultCode), data}, this, changeQuickRedirect, false, 3497, new Class[]{int.class, int.class, Intent.class}, void.class)) {
			PatchProxy.accessDispatch(new Object[]{new Integer(requestCode), new Integer(resultCode), data}, this, changeQuickRedirect, false, 3497, new Class[]{int.class, int.class, Intent.class}, void.class);
			return;
		}

		// Every returning result, whatever its request code, also posts a check that shows the
		// first-time rules dialog until the "first_show_rules" preference is true.
		new Handler().post(new Runnable() {
            public static ChangeQuickRedirect quickRedirect;
            @Override
            public void run() {
				if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 3555, new Class[0], Void.TYPE)) {
					PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 3555, new Class[0], Void.TYPE);
					return;
				}
				showFirstRulesDialog();

            }
        });

        // The photo picker's result replaces photoList. Request code 100 is handled the same way.
        // A missing or empty extra leaves the current photos unchanged.
        if (requestCode == REQUEST_PHOTO_SELECT) {
            if (data != null && data.getExtras() != null && data.getExtras().getSerializable("photos") != null) {
                ArrayList<PhotoModel> arrayList = (ArrayList<PhotoModel>) data.getExtras().getSerializable("photos");
                if (arrayList != null) {
					setPhotoList(arrayList);
				}
			}
		} else if (requestCode == 100) {
            if (data != null && data.getExtras() != null && data.getExtras().getSerializable("photos") != null) {
                ArrayList<PhotoModel> arrayList = (ArrayList<PhotoModel>) data.getExtras().getSerializable("photos");
                if (arrayList != null) {
					setPhotoList(arrayList);
				}
			}
		} else if (requestCode == REQUEST_TAGS) {
			// Publishing succeeded on the tags page. isLeaving is set before the draft is deleted,
			// so that a pending autosave does not save the draft again. The screen then finishes
			// with RESULT_OK.
			if (resultCode == REQUEST_PUBLISH_SUCCESS) {
				isLeaving = true;
				deleteDraft();
                setResult(RESULT_OK);
                finish();
            } else if (data != null) {
                postItem = (PostItem) data.getSerializableExtra("postitem");
            }
        } else if (requestCode == 101) {
            // Request 101 comes from the '@' watcher. The chosen name is appended to the end of
            // the content, and the cursor moves to the end.
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    String personName = data.getStringExtra("personname");
                    headerHolder.contentView.getEditTextAdapter().setText(headerHolder.contentEditText.getText().toString() + personName);
                    headerHolder.contentView.getEditTextAdapter().setSelection(headerHolder.contentEditText.getText().length());
                }
            }
		} else if (requestCode == REQUEST_RIGHTS) {
            if (data != null) {
                postItem = (PostItem) data.getSerializableExtra("postitem");
            }
        }else if(requestCode == 108){
            // RESULT_OK: a collection was created and becomes this post's
            // collection.
            if (resultCode == RESULT_OK) {
                if(collectionDialog != null){
                    collectionDialog.dismiss();
                }
                // Any exception while reading the new collection is ignored, which leaves the
                // post's collection unchanged.
                try {
                    handleCollectionResult(data);
                } catch (Exception e) {

                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Sets the collection from the CollectionDetail that CollectionCreateActivity returns under
     * "data". It stores the id and title on postItem and turns the button to the D_P50 tint.
     */
    private void handleCollectionResult(Intent data) {
		if (PatchProxy.isSupport(new Object[]{data}, this, changeQuickRedirect, false, 3498, new Class[]{Intent.class}, void.class)) {
			PatchProxy.accessDispatch(new Object[]{data}, this, changeQuickRedirect, false, 3498, new Class[]{Intent.class}, void.class);
			return;
		}

		if(data==null){
            return;
        }
        CollectionDetail collectionDetail = (CollectionDetail) data.getSerializableExtra("data");
        postItem.setItem_collection_id(collectionDetail.getCollectionId());
        collectionTitle = collectionDetail.getTitle();
        postItem.setItem_collection_title(collectionTitle);
        seriesTitleButton.setImageDrawable(WidgetUtil.getTintDrawable(R.drawable.d_ic_toolbar_collect_add, ContextCompat.getColor(PostNoteActivity.this, R.color.D_P50)));
    }


    @Override
    public void onClick(View v) {
		if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 3499, new Class[]{View.class}, void.class)) {
			PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, 3499, new Class[]{View.class}, void.class);
			return;
		}
		int id = v.getId();

        // Dispatches the clicks from the right action bar text, the add-photo button, the at
        // button, the rights button and the collection button.
        if (id == R.id.base_action_bar_right_text) {
			onNextClicked();

		} else if (id == R.id.add_img) {
			openPhotoPicker();
		} else if (id == R.id.at_add_img) {
            // The at button appends "@" to the end of the content. That makes the text one
            // character longer and ending in '@', so the content watcher opens the person picker.
            headerHolder.contentView.getEditTextAdapter().setText(headerHolder.contentEditText.getText().toString() + "@");
            headerHolder.contentView.getEditTextAdapter().setSelection(headerHolder.contentEditText.getText().length());
		} else if (id == R.id.right_set) {
            // The rights page receives a postItem whose type is set to draftType when it was
            // empty.
            if(StringUtils2.isEmpty(postItem.getType())){
                postItem.setType(draftType);
            }
            PostRightActivity.startForResult(this, postItem, REQUEST_RIGHTS);
        } else if (id == R.id.series_title) {
			// With no collection set, the picker opens. Otherwise a confirmation offers to remove
			// the post from its collection. Titles longer than 6 characters are cut to 6 plus
			// "...": a 9-character title shows its first 6 characters followed by "...".
			if (StringUtils.isEmpty(postItem.getItem_collection_id())) {
				openCollectionPicker();
			} else {
				String msg;
                if(StringUtils.isEmpty(collectionTitle)) {
                    msg = getContext().getString(R.string.remove_work_from_collection);
                } else {
                    String title = collectionTitle.length() > 6 ? collectionTitle.substring(0, 6) + "..." : collectionTitle;
                    msg = String.format(getContext().getString(R.string.collection_post_remove), title);
                }
                new ConfirmDialog.Builder(getContext()).setConfirmText(msg).setConfirmListener(this::onClearCollectionClicked).create().safeShow();
            }
        }
    }

	/**
	 * Clears only the collection id. collectionTitle and postItem's stored title keep their
	 * values, and the button is tinted back to D_Gray.
	 */
	final void onClearCollectionClicked(View v) {
		postItem.setItem_collection_id("");
		seriesTitleButton.setImageDrawable(WidgetUtil.getTintDrawable(R.drawable.d_ic_toolbar_collect_add, ContextCompat.getColor(PostNoteActivity.this, R.color.D_Gray)));
	}

    @Override
    public void onResume() {
		if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 3500, new Class[0], void.class)) {
			PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 3500, new Class[0], void.class);
			return;
		}
		// Coming back to the screen hides the emoji panel and shows the keyboard for the content
		// field. It also re-enables autosave, which onPause had suppressed.
		super.onResume();
		keyboardPanel.setVisibility(View.GONE);
		hideEmojiPanel();
		isLeaving = false;
	}

	private void showEmojiPanel() {
		if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 3501, new Class[0], void.class)) {
			PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 3501, new Class[0], void.class);
			return;
		}

		// Selects the emoji button and hides the keyboard. Nothing in this class calls this
		// method.
		emojiButton.setSelected(true);
		hideKeyboard();

	}

	private void hideEmojiPanel() {
		if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 3502, new Class[0], void.class)) {
			PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 3502, new Class[0], void.class);
			return;
		}

		// Deselects the emoji button and brings the keyboard up for the content field through
		// showKeyboardFor.
		emojiButton.setSelected(false);
		showKeyboardFor(headerHolder.contentEditText);
	}


	/**
	 * Handles "next" or "post" by post kind. A note must have photos and then goes to the tags
	 * page. A question must pass checkTitleLength and then either goes to the tags page directly
	 * (upload switch 1) or first has its title checked by the server. An answer is published at
	 * once.
	 */
	private void onNextClicked() {
		if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 3503, new Class[0], void.class)) {
			PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 3503, new Class[0], void.class);
			return;
		}
		Event event = Event.create("publish_content_next");

        PublishContextNextObject object = new PublishContextNextObject();


        if (!isQuestionPost) {
            object.setPublish_type("note");
            if (!isQuestion) {
                if (checkPhotosNotEmpty()) {
                    goToTagsPage();
                } else {

                    event.addParams("is_success", 0);
                    EventLogger.log(this, event);
                }
            } else {
                if (checkTitleLength()) {
                    if (PostConfig.getAskUploadSwitch() == 1) {
                        goToTagsPage();
                    } else {
                        verifyNameThenNext();
                    }
                } else {
                    event.addParams("is_success", 0);
                    EventLogger.log(this, event);
                }
            }
        } else {
            if(isQuestionPostValid()) {
                publishQuestionPost();
            }
		}
	}

	/**
	 * Shows the publishing dialog unless it is already showing.
	 */
	private void showCancelDialog() {
		if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 3504, new Class[0], void.class)) {
			PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 3504, new Class[0], void.class);
			return;
		}
		if (cancelDialog != null && !cancelDialog.isShowing()) {
            DialogUtils.safeShow(cancelDialog);
        }
    }

	/**
	 * A finishing activity is left alone, and the dialog is dismissed only when it is showing.
	 */
	private void dismissCancelDialog() {
		if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 3505, new Class[0], void.class)) {
			PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 3505, new Class[0], void.class);
			return;
		}
		if (isFinishing()) {

            return;
        }
		if (cancelDialog.isShowing()) {
            cancelDialog.dismiss();
        }
    }


    /**
     * Updates the collection button from postItem after the token loads. A non-empty id turns the
     * icon to the D_P50 tint, and a non-null stored title is copied into collectionTitle. A null
     * postItem is ignored.
     */
    public void refreshCollectionState() {
		if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 3506, new Class[0], void.class)) {
			PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 3506, new Class[0], void.class);
			return;
		}
		if (postItem == null) {
            return;
        }
		if (!StringUtils.isEmpty(postItem.getItem_collection_id())) {
			seriesTitleButton.setImageDrawable(WidgetUtil.getTintDrawable(R.drawable.d_ic_toolbar_collect_add, ContextCompat.getColor(PostNoteActivity.this, R.color.D_P50)));
		}
		if(postItem.getItem_collection_title() != null){
            collectionTitle = postItem.getItem_collection_title();
        }
    }

    /**
     * Opens the collection picker only when there is a network connection. The static maxHeight is
     * set to the screen height minus the status bar height before the dialog is built.
     */
    public void openCollectionPicker() {
		if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 3507, new Class[0], void.class)) {
			PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 3507, new Class[0], void.class);
			return;
		}

		if(!NetUtils.checkNetwork(this)) {
            MyToast.show(this, getString(R.string.net_check_first));
            return;
		}
		CollectionSelectDialog.maxHeight = UIUtils.getScreenHeight(this) - UIUtils.getStatusBarHeight(this);
        CollectionSelectDialog.CollectionSelectListener collectionListener = new CollectionSelectDialog.CollectionSelectListener() {
            public static ChangeQuickRedirect quickRedirect;
            @Override
            public void onAdd() {
				if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 3557, new Class[0], Void.TYPE)) {
					PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 3557, new Class[0], Void.TYPE);
					return;
				}

				// Creating a new collection opens CollectionCreateActivity with request 108.
				// onActivityResult dismisses this picker and applies the new collection.
				Intent intent = new Intent(PostNoteActivity.this, CollectionCreateActivity.class);
                intent.putExtra("source", "post");
                PostNoteActivity.this.startActivityForResult(intent, 108);
            }

            @Override
            public void onSelect(boolean isCheck, CollectInfo collectInfo) {
				if (PatchProxy.isSupport(new Object[]{new Byte(isCheck ? (byte) 1 : (byte) 0), collectInfo}, this, quickRedirect, false, 3556, new Class[]{boolean.class, CollectInfo.class}, Void.TYPE)) {
					PatchProxy.accessDispatch(new Object[]{new Byte(isCheck ? (byte) 1 : (byte) 0), collectInfo}, this, quickRedirect, false, 3556, new Class[]{boolean.class, CollectInfo.class}, Void.TYPE);
					return;
				}
				// Each selection, checked or not, closes the picker after 200 ms. Only a checked
				// item sets the post's collection id, its title and the D_P50 icon.
				seriesTitleButton.postDelayed(this::dismissDialog, 200L);

                if(!isCheck){
                    return;
                }
                postItem.setItem_collection_id(collectInfo.getCollectionId());
                collectionTitle =  collectInfo.getTitle();
                postItem.setItem_collection_title(collectionTitle);
                seriesTitleButton.setImageDrawable(WidgetUtil.getTintDrawable(R.drawable.d_ic_toolbar_collect_add, ContextCompat.getColor(PostNoteActivity.this, R.color.D_P50)));
            }

            final void dismissDialog() {
				collectionDialog.dismiss();
            }
        };
        collectionDialog = new CollectionSelectDialog(getContext(), collectionListener, this);
        collectionDialog.show();
    }



    /**
     * Publishes an answer straight from this screen. It shows the publishing dialog and checks,
     * like goToTagsPage, that every photo has its Multi in uploadedMultiMap before calling
     * AnswerPublisher with postItem and gid. If a photo has not finished uploading, it shows a
     * toast, hides the dialog and clears isPublishing.
     */
    private void publishQuestionPost() {
		if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 3508, new Class[0], void.class)) {
			PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 3508, new Class[0], void.class);
			return;
		}
		if (isPublishing) {
            return;
        }
        Event event = Event.create("publish_content_next");
        isPublishing = true;
        showCancelDialog();
        List<Multi> list = new ArrayList<>();
        for (PhotoModel photoModel : photoList) {
            Multi multi = uploadedMultiMap.get(photoModel.getOriginalPath());
            if (multi != null) {
                list.add(multi);
            }
        }
        if (list.size() == photoList.size()) {
            if (isFinishing()) {
                return;
            }
            attachMultiList(list);
            syncEditorsToPost();

            event.addParams("is_success", 1);
            EventLogger.log(this, event);

            AnswerPublisher publisher = new AnswerPublisher(this);
			publisher.publish(postItem, gid, new PostUploadCallback() {
                public static ChangeQuickRedirect quickRedirect;
                @Override
                    public void onSuccess(String response) {
						if (PatchProxy.isSupport(new Object[]{response}, this, quickRedirect, false, 3559, new Class[]{String.class}, Void.TYPE)) {
							PatchProxy.accessDispatch(new Object[]{response}, this, quickRedirect, false, 3559, new Class[]{String.class}, Void.TYPE);
							return;
						}

						// On success it records the publish, hides the dialog, opens the follow-up
						// pages and closes this screen. An exception thrown by these steps is
						// recorded as a failure instead of being passed on.
						try {
							PostMonitor.publishSuccess("ganswer");
							dismissCancelDialog();
							onPublishSuccess(response);
							finish();
						} catch (Exception e) {
							PostMonitor.publishFail("ganswer", 0, 200000000, e.getMessage());
						}
                    isPublishing = false;
					}

                @Override
                    public void onFailure(String error) {
						if (PatchProxy.isSupport(new Object[]{error}, this, quickRedirect, false, 3560, new Class[]{String.class}, Void.TYPE)) {
							PatchProxy.accessDispatch(new Object[]{error}, this, quickRedirect, false, 3560, new Class[]{String.class}, Void.TYPE);
							return;
						}

						// The failure text is read as JSON with an int "status". If it cannot be
						// parsed, the failure is recorded with the exception message instead.
						try {
							PostMonitor.publishFail("ganswer", new JSONObject(error).getInt("status"), 0, error);
						} catch (Exception e) {
							e.printStackTrace();
							PostMonitor.publishFail("ganswer", 0, 200000000, e.getMessage());
						}
						dismissCancelDialog();
						isPublishing = false;
					}
				});


        } else {
            event.addParams("is_success", 0);
            EventLogger.log(this, event);

            dismissCancelDialog();
            MyToast.show(this, getString(R.string.img_still_upload));
            isPublishing = false;
        }
    }


	/**
	 * Expects JSON whose "data" holds "item_id" and "type". It opens the gask detail for gid with
	 * FLAG_ACTIVITY_CLEAR_TOP and puts PostSuccActivity on top with the DetailType. A JSON error
	 * is only printed, and no page is opened.
	 */
	private void onPublishSuccess(String response) {
		if (PatchProxy.isSupport(new Object[]{response}, this, changeQuickRedirect, false, 3509, new Class[]{String.class}, void.class)) {
			PatchProxy.accessDispatch(new Object[]{response}, this, changeQuickRedirect, false, 3509, new Class[]{String.class}, void.class);
			return;
		}
		try {
			// The return value is not used. The call runs for the override below, which stores the
			// entrance info in PublishStateManager.
			getEntranceInfo();

			JSONObject jsonObject = new JSONObject(response);
			JSONObject data = jsonObject.getJSONObject("data");
			DetailType detailType = new DetailType();
			detailType.setItem_id(data.getString("item_id"));
			detailType.setType(data.getString("type"));
			if (postItem != null) {
				detailType.setItem_set_id(postItem.getItem_collection_id());
            }

			Intent intent = CMC.getService(com.garnomex.commonbiz.service.detail.IItemService.class).getGaskIntent(this, gid, "0", null);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			Intent intent2 = new Intent(this, PostSuccActivity.class);
			intent2.putExtra("detailtype", detailType);
			startActivities(new Intent[]{intent, intent2});
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


	/**
	 * Sends the trimmed title and the session token to publishVerifyName. onVerifyNameResult moves
	 * on to the tags page only when ResponseChecker accepts the response.
	 */
	private void verifyNameThenNext() {
		if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 3510, new Class[0], void.class)) {
			PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 3510, new Class[0], void.class);
			return;
		}
		IItemService service = BCYCaller.createService(IItemService.class);
        SimpleParamsRequest request = SimpleParamsRequest.create().addParams("name", headerHolder.titleEditText.getText().toString().trim()).addParams("session_key", SessionManager.getInstance().getUserSession().getToken());
		BCYCaller.call(service.publishVerifyName(request), this::onVerifyNameResult);
	}

	final void onVerifyNameResult(BCYResult<String> result) {
		// A null result, an empty body or a failed call stops here without any message.
		if (result == null || StringUtils2.isEmpty(result.getResponse()) || !result.isSuccess()) {
			return;
		}
		try {
			if (ResponseChecker.check(result.getResponse(), this)) {
				goToTagsPage();
				return;
			}
			BcyMonitor.monitorStatus(draftType + "_next_fail", 7, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//===============upload
	public void startImageUpload(int count, UploadFileStruct[] arrayList, String type) {
		if (PatchProxy.isSupport(new Object[]{new Integer(count), arrayList, type}, this, changeQuickRedirect, false, 3511, new Class[]{int.class, UploadFileStruct[].class, String.class}, void.class)) {
			PatchProxy.accessDispatch(new Object[]{new Integer(count), arrayList, type}, this, changeQuickRedirect, false, 3511, new Class[]{int.class, UploadFileStruct[].class, String.class}, void.class);
			return;
		}

		// Uploads through the plugin UploadServiceApi. Each callback matches photos by comparing
		// getOriginalPath() with the file's path and refreshes the cell at index +
		// getHeaderCount(). When a file completes, its Multi is stored in uploadedMultiMap, which
		// is what goToTagsPage and publishQuestionPost check.
		UploadServiceApi uploadService= CMC.getPluginService(UploadServiceApi.class);
		uploadService.startUploadImageService(count, arrayList, type, new IUploadImageListener() {
            public static ChangeQuickRedirect quickRedirect;

            @Override
            public void onProgressUpdate(long progress, @Nullable UploadFileStruct file) {
				if (PatchProxy.isSupport(new Object[]{new Long(progress), file}, this, quickRedirect, false, 3561, new Class[]{long.class, UploadFileStruct.class}, Void.TYPE)) {
					PatchProxy.accessDispatch(new Object[]{new Long(progress), file}, this, quickRedirect, false, 3561, new Class[]{long.class, UploadFileStruct.class}, Void.TYPE);
					return;
				}
				if (file == null) {
                    return;
                }
                for (PhotoModel model : photoList) {
                    if (model != null) {
                        if (StringUtils2.isEqual(model.getOriginalPath(), file.getFilePath())) {
                            // Progress is divided by 100 before it is stored; for example 50 is
                            // stored as 0.5. Every photo with the same path is updated.
                            model.setProgress(progress / 100.0);
                            photoAdapter.notifyItemChanged(photoList.indexOf(model) + photoAdapter.getHeaderCount());
                        }
                    }
                }
            }

            @Override
            public void onSingleFail(@Nullable UploadFileStruct file) {
				if (PatchProxy.isSupport(new Object[]{file}, this, quickRedirect, false, 3562, new Class[]{UploadFileStruct.class}, Void.TYPE)) {
					PatchProxy.accessDispatch(new Object[]{file}, this, quickRedirect, false, 3562, new Class[]{UploadFileStruct.class}, Void.TYPE);
					return;
				}
				if (file == null) {
                    return;
                }
                for (PhotoModel model : photoList) {
                    // Marks only the first matching photo as failed and stops there.
                    if (StringUtils2.isEqual(model.getOriginalPath(), file.getFilePath())) {
                        model.setIsfail(true);
                        photoAdapter.notifyItemChanged(photoList.indexOf(model) + photoAdapter.getHeaderCount());
                        break;
                    }
                }
            }

            @Override
            public void onStart(@Nullable UploadFileStruct file) {
				if (PatchProxy.isSupport(new Object[]{file}, this, quickRedirect, false, 3563, new Class[]{UploadFileStruct.class}, Void.TYPE)) {
					PatchProxy.accessDispatch(new Object[]{file}, this, quickRedirect, false, 3563, new Class[]{UploadFileStruct.class}, Void.TYPE);
					return;
				}
				super.onStart(file);
			}

            @Override
            public void onGetTokenFail() {
				if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 3564, new Class[0], Void.TYPE)) {
					PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 3564, new Class[0], Void.TYPE);
					return;
				}
				super.onGetTokenFail();
			}

            @Override
            public void onSingleComplete(@Nullable UploadFileStruct file) {
				if (PatchProxy.isSupport(new Object[]{file}, this, quickRedirect, false, 3565, new Class[]{UploadFileStruct.class}, Void.TYPE)) {
					PatchProxy.accessDispatch(new Object[]{file}, this, quickRedirect, false, 3565, new Class[]{UploadFileStruct.class}, Void.TYPE);
					return;
				}
				if (file == null) {
                    return;
                }
                // The Multi is built only when the file has a path and image info: width, height
                // and URI come from the image info, and the format comes from the file type. It is
                // stored under the local path, and every photo with that path is marked uploaded.
                if (!StringUtils2.isEmpty(file.getFilePath()) && file.getImageInfo() != null) {
                    Multi multi = new Multi();
                    multi.setW((int) file.getImageInfo().width);
                    multi.setH((int) file.getImageInfo().height);
                    multi.setFormat(file.getFileType());
                    multi.setPath(file.getImageInfo().uri);
                    uploadedMultiMap.put(file.getFilePath(), multi);
                    for (PhotoModel model : photoList) {
                        if (StringUtils2.isEqual(file.getFilePath(), model.getOriginalPath())) {
                            model.setIsUpload(true);
                            photoAdapter.notifyItemChanged(photoList.indexOf(model) + photoAdapter.getHeaderCount());
                        }
                    }
                }
            }


            @Override
            public void onStartCompress(@Nullable UploadFileStruct file) {
				if (PatchProxy.isSupport(new Object[]{file}, this, quickRedirect, false, 3566, new Class[]{UploadFileStruct.class}, Void.TYPE)) {
					PatchProxy.accessDispatch(new Object[]{file}, this, quickRedirect, false, 3566, new Class[]{UploadFileStruct.class}, Void.TYPE);
					return;
				}
				super.onStartCompress(file);
			}


            @Override
            public void onFinishCompress(int bytes, long time, @Nullable UploadFileStruct file) {
				if (PatchProxy.isSupport(new Object[]{new Integer(bytes), new Long(time), file}, this, quickRedirect, false, 3567, new Class[]{int.class, long.class, UploadFileStruct.class}, Void.TYPE)) {
					PatchProxy.accessDispatch(new Object[]{new Integer(bytes), new Long(time), file}, this, quickRedirect, false, 3567, new Class[]{int.class, long.class, UploadFileStruct.class}, Void.TYPE);
					return;
				}
				super.onFinishCompress(bytes, time, file);
			}


            @Override
            public void onFailCompress(long time, @Nullable UploadFileStruct file) {
				if (PatchProxy.isSupport(new Object[]{new Long(time), file}, this, quickRedirect, false, 3568, new Class[]{long.class, UploadFileStruct.class}, Void.TYPE)) {
					PatchProxy.accessDispatch(new Object[]{new Long(time), file}, this, quickRedirect, false, 3568, new Class[]{long.class, UploadFileStruct.class}, Void.TYPE);
					return;
				}
				super.onFailCompress(time, file);
			}

        });

    }



	/**
	 * Registers the broadcast receivers used by the PicUploadHelper path. Upload progress and
	 * success update single photos, while compress start, finish and fail update every photo.
	 * onDestroy unregisters both.
	 */
	private void initReceivers() {
		if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 3512, new Class[0], void.class)) {
			PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 3512, new Class[0], void.class);
			return;
		}
		uploaderReceiver = new UploaderReceiver(new UploadListener() {
            public static ChangeQuickRedirect quickRedirect;
            @Override
            public void onUploadSuccess(Multi multi) {
				if (PatchProxy.isSupport(new Object[]{multi}, this, quickRedirect, false, 3570, new Class[]{Multi.class}, Void.TYPE)) {
					PatchProxy.accessDispatch(new Object[]{multi}, this, quickRedirect, false, 3570, new Class[]{Multi.class}, Void.TYPE);
					return;
				}

				if (multi == null) {
                    return;
                }
                // A successful upload is stored under the Multi's local path. A photo whose
                // original path equals the Multi's key is switched to that local path, so later
                // lookups by getOriginalPath() find the entry.
                if (multi.isUpdate_status()) {
                    uploadedMultiMap.put(multi.getLocal_path(), multi);
                    for (PhotoModel model : photoList) {
                        if (StringUtils2.isEqual(model.getOriginalPath(), multi.getKey())) {
                            model.setOriginalPath(multi.getLocal_path());
                            model.setIsUpload(true);
                            photoAdapter.notifyItemChanged(photoList.indexOf(model) + photoAdapter.getHeaderCount());
                        }
                    }
                } else {
                    // When the status flag is false, each photo whose path equals the Multi's
                    // local path is marked failed.
                    for (PhotoModel model : photoList) {
                        if (StringUtils2.isEqual(model.getOriginalPath(), multi.getLocal_path())) {
                            model.setIsfail(true);
                            photoAdapter.notifyItemChanged(photoList.indexOf(model) + photoAdapter.getHeaderCount());
                        }
                    }
                }
            }


            @Override
            public void onUploadProgress(double percent, String filePath) {
				if (PatchProxy.isSupport(new Object[]{new Double(percent), filePath}, this, quickRedirect, false, 3569, new Class[]{double.class, String.class}, Void.TYPE)) {
					PatchProxy.accessDispatch(new Object[]{new Double(percent), filePath}, this, quickRedirect, false, 3569, new Class[]{double.class, String.class}, Void.TYPE);
					return;
				}
				for (PhotoModel model : photoList) {
                    if (model != null) {
                        // Only the first photo with the matching path gets the percentage, which
                        // is stored without scaling.
                        if (StringUtils2.isEqual(model.getOriginalPath(), filePath)) {
                            model.setProgress(percent);
                            photoAdapter.notifyItemChanged(photoList.indexOf(model) + photoAdapter.getHeaderCount());
                            break;
                        }
                    }
                }
            }

            @Override
            public void onUploadFail() {

            }
        });

        compressStateReceiver = new CompressStateReceiver(new CompressStateListener() {
            public static ChangeQuickRedirect quickRedirect;
            @Override
            public void onCompressStart() {
				if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 3571, new Class[0], Void.TYPE)) {
					PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 3571, new Class[0], Void.TYPE);
					return;
				}
				// Compression events apply to the whole list. The state is 1 on start, 0 on finish
				// and 2 on failure. The duration metric is recorded once for each photo, with -1
				// as the byte count on failure.
				for (PhotoModel model : photoList) {
                    model.setCompressState(1);
                    photoAdapter.notifyItemChanged(photoList.indexOf(model) + photoAdapter.getHeaderCount());
                }
            }

            @Override
            public void onCompressFinish(int bytes, long time) {
				if (PatchProxy.isSupport(new Object[]{new Integer(bytes), new Long(time)}, this, quickRedirect, false, 3572, new Class[]{int.class, long.class}, Void.TYPE)) {
					PatchProxy.accessDispatch(new Object[]{new Integer(bytes), new Long(time)}, this, quickRedirect, false, 3572, new Class[]{int.class, long.class}, Void.TYPE);
					return;
				}
				for (PhotoModel model : photoList) {
                    model.setCompressState(0);
                    photoAdapter.notifyItemChanged(photoList.indexOf(model) + photoAdapter.getHeaderCount());

                    BcyMonitor.monitorStatusDuration(IMAGE_COMPRESS_TAG, bytes, time);
                }
            }

            @Override
            public void onCompressFail(long time) {
				if (PatchProxy.isSupport(new Object[]{new Long(time)}, this, quickRedirect, false, 3573, new Class[]{long.class}, Void.TYPE)) {
					PatchProxy.accessDispatch(new Object[]{new Long(time)}, this, quickRedirect, false, 3573, new Class[]{long.class}, Void.TYPE);
					return;
				}
				for (PhotoModel model : photoList) {
                    model.setCompressState(2);
                    photoAdapter.notifyItemChanged(photoList.indexOf(model) + photoAdapter.getHeaderCount());
                    BcyMonitor.monitorStatusDuration(IMAGE_COMPRESS_TAG, -1, time);
                }
            }
        });


        IntentFilter filter = new IntentFilter();
        // uploaderReceiver receives these two actions.
        filter.addAction("com.calvito.bcywebview.uploadprogress");
        filter.addAction("com.calvito.bcywebview.uploadsucc");
        registerReceiver(uploaderReceiver, filter);


        IntentFilter filter2 = new IntentFilter();
        // compressStateReceiver receives these three actions.
        filter2.addAction("com.calvito.bcywebview.compressstart");
        filter2.addAction("com.calvito.bcywebview.compressfinish");
        filter2.addAction("com.calvito.bcywebview.compressfail");
        registerReceiver(compressStateReceiver, filter2);
    }


	/**
	 * Goes through photoList and sorts each photo into one of three cases. A photo already in
	 * uploadedMultiMap is marked uploaded. A photo not in progress is marked in progress and
	 * queued. A photo already in progress only has its cell refreshed. Because of the in-progress
	 * flag, calling this again does not queue the same photo twice.
	 */
	private void uploadPendingPhotos() {
		if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 3513, new Class[0], void.class)) {
			PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 3513, new Class[0], void.class);
			return;
		}

		ArrayList<PhotoModel> list = new ArrayList<>();
		List<UploadFileStruct> arrayList = new ArrayList<>();
        for (PhotoModel model : photoList) {
            Multi multi = uploadedMultiMap.get(model.getOriginalPath());
            if (multi != null) {
                model.setIsUpload(true);
                photoAdapter.notifyItemChanged(photoList.indexOf(model) + photoAdapter.getHeaderCount());
            } else {
                if (!model.isInProgress()) {
                    model.setInProgress(true);
                    list.add(model);
                    UploadFileStruct file = new UploadFileStruct();
                    file.setFilePath(model.getOriginalPath());
                    arrayList.add(file);
                } else {
                    photoAdapter.notifyItemChanged(photoList.indexOf(model) + photoAdapter.getHeaderCount());
                }
            }
        }


        // The plugin service is used when the upload switch for this draftType is 1. In every
        // other case PicUploadHelper uploads the queued models to the configured upload URL. An
        // empty queue is still passed on, as a zero-length array or an empty list.
        if ((PostConfig.getNoteUploadSwitch() == 1 && StringUtils2.isEqual(draftType, "note"))) {
            UploadFileStruct[] array = new UploadFileStruct[list.size()];
            arrayList.toArray(array);
            startImageUpload(array.length, array, draftType);

        }  else if ((PostConfig.getAskUploadSwitch() == 1 && StringUtils2.isEqual(draftType, "gask"))) {
            UploadFileStruct[] array = new UploadFileStruct[list.size()];
            arrayList.toArray(array);
            startImageUpload(array.length, array, draftType);

		} else if (PostConfig.getAnswerUploadSwitch() == 1 && StringUtils2.isEqual(draftType, "ganswer")) {
            UploadFileStruct[] array = new UploadFileStruct[list.size()];
            arrayList.toArray(array);
            startImageUpload(array.length, array, draftType);
        } else {
            uploadHelper.upload(draftType, "",  ApiConfig2.getUploadUrl(),
                    list);
        }
	}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (PatchProxy.isSupport(new Object[]{new Integer(keyCode), event}, this, changeQuickRedirect, false, 3514, new Class[]{int.class, KeyEvent.class}, Boolean.TYPE)) {
			return (Boolean) PatchProxy.accessDispatch(new Object[]{new Integer(keyCode), event}, this, changeQuickRedirect, false, 3514, new Class[]{int.class, KeyEvent.class}, Boolean.TYPE);
		}
		// The back key runs confirmExit and then returns whatever the default key handling
		// returns.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			confirmExit();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Decides how to leave. If the publishing dialog is showing, or the activity is finishing,
     * this only dismisses the dialog. Answers and edit mode ask for confirmation and then finish
     * without saving. Other posts offer to quit straight away or to save a draft first.
     */
    private void confirmExit() {
		if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 3515, new Class[0], void.class)) {
			PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 3515, new Class[0], void.class);
			return;
		}

		if (!(cancelDialog.isShowing() || isFinishing())) {
            if(StringUtils2.isEqual(draftType,"ganswer")){
                new CommonDialog.AlertDialogBuilder(this)
                        .setMessage(getString(R.string.not_save_warn))
                        .setConfirmText(getString(R.string.continue_post))
                        .setCancelText(getString(R.string.cancel_post))
                        .setCancelListener(this::onFinishClicked)
                        .create()
                        .show();
            }else if(isEditMode){
                new CommonDialog.AlertDialogBuilder(this)
                        .setMessage(App.context().getResources().getString(R.string.not_save_warn_edit))
                        .setConfirmText(getString(R.string.continue_post))
                        .setCancelText(getString(R.string.cancel_post))
                        .setCancelListener(this::onCancelClicked)
                        .create()
                        .show();
            }else {
                new ConfirmDialog.Builder(this)
                        .setConfirmText(getString(R.string.stright_quit))
                        .setConfirmListener(this::onQuitClicked)
                        .setCancelText(getString(R.string.save_drafts_in_box))
                        .setCancelListener(this::onSaveAndExitClicked)
                        .create()
                        .show();
            }
		} else {
            cancelDialog.dismiss();
        }
    }

	final void onFinishClicked(View v) {
		finish();
	}

	final void onCancelClicked(View v) {
		finish();
	}

	/**
	 * Quitting without a draft deletes the local files that are not draft keys (those whose path
	 * differs from a non-null key), records the back stats and finishes.
	 */
	final void onQuitClicked(View v) {
		for (PhotoModel model : photoList) {
            if (model.getKey() != null && !model.getOriginalPath().equals(model.getKey())) {
                File file = new File(model.getOriginalPath());
                file.delete();
            }
        }
		saveDraftStats();
		finish();
	}

	/**
	 * Adds the photo keys to arrayImage and deletes local files that are not keys; saveDraft later
	 * clears arrayImage and fills it with the same keys. isLeaving makes saveDraft finish the
	 * screen when there is nothing to save.
	 */
	final void onSaveAndExitClicked(View v) {
		saveDraftStats();
		for (PhotoModel photoModel : photoList) {
            postItem.getArrayImage().add(photoModel.getKey());
            if (photoModel.getKey() != null && !photoModel.getOriginalPath().equals(photoModel.getKey())) {

                File file = new File(photoModel.getOriginalPath());
                file.delete();
            }
        }
		isLeaving = true;
		saveDraft();
	}

    /**
     * Reports draft contents to BcyMonitor on the way out, for notes and gask posts only. Photos
     * are counted as already remote (isHttp), uploaded, or neither. Example: 5 photos with 1
     * remote and 2 uploaded give unUpload = 5 - (1 + 2) = 2. A flag of 1 or 0 records whether the
     * title or intro text was empty.
     */
    public void saveDraftStats() {
		if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 3516, new Class[0], void.class)) {
			PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 3516, new Class[0], void.class);
			return;
		}
		if (!StringUtils2.isEqual(draftType, "note") && !StringUtils2.isEqual(draftType, "gask")) {
            return;
        }
        syncEditorsToPost();

        int upload = 0, http = 0, unUpload = 0, count;
        count = photoList.size();
        for (PhotoModel photo : photoList) {
            if (photo.isHttp()) {
                http++;
                continue;
            }
            // Only a stored Multi whose status flag is true counts as uploaded.
            Multi multi = uploadedMultiMap.get(photo.getOriginalPath());
            if (multi != null && multi.isUpdate_status()) {
                upload++;
                continue;
            }
        }
        unUpload = count - (http + upload);
        BcyMonitor.monitorStatus(draftType + "_back_image_count", count, null);
        BcyMonitor.monitorStatus(draftType + "_back_image_edit", http, null);
        BcyMonitor.monitorStatus(draftType + "_back_image_upload", upload, null);
        BcyMonitor.monitorStatus(draftType + "_back_image_unUpload", unUpload, null);

        int titleFlag;
        int introFlag;
		if (StringUtils2.isEqual(draftType, "note")) {
            titleFlag = !StringUtils2.isEmpty(postItem.getOptional().getContent()) ? 1 : 0;
            BcyMonitor.monitorStatus(draftType + "_back_content_title", titleFlag, null);
		} else if (StringUtils2.isEqual(draftType, "gask")) {
            titleFlag = !StringUtils2.isEmpty(postItem.getTitle()) ? 1 : 0;
            introFlag = !StringUtils2.isEmpty(postItem.getOptional().getIntro()) ? 1 : 0;
            BcyMonitor.monitorStatus(draftType + "_back_content_title", titleFlag, null);
            BcyMonitor.monitorStatus(draftType + "_back_content_intro", introFlag, null);

        }
    }

    /**
     * Requests focus at once but shows the soft keyboard after 200 ms, so the field can take focus
     * before the input method is asked to show. A null field is ignored.
     */
    public void showKeyboardFor(final EditText editText) {
		if (PatchProxy.isSupport(new Object[]{editText}, this, changeQuickRedirect, false, 3517, new Class[]{EditText.class}, void.class)) {
			PatchProxy.accessDispatch(new Object[]{editText}, this, changeQuickRedirect, false, 3517, new Class[]{EditText.class}, void.class);
			return;
		}

		if (editText == null) {
            return;
        }
        editText.requestFocus();
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);

		editText.postDelayed(new Runnable() {
            public static ChangeQuickRedirect quickRedirect;
            @Override
            public void run() {
				if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 3574, new Class[0], Void.TYPE)) {
					PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 3574, new Class[0], Void.TYPE);
					return;
				}
				InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(editText, 0);
            }
        }, 200L);
    }

    public void hideKeyboard() {
		if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 3518, new Class[0], void.class)) {
			PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 3518, new Class[0], void.class);
			return;
		}

		// The content field's window token is used to hide the keyboard, whichever field has
		// focus.
		InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (inputManager != null) {
			if (inputManager.isActive()) {
				inputManager.hideSoftInputFromWindow(headerHolder.contentView.getApplicationWindowToken(), 0);
			}
		}
	}

   @Override
    public void onPause() {
		if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 3519, new Class[0], void.class)) {
			PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 3519, new Class[0], void.class);
			return;
		}
		super.onPause();
		// The editor text is copied into postItem before onSaveInstanceState writes it out.
		// Setting isLeaving stops autosave while the screen is in the background, until onResume
		// resets it.
		syncEditorsToPost();
		isLeaving = true;
	}


	@Override
	public void onPageShown() {

	}

    @Override
    public void onPageHidden() {

    }


	@Override
	public void onSaveInstanceState(Bundle outState) {
		if (PatchProxy.isSupport(new Object[]{outState}, this, changeQuickRedirect, false, 3520, new Class[]{Bundle.class}, void.class)) {
			PatchProxy.accessDispatch(new Object[]{outState}, this, changeQuickRedirect, false, 3520, new Class[]{Bundle.class}, void.class);
			return;
		}
		super.onSaveInstanceState(outState);
		// These keys must match the ones read in restoreState.
		outState.putSerializable("postitem", postItem);
		outState.putSerializable("plist", (Serializable) photoList);
		outState.putSerializable("pathlist", (Serializable) uploadedMultiMap);
	}

	/**
	 * Wraps a single draft item in a list so that it goes through the same path as a presenter
	 * load. A null item is ignored.
	 */
	private void setPostItem(PostItem item) {
		if (PatchProxy.isSupport(new Object[]{item}, this, changeQuickRedirect, false, 3521, new Class[]{PostItem.class}, void.class)) {
			PatchProxy.accessDispatch(new Object[]{item}, this, changeQuickRedirect, false, 3521, new Class[]{PostItem.class}, void.class);
			return;
		}
		if (item == null) {
            return;
        }
        List<PostItem> list = new ArrayList<>();
        list.add(item);
        onPostItemsLoaded(list);
    }


	@Override
	public void onPostItemsLoaded(List<PostItem> posts) {
		if (PatchProxy.isSupport(new Object[]{posts}, this, changeQuickRedirect, false, 3522, new Class[]{List.class}, void.class)) {
			PatchProxy.accessDispatch(new Object[]{posts}, this, changeQuickRedirect, false, 3522, new Class[]{List.class}, void.class);
			return;
		}
		// Takes the first item, refills the editors from it and rebuilds photoList from its image
		// keys. Each key is used as both key and original path, so uploadPendingPhotos uploads any
		// key that is not yet in uploadedMultiMap. An empty list or a null first item changes
		// nothing.
		if (posts.size() > 0) {
            PostItem item = posts.get(0);
            if (item == null) {
                return;
            }
            postItem = item;
            fillContentFromPost();
            List<PhotoModel> list_photo = new ArrayList<>();
            for (String photo : item.getArrayImage()) {
                PhotoModel photoModel = new PhotoModel();
                photoModel.setKey(photo);
                photoModel.setOriginalPath(photo);
                list_photo.add(photoModel);
            }
            setPhotoList(list_photo);

        }
    }

	@Override
	public void finishIfLeaving() {
		if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 3523, new Class[0], void.class)) {
			PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 3523, new Class[0], void.class);
			return;
		}
		if (isLeaving || isFinishing()) {
            setResult(RESULT_OK);
            finish();
        }
    }

	/**
	 * Answers and edit mode never count as unsaved, so autosave and save-and-exit skip them. A
	 * note counts when its content is non-empty. Other kinds count when the title or the intro is
	 * non-empty. Any photo makes the result true.
	 */
	private boolean hasUnsavedContent() {
		if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 3524, new Class[0], Boolean.TYPE)) {
			return (Boolean) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 3524, new Class[0], Boolean.TYPE);
		}
		if (StringUtils2.isEqual(draftType, "ganswer") || isEditMode) {
            return false;
        }
        boolean result = false;
        if (StringUtils2.isEqual(draftType, "note")) {
            result = !StringUtils2.isEmpty(postItem.getOptional().getContent());
        } else {
            result = !StringUtils2.isEmpty(postItem.getTitle()) || !StringUtils2.isEmpty(postItem.getOptional().getIntro());
        }
        if (photoList != null && photoList.size() > 0) {
			result = true;
		}
        return result;
    }

	/**
	 * Saves postItem as a draft through the presenter. Its first save gives it a draft key from
	 * System.currentTimeMillis(), and later saves reuse that key so they overwrite the same draft.
	 * arrayImage is rebuilt from the photo keys in display order, and the type is set to
	 * draftType.
	 */
	private void saveDraft() {
		if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 3525, new Class[0], void.class)) {
			PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 3525, new Class[0], void.class);
			return;
		}
		if (postItem == null) {
            return;
        }
        syncEditorsToPost();
        // With nothing worth saving, no draft is written, and the screen finishes if the user is
        // leaving.
        if (!hasUnsavedContent()) {
			finishIfLeaving();

			return;
		}
		if (StringUtils2.isEmpty(postItem.getDraftKey())) {
            postItem.setDraftKey("" + System.currentTimeMillis());
        }

		postItem.getArrayImage().clear();

		if (photoList != null && photoList.size() > 0) {
            for (PhotoModel photo : photoList) {
                postItem.getArrayImage().add(photo.getKey());
            }
        }
        postItem.setType(draftType);
		draftPresenter.saveDraft(postItem.getDraftKey(), postItem);
    }

	private void deleteDraft() {
		if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 3526, new Class[0], void.class)) {
			PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 3526, new Class[0], void.class);
			return;
		}
		// There is nothing to delete when the post was never saved, that is, when it has no draft
		// key.
		if (postItem == null || StringUtils2.isEmpty(postItem.getDraftKey())) {
            return;
        }
        draftPresenter.deleteDraft(postItem.getDraftKey());
    }

    private void scheduleAutoSave() {
		if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 3527, new Class[0], void.class)) {
			PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 3527, new Class[0], void.class);
			return;
		}
		// Answers and edit mode never autosave. Other kinds get the first MSG_AUTO_SAVE after
		// 30000 ms.
		if (StringUtils2.isEqual(draftType, "ganswer") || isEditMode) {
            return;
        }
        weakHandler.sendEmptyMessageDelayed(MSG_AUTO_SAVE, DRAFT_AUTOSAVE_INTERVAL_MS);
    }

	@Override
	public void handleMsg(Message msg) {
		if (PatchProxy.isSupport(new Object[]{msg}, this, changeQuickRedirect, false, 3528, new Class[]{Message.class}, void.class)) {
			PatchProxy.accessDispatch(new Object[]{msg}, this, changeQuickRedirect, false, 3528, new Class[]{Message.class}, void.class);
			return;
		}
		// Saves only while the screen is active. It sends the next message after
		// DRAFT_AUTOSAVE_INTERVAL_MS either way, so the 30-second cycle keeps running while
		// isLeaving is set.
		if (msg.what == MSG_AUTO_SAVE) {
			if (!(isLeaving || isFinishing())) {
				saveDraft();
			}
			// keep saving periodically
			if (weakHandler != null) {
				weakHandler.sendEmptyMessageDelayed(MSG_AUTO_SAVE, DRAFT_AUTOSAVE_INTERVAL_MS);
			}
        }
    }

	/**
	 * The rules dialog cannot be cancelled and is shown on each returned result until the
	 * "first_show_rules" preference is true.
	 */
	public void showFirstRulesDialog() {
		if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 3529, new Class[0], void.class)) {
			PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 3529, new Class[0], void.class);
			return;
		}
		boolean isShow = SPHelper.getBoolean(this, "first_show_rules", false);
        if(!isShow){
            RulesDialog dialog = new RulesDialog(this);
            dialog.setCancelable(false);
            DialogUtils.safeShow(dialog);
        }
    }

	@Override
	public void handleTrackEvent(Event event) {
		if (PatchProxy.isSupport(new Object[]{event}, this, changeQuickRedirect, false, 3530, new Class[]{Event.class}, void.class)) {
			PatchProxy.accessDispatch(new Object[]{event}, this, changeQuickRedirect, false, 3530, new Class[]{Event.class}, void.class);
			return;
		}
		// Every tracking event from this screen carries draftType as publish_type.
		event.addParams("publish_type", draftType);
        super.handleTrackEvent(event);
	}

	@Override
	public EntranceInfo getEntranceInfo() {
		if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 3531, new Class[0], EntranceInfo.class)) {
			return (EntranceInfo) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 3531, new Class[0], EntranceInfo.class);
		}
		EntranceInfo entranceInfo = super.getEntranceInfo();
		PublishStateManager.getInstance().setEntranceInfo(entranceInfo);
		return entranceInfo;
	}

	@Override
	public PageInfo getCurrentPageInfo() {
		if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 3532, new Class[0], PageInfo.class)) {
			return (PageInfo) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 3532, new Class[0], PageInfo.class);
		}
		// Computed once and cached. It uses the current page from PublishStateManager, or a
		// "publish_process" page when the manager has none.
		if (currentPageInfo == null) {
            currentPageInfo = PublishStateManager.getInstance().getCurrentPage();
            if (currentPageInfo == null) {
				currentPageInfo = PageInfo.create("publish_process");
			}
		}
		return currentPageInfo;
	}

	@Override
	public PageInfo getSourcePageInfo() {
		if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 3533, new Class[0], PageInfo.class)) {
			return (PageInfo) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 3533, new Class[0], PageInfo.class);
		}
		// The source page recorded in PublishStateManager takes priority over the one BaseActivity
		// would give.
		PageInfo pageInfo = PublishStateManager.getInstance().getSourcePage();
		if (pageInfo != null) {
			return pageInfo;
		}
		return super.getSourcePageInfo();
	}
}
