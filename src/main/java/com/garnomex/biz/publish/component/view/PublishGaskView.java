/*
 * Runs a publish step made of a title and intro header above a draggable photo grid, with a
 * refreshable recommendation list under the intro that shows only while the title has text. The
 * presenter must be set before createView, because setupRecommendList reads its photo list.
 * createView builds the header holder before bindView, and initListeners and the keyboard code
 * also use that holder. Title edits go through a text watcher: the length drives updateTextCount
 * and isSelectable, and a non-empty title is sent to the presenter, whose results come back
 * through setTeams and addTeams. The keyboard, emoji panel and touch listeners share
 * preferEditFocus to decide which edit regains focus. Most methods first offer the call to
 * PatchProxy.proxy and run their own body only when that result reports isSupported as false.
 */
package com.garnomex.biz.publish.component.view;

import android.app.Activity;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil;
import cn.dreamtobe.kpswitch.util.KeyboardUtil;

import com.garnomex.biz.publish.R;
import com.garnomex.biz.publish.adapter.HeaderWrapperAdapter;
import com.garnomex.biz.publish.adapter.PhotoGridAdapter;
import com.garnomex.biz.publish.adapter.RecommendGaskAdapter;
import com.garnomex.biz.publish.component.callback.RequestCallback2;
import com.garnomex.biz.publish.component.contract.PublishContract;
import com.garnomex.biz.publish.component.model.PublishArguments;
import com.garnomex.biz.publish.component.presenter.PublishPresenter2;
import com.garnomex.biz.publish.component.view.toolbar.ToolbarItem;
import com.garnomex.commonbiz.edit.ExpandFrameLayout;
import com.garnomex.commonbiz.edit.TextWatcherWrapper;
import com.garnomex.commonbiz.layoutmanager.SafeLinearLayoutManager;
import com.garnomex.commonbiz.model.PostItem;
import com.garnomex.commonbiz.model.publish.PhotoModel;
import com.garnomex.commonbiz.widget.smartrefresh.SmartRefreshRecycleView;
import com.garnomex.design.toast.MyToast;
import com.garnomex.lib.base.App;
import com.garnomex.lib.base.track.Event;
import com.garnomex.lib.base.track.ITrackHandler;
import com.garnomex.lib.base.utils.UIUtils;
import com.garnomex.lib.list.SimpleImpressionManager;
import com.garnomex.lib.net.BCYNetError;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.scwang.smartrefresh.layout.a.j;
import com.scwang.smartrefresh.layout.f.b;

import java.util.List;

public class PublishGaskView extends PublishBaseView implements PublishContract.TeamSelectView {
    /**
     * Passed to every PatchProxy.proxy call made by this class's own methods; the two anonymous
     * classes pass their own changeQuickRedirect field instead.
     */
    public static ChangeQuickRedirect patchRedirect16;

    private View rootView2;
    private LinearLayout contentLayout;
    private HeaderWrapperAdapter gaskAdapter;
    private PublishHeaderHolder headerHolder;
    /**
     * Hidden by refresh and shown by setTeams, so its visibility tracks whether the title
     * currently has text.
     */
    private View recommendContainer;
    private RecommendGaskAdapter recommendAdapter;
    private RecyclerView recommendList;
    private SmartRefreshRecycleView headerRefreshView;
    private View toolbarContainer;
    private View closeContainer;
    private PublishPresenter2 presenter;
    /**
     * Null until the title watcher first fires; TextUtils.isEmpty treats null and "" alike, so
     * both hide the recommendations.
     */
    private String titleText;
    private SimpleImpressionManager impressionManager;
    /**
     * Count reported by the title watcher's int callback; updateTextCount and isSelectable read
     * it.
     */
    public int textLength;
    /**
     * Starts true, so the title edit gets focus back until the emoji-side edit is tapped; the two
     * touch handlers flip it on release.
     */
    private boolean preferEditFocus = true;

    public PublishGaskView(Activity activity, ITrackHandler trackHandler, SimpleImpressionManager impressionManager) {
        super(activity, trackHandler);
        this.impressionManager = impressionManager;
    }

    @Override
    public void setPresenter(PublishContract.DraftStepPresenter stepPresenter) {
        // The step presenter must actually be a PublishPresenter2, or the cast throws
        // ClassCastException before anything is stored.
        setPresenter((PublishPresenter2) stepPresenter);
    }

    @Override
    public void setData(Object data) {
        // Callers must pass a PostItem; the cast fails for any other type, and the item is filled
        // from the editors, not read.
        fillPostItem((PostItem) data);
    }

    @Override
    public View createView(ViewGroup parent, boolean attachToRoot) {
        // The boolean is boxed as a Byte of 1 or 0 for the argument array; when the proxy handles
        // the call, its view is returned and nothing is inflated here.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{parent, new Byte(attachToRoot ? (byte) 1 : (byte) 0)}, this, patchRedirect16, false, 10690);
        if (proxy.isSupported) {
            return (View) proxy.result;
        }
        // Inflating with the parent but attachToRoot false gives the root layout params from the
        // parent, while the adding is left to the check below.
        rootView2 = LayoutInflater.from(activity).inflate(R.layout.publish_layout, parent, false);
        contentLayout = rootView2.findViewById(R.id.publish_content_view);
        // Must run before bindView, because it creates headerHolder, which bindView's layout
        // listener and initListeners dereference.
        setupRecommendList(contentLayout);
        bindView(rootView2);
        if (attachToRoot) {
            parent.addView(rootView2);
        }
        return rootView2;
    }

    @Override
    public void initListeners() {
        if (!PatchProxy.proxy(new Object[0], this, patchRedirect16, false, 10686).isSupported) {
            super.initListeners();
            // Focus changes on the title edit toggle toolbar item 25's title and hide the
            // recommendations when focus leaves.
            headerHolder.titleView.setEditTextOnFocusChangeListener((v, hasFocus) -> {
                onEditFocusChanged(v, hasFocus);
            });
            headerHolder.titleView.setTextChangeListener(new TextWatcherWrapper() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void afterTextChanged(int count) {
                    if (!PatchProxy.proxy(new Object[]{Integer.valueOf(count)}, this, changeQuickRedirect, false, 10664).isSupported) {
                        // The stored count feeds updateTextCount immediately, so the right-hand
                        // action is re-evaluated on every edit.
                        textLength = count;
                        updateTextCount();
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    if (!PatchProxy.proxy(new Object[]{editable}, this, changeQuickRedirect, false, 10665).isSupported) {
                        titleText = editable.toString();
                        // An empty title hides the recommendations; any non-empty title is sent to
                        // the presenter with the flag true, starting a new lookup.
                        if (TextUtils.isEmpty(titleText)) {
                            refresh();
                        } else {
                            presenter.setTitleEnabled(titleText, true);
                        }
                    }
                }
            });
        }
    }

    private void onEditFocusChanged(View v, boolean hasFocus) {
        if (!PatchProxy.proxy(new Object[]{v, new Byte(hasFocus ? (byte) 1 : 0)}, this, patchRedirect16, false, 10673).isSupported) {
            // toolItems may lack key 25, so the lookup is checked before use.
            if (toolItems.get(25) != null) {
                toolItems.get(25).setTitleRes(hasFocus ? 8 : 0);
            }
            // Gaining focus leaves the list as it is; only losing focus hides it.
            if (!hasFocus) {
                refresh();
            }
        }
    }

    @Override
    public void bindView(View view) {
        if (!PatchProxy.proxy(new Object[]{view}, this, patchRedirect16, false, 10696).isSupported) {
            super.bindView(view);
            recommendContainer = view.findViewById(R.id.recommend_publish_gask_container);
            // The listener is not removed, so it runs after each global layout of the tree and the
            // container height follows the intro editor as that grows or shrinks.
            recommendContainer.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
                onEditorClick(view);
            });
            headerRefreshView = (SmartRefreshRecycleView) view.findViewById(R.id.rv_publish_gask_header);
            headerRefreshView.c(false);
            // The callback given to a forwards its layout argument to onRefresh.
            headerRefreshView.a((b) refreshLayout -> {
                onRefresh(refreshLayout);
            });
            // The list is the recycleView inside the refresh view, so adapter updates here appear
            // within that refresh container.
            recommendList = headerRefreshView.recycleView;
            recommendList.setLayoutManager(new SafeLinearLayoutManager(view.getContext()));
            recommendAdapter = new RecommendGaskAdapter(view.getContext(), impressionManager, trackHandler);
            recommendList.setAdapter(recommendAdapter);
            toolbarContainer = view.findViewById(R.id.toolbar_container);
            closeContainer = view.findViewById(R.id.iv_publish_recommend_close_container);
            // The close button only hides the container; the teams already in recommendAdapter
            // stay there.
            closeContainer.setOnClickListener(v -> {
                clearCollection(v);
            });
        }
    }

    // Stretches the recommendation container over the space below the intro editor
    private void onEditorClick(View view) {
        if (!PatchProxy.proxy(new Object[]{view}, this, patchRedirect16, false, 10671).isSupported) {
            int height = view.getMeasuredHeight();
            Rect rect = new Rect();
            headerHolder.introView.getGlobalVisibleRect(rect);
            // Example: root measured 2000, intro bottom on screen at 800, status bar 60, toolbar
            // 120, gives 2000 - 800 + 60 - 120 = 1140 pixels.
            int targetHeight = height - rect.bottom + UIUtils.getStatusBarHeight(view.getContext()) - toolbarContainer.getMeasuredHeight();
            ViewGroup.LayoutParams params = recommendContainer.getLayoutParams();
            params.height = targetHeight;
            recommendContainer.setLayoutParams(params);
        }
    }

    private void onRefresh(j refreshLayout) {
        if (!PatchProxy.proxy(new Object[]{refreshLayout}, this, patchRedirect16, false, 10689).isSupported) {
            // Sends the same title with the flag false, unlike the watcher, which passes true for
            // a fresh title.
            presenter.setTitleEnabled(titleText, false);
        }
    }

    private void clearCollection(View view) {
        if (!PatchProxy.proxy(new Object[]{view}, this, patchRedirect16, false, 10682).isSupported) {
            // Clearing the collection is the same as refresh: the recommendation container is set
            // to GONE.
            refresh();
        }
    }

    @Override
    public void setupViews() {
        if (!PatchProxy.proxy(new Object[0], this, patchRedirect16, false, 10702).isSupported) {
            // Order sets the order in which the photo, emoji and at toolbar items are initialised.
            initPhotoItem();
            initEmojiItem();
            initAtItem();
        }
    }

    public void setupRecommendList(LinearLayout contentLayout) {
        if (!PatchProxy.proxy(new Object[]{contentLayout}, this, patchRedirect16, false, 10694).isSupported) {
            // Inflated with no parent, this header becomes the first row of the wrapped grid
            // adapter below.
            headerHolder = new PublishHeaderHolder(View.inflate(activity, R.layout.publish_gask_header, null));
            // Both listener callbacks are left empty, so emptying the photos or starting a pick
            // triggers nothing in this view.
            PhotoGridAdapter gridAdapter = new PhotoGridAdapter(presenter.getPhotos(), activity, new PhotoGridAdapter.PhotoGridListener() {
                @Override
                public void onPhotosEmptied() {
                }

                @Override
                public void onPickStart() {
                }
            });
            gridAdapter.setSourceType(3);
            // The grid adapter and the DraggableImageGrid both get presenter.getPhotos(), so drags
            // and adapter rows work on one photo list.
            gaskAdapter = new HeaderWrapperAdapter(activity, gridAdapter, headerHolder);
            DraggableImageGrid draggableImageGrid = new DraggableImageGrid<>(gaskAdapter, presenter.getPhotos());
            // Clearing contentLayout first means calling this again replaces the grid rather than
            // stacking a second one.
            contentLayout.removeAllViews();
            draggableImageGrid.createRecyclerView(contentLayout, activity);
        }
    }

    @Override
    public void onBind() {
        if (!PatchProxy.proxy(new Object[0], this, patchRedirect16, false, 10668).isSupported) {
            // Binding shows the share dialog and showing the step dismisses it; hiding does
            // nothing.
            showShareDialog();
        }
    }

    @Override
    public void onShow() {
        if (!PatchProxy.proxy(new Object[0], this, patchRedirect16, false, 10674).isSupported) {
            dismissShareDialog();
        }
    }

    @Override
    public void onHide() {
    }

    public void fillPostItem(PostItem item) {
        if (!PatchProxy.proxy(new Object[]{item}, this, patchRedirect16, false, 10680).isSupported) {
            // The item must be non-null; the title goes to the item itself and the intro to the
            // item's optional part.
            item.setTitle(headerHolder.titleView.getEditTextAdapter().getContent());
            item.getOptional().setIntro(headerHolder.introView.getEditTextAdapter().getContent());
        }
    }

    @Override
    public void setProgress(int position) {
        if (!PatchProxy.proxy(new Object[]{position}, this, patchRedirect16, false, 10683).isSupported) {
            // Position is taken in the wrapper adapter's numbering, which includes the header row.
            gaskAdapter.notifyItemChanged(position);
        }
    }

    @Override
    public void insertText(String text) {
        if (!PatchProxy.proxy(new Object[]{text}, this, patchRedirect16, false, 10679).isSupported) {
            appendText(text);
        }
    }

    @Override
    public void onDestroy() {
        if (!PatchProxy.proxy(new Object[0], this, patchRedirect16, false, 10697).isSupported) {
            // Chooses the panel callback from panelLayout's current visibility: VISIBLE calls the
            // opened handler, any other state the closed one.
            if (panelLayout.getVisibility() == View.VISIBLE) {
                onEmojiPanelOpened();
            } else {
                onEmojiPanelClosed();
            }
        }
    }

    public void setPresenter(PublishPresenter2 presenter) {
        if (!PatchProxy.proxy(new Object[]{presenter}, this, patchRedirect16, false, 10669).isSupported) {
            this.presenter = presenter;
            // The presenter gets this view back through attachView, so calls can flow both ways
            // once this runs.
            presenter.attachView(this);
        }
    }

    @Override
    public void setPost(PostItem postItem) {
        if (!PatchProxy.proxy(new Object[]{postItem}, this, patchRedirect16, false, 10687).isSupported) {
            // A null post leaves both editors unchanged; otherwise title and intro overwrite their
            // current text.
            if (postItem != null) {
                headerHolder.titleView.getEditTextAdapter().setText(postItem.getTitle());
                headerHolder.introView.getEditTextAdapter().setText(postItem.getOptional().getIntro());
            }
        }
    }

    @Override
    public boolean isSelectable() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, patchRedirect16, false, 10700);
        if (proxy.isSupported) {
            return (boolean) proxy.result;
        }
        // Only a length of exactly 1 is refused: it logs publish_content_next with is_success 0,
        // shows a toast and returns false; 0, 2 or more pass.
        if (textLength == 1) {
            Event event = Event.create("publish_content_next");
            event.addParams("is_success", 0);
            logEvent(event);
            MyToast.show(App.context().getResources().getString(R.string.publish_gask_title_words_less));
            return false;
        }
        return true;
    }

    @Override
    public void setTeams(List teams) {
        if (!PatchProxy.proxy(new Object[]{teams}, this, patchRedirect16, false, 10685).isSupported) {
            // Results are shown only while the title has text and the views exist, so teams
            // arriving after the title is cleared stay hidden.
            if (!TextUtils.isEmpty(titleText) && recommendContainer != null && recommendAdapter != null) {
                recommendContainer.setVisibility(View.VISIBLE);
                recommendAdapter.setTeams(teams);
                recommendAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void refresh() {
        if (!PatchProxy.proxy(new Object[0], this, patchRedirect16, false, 10678).isSupported) {
            if (recommendContainer != null) {
                recommendContainer.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void addTeams(List teams) {
        if (!PatchProxy.proxy(new Object[]{teams}, this, patchRedirect16, false, 10677).isSupported) {
            // Appends to the adapter's own list instead of replacing it, so pages accumulate.
            if (teams != null && recommendAdapter.getTeams() != null && recommendAdapter != null) {
                // Example: 10 rows and 5 new teams give notifyItemRangeInserted(10, 5), animating
                // only the new rows.
                int start = recommendAdapter.getItemCount();
                recommendAdapter.getTeams().addAll(teams);
                recommendAdapter.notifyItemRangeInserted(start, teams.size());
                if (headerRefreshView != null) {
                    headerRefreshView.l();
                }
            }
        }
    }

    @Override
    public void selectFirst() {
        if (!PatchProxy.proxy(new Object[0], this, patchRedirect16, false, 10681).isSupported) {
            if (headerRefreshView != null) {
                headerRefreshView.d();
            }
        }
    }

    @Override
    public ExpandFrameLayout getExpandEditor() {
        // The intro editor, not the title, is the expandable editor this step exposes.
        return headerHolder.introView;
    }

    @Override
    public String getTitle2() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, patchRedirect16, false, 10670);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        return App.context().getResources().getString(R.string.publish_next);
    }

    @Override
    public String getSubtitle() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, patchRedirect16, false, 10698);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        return App.context().getResources().getString(R.string.publish_gask_title);
    }

    @Override
    public void refreshState() {
        if (!PatchProxy.proxy(new Object[0], this, patchRedirect16, false, 10691).isSupported) {
            if (presenter != null) {
                // Replaces any earlier callback; with no presenter nothing is installed and
                // request results reach no handler here.
                presenter.setCallback(new RequestCallback2<PostItem>() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onSuccess(PostItem response) {
                        if (!PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 10666).isSupported) {
                            // A successful request resets the progress controller.
                            progressController.reset();
                        }
                    }

                    @Override
                    public void onError(BCYNetError error) {
                        if (!PatchProxy.proxy(new Object[]{error}, this, changeQuickRedirect, false, 10667).isSupported) {
                            // An error shows its message as a toast and then the controller's
                            // default failure state.
                            MyToast.show(error.message);
                            progressController.showDefaultFailed();
                        }
                    }
                });
            }
        }
    }

    @Override
    public boolean shouldInsertWhenUnfocused() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, patchRedirect16, false, 10693);
        if (proxy.isSupported) {
            return (boolean) proxy.result;
        }
        // Returns true while the title's EditText holds focus.
        return headerHolder.titleView.getEditTextAdapter().getEditText().isFocused();
    }

    @Override
    public void insertTextUnfocused(String text) {
        if (!PatchProxy.proxy(new Object[]{text}, this, patchRedirect16, false, 10676).isSupported) {
            // Text is inserted at the title's selection start, leaving existing text on both
            // sides.
            int index = headerHolder.titleView.getEditTextAdapter().getEditText().getSelectionStart();
            Editable editable = headerHolder.titleView.getEditTextAdapter().getEditable();
            // The bound check skips the insert when the start lies past the end of the text.
            if (index <= editable.length()) {
                editable.replace(index, index, text);
            }
        }
    }

    @Override
    public void handleToolClick(int index) {
        if (!PatchProxy.proxy(new Object[]{index}, this, patchRedirect16, false, 10672).isSupported) {
            if (presenter != null) {
                // Toolbar clicks only move the presenter to the given step; with no presenter they
                // are ignored.
                presenter.setStep(index);
            }
        }
    }

    @Override
    public void updateTextCount() {
        if (!PatchProxy.proxy(new Object[0], this, patchRedirect16, false, 10675).isSupported) {
            // Enabled only for lengths 1 to 3 while textCount is not 4; for example 2 enables it,
            // while 0 or 4 disables it.
            if (textLength > 0 && textLength < 4 && textCount != 4) {
                setRightTextEnabled(true);
            } else {
                setRightTextEnabled(false);
            }
        }
    }

    @Override
    public PostItem getPostItem() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, patchRedirect16, false, 10701);
        if (proxy.isSupported) {
            return (PostItem) proxy.result;
        }
        if (presenter != null) {
            // The three getters below delegate to the presenter and return null while none is set.
            return presenter.getData();
        }
        return null;
    }

    @Override
    public PublishArguments getArguments() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, patchRedirect16, false, 10704);
        if (proxy.isSupported) {
            return (PublishArguments) proxy.result;
        }
        if (presenter != null) {
            return presenter.getArguments();
        }
        return null;
    }

    @Override
    public List<PhotoModel> getSelectedPhotos() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, patchRedirect16, false, 10699);
        if (proxy.isSupported) {
            return (List) proxy.result;
        }
        if (presenter != null) {
            return presenter.getPhotos();
        }
        return null;
    }

    @Override
    public void attachKeyboardListeners() {
        if (!PatchProxy.proxy(new Object[0], this, patchRedirect16, false, 10684).isSupported) {
            // Nothing is attached unless toolbar item 24 exists and has an ImageView; the image
            // then marks whether the panel is open.
            final ToolbarItem toolbarItem = toolItems.get(24);
            if (toolbarItem != null) {
                final ImageView image = (ImageView) toolbarItem.getView();
                if (image != null) {
                    final View mainEdit = headerHolder.titleView.getEditTextAdapter().getEditText();

                    // When the keyboard opens, the image is deselected and focus goes to whichever
                    // edit preferEditFocus names.
                    KeyboardUtil.attach(activity, panelLayout, (open) -> {
                        syncEmojiIconOnKeyboard(image, mainEdit, open);
                    });
                    // Panel toggles select the image while the panel is open; when it closes,
                    // focus returns the same way as after the keyboard opens.
                    KPSwitchConflictUtil.attach(panelLayout, image, editText, (v, open) -> {
                        onSwitchPanelToggled(image, mainEdit, v, open);
                    });
                    if (mainEdit != null) {
                        // Both touch handlers return false, so the edits still get their normal
                        // touch handling; they only record which edit was tapped.
                        mainEdit.setOnTouchListener((v, event) -> {
                            return onEditTouch(v, event);
                        });
                        editText.setOnTouchListener((v, event) -> {
                            return onEmojiTouch(v, event);
                        });
                    }
                }
            }
        }
    }

    private void syncEmojiIconOnKeyboard(ImageView image, View mainEdit, boolean open) {
        if (!PatchProxy.proxy(new Object[]{image, mainEdit, new Byte(open ? (byte) 1 : 0)}, this, patchRedirect16, false, 10695).isSupported) {
            // A closing keyboard changes nothing here; only an opening one moves focus.
            if (open) {
                image.setSelected(false);
                if (preferEditFocus) {
                    mainEdit.requestFocus();
                } else {
                    editText.requestFocus();
                }
            }
        }
    }

    private void onSwitchPanelToggled(ImageView image, View mainEdit, View v, boolean open) {
        if (!PatchProxy.proxy(new Object[]{image, mainEdit, v, new Byte(open ? (byte) 1 : 0)}, this, patchRedirect16, false, 10688).isSupported) {
            if (open) {
                image.setSelected(true);
            } else {
                image.setSelected(false);
                if (preferEditFocus) {
                    mainEdit.requestFocus();
                } else {
                    editText.requestFocus();
                }
            }
        }
    }

    private boolean onEditTouch(View v, MotionEvent event) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{v, event}, this, patchRedirect16, false, 10692);
        if (proxy.isSupported) {
            return (boolean) proxy.result;
        } else {
            // The preference changes on release, not on
            // press.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                preferEditFocus = true;
            }
            return false;
        }
    }

    private boolean onEmojiTouch(View v, MotionEvent event) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{v, event}, this, patchRedirect16, false, 10703);
        if (proxy.isSupported) {
            return (boolean) proxy.result;
        } else {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // Tapping the emoji-side edit makes later keyboard and panel events refocus it
                // instead of the title.
                preferEditFocus = false;
            }
            return false;
        }
    }

}
