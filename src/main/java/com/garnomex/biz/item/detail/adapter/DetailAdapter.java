package com.garnomex.biz.item.detail.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.asynclayoutinflater.view.AsyncLayoutInflater;
import androidx.recyclerview.widget.RecyclerView;

import com.calvito.bcywebview.base.setting.SettingsInterface;
import com.garnomex.biz.item.R;
import com.garnomex.biz.item.detail.timing.PageState;
import com.garnomex.biz.item.detail.view.holder.CommentBarHolder;
import com.garnomex.biz.item.detail.view.holder.CommentBottomData;
import com.garnomex.biz.item.detail.view.holder.CommentItemHolder;
import com.garnomex.biz.item.detail.view.holder.IntroTextHolder;
import com.garnomex.biz.item.detail.view.holder.LoadingViewHolder;
import com.garnomex.biz.item.detail.view.holder.NeedFansLoginViewHolder;
import com.garnomex.biz.item.detail.view.holder.PostHeaderHolder;
import com.garnomex.biz.item.detail.view.holder.SerialInfoHolder;
import com.garnomex.biz.item.detail.view.holder.SofaCommentViewHolder;
import com.garnomex.commonbiz.comment.BaseViewComment;
import com.garnomex.commonbiz.doublelike.DoubleLikePopup;
import com.garnomex.commonbiz.feedcore.delegates.FeedDelegateFactory;
import com.garnomex.commonbiz.feedcore.mapper.FeedBindings;
import com.garnomex.commonbiz.model.Complex;
import com.garnomex.commonbiz.model.DetailComment;
import com.garnomex.commonbiz.model.Feed;
import com.garnomex.commonbiz.model.Multi;
import com.garnomex.commonbiz.settings.BcySettings;
import com.garnomex.commonbiz.text.TextUtils2;
import com.garnomex.commonbiz.viewpic.GalleryActivity;
import com.garnomex.commonbiz.viewpic.GalleryConfig;
import com.garnomex.commonbiz.viewpic.ViewPicModel;
import com.garnomex.commonbiz.widget.recyclerview.track.TrackAdapter;
import com.garnomex.commonbiz.widget.utilbar.ActionClickInfo;
import com.garnomex.imageloader.CacheKeyProvider;
import com.garnomex.imageloader.CommonImageOptions;
import com.garnomex.imageloader.ImageCallback;
import com.garnomex.imageloader.ImageStreamListener;
import com.garnomex.imageloader.XImageLoader;
import com.garnomex.lib.base.framework.DeviceGrade;
import com.garnomex.lib.base.listener.click.MultiClickListener;
import com.garnomex.lib.base.track.Event;
import com.garnomex.lib.base.track.EventLogger;
import com.garnomex.lib.base.track.ITrackHandler;
import com.garnomex.lib.base.track.entity.LogParams;
import com.garnomex.lib.base.utils.CollectionUtils;
import com.garnomex.lib.base.utils.UIUtils;
import com.garnomex.lib.list.Delegate;
import com.garnomex.lib.list.ListContext;
import com.garnomex.lib.list.ListViewHolder;
import com.garnomex.lib.list.OnePiece;
import com.bytedance.article.common.impression.ImpressionManager;
import com.bytedance.article.common.impression.ImpressionView;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.EventBus;

public class DetailAdapter extends TrackAdapter {

    /**
     * Static redirect passed to every PatchProxy.proxy call in this class; the nested and
     * anonymous classes each declare their own.
     */
    public static ChangeQuickRedirect patchRedirect;

    private Complex complex;
    private List<DetailComment> comments;
    private Context context;
    private LayoutInflater inflater;
    private String complexType, pageSource;
    /**
     * Passed to CommentBarHolder and CommentBottomData, and when greater than zero the last
     * comment row is bound as a sofa comment.
     */
    private int mode;
    /**
     * Starts as "hot" and is handed to the comment bar on each bind; changing it does not notify
     * the list.
     */
    private String sortOrder;
    private ImpressionManager impressionManager;
    /**
     * Row view types kept in viewTypes; updateIndices tells runs apart by comparing these values,
     * so they must stay distinct from each other.
     */
    private final static int TYPE_HEADER = 2333;
    private final static int TYPE_DETAIL_HEADER = 2444;
    private final static int TYPE_REPOST = 2445;
    private final static int TYPE_IMAGE = 2555;
    private final static int TYPE_ACTION_BAR = 2666;
    private final static int TYPE_LINE = 2777;
    private final static int TYPE_COMMENT = 2888;
    private final static int TYPE_BOTTOM = 2999;
    /**
     * Static, so it is shared by every instance and overwritten in pixels by each constructor; it
     * pads image rows on both sides and is subtracted twice from the screen width in
     * computeImageHeight.
     */
    private static int horizontalPadding = 16;
    /**
     * Only returned by getSingleImageType and getMultiImageType; these are not among the row types
     * in viewTypes.
     */
    public final static int TYPE_SINGLE = 0;
    public final static int TYPE_MULTI = 1;
    private DoubleLikePopup popupHelper;

    /**
     * Positions filled by updateIndices; -1 means that row type is absent from viewTypes.
     */
    private int middleIndex = -1;
    private int lineIndex = -1;
    private int commentStartIndex = -1;
    private int imageStartIndex = -1;
    /**
     * One PageState per image page in display order; the row at imageStartIndex + k binds
     * imageItems.get(k), so its size must match the TYPE_IMAGE run in viewTypes.
     */
    private List<PageState> imageItems = new ArrayList<>();
    private HashMap<String, AsyncTask<Void, Void, List<PageState>>> loadingTasks = new HashMap<>();
    private final CompositeDisposable decodeDisposables = new CompositeDisposable();
    /**
     * Maps each image view to the page it was last bound to, so an async decode can check the view
     * was not recycled for another page before showing its bitmap; weak keys let views be
     * collected.
     */
    private final Map<ImageView, PageState> boundPages = new WeakHashMap<>();
    /**
     * Gets the path of every entry in complex.getMulti() from collectImages, including entries
     * that yield no image page.
     */
    private List<String> imagePaths = new ArrayList<>();
    /**
     * The row type at each adapter position; getItemViewType reads it directly and getItemCount
     * returns its size when the complex status is 1.
     */
    private List<Integer> viewTypes = new ArrayList<>();
    /**
     * Bitmaps dropped from bitmapCache, held softly so the VM may still reclaim them;
     * attachReusableBitmap takes one out to decode into.
     */
    private final Set<SoftReference<Bitmap>> reusableBitmaps = Collections.synchronizedSet(new HashSet<>());

    private Boolean loadTimeEnabled = true;

    /**
     * Start time per image path for loads not yet finished; pages of the same image share one key,
     * so the first page of a path to finish removes it.
     */
    private ConcurrentHashMap<String, Long> loadStartTimes = new ConcurrentHashMap<>();
    /**
     * Longest single measured load in milliseconds; it only grows and is handed to
     * imageLoadedListener whenever loadStartTimes becomes empty after a success.
     */
    private Long maxLoadTime = 0L;

    private ImageLoadedListener imageLoadedListener;

    /**
     * Decoded page bitmaps keyed by cursor plus offset; created in initBitmapCache and sized in
     * kilobytes.
     */
    private LruCache<String, Bitmap> bitmapCache;

    private Feed repostFeed;
    private Delegate<Feed, ListViewHolder<Feed>> repostDelegate;

    private AsyncLayoutInflater asyncInflater;
    /**
     * Number of comment rows currently reported visible; impressionStartTime marks when it last
     * rose from zero or when a stay time was last reported.
     */
    private int impressionDepth;
    private long impressionStartTime;

    public DetailAdapter(Context context,
                         String complexType,
                         String pageSource,
                         Complex complex,
                         List<DetailComment> comments,
                         int mode, ITrackHandler handler) {
        this.context = context;
        this.complex = complex;
        this.complexType = complexType;
        this.pageSource = pageSource;
        this.comments = comments;
        // Converts 16dp to pixels with this context, replacing the value every other instance sees
        // too.
        horizontalPadding = UIUtils.dip2px(16, context);
        this.inflater = LayoutInflater.from(this.context);
        sortOrder = "hot";
        this.mode = mode;

        // Order matters: rebuildViewTypes adds the repost row only if initRepostDelegate has set
        // repostDelegate, and adds one image row per entry that collectImages has put into
        // imageItems. initBitmapCache runs before any bind, since the paged image path reads
        // bitmapCache.
        initRepostDelegate(complex);
        fillRepostPlain(complex);
        collectImages();
        setNextHandler(handler);
        rebuildViewTypes();
        initBitmapCache();

        asyncInflater = new AsyncLayoutInflater(context);
    }

    @Override
    public int getItemViewType(int position) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(position)}, this, patchRedirect, false, 6247);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // Position must lie within viewTypes; when the status is not 1 only position 0 is asked
        // for, which is always TYPE_HEADER.
        return viewTypes.get(position);
    }

    public void setSortOrder(String sortOrder) {
        this.sortOrder = sortOrder;
    }

    public String getSortOrder() {
        return sortOrder;
    }

    @Override
    public int getItemCount() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 6251);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // Any status other than 1 shows just the header row, however many images and comments
        // exist.
        if (complex.getStatus() == 1) {
            return viewTypes.size();
        } else {
            return 1;
        }
    }

    public void setImpressionManager(ImpressionManager impressionManager) {
        if (PatchProxy.proxy(new Object[]{impressionManager}, this, patchRedirect, false, 6243).isSupported) {
            return;
        }
        this.impressionManager = impressionManager;
        // Holders built later receive this manager; the ListContext made for the repost delegate
        // in the constructor keeps whatever value the field had then.
        if (this.impressionManager != null) {
            this.impressionManager.bindAdapter(this);
        }
    }

    public void setLoadTimeEnabled(boolean enable) {
        if (PatchProxy.proxy(new Object[]{new Byte(enable ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 6272).isSupported) {
            return;
        }
        loadTimeEnabled = enable;
    }

    public void setImageLoadedListener(ImageLoadedListener listener) {
        imageLoadedListener = listener;
    }

    public void cancelLoadingTasks() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 6252).isSupported) {
            return;
        }
        // CompositeDisposable.clear disposes every pending region decode but leaves the container
        // usable for later decodes; the cancelled subscriptions never reach their consumers.
        decodeDisposables.clear();
        if (loadingTasks == null) {
            return;
        }
        for (AsyncTask<Void, Void, List<PageState>> task : loadingTasks.values()) {
            task.cancel(true);
        }
    }

    public void rebuildViewTypes() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 6238).isSupported) {
            return;
        }
        viewTypes.clear();
        viewTypes.add(TYPE_HEADER);
        viewTypes.add(TYPE_DETAIL_HEADER);
        if (repostDelegate != null) {
            viewTypes.add(TYPE_REPOST);
        }
        for (int i = 0; i < imageItems.size(); i++) {
            viewTypes.add(TYPE_IMAGE);
        }
        viewTypes.add(TYPE_ACTION_BAR);
        viewTypes.add(TYPE_LINE);
        for (int i = 0; i < comments.size(); i++) {
            viewTypes.add(TYPE_COMMENT);
        }
        viewTypes.add(TYPE_BOTTOM);
        // Must run after every change to viewTypes, or the start indices used by bind and by the
        // index getters point at stale positions.
        updateIndices();
    }

    /**
     * Stores the first position of each run of equal types. Skipping a type equal to the previous
     * one keeps the run's first index. This relies on each type forming one contiguous run, as
     * rebuildViewTypes builds it. The fields are reset to -1 first, then overwritten.
     */
    private void updateIndices() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 6248).isSupported) {
            return;
        }
        imageStartIndex = -1;
        middleIndex = -1;
        lineIndex = -1;
        commentStartIndex = -1;
        int lastViewType = -1;
        for (int i = 0; i < viewTypes.size(); i++) {
            int viewType = viewTypes.get(i);
            if (viewType == lastViewType) {
                continue;
            }
            switch (viewType) {
                case TYPE_IMAGE:
                    imageStartIndex = i;
                    break;
                case TYPE_ACTION_BAR:
                    middleIndex = i;
                    break;
                case TYPE_LINE:
                    lineIndex = i;
                    break;
                case TYPE_COMMENT:
                    commentStartIndex = i;
                    break;
            }
            lastViewType = viewType;
        }
    }

    public int getMiddleIndex() {
        return middleIndex;
    }

    public int getLineIndex() {
        return lineIndex;
    }

    public int getCommentStartIndex() {
        // With no comments commentStartIndex stays -1, so the comment bar position is returned
        // instead.
        return commentStartIndex >= 0 ? commentStartIndex : lineIndex;
    }

    public int getCommentCount() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 6246);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        return comments.size();
    }

    public int getCommentEndPosition() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 6240);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // Position just past the last comment, which is the bottom row; with the example of rows 7
        // and 8 for comments it is 7 + 2 = 9, and with no comments it equals lineIndex.
        int start = commentStartIndex >= 0 ? commentStartIndex : lineIndex;
        return start + comments.size();
    }

    public List<PageState> getImageItems() {
        return imageItems;
    }

    private void showPopupHint(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, patchRedirect, false, 6259).isSupported) {
            return;
        }
        // Built once on the first double tap and reused for later ones.
        if (popupHelper == null) {
            popupHelper = DoubleLikePopup.create();
            popupHelper.setScaleOutOnEnd(true);
            popupHelper.setScale(0.8f);
        }
        popupHelper.show(view);
    }

    private boolean shouldShowDoubleClickGuide() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 6253);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // True only when the double-click guide setting reads 0; the result is passed to
        // setForbiddenMulti on each click listener.
        return BcySettings.get(SettingsInterface.class).getDoubleClickGuide() == 0;
    }

    /**
     * Click handler for one image page; single taps open the gallery or retry a failed load,
     * double taps show the like popup and may post a like event.
     */
    private class ImageClickListener extends MultiClickListener {
        public static ChangeQuickRedirect patchRedirect;

        PageState item;
        int position;

        /**
         * The id is the index of the page's source entry in complex.getMulti(), as collectImages
         * stores it through setTotal, so the gallery opens at that image.
         */
        public ImageClickListener(PageState pageItem, int id) {
            item = pageItem;
            position = id;
        }

        @Override
        public void oneClick(View view) {
            if (PatchProxy.proxy(new Object[]{view}, this, patchRedirect, false, 6236).isSupported) {
                return;
            }
            // A page not in loading state opens the gallery; "ganswer" posts use openGallery
            // without original paths, other posts use openGalleryWithOrigin.
            if (!item.isLoading()) {
                if (TextUtils2.isNonEmptyEqual(complex.getType(), "ganswer")) {
                    openGallery(position);
                } else {
                    openGalleryWithOrigin(position);
                }
            } else if (view instanceof ImageView) {
                // Retry for a page still marked loading: paged non-GIF images are decoded again
                // through loadImage, anything else is handed back to XImageLoader.
                if (item.isRefreshing() && !item.getCursor().contains(".gif")) {
                    loadImage(item.getCursor(), item, (ImageView) view);
                } else {
                    XImageLoader.getInstance().displayImage(item.getCursor(), (ImageView) view);
                }
            }
        }

        @Override
        public void multiClick(View view) {
            if (PatchProxy.proxy(new Object[]{view}, this, patchRedirect, false, 6237).isSupported) {
                return;
            }
            showPopupHint(view);
            // The popup always shows, but the like event is posted only if the user has not
            // already liked the item.
            if (!complex.isUser_liked()) {
                final ActionClickInfo clickInfo = new ActionClickInfo("double_click"
                        , null, true, complex.getItem_id());
                EventBus.getDefault().post(clickInfo);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{parent, new Integer(viewType)}, this, patchRedirect, false, 6264);
        if (result.isSupported) {
            return (RecyclerView.ViewHolder) result.result;
        }
        // Each row type maps to one holder class; onBindViewHolder casts to these same classes, so
        // the two switches must stay in step.
        switch (viewType) {
            case TYPE_HEADER:
                // "ganswer" posts get PostHeaderHolder and others NeedFansLoginViewHolder; the
                // header bind tests with instanceof, while the payload path casts directly and so
                // only acts for "ganswer".
                if (TextUtils2.isNonEmptyEqual(complex.getType(), "ganswer")) {
                    return new PostHeaderHolder(inflater.inflate(R.layout.answer_post_detail_head, parent, false), this);
                }
                return new NeedFansLoginViewHolder(inflater.inflate(R.layout.detail_firstheader, parent, false), this);
            case TYPE_DETAIL_HEADER:
                return new IntroTextHolder(inflater.inflate(com.garnomex.biz.base.R.layout.detail_header_layout, parent, false), this);
            case TYPE_REPOST:
                // Only reached when rebuildViewTypes added TYPE_REPOST, which it does only with a
                // non-null repostDelegate.
                return repostDelegate.onCreateViewHolder(inflater, parent);
            case TYPE_IMAGE:
                return new LoadingViewHolder(inflater.inflate(R.layout.item_detail_list_item, parent, false));
            case TYPE_ACTION_BAR:
                return new SerialInfoHolder(inflater.inflate(R.layout.item_detail_middle, parent, false), this);
            case TYPE_LINE:
                return new CommentBarHolder(inflater.inflate(com.garnomex.biz.base.R.layout.comment_line_layout, parent, false), context, this, impressionManager);
            case TYPE_COMMENT:
                return new CommentItemHolder(inflater.inflate(R.layout.comment_item_container, parent, false), asyncInflater, context, this);
            case TYPE_BOTTOM:
                return new SofaCommentViewHolder(inflater.inflate(R.layout.item_detail_comment_bottom, parent, false), impressionManager);
        }
        // Any unknown view type falls back to a comment holder.
        return new CommentItemHolder(inflater.inflate(R.layout.comment_item_container, parent, false), asyncInflater, context, this);
    }

    private void setImpressionVisible(boolean visible) {
        if (PatchProxy.proxy(new Object[]{new Byte(visible ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 6269).isSupported) {
            return;
        }
        // Counts visible comment rows so the stay time covers the whole section. With two rows
        // shown the depth goes 0 to 1, setting the start time, then 1 to 2; hiding both brings it
        // 2 to 1 and then 1 to 0, which reports once.
        if (visible) {
            if (impressionDepth++ == 0) {
                impressionStartTime = System.currentTimeMillis();
            }
        } else {
            if (--impressionDepth == 0) {
                reportStayTime();
            }
        }
    }

    public interface ImageLoadedListener {
        void imageLoaded(Long maxLoadTime);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        if (PatchProxy.proxy(new Object[]{holder, new Integer(position), payloads}, this, patchRedirect, false, 6255).isSupported) {
            return;
        }
        // Only the first payload is examined; an empty list means a full bind.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
            return;
        }
        // The follow-state refresh applies only to "ganswer" headers; a header with this payload
        // but another post type is left unchanged.
        if (getItemViewType(position) == TYPE_HEADER && "payload_header_update_focus".equals(payloads.get(0))) {
            if (TextUtils2.isNonEmptyEqual(complex.getType(), "ganswer")) {
                ((PostHeaderHolder) holder).refreshFollowState();
            }
        } else if (getItemViewType(position) == TYPE_ACTION_BAR) {
            // Like and collect payloads update only those parts of the action bar; any other
            // payload on this row does nothing.
            if ("payload_like".equals(payloads.get(0))) {
                ((SerialInfoHolder) holder).onLikeChanged(true);
            }
            else if ("payload_cancel_like".equals(payloads.get(0))) {
                ((SerialInfoHolder) holder).onLikeChanged(false);
            }
            else if ("payload_collect".equals(payloads.get(0))) {
                ((SerialInfoHolder) holder).bindFollowState(true);
            }
            else if ("payload_cancel_collect".equals(payloads.get(0))) {
                ((SerialInfoHolder) holder).bindFollowState(false);
            }
        } else if (getItemViewType(position) == TYPE_REPOST) {
            if (repostDelegate != null) {
                repostDelegate.onBindViewHolder((ListViewHolder<Feed>) holder, repostFeed, payloads);
            }
        } else {
            // Rows other than the header, action bar and repost card, and headers with another
            // payload, get a full bind.
            onBindViewHolder(holder, position);
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (PatchProxy.proxy(new Object[]{holder, new Integer(position)}, this, patchRedirect, false, 6254).isSupported) {
            return;
        }
        switch (getItemViewType(position)) {
            case TYPE_HEADER:
                // Tested by class because the header holder depends on the post type at creation
                // time.
                if (holder instanceof NeedFansLoginViewHolder) {
                    ((NeedFansLoginViewHolder) holder).bind(complex, context);
                } else if (holder instanceof PostHeaderHolder) {
                    ((PostHeaderHolder) holder).bindData(complex, context);
                }
                break;
            case TYPE_DETAIL_HEADER:
                final IntroTextHolder introTextHolder = (IntroTextHolder) holder;
                introTextHolder.bindIntro(complex, context);
                if (introTextHolder.getIntroView() != null) {
                    // A single tap on the intro does nothing; a double tap shows the popup and
                    // posts a like event if the item is not liked yet.
                    introTextHolder.getIntroView().setOnClickListener(new MultiClickListener() {
                        public static ChangeQuickRedirect patchRedirect;

                        @Override
                        public void oneClick(View view) {

                        }

                        @Override
                        public void multiClick(View view) {
                            if (PatchProxy.proxy(new Object[]{view}, this, patchRedirect, false, 6225).isSupported) {
                                return;
                            }
                            showPopupHint(view);
                            if (complex != null && !complex.isUser_liked()) {
                                final ActionClickInfo clickInfo = new ActionClickInfo("double_click"
                                        , null, true, complex.getItem_id());
                                EventBus.getDefault().post(clickInfo);
                            }
                        }
                    }.setForbiddenMulti(shouldShowDoubleClickGuide()));
                }
                break;
            case TYPE_REPOST:
                if (repostDelegate != null) {
                    repostDelegate.onBindViewHolder((ListViewHolder<Feed>) holder, repostFeed);
                }
                break;
            case TYPE_IMAGE:
                bindImageHolder((LoadingViewHolder) holder, position);
                break;
            case TYPE_ACTION_BAR:
                SerialInfoHolder serialInfoHolder = (SerialInfoHolder) holder;
                serialInfoHolder.setContext(context);
                serialInfoHolder.bindComplex(complex);
                // The action bar sits 8dp below the intro when there are no images and 20dp below
                // the last image otherwise.
                if (complex.getMulti().isEmpty()) {
                    serialInfoHolder.setTopPadding(UIUtils.dip2px(8, context));
                } else {
                    serialInfoHolder.setTopPadding(UIUtils.dip2px(20, context));
                }
                break;
            case TYPE_LINE:
                CommentBarHolder commentBarHolder = (CommentBarHolder) holder;
                commentBarHolder.bind(complex, complex.getType(), sortOrder, mode, context);
                break;
            case TYPE_COMMENT:
                // Index into comments: with comments starting at row 7, position 8 gives 1.
                final int pos = position - this.commentStartIndex;
                CommentItemHolder commentItemHolder = (CommentItemHolder) holder;
                // True only for the last comment when mode is greater than zero; with three
                // comments and mode 1 that is index 2.
                boolean isSofaComment = mode > 0 && pos == comments.size() - 1;
                BaseViewComment.CommentItem commentItem = new BaseViewComment.CommentItem(pos, comments.get(pos), true, complexType,
                        pageSource, complex.getUid(), false, isSofaComment);
                // The holder gets reportStayTime as a callback and reports its visibility through
                // setImpressionVisible, tying each comment row to the section stay time.
                commentItemHolder.bind(commentItem, impressionManager, this::reportStayTime);
                commentItemHolder.setVisibilityListener(this::setImpressionVisible);
                // Impression tracking is bound only when a manager is set and the item view
                // implements ImpressionView.
                if (impressionManager != null && commentItemHolder.itemView instanceof ImpressionView) {
                    impressionManager.bindEventImpression(commentItemHolder, (ImpressionView) commentItemHolder.itemView, commentItemHolder);
                }
                break;
            case TYPE_BOTTOM:
                int cmtCount = comments.size();
                SofaCommentViewHolder sofaHolder = (SofaCommentViewHolder) holder;
                sofaHolder.setContext(context);
                // The bottom row receives the complex, mode and current comment count.
                sofaHolder.bindItem(new CommentBottomData(complex, mode, cmtCount));
                break;
        }
    }

    @Override
    public void handleTrackEvent(Event event) {
    }

    private void bindImageHolder(LoadingViewHolder imageHolder, int position) {
        if (PatchProxy.proxy(new Object[]{imageHolder, new Integer(position)}, this, patchRedirect, false, 6268).isSupported) {
            return;
        }
        // Index into imageItems: with images starting at row 2, position 4 gives 2.
        int pos = position - imageStartIndex;
        final PageState item = imageItems.get(pos);
        // Records which page this view now shows, so a decode still running for a page this view
        // showed before will not draw over it.
        boundPages.put(imageHolder.imageView, item);
        ViewGroup.LayoutParams layoutParams = imageHolder.imageView.getLayoutParams();
        // The row takes the computed page height before any load, so it keeps its size while the
        // placeholder shows.
        layoutParams.height = item.getMaxPageSize();
        imageHolder.imageView.setLayoutParams(layoutParams);
        // The page whose hasMore flag is set, which collectImages sets on the last page of each
        // image, gets 4dp of bottom padding; other pages get none.
        if (!item.isHasMore()) {
            ((View) imageHolder.imageView.getParent()).setPadding(horizontalPadding, 0, horizontalPadding, 0);
        } else {
            ((View) imageHolder.imageView.getParent()).setPadding(horizontalPadding, 0, horizontalPadding,
                    UIUtils.dip2px(4, context));
        }

        // Clears whatever image the recycled view held before.
        imageHolder.imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.imageloader_image_view_placeholder));

        // Single-page images and GIFs go through XImageLoader; only multi-page non-GIF images are
        // decoded region by region.
        if (!item.isRefreshing() || item.getCursor().contains(".gif")) {
            // The click listener is removed until the image loads and onSuccess installs a new
            // one.
            imageHolder.imageView.setOnClickListener(null);
            CommonImageOptions options = new CommonImageOptions();
            options.setRetryEnabled(true);
            // Supplies log parameters to the loader; getCacheKey returns null, leaving cache keys
            // to the loader.
            options.setCallerContext(new CacheKeyProvider() {
                public static ChangeQuickRedirect patchRedirect;

                @Override
                public LogParams getLogParams() {
                    PatchProxyResult result = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 6226);
                    if (result.isSupported) {
                        return (LogParams) result.result;
                    }
                    // Note posts are logged as "detail_note_image" and every other type as
                    // "detail_ganswer_image".
                    return LogParams.get()
                            .put("position", Objects.equals(complexType, "note") ? "detail_note_image" : "detail_ganswer_image")
                            .put("current_page", "detail");
                }

                @Override
                public String getCacheKey() {
                    return null;
                }
            });
            // 监控图片加载完成时间
            if (loadTimeEnabled) {
                // Recording happens only while timing is enabled; a later success with no recorded
                // start is not measured.
                loadStartTimes.put(item.getCursor(), System.currentTimeMillis());
            }

            XImageLoader.getInstance().displayImage(item.getCursor(), imageHolder.imageView, options, new ImageCallback() {
                public static ChangeQuickRedirect patchRedirect;

                @Override
                public void onFailed(String path, Throwable t) {
                    if (PatchProxy.proxy(new Object[]{path, t}, this, patchRedirect, false, 6228).isSupported) {
                        return;
                    }
                    // 记录图片加载开始时间
                    if (loadTimeEnabled) {
                        // A failure records the start time again, so the path stays pending and
                        // the next measured load starts from now.
                        loadStartTimes.put(item.getCursor(), System.currentTimeMillis());
                    }
                }

                @Override
                public void onSuccess() {
                    if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 6227).isSupported) {
                        return;
                    }
                    // 计算图片加载完成时间
                    Long startTime = loadStartTimes.remove(item.getCursor());
                    // Only a recorded, positive start is measured; the listener fires when this
                    // success leaves no path pending. The click listener is attached whether or
                    // not timing applied.
                    if (startTime != null && startTime > 0) {
                        maxLoadTime = Math.max(maxLoadTime, System.currentTimeMillis() - startTime);

                        // 全部加载完成
                        if (loadStartTimes.isEmpty() && imageLoadedListener != null) {
                            imageLoadedListener.imageLoaded(maxLoadTime);
                        }
                    }
                    // The gallery index is the source entry index that collectImages stored
                    // through setTotal.
                    final ImageClickListener listener = new ImageClickListener(item, item.getTotal());
                    listener.setForbiddenMulti(shouldShowDoubleClickGuide());
                    imageHolder.imageView.setOnClickListener(listener);
                }
            });
        } else {
            // Key is the path with the page offset appended, for example page 1 of "a.jpg" uses
            // "a.jpg1"; the decode consumer stores under the same key.
            String cacheKey = item.getCursor() + item.getOffset();
            Bitmap bitmap = bitmapCache.get(cacheKey);

            // A cached page shows at once with no timing; otherwise the load is timed and decoded.
            if (bitmap != null) {
                imageHolder.imageView.setImageBitmap(bitmap);
            } else {
                // 记录图片加载开始时间
                if (loadTimeEnabled) {
                    loadStartTimes.put(item.getCursor(), System.currentTimeMillis());
                }
                loadImage(item.getCursor(), item, imageHolder.imageView);
            }

            // The listener goes on at once, so a tap on a page still marked loading retries the
            // decode.
            ImageClickListener clickListener = new ImageClickListener(item, item.getTotal());
            clickListener.setForbiddenMulti(shouldShowDoubleClickGuide());
            imageHolder.imageView.setOnClickListener(clickListener);
        }
    }

    private void loadImage(String path, final PageState page, final ImageView imageView) {
        if (PatchProxy.proxy(new Object[]{path, page, imageView}, this, patchRedirect, false, 6265).isSupported) {
            return;
        }
        // Streams the whole image and decodes only this page's band on an io thread, then shows it
        // on the main thread. Every failure resets the placeholder and marks the page loading, so
        // the next tap retries.
        XImageLoader.getInstance().getImageInputStream(path, new ImageStreamListener() {
            public static ChangeQuickRedirect patchRedirect;

            @Override
            public void onStart() {

            }

            @Override
            public void onFailed(String path, Throwable t) {
                if (PatchProxy.proxy(new Object[]{path, t}, this, patchRedirect, false, 6229).isSupported) {
                    return;
                }
                // Stream fetch failed: the page is marked loading so ImageClickListener will retry
                // on tap.
                imageView.setImageResource(R.drawable.imageloader_image_view_placeholder);
                page.setLoading(true);
            }

            @Override
            public void onSuccess(final InputStream ins) {
                if (PatchProxy.proxy(new Object[]{ins}, this, patchRedirect, false, 6230).isSupported) {
                    return;
                }
                try {
                    // The decoder reads the image from the stream here, before the finally block
                    // below closes the stream.
                    final BitmapRegionDecoder decoder = BitmapRegionDecoder.newInstance(ins, false);

                    final BitmapFactory.Options options = new BitmapFactory.Options();
                    // RGB_565 uses 2 bytes per pixel, half of ARGB_8888, and canReuseBitmap relies
                    // on that size.
                    options.inPreferredConfig = Bitmap.Config.RGB_565;
                    final int width = decoder.getWidth();
                    final int height = decoder.getHeight();
                    // Each page is a band two widths high. With width 1000 and height 4500, offset
                    // 1 gives top 2000 and bottom 4000 since 2500 exceeds 2000, while offset 2
                    // gives top 4000 and bottom 4500 since only 500 rows remain.
                    int top = page.getOffset() * width * 2;
                    int bottom = height - top > width * 2 ? width * 2 + top : height;

                    // outWidth and outHeight are filled with the band size only so canReuseBitmap
                    // can judge whether a cached bitmap is large enough.
                    options.outWidth = width;
                    options.outHeight = bottom - top;
                    attachReusableBitmap(options);

                    final int finalBottom = bottom;
                    final int finalTop = top;
                    // The subscription is added to decodeDisposables so cancelLoadingTasks can
                    // stop it.
                    decodeDisposables.add(Observable.create(new ObservableOnSubscribe<Bitmap>() {
                        @Override
                        public void subscribe(ObservableEmitter<Bitmap> emitter) throws Exception {
                            try {
                                emitter.onNext(decoder.decodeRegion(new Rect(0, finalTop, width, finalBottom), options));
                            } catch (Exception e) {
                                emitter.onError(new Throwable("decode failed!"));
                            } finally {
                                // The decoder is recycled in finally so it is freed after one
                                // decode, whether it worked or not.
                                decoder.recycle();
                            }
                        }
                    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Bitmap>() {
                        @Override
                        public void accept(Bitmap bitmap) throws Exception {
                            // Success clears the loading mark so a later tap opens the gallery
                            // instead of retrying.
                            page.setLoading(false);
                            // The bitmap is drawn only if the view is still bound to this page; it
                            // is cached either way for a later bind.
                            if (boundPages.get(imageView) == page) {
                                imageView.setImageBitmap(bitmap);
                            }
                            // Putting into the cache can evict older pages, which entryRemoved
                            // offers for reuse.
                            bitmapCache.put(page.getCursor() + page.getOffset(), bitmap);

                            // 计算图片加载完成时间
                            Long startTime = loadStartTimes.remove(page.getCursor());
                            if (startTime != null && startTime > 0) {
                                maxLoadTime = Math.max(maxLoadTime, System.currentTimeMillis() - startTime);

                                // 全部加载完成
                                if (loadStartTimes.isEmpty() && imageLoadedListener != null) {
                                    imageLoadedListener.imageLoaded(maxLoadTime);
                                }
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            // A decode error, which subscribe wraps as "decode failed!", shows the
                            // placeholder and marks the page for retry.
                            imageView.setImageResource(R.drawable.imageloader_image_view_placeholder);
                            page.setLoading(true);
                        }
                    }));
                } catch (Exception e) {
                    // Covers failures while creating the decoder or preparing the decode, before
                    // any async work starts.
                    imageView.setImageResource(R.drawable.imageloader_image_view_placeholder);
                    page.setLoading(true);
                } finally {
                    try {
                        // Close errors are ignored; the decoder has already been built from the
                        // stream by this point.
                        ins.close();
                    } catch (IOException ignored) {
                    }
                }
            }

            @Override
            public void onProgress(float percentage) {

            }
        });
    }

    private void attachReusableBitmap(BitmapFactory.Options options) {
        if (PatchProxy.proxy(new Object[]{options}, this, patchRedirect, false, 6260).isSupported) {
            return;
        }

        // A bitmap passed as inBitmap must be mutable, so the decode result is requested mutable.
        options.inMutable = true;
        Bitmap inBitmap = null;

        if (reusableBitmaps != null && !reusableBitmaps.isEmpty()) {
            // Iterating a synchronizedSet needs a manual lock on the set, or another thread may
            // change it mid-iteration.
            synchronized (reusableBitmaps) {
                final Iterator<SoftReference<Bitmap>> iterator = reusableBitmaps.iterator();
                Bitmap item;

                while (iterator.hasNext()) {
                    item = iterator.next().get();

                    if (null != item && item.isMutable()) {
                        // Check to see it the item can be used for inBitmap
                        if (canReuseBitmap(item, options)) {
                            // Takes the first mutable bitmap large enough and removes it, so no
                            // two decodes get the same target.
                            inBitmap = item;
                            // Remove from reusable set so it can't be used again
                            iterator.remove();
                            break;
                        }
                    } else {
                        // Remove from the set if the reference has been cleared or the bitmap is immutable.
                        iterator.remove();
                    }
                }
            }
        }
        if (null != inBitmap) {
            // With no match inBitmap stays unset and the decoder allocates a new bitmap.
            options.inBitmap = inBitmap;
        }
    }

    private boolean canReuseBitmap(Bitmap candidate, BitmapFactory.Options targetOptions) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{candidate, targetOptions}, this, patchRedirect, false, 6249);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Target size as per current inSampleSize setting
        final int sampleSize = Math.max(1, targetOptions.inSampleSize);
        // inSampleSize is 0 unless set, so Math.max makes it 1 and the band size is used as is.
        final int width = targetOptions.outWidth / sampleSize;
        final int height = targetOptions.outHeight / sampleSize;

        // Needed bytes use the candidate's own config; a 1000 by 2000 band into an RGB_565 bitmap
        // needs 1000 * 2000 * 2 = 4,000,000 bytes.
        final int byteCount = width * height * getBytesPerPixel(candidate.getConfig());

        // A candidate fits if its allocation is at least that large, even when its dimensions
        // differ.
        return byteCount <= candidate.getAllocationByteCount();
    }

    /**
     * Bytes per pixel for the configs listed; canReuseBitmap multiplies pixel counts by this.
     */
    private static int getBytesPerPixel(Bitmap.Config config) {
        if (config == Bitmap.Config.ARGB_8888) {
            return 4;
        } else if (config == Bitmap.Config.RGB_565) {
            return 2;
        } else if (config == Bitmap.Config.ARGB_4444) {
            return 2;
        } else if (config == Bitmap.Config.ALPHA_8) {
            return 1;
        }
        // Any other config counts as 1 byte per pixel.
        return 1;
    }

    public void setComments(List<DetailComment> comments) {
        if (PatchProxy.proxy(new Object[]{comments}, this, patchRedirect, false, 6244).isSupported) {
            return;
        }
        // The list is replaced, so rows and indices are rebuilt before a full refresh; comment
        // positions from earlier calls are no longer valid.
        this.comments = comments;
        rebuildViewTypes();
        notifyDataSetChanged();
    }

    public void setComplex(Complex complex) {
        if (PatchProxy.proxy(new Object[]{complex}, this, patchRedirect, false, 6270).isSupported) {
            return;
        }
        // Only the reference and the repost label change; image pages, the repost delegate and
        // view types stay as built in the constructor, and no change is notified.
        this.complex = complex;
        fillRepostPlain(complex);
    }

    private void openGallery(int position) {
        if (PatchProxy.proxy(new Object[]{new Integer(position)}, this, patchRedirect, false, 6262).isSupported) {
            return;
        }
        // Builds one model per entry with its path, the download ban from properties and a risk
        // flag when the visible level equals ITEM_VISIBLE_LEVEL_RISK.
        ArrayList<ViewPicModel> models = new ArrayList<ViewPicModel>();
        for (Multi multi : complex.getMulti()) {
            ViewPicModel model = new ViewPicModel.Builder()
                    .withPath(multi.getPath())
                    .withForbidDownload(complex.getProperties().isForbidden_right_click())
                    .withRisk(TextUtils.equals(multi.getVisibleLevel(), ViewPicModel.ITEM_VISIBLE_LEVEL_RISK))
                    .getModel();
            models.add(model);
        }
        // The index is the source entry index, so it must match the order of complex.getMulti().
        GalleryActivity.start(context, new GalleryConfig.Builder()
                .setIndex(position)
                .setViewPicModels(models)
                .build());
    }

    private void openGalleryWithOrigin(int position) {
        if (PatchProxy.proxy(new Object[]{new Integer(position)}, this, patchRedirect, false, 6261).isSupported) {
            return;
        }
        // Same as openGallery but each model also carries the entry's original path.
        ArrayList<ViewPicModel> models = new ArrayList<ViewPicModel>();
        for (Multi multi : complex.getMulti()) {
            ViewPicModel model = new ViewPicModel.Builder().withForbidDownload(complex.getProperties().isForbidden_right_click())
                    .withPath(multi.getPath())
                    .withOriginalPath(multi.getOrigin())
                    .withRisk(TextUtils.equals(multi.getVisibleLevel(), ViewPicModel.ITEM_VISIBLE_LEVEL_RISK))
                    .getModel();
            models.add(model);
        }
        GalleryActivity.start(context, new GalleryConfig.Builder()
                .setIndex(position)
                .setViewPicModels(models)
                .build());
    }

    private void collectImages() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 6258).isSupported) {
            return;
        }
        // total counts pages across all images and becomes each page's page number; pageHeight is
        // recomputed for every entry.
        int total = 0;
        float pageHeight = 0.0f;
        for (int i = 0; i < complex.getMulti().size(); i++) {
            Multi multi = complex.getMulti().get(i);
            imagePaths.add(multi.getPath());
            // A path containing ".gif" or a "gif" format makes the page as tall as the image, so a
            // GIF yields one page.
            boolean isGif = multi.getPath() != null && (multi.getPath().contains(".gif") || Objects.equals(multi.getFormat(), "gif"));
            if (isGif) {
                pageHeight = multi.getH();
            } else {
                pageHeight = multi.getW() * 2;
            }
            // Page count is the height divided by two widths, rounded up. Width 1000 and height
            // 4500 give a page height of 2000, 2.25 pages and a remainder of 500, so three pages.
            float rem = multi.getH() % pageHeight;
            float page = multi.getH() / pageHeight;
            // Unknown dimensions give a zero page height; show such an image as a single page
            int pageN = pageHeight > 0 ? (int) (rem == 0 ? page : page + 1) : 1;
            for (int j = 0; j < pageN; j++) {
                // Only entries of type "image" get pages; others add a path but no row.
                if ("image".equals(multi.getType())) {

                    PageState pageState = new PageState(multi.getPath());
                    // Marks pages of multi-page images; bindImageHolder decodes such non-GIF pages
                    // by region.
                    if (pageN > 1) {
                        pageState.setRefreshing(true);
                    }
                    // Set only on the last page of each image, the one that gets bottom padding.
                    pageState.setHasMore(j == pageN - 1);
                    // Page number across all images, offset within this image and index of the
                    // source entry.
                    pageState.setPage(total);
                    pageState.setOffset(j);
                    pageState.setTotal(i);
                    // Height is fixed now, from the image size and screen width, so rows keep it
                    // before decoding.
                    pageState.setMaxPageSize(computeImageHeight(multi, j, pageN));
                    imageItems.add(pageState);
                    total++;
                }
            }
        }
    }

    private int computeImageHeight(Multi multi, int offset, int total) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{multi, new Integer(offset), new Integer(total)}, this, patchRedirect, false, 6239);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // A missing width or height gives a fixed 1000px row.
        if (multi.getH() == 0 || multi.getW() == 0) {
            return 1000;
        }
        // Scales image pixels to the width left after padding on both sides.
        float ratio = (UIUtils.getScreenWidth(context) - horizontalPadding * 2) / multi.getW();
        // A single page takes the whole scaled height; with three pages, offsets 0 and 1 take two
        // widths each and offset 2 takes the rest, 4500 - 2 * 1000 * 2 = 500 rows scaled.
        if (total == 1) {
            return (int) (multi.getH() * ratio);
        } else if (offset < total - 1) {
            return (int) (multi.getW() * 2 * ratio);
        } else {
            return (int) ((multi.getH() - multi.getW() * 2 * offset) * ratio);
        }
    }

    public int getMultiImageType() {
        return TYPE_MULTI;
    }

    public int getSingleImageType() {
        return TYPE_SINGLE;
    }

    private void reportStayTime() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 6271).isSupported) {
            return;
        }
        // Stay time runs from the last start or report; the group ids are added only when the post
        // has a group.
        long stayTime = System.currentTimeMillis() - impressionStartTime;
        Event event = Event.create("comment_section_impression_staytime").
                addParams("stay_time", stayTime).
                addParams("author_id", complex.getUid());
        if (complex.getGroup() != null) {
            event.addParams("group_ask_id", complex.getGroup().getGid());
            event.addParams("gask_author_id", complex.getGroup().getUid());
        }
        EventLogger.log(this, event);
        // Resetting here makes a later report measure only time since this one.
        impressionStartTime = System.currentTimeMillis();
    }

    private void initBitmapCache() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 6250).isSupported) {
            return;
        }
        // maxMemory is converted to kilobytes to match sizeOf; a 256MB heap gives 262144 KB, so
        // 32768 KB on most devices or 16384 KB when DeviceGrade.disAdvanced() is true.
        final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        final int cacheSize = DeviceGrade.disAdvanced() ? maxMemory / 16 : maxMemory / 8;

        bitmapCache = new LruCache<String, Bitmap>(cacheSize) {
            public static ChangeQuickRedirect patchRedirect;

            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                PatchProxyResult result = PatchProxy.proxy(new Object[]{key, bitmap}, this, patchRedirect, false, 6235);
                if (result.isSupported) {
                    return (Integer) result.result;
                }
                // Size in kilobytes, the same unit as the cache limit.
                return bitmap.getAllocationByteCount() / 1024;
            }

            @Override
            protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
                if (PatchProxy.proxy(new Object[]{new Byte(evicted ? (byte) 1 : (byte) 0), key, oldValue, newValue}, this, patchRedirect, false, 6234).isSupported) {
                    return;
                }
                // Called for evicted, removed and replaced entries alike; each dropped bitmap
                // becomes a reuse candidate for later decodes.
                reusableBitmaps.add(new SoftReference<>(oldValue));
            }
        };
    }

    private void initRepostDelegate(Complex complex) {
        if (PatchProxy.proxy(new Object[]{complex}, this, patchRedirect, false, 6256).isSupported) {
            return;
        }
        // Only "repost" posts get a delegate; for other types repostDelegate stays null and no
        // repost row exists.
        if ("repost".equals(complex.getType())) {
            repostFeed = Feed.fromComplex(complex);
            // OnePiece chooses the delegate for this feed from the default set; the ListContext
            // takes impressionManager as it is now, which during the constructor is still unset.
            OnePiece onePiece = new OnePiece(new ListContext(context, this, impressionManager), FeedDelegateFactory.defaultDelegates());
            repostDelegate = (Delegate<Feed, ListViewHolder<Feed>>) onePiece.getDelegate(repostFeed);
        }
    }

    private void fillRepostPlain(Complex complex) {
        if (PatchProxy.proxy(new Object[]{complex}, this, patchRedirect, false, 6242).isSupported) {
            return;
        }
        // Returns early for a null complex or when there is no origin item.
        if (complex == null || complex.originItemDetail == null) return;

        // A repost with empty text gets a type label: the origin item's type when the post has
        // images, otherwise "moment".
        if (TextUtils.isEmpty(complex.getPlain()) && "repost".equals(complex.getType())) {
            complex.setPlain(FeedBindings.getTypeLabel(CollectionUtils.notEmpty(complex.getMulti()) ?
                    complex.originItemDetail.getType() : "moment", true));
        }
    }

    public int getLoadedImageCount() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 6245);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // The number of paths with a recorded start and no success yet.
        return loadStartTimes.size();
    }
}
