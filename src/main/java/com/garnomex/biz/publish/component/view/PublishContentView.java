/*
 * Builds and drives the publish screen for an answer post: a header with a text editor sits above
 * a draggable photo grid, and the screen relays user actions to an AnswerPublishPresenter. The
 * presenter must be attached before createView, because building the list reads its photos; the
 * header field is set only while the view is inflated, so every editor-based method needs
 * createView to have run first. Most methods begin with a PatchProxy check and return the proxy's
 * result instead of running their own body when it reports isSupported. Title, arguments, post
 * item and photos all come from the attached presenter, and each falls back to null or an empty
 * string when none is attached.
 */
package com.garnomex.biz.publish.component.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.garnomex.biz.publish.R;
import com.garnomex.biz.publish.adapter.HeaderWrapperAdapter;
import com.garnomex.biz.publish.adapter.PhotoGridAdapter;
import com.garnomex.biz.publish.component.callback.RequestCallback2;
import com.garnomex.biz.publish.component.contract.PublishContract;
import com.garnomex.biz.publish.component.model.PublishArguments;
import com.garnomex.biz.publish.component.presenter.AnswerPublishPresenter;
import com.garnomex.commonbiz.edit.ExpandFrameLayout;
import com.garnomex.commonbiz.model.PostItem;
import com.garnomex.commonbiz.model.collection.CollectionDetail;
import com.garnomex.commonbiz.model.publish.PhotoModel;
import com.garnomex.design.dialog.ConfirmDialog;
import com.garnomex.design.toast.MyToast;
import com.garnomex.lib.base.App;
import com.garnomex.lib.base.track.Event;
import com.garnomex.lib.base.track.ITrackHandler;
import com.garnomex.lib.net.BCYNetError;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.List;

public class PublishContentView extends PublishBaseView implements PublishContract.CollectionSelectView {
    public static ChangeQuickRedirect quickRedirect;
    /**
     * Holds the editor layout shown above the photos; it stays null until setupList runs.
     */
    private AnswerIntroHolder header;
    /**
     * Wraps the photo grid adapter with the header; setProgress sends its change notifications
     * here.
     */
    private HeaderWrapperAdapter adapter;
    private AnswerPublishPresenter presenter;

    /**
     * Stores the host activity for inflation, dialogs and finishing the screen; it is assigned
     * again here after the super constructor.
     */
    public PublishContentView(Activity host, ITrackHandler trackHandler) {
        super(host, trackHandler);
        this.activity = host;
    }

    /**
     * Links both ways: this view keeps the presenter, and the presenter is handed this view
     * through attachView.
     */
    public void attachPresenter(final AnswerPublishPresenter presenter) {
        if (PatchProxy.proxy(new Object[]{presenter}, this, quickRedirect, false, 10474).isSupported) {
            return;
        }
        this.presenter = presenter;
        presenter.attachView(this);
    }

    @Override
    public void setPresenter(PublishContract.PublishPresenter publishPresenter) {
        // The cast throws ClassCastException if any other PublishPresenter type is passed in.
        attachPresenter((AnswerPublishPresenter) publishPresenter);
    }

    @Override
    public void setData(Object data) {
        // The cast throws if data is not a PostItem; applyContent then copies the editor text into
        // it.
        applyContent((PostItem) data);
    }

    @Override
    public View createView(ViewGroup viewGroup, boolean attachToParent) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{viewGroup, new Byte(attachToParent ? (byte) 1 : (byte) 0)}, this, quickRedirect, false, 10471);
        if (proxy.isSupported) {
            return (View) proxy.result;
        }
        // Records when the screen was built; clearCollection later subtracts this from the current
        // time to get stay_time.
        this.lastClickTime = System.currentTimeMillis();
        View inflateLayout = inflateLayout(viewGroup);
        // When attachToParent is false, the caller must add the returned view itself.
        if (attachToParent) {
            viewGroup.addView(inflateLayout);
        }
        return inflateLayout;
    }

    private View inflateLayout(ViewGroup viewGroup) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{viewGroup}, this, quickRedirect, false, 10475);
        if (proxy.isSupported) {
            return (View) proxy.result;
        }
        // Inflates with attachToParent false so the parent is used only for layout params;
        // createView decides whether to add the view.
        View inflate = LayoutInflater.from(this.activity).inflate(R.layout.publish_layout, viewGroup, false);
        // Builds the grid inside the publish_content_view container before bindView wires the rest
        // of the layout.
        setupList((LinearLayout) inflate.findViewById(R.id.publish_content_view));
        bindView(inflate);
        return inflate;
    }

    private void setupList(ViewGroup viewGroup) {
        if (PatchProxy.proxy(new Object[]{viewGroup}, this, quickRedirect, false, 10469).isSupported) {
            return;
        }
        // Reads presenter.getPhotos(), so a presenter must already be attached or this throws a
        // NullPointerException; both listener callbacks are left empty.
        PhotoGridAdapter photoGridAdapter = new PhotoGridAdapter(this.presenter.getPhotos(), this.activity, new PhotoGridAdapter.PhotoGridListener() {
            @Override
            public void onPickStart() {
            }

            @Override
            public void onPhotosEmptied() {
            }
        });
        this.header = new AnswerIntroHolder(View.inflate(this.activity, R.layout.publish_answer_header, null));
        this.adapter = new HeaderWrapperAdapter(this.activity, photoGridAdapter, this.header);
        // The grid gets the wrapped adapter together with the presenter's photo list, so the
        // header travels with the photos in one list.
        DraggableImageGrid draggableImageGrid = new DraggableImageGrid<>(this.adapter, this.presenter.getPhotos());
        // Clears the container first so rebuilding does not stack a second grid on top of an old
        // one.
        viewGroup.removeAllViews();
        draggableImageGrid.createRecyclerView(viewGroup, this.activity);
    }

    @Override
    public void setupViews() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 10482).isSupported) {
            return;
        }
        initPhotoItem();
        initEmojiItem();
        initCollectionItem();
        initAtItem();
    }

    @Override
    public void updateTextCount() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 10477).isSupported) {
            return;
        }
        // Enables the right-hand action only when textCount is exactly 2 or 3; for example, a
        // textCount of 1 or 4 disables it.
        int i = this.textCount;
        if (i != 2 && i != 3) {
            setRightTextEnabled(false);
        } else {
            setRightTextEnabled(true);
        }
    }

    @Override
    public void onHide() {
        // Shows no prompt while the share dialog is up or the activity is already finishing.
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 10483).isSupported || this.shareDialog.isShowing() || this.activity.isFinishing()) {
            return;
        }
        // Asks before leaving; only the cancel button has a listener, and it logs the event and
        // closes the screen.
        new ConfirmDialog.Builder(this.activity).setDescString(App.context().getString(R.string.publish_not_save_warn)).setActionString(App.context().getString(R.string.publish_continue_post)).setCancelString(App.context().getString(R.string.publish_leave_dialog_cancel)).setCancelClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                PublishContentView.this.clearCollection(view);
            }
        }).create().safeShow();
    }

    private void clearCollection(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, quickRedirect, false, 10467).isSupported) {
            return;
        }
        // Logs publish_cancel with is_redit 0 and cancel_type unsave; for example, a screen
        // created at 1000 ms and left at 6000 ms gives a stay_time of 5000.
        Event create = Event.create("publish_cancel");
        create.addParams("is_redit", 0);
        create.addParams("stay_time", System.currentTimeMillis() - this.lastClickTime);
        create.addParams("cancel_type", "unsave");
        logEvent(create);
        this.activity.finish();
    }

    @Override
    public void setProgress(int i) {
        if (PatchProxy.proxy(new Object[]{new Integer(i)}, this, quickRedirect, false, 10468).isSupported) {
            return;
        }
        // Passes the index unchanged to the wrapper adapter, so the caller must use the wrapper's
        // positions; it throws if the view was never created.
        this.adapter.notifyItemChanged(i);
    }

    @Override
    public void onBind() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 10476).isSupported) {
            return;
        }
        showShareDialog();
    }

    @Override
    public void onShow() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 10464).isSupported) {
            return;
        }
        dismissShareDialog();
    }

    public void applyContent(PostItem postItem) {
        if (PatchProxy.proxy(new Object[]{postItem}, this, quickRedirect, false, 10465).isSupported) {
            return;
        }
        // Copies the editor's current content into the post's optional section; header must
        // already exist.
        postItem.getOptional().setContent(this.header.introLayout.getEditTextAdapter().getContent());
    }

    @Override
    public void insertText(String text) {
        if (PatchProxy.proxy(new Object[]{text}, this, quickRedirect, false, 10486).isSupported) {
            return;
        }
        appendText(text);
    }

    @Override
    public void refreshState() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 10472).isSupported) {
            return;
        }
        // Reads the field into a local once, so the null check and the call that follows both see
        // the same presenter.
        AnswerPublishPresenter currentPresenter = this.presenter;
        if (currentPresenter == null) {
            return;
        }
        // Installs the result handler. On success it clears progress, fills the editor, binds the
        // collection and re-checks the text count, in that order. On error it shows the message
        // and clears progress only.
        currentPresenter.setCallback(new RequestCallback2<PostItem>() {
            public static ChangeQuickRedirect quickRedirect;

            @Override
            public void onSuccess(PostItem postItem) {
                if (PatchProxy.proxy(new Object[]{postItem}, this, quickRedirect, false, 10462).isSupported) {
                    return;
                }
                PublishContentView.this.progressController.reset();
                PublishContentView.this.setPost(postItem);
                PublishContentView.this.bindCollection(postItem);
                PublishContentView.this.updateTextCount();
            }

            @Override
            public void onError(BCYNetError error) {
                if (PatchProxy.proxy(new Object[]{error}, this, quickRedirect, false, 10463).isSupported) {
                    return;
                }
                MyToast.show(error.message);
                PublishContentView.this.progressController.reset();
            }
        });
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 10478).isSupported) {
            return;
        }
        // Picks the emoji-panel callback from the panel's visibility at the moment of destroy.
        if (this.panelLayout.getVisibility() == View.VISIBLE) {
            onEmojiPanelOpened();
        } else {
            onEmojiPanelClosed();
        }
    }

    @Override
    public void setCollection(CollectionDetail collectionDetail) {
        if (PatchProxy.proxy(new Object[]{collectionDetail}, this, quickRedirect, false, 10484).isSupported) {
            return;
        }
        onCollectionSelected(collectionDetail);
    }

    @Override
    public void setPost(PostItem postItem) {
        if (PatchProxy.proxy(new Object[]{postItem}, this, quickRedirect, false, 10470).isSupported) {
            return;
        }
        // A null post leaves the editor text as it is.
        if (postItem != null) {
            this.header.introLayout.getEditTextAdapter().setText(postItem.getContent());
        }
    }

    @Override
    public ExpandFrameLayout getExpandEditor() {
        // Has no PatchProxy check, and it returns null if called before setupList.
        return this.header.introLayout;
    }

    @Override
    public String getTitle2() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, quickRedirect, false, 10466);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        return App.context().getString(R.string.publish_post);
    }

    @Override
    public String getSubtitle() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, quickRedirect, false, 10479);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        // Calls getArguments twice; with no presenter it yields an empty string rather than null.
        if (getArguments() != null) {
            return getArguments().getTitle();
        }
        return "";
    }

    @Override
    public void handleToolClick(int i) {
        if (PatchProxy.proxy(new Object[]{new Integer(i)}, this, quickRedirect, false, 10473).isSupported) {
            return;
        }
        AnswerPublishPresenter currentPresenter = this.presenter;
        if (currentPresenter == null) {
            return;
        }
        // The value -255 runs the leave confirmation; every other value becomes the presenter's
        // step. Nothing happens without a presenter.
        if (i == -255) {
            onHide();
        } else {
            currentPresenter.setStep(i);
        }
    }

    @Override
    public PostItem getPostItem() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, quickRedirect, false, 10481);
        if (proxy.isSupported) {
            return (PostItem) proxy.result;
        }
        // Delegates to the presenter and returns null when none is attached; getArguments and
        // getSelectedPhotos below do the same.
        AnswerPublishPresenter currentPresenter = this.presenter;
        if (currentPresenter != null) {
            return currentPresenter.getPostItem();
        }
        return null;
    }

    @Override
    public PublishArguments getArguments() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, quickRedirect, false, 10485);
        if (proxy.isSupported) {
            return (PublishArguments) proxy.result;
        }
        AnswerPublishPresenter currentPresenter = this.presenter;
        if (currentPresenter != null) {
            return currentPresenter.getArguments();
        }
        return null;
    }

    @Override
    public List<PhotoModel> getSelectedPhotos() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, quickRedirect, false, 10480);
        if (proxy.isSupported) {
            return (List) proxy.result;
        }
        AnswerPublishPresenter currentPresenter = this.presenter;
        if (currentPresenter != null) {
            return currentPresenter.getPhotos();
        }
        return null;
    }
}
