/*
 * Adapts a post detail page to a RecyclerView as rows in a fixed order: author header, intro text,
 * one row per image page, a comment-header row, one row per comment, then a bottom row.
 * rebuildViewTypes writes that order into viewTypes, which getItemCount and getItemViewType read.
 * computeSpecialPositions records where the image, header and comment runs start, so bind code can
 * turn an adapter position into an index into imageItems or comments. Tall images are cut into
 * pages and decoded region by region off the main thread, and the results are cached in an
 * LruCache whose evicted bitmaps are offered back to later decodes. Most methods first ask
 * PatchProxy and, when it reports isSupported, return its result instead of running their own
 * body.
 */
package com.garnomex.biz.item.detail.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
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
import com.garnomex.biz.item.detail.view.holder.AuthorAvatarHolder;
import com.garnomex.biz.item.detail.view.holder.CommentHeaderHolder;
import com.garnomex.biz.item.detail.view.holder.CommentItemHolder;
import com.garnomex.biz.item.detail.view.holder.CommentSofaHolder;
import com.garnomex.biz.item.detail.view.holder.IntroHolder;
import com.garnomex.biz.item.detail.view.holder.LoadingViewHolder;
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
import com.garnomex.imageloader.CommonImageOptions;
import com.garnomex.imageloader.ImageStreamListener;
import com.garnomex.imageloader.XImageLoader;
import com.garnomex.lib.base.framework.DeviceGrade;
import com.garnomex.lib.base.listener.click.MultiClickListener;
import com.garnomex.lib.base.track.Event;
import com.garnomex.lib.base.track.EventLogger;
import com.garnomex.lib.base.track.ITrackHandler;
import com.garnomex.lib.base.track.entity.LogComment;
import com.garnomex.lib.base.track.entity.LogGask;
import com.garnomex.lib.base.track.entity.LogItem;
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

import org.greenrobot.eventbus.EventBus;

public class ItemDetailAdapter extends TrackAdapter {
    public static final int TYPE_NONE = 0;
    public static final int TYPE_ONE = 1;
    /**
     * Read by every PatchProxy.proxy call in this class; the patch result is used only when
     * isSupported is true.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final int TYPE_HEADER = 2333;
    private static final int TYPE_INTRO = 2444;
    private static final int TYPE_REPOST = 2445;
    private static final int TYPE_ITEM = 2555;
    private static final int TYPE_CHARGE = 2666;
    private static final int TYPE_COMMENT = 2888;
    private static final int TYPE_BOTTOM = 2999;
    private Complex detail;
    private Context context;
    private LayoutInflater inflater;
    private AsyncLayoutInflater asyncInflater;
    private String sourceId;
    private String sourceType;
    private ImpressionManager impressionManager;
    private DoubleLikePopup overlayHelper;
    /**
     * Indexed by adapter position minus commentPosition; its size also fixes how many comment rows
     * rebuildViewTypes adds.
     */
    private List<DetailComment> comments;
    /**
     * Keyed by page path plus page offset and sized in kilobytes; created in initBitmapCache.
     */
    private LruCache<String, Bitmap> bitmapCache;
    private Delegate<Feed, ListViewHolder<Feed>> repostDelegate;
    private Feed feed;
    /**
     * Start of the current stay interval for the comment section; reset after each stay-time
     * report.
     */
    private long stayStartTime;
    /**
     * How many comment rows are visible now; stay time is measured while this is above zero.
     */
    private int visibleCount;
    /**
     * Start index of each run in viewTypes, or -1 until computeSpecialPositions finds that run.
     */
    private int chargePosition = -1;
    private int commentPosition = -1;
    private int itemPosition = -1;
    /**
     * One PageState per displayed image page, in display order; built once by buildImageItems.
     */
    private List<PageState> imageItems = new ArrayList<>();
    private HashMap<String, AsyncTask<Void, Void, List<PageState>>> loadTasks = new HashMap<>();
    private List<String> imagePaths = new ArrayList<>();
    private List<Integer> viewTypes = new ArrayList<>();
    /**
     * Soft references to bitmaps evicted from bitmapCache, offered to applyReusableBitmap; the set
     * is synchronized because decodes prepare their options on other threads.
     */
    private final Set<SoftReference<Bitmap>> recycledBitmaps = Collections.synchronizedSet(new
            HashSet<SoftReference<Bitmap>>());
    /**
     * Holds the region decodes so cancelLoadTasks can dispose them before their results arrive.
     */
    private final CompositeDisposable loadDisposables = new CompositeDisposable();
    /**
     * Maps each image view to the page it was last bound to; a decode result is shown only if its
     * view still maps to the same page, so a recycled view never shows another row's bitmap. Weak
     * keys let detached views go.
     */
    private final Map<ImageView, PageState> boundPages = new WeakHashMap<>();
    private String sortOrder;
    private int bottomPadding;

    /**
     * Order matters: buildImageItems must run before rebuildViewTypes, since the number of image
     * rows comes from imageItems, and the bitmap cache exists before any row is bound.
     */
    public ItemDetailAdapter(Context context, String sourceId, String sourceType, Complex complex, List<DetailComment>
            comments, int bottomPadding, ITrackHandler nextHandler) {
        this.context = context;
        this.detail = complex;
        this.sourceId = sourceId;
        this.sourceType = sourceType;
        this.comments = comments;
        inflater = LayoutInflater.from(context);
        sortOrder = "hot";
        this.bottomPadding = bottomPadding;
        initRepostDelegate(complex);
        fillPlainText(complex);
        buildImageItems();
        setNextHandler(nextHandler);
        rebuildViewTypes();
        initBitmapCache();

        asyncInflater = new AsyncLayoutInflater(context);
    }

    public int getHeaderCount() {
        return 0;
    }

    public int getBottomCount() {
        return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{parent, new Integer(viewType)}, this,
                changeQuickRedirect, false, 6216);
        if (proxyResult.isSupported) {
            return (RecyclerView.ViewHolder) proxyResult.result;
        }
        RecyclerView.ViewHolder viewHolder;
        switch (viewType) {
            case TYPE_HEADER:
                viewHolder = new AuthorAvatarHolder(inflater.inflate(R.layout
                        .item_layout_base_mode_header_holder, parent, false));
                break;
            case TYPE_INTRO:
                viewHolder = new IntroHolder(inflater.inflate(R.layout
                        .item_layout_base_mode_intro_holder, parent, false), context);
                break;
            case TYPE_ITEM:
                viewHolder = new LoadingViewHolder(inflater.inflate(R.layout
                        .item_detail_list_item, parent, false));
                break;
            case TYPE_CHARGE:
                viewHolder = new CommentHeaderHolder(inflater.inflate(R.layout
                        .item_layout_base_mode_charge_holder, parent, false), context);
                break;
            case TYPE_BOTTOM:
                viewHolder = new CommentSofaHolder(inflater.inflate(com.garnomex.biz.base.R.layout
                        .comment_bottom_layout, parent, false));
                break;
            case TYPE_COMMENT:
            default:
                viewHolder = new CommentItemHolder(inflater.inflate(R.layout
                        .comment_item_container, parent, false), asyncInflater, context, this);
        }
        return viewHolder;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (PatchProxy.proxy(new Object[]{holder, new Integer(position)}, this, changeQuickRedirect, false, 6206)
                .isSupported) {
            return;
        }
        switch (getItemViewType(position)) {
            case TYPE_HEADER:
                if (holder instanceof AuthorAvatarHolder && detail != null && detail.getProfile() != null) {
                    ((AuthorAvatarHolder) holder).bind(detail.getProfile().getAvatar(), detail.getProfile().getUname()
                            , detail.getProfile().getRights());
                }
                break;
            case TYPE_INTRO:
                if (holder instanceof IntroHolder) {
                    ((IntroHolder) holder).bind(detail.getPlain(), detail.getAt_users());
                }
                break;
            case TYPE_ITEM:
                bindImageItem((LoadingViewHolder) holder, position);
                break;
            case TYPE_CHARGE:
                final CommentHeaderHolder chargeHolder = (CommentHeaderHolder) holder;
                chargeHolder.bind(detail.isShowTiming(), detail.getTimingTime(), detail.getCtime(), detail
                        .getReply_count());
                break;
            case TYPE_COMMENT:
                // Example: with three image pages viewTypes is header, intro, three items, header
                // row, comments, so commentPosition is 6 and position 7 binds comment 1.
                int commentPos = position - commentPosition;
                final CommentItemHolder commentHolder = (CommentItemHolder) holder;
                commentHolder.bind(new BaseViewComment.CommentItem(commentPos, comments.get(commentPos), true,
                        sourceId, sourceType, detail.getUid(), false, false), impressionManager,
                        () -> reportStayTime());
                // Each comment holder reports its own visibility; onVisibilityChanged counts these
                // to time the whole comment section.
                commentHolder.setVisibilityListener(visible -> onVisibilityChanged(visible));
                if (impressionManager != null && commentHolder.itemView instanceof ImpressionView) {
                    impressionManager.bindEventImpression(commentHolder, (ImpressionView) commentHolder.itemView,
                            commentHolder);
                }
                break;
            case TYPE_REPOST:
                if (repostDelegate != null) {
                    repostDelegate.onBindViewHolder((ListViewHolder<Feed>) holder, feed);
                }
                break;
            case TYPE_BOTTOM:
                ((CommentSofaHolder) holder).bind(detail, bottomPadding, context, comments.size());
                break;
        }
    }

    /**
     * Reference count of visible comments: the first one to appear starts the clock and the last
     * one to leave reports the stay. With two visible, one leaving drops the count to 1 and
     * reports nothing; the second leaving drops it to 0 and reports.
     */
    private void onVisibilityChanged(boolean visible) {
        if (PatchProxy.proxy(new Object[]{new Byte(visible ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect,
                false, 6219).isSupported) {
            return;
        }
        if (visible) {
            if (visibleCount == 0) {
                stayStartTime = System.currentTimeMillis();
            }
            visibleCount++;
        } else {
            visibleCount--;
            if (visibleCount == 0) {
                reportStayTime();
            }
        }
    }

    @Override
    public int getItemCount() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6203);
        if (proxyResult.isSupported) {
            return (Integer) proxyResult.result;
        }
        // Any status other than 1 shows a single row; since getItemViewType still reads viewTypes,
        // that row is viewTypes[0], the author header.
        if (detail.getStatus() != 1) {
            return 1;
        }
        return viewTypes.size();
    }

    @Override
    public int getItemViewType(int position) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Integer(position)}, this,
                changeQuickRedirect, false, 6197);
        if (proxyResult.isSupported) {
            return (Integer) proxyResult.result;
        }
        return viewTypes.get(position);
    }

    public void setSortOrder(String sortOrder) {
        this.sortOrder = sortOrder;
    }

    public String getSortOrder() {
        return sortOrder;
    }

    public void setImpressionManager(ImpressionManager impressionManager) {
        if (PatchProxy.proxy(new Object[]{impressionManager}, this, changeQuickRedirect, false, 6194).isSupported) {
            return;
        }
        this.impressionManager = impressionManager;
        // Passing null keeps the field null and skips bindAdapter; comment rows then bind without
        // impressions.
        if (impressionManager != null) {
            impressionManager.bindAdapter(this);
        }
    }

    /**
     * Disposing the decodes also stops their callbacks, so no bitmap is set or cached after this
     * call.
     */
    public void cancelLoadTasks() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6204).isSupported) {
            return;
        }
        if (loadTasks != null) {
            for (AsyncTask<Void, Void, List<PageState>> task : loadTasks.values()) {
                task.cancel(true);
            }
        }
        loadDisposables.clear();
    }


    /**
     * The rows come out as header, intro, one item per image page, comment header, one row per
     * comment and bottom, so a post with no images and no comments has four rows.
     */
    public void rebuildViewTypes() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6189).isSupported) {
            return;
        }
        viewTypes.clear();
        viewTypes.add(TYPE_HEADER);
        viewTypes.add(TYPE_INTRO);
        for (int i = 0; i < imageItems.size(); i++) {
            viewTypes.add(TYPE_ITEM);
        }

        viewTypes.add(TYPE_CHARGE);
        for (int i = 0; i < comments.size(); i++) {
            viewTypes.add(TYPE_COMMENT);
        }
        viewTypes.add(TYPE_BOTTOM);
        computeSpecialPositions();
    }

    /**
     * Because each type occupies one contiguous run, noting the index where the type changes gives
     * that run's start. Positions are not reset here, so a type absent from the list keeps its
     * earlier value, or -1 if it never appeared.
     */
    private void computeSpecialPositions() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6198).isSupported) {
            return;
        }
        int prevType = -1;
        for (int i = 0; i < viewTypes.size(); i++) {
            int type = viewTypes.get(i);
            if (type != prevType) {
                switch (type) {
                    case TYPE_COMMENT:
                        commentPosition = i;
                        break;
                    case TYPE_CHARGE:
                        chargePosition = i;
                        break;
                    case TYPE_ITEM:
                        itemPosition = i;
                        break;
                }
                prevType = type;
            }
        }
    }

    public int getChargePosition() {
        return chargePosition;
    }

    public int getCommentStartPosition() {
        // Falls back to the comment-header row while commentPosition is still -1, so start and end
        // are then equal and the range holds no comments.
        return commentPosition >= 0 ? commentPosition : chargePosition;
    }

    public int getCommentCount() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6196);
        if (proxyResult.isSupported) {
            return (Integer) proxyResult.result;
        }
        return comments.size();
    }

    public int getCommentEndPosition() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6192);
        if (proxyResult.isSupported) {
            return (Integer) proxyResult.result;
        }
        return getCommentStartPosition() + comments.size();
    }

    public List<PageState> getImageItems() {
        return imageItems;
    }

    /**
     * The popup is created on first use and reused by every later double click.
     */
    private void showOverlay(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 6210).isSupported) {
            return;
        }
        if (overlayHelper == null) {
            overlayHelper = DoubleLikePopup.create();
            overlayHelper.setScaleOutOnEnd(true);
            overlayHelper.setScale(0.8f);
        }
        overlayHelper.show(v);
    }

    /**
     * A setting value of 0 gives true, which the click listener receives through
     * setForbiddenMulti.
     */
    private boolean isDoubleClickGuideNeeded() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6205);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        SettingsInterface settings = BcySettings.get(SettingsInterface.class);
        int doubleClickGuide = settings.getDoubleClickGuide();
        return doubleClickGuide == 0;
    }

    private void bindImageItem(LoadingViewHolder holder, final int position) {
        if (PatchProxy.proxy(new Object[]{holder, new Integer(position)}, this, changeQuickRedirect, false, 6218)
                .isSupported) {
            return;
        }
        // Example: with itemPosition 2, adapter position 4 binds imageItems[2].
        int pos = position - itemPosition;
        final PageState pageState = imageItems.get(pos);
        // Recorded before any load starts so the decode callback can check that this view still
        // shows this page.
        boundPages.put(holder.imageView, pageState);
        ViewGroup.LayoutParams layoutParams = holder.imageView.getLayoutParams();
        // The row takes its final height before the image arrives, so the list does not jump when
        // it loads.
        layoutParams.height = pageState.getMaxPageSize();
        holder.imageView.setLayoutParams(layoutParams);
        // isHasMore is true only on the last page of an image, so pages of one image join with no
        // gap and a 4dp gap follows each image's last page.
        if (!pageState.isHasMore()) {
            ((View) holder.imageView.getParent()).setPadding(0, 0, 0, 0);
        } else {
            ((View) holder.imageView.getParent()).setPadding(0, 0, 0, UIUtils.dip2px(4, context));
        }
        // The placeholder replaces whatever bitmap a recycled view still shows.
        Drawable drawable = context.getResources().getDrawable(R.drawable.imageloader_image_view_placeholder);
        holder.imageView.setImageDrawable(drawable);
        // Only pages of images cut into several pages are marked refreshing; those decode their
        // own region here, while GIFs and single-page images go to the image loader as a whole.
        boolean isPic = pageState.isRefreshing() && !pageState.getCursor().contains(".gif");
        if (isPic) {
            // Path plus page offset, so each page of one image has its own entry.
            String cacheKey = pageState.getCursor() + pageState.getOffset();
            Bitmap cacheBitmap = bitmapCache.get(cacheKey);
            if (cacheBitmap != null) {
                holder.imageView.setImageBitmap(cacheBitmap);
            } else {
                loadLargeImage(pageState.getCursor(), pageState, holder.imageView);
            }
        } else {
            CommonImageOptions option = new CommonImageOptions();
            option.setRetryEnabled(true);
            XImageLoader.getInstance().displayImage(pageState.getCursor(), holder.imageView, option);
        }

        // getTotal holds the index of the source image, not of the page, so the gallery opens at
        // the image the page belongs to.
        ImageClickListener clickListener = new ImageClickListener(pageState, pageState.getTotal());
        clickListener.setForbiddenMulti(isDoubleClickGuideNeeded());
        holder.imageView.setOnClickListener(clickListener);
    }

    /**
     * Fetches the whole image as a stream, decodes only this page's horizontal band on an io
     * thread and shows it on the main thread. Every failure path sets the placeholder and marks
     * the page loading, which makes the next single click retry the load.
     */
    private void loadLargeImage(String cursor, final PageState pageState, final ImageView imageView) {
        if (PatchProxy.proxy(new Object[]{cursor, pageState, imageView}, this, changeQuickRedirect, false, 6217)
                .isSupported) {
            return;
        }
        XImageLoader.getInstance().getImageInputStream(cursor, new ImageStreamListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onProgress(float progress) {

            }

            @Override
            public void onSuccess(final InputStream stream) {
                if (PatchProxy.proxy(new Object[]{stream}, this, changeQuickRedirect, false, 6181).isSupported) {
                    return;
                }
                BitmapRegionDecoder decoder;
                try {
                    decoder = BitmapRegionDecoder.newInstance(stream, false);
                    final BitmapFactory.Options options = new BitmapFactory.Options();
                    // RGB_565 uses 2 bytes per pixel instead of the 4 of ARGB_8888, halving each
                    // page's memory.
                    options.inPreferredConfig = Bitmap.Config.RGB_565;
                    final int width = decoder.getWidth();
                    int height = decoder.getHeight();
                    // Each page spans twice the image width in height. Example: width 1000, height
                    // 4500 gives page 0 rows 0 to 2000, page 1 rows 2000 to 4000, and page 2 rows
                    // 4000 to 4500 because only 500 rows remain.
                    final int offsetStart = pageState.getOffset() * width * 2;
                    int offsetEnd;
                    if (height - offsetStart > width * 2) {
                        offsetEnd = offsetStart + width * 2;
                    } else {
                        offsetEnd = height;
                    }
                    options.inSampleSize = 1;
                    // Set to the band's size only so canReuseBitmap can check whether a cached
                    // bitmap is big enough.
                    options.outWidth = width;
                    options.outHeight = offsetEnd - offsetStart;
                    applyReusableBitmap(options);
                    final Rect rect = new Rect(0, offsetStart, width, offsetEnd);
                    final int finalOffsetEnd = offsetEnd;
                    final ImageStreamListener listener = this;
                    loadDisposables.add(Observable.create(new ObservableOnSubscribe<Bitmap>() {
                        @Override
                        public void subscribe(ObservableEmitter<Bitmap> emitter) throws Exception {
                            if (PatchProxy.proxy(new Object[]{decoder, new Integer(offsetStart), new Integer(width),
                                    new Integer(finalOffsetEnd), options, emitter}, null, changeQuickRedirect, true,
                                    6184).isSupported) {
                                return;
                            }
                            try {
                                Bitmap bitmap = decoder.decodeRegion(rect, options);
                                emitter.onNext(bitmap);
                            } catch (Exception e) {
                                emitter.onError(new Throwable("decode failed!"));
                            } finally {
                                // Released after one decode whether it succeeded or not, since
                                // each decoder serves a single page.
                                decoder.recycle();
                            }
                        }
                    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer
                            <Bitmap>() {
                        @Override
                        public void accept(Bitmap bitmap) throws Exception {
                            if (PatchProxy.proxy(new Object[]{imageView, pageState, bitmap}, listener,
                                    changeQuickRedirect, false, 6182).isSupported) {
                                return;
                            }
                            // The view may have been rebound to another page while decoding ran;
                            // the bitmap is then cached but not shown.
                            if (boundPages.get(imageView) == pageState) {
                                imageView.setImageBitmap(bitmap);
                            }
                            // false marks the page as loaded, so the next single click opens the
                            // gallery instead of reloading.
                            pageState.setLoading(false);
                            bitmapCache.put(pageState.getCursor() + pageState.getOffset(), bitmap);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            if (PatchProxy.proxy(new Object[]{imageView, pageState, throwable}, null,
                                    changeQuickRedirect, true, 6183).isSupported) {
                                return;
                            }
                            imageView.setImageResource(R.drawable.imageloader_image_view_placeholder);
                            pageState.setLoading(true);
                        }
                    }));
                } catch (Exception e) {
                    imageView.setImageResource(R.drawable.imageloader_image_view_placeholder);
                    pageState.setLoading(true);
                } finally {
                    try {
                        stream.close();
                    } catch (Exception ignored) {
                    }
                }

            }

            @Override
            public void onFailed(String url, Throwable t) {
                if (PatchProxy.proxy(new Object[]{url, t}, this, changeQuickRedirect, false, 6180).isSupported) {
                    return;
                }
                imageView.setImageResource(R.drawable.imageloader_image_view_placeholder);
                pageState.setLoading(true);
            }
        });
    }

    // Hands a large enough mutable bitmap evicted from the cache to the decoder for reuse.
    private void applyReusableBitmap(BitmapFactory.Options options) {
        if (PatchProxy.proxy(new Object[]{options}, this, changeQuickRedirect, false, 6211).isSupported) {
            return;
        }
        options.inMutable = true;
        Bitmap inBitmap = null;

        // Iteration must hold the set's own lock because the synchronized wrapper does not guard
        // iterators. Cleared references and immutable bitmaps are dropped on the way, and the
        // first bitmap that fits is taken out so no other decode can get it.
        if (recycledBitmaps != null && !recycledBitmaps.isEmpty()) {
            synchronized (recycledBitmaps) {
                final Iterator<SoftReference<Bitmap>> iterator
                        = recycledBitmaps.iterator();
                Bitmap item;

                while (iterator.hasNext()) {
                    item = iterator.next().get();

                    if (null != item && item.isMutable()) {
                        if (canReuseBitmap(item, options)) {
                            inBitmap = item;

                            iterator.remove();

                            break;
                        }
                    } else {
                        iterator.remove();
                    }
                }
            }
        }

        // With no fitting bitmap, inBitmap stays unset and the decoder allocates a new one.
        if (null != inBitmap) {
            options.inBitmap = inBitmap;
        }
    }

    /**
     * Compares the bytes the new band needs, using the candidate's pixel size, with the
     * candidate's allocation. Example: a 1000 by 2000 band against an RGB_565 candidate needs 1000
     * × 2000 × 2 = 4,000,000 bytes.
     */
    private boolean canReuseBitmap(Bitmap candidate, BitmapFactory.Options targetOptions) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{candidate, targetOptions}, this,
                changeQuickRedirect, false, 6200);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        int width = targetOptions.outWidth / targetOptions.inSampleSize;
        int height = targetOptions.outHeight / targetOptions.inSampleSize;
        int byteCount = width * height * bytesPerPixel(candidate.getConfig());
        return byteCount <= candidate.getAllocationByteCount();
    }

    /**
     * Any config not listed counts as 1 byte per pixel.
     */
    private static int bytesPerPixel(Bitmap.Config config) {
        if (config == Bitmap.Config.ARGB_8888) {
            return 4;
        } else if (config == Bitmap.Config.RGB_565) {
            return 2;
        } else if (config == Bitmap.Config.ARGB_4444) {
            return 2;
        } else if (config == Bitmap.Config.ALPHA_8) {
            return 1;
        }
        return 1;
    }

    /**
     * The row layout is rebuilt before notifying, so counts and types already match the new list
     * when the view asks for them.
     */
    public void setComments(List<DetailComment> comments) {
        if (PatchProxy.proxy(new Object[]{comments}, this, changeQuickRedirect, false, 6195).isSupported) {
            return;
        }
        this.comments = comments;
        rebuildViewTypes();
        notifyDataSetChanged();
    }

    /**
     * Only the text fill is refreshed; view types and image pages stay as they were built from the
     * first detail.
     */
    public void setDetail(Complex detail) {
        if (PatchProxy.proxy(new Object[]{detail}, this, changeQuickRedirect, false, 6220).isSupported) {
            return;
        }
        this.detail = detail;
        fillPlainText(detail);
    }

    /**
     * Used for "ganswer" posts: gallery models carry the display path but no original path.
     */
    private void openGallery(int position) {
        if (PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 6214)
                .isSupported) {
            return;
        }
        List<Multi> multis = detail.getMulti();
        ArrayList<ViewPicModel> list = new ArrayList<>();
        for (Multi multi : multis) {
            ViewPicModel picModel = new ViewPicModel
                    .Builder()
                    .withPath(multi.getPath())
                    .withForbidDownload(detail.getProperties().isForbidden_right_click())
                    .withRisk(TextUtils.equals(multi.getVisibleLevel(), ViewPicModel.ITEM_VISIBLE_LEVEL_RISK))
                    .getModel();
            list.add(picModel);
        }

        GalleryActivity.start(context, new GalleryConfig.Builder().setIndex(position).setViewPicModels(list)
                .build());
    }

    /**
     * Same as openGallery, but each model also gets the original path from the multi.
     */
    private void openGalleryWithOrigin(int position) {
        if (PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 6212)
                .isSupported) {
            return;
        }
        List<Multi> multis = detail.getMulti();
        ArrayList<ViewPicModel> list = new ArrayList<>();
        for (Multi multi : multis) {
            ViewPicModel picModel = new ViewPicModel
                    .Builder()
                    .withForbidDownload(detail.getProperties().isForbidden_right_click())
                    .withPath(multi.getPath())
                    .withOriginalPath(multi.getOrigin())
                    .withRisk(TextUtils.equals(multi.getVisibleLevel(), ViewPicModel.ITEM_VISIBLE_LEVEL_RISK))
                    .getModel();
            list.add(picModel);
        }
        GalleryActivity.start(context, new GalleryConfig.Builder().setIndex(position).setViewPicModels(list)
                .build());
    }

    // Splits each image into pages at most twice its width high; GIFs stay in one page.
    private void buildImageItems() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6208).isSupported) {
            return;
        }
        int counter = 0;
        for (int j = 0; j < detail.getMulti().size(); j++) {
            Multi multi = detail.getMulti().get(j);
            imagePaths.add(multi.getPath());
            float itemHeight;
            boolean isGif = multi.getPath() != null && (multi.getPath().contains(".gif") || Objects.equals(multi.getFormat(), "gif"));
            if (isGif) {
                itemHeight = multi.getH();
            } else {
                itemHeight = multi.getW() > 0 ? multi.getW() * 2f : multi.getH();
            }

            int pageCount = (int) (multi.getH() % itemHeight == 0 ? multi.getH() / itemHeight : multi.getH() /
                    itemHeight + 1);
            for (int k = 0; k < pageCount; k++) {
                if ("image".equals(multi.getType())) {
                    PageState item = new PageState(multi.getPath());
                    if (pageCount > 1) {
                        item.setRefreshing(true);
                    }
                    item.setHasMore(k == pageCount - 1);
                    item.setPage(counter);
                    item.setOffset(k);
                    item.setTotal(j);
                    item.setMaxPageSize(computeItemHeight(multi, k, pageCount));
                    imageItems.add(item);
                    counter++;
                }
            }
        }
    }

    /**
     * Page heights are scaled by screen width over image width. Example: width 1000, height 4500,
     * three pages: pages 0 and 1 are 2000 and the last is 4500 − 2000 × 2 = 500, each multiplied
     * by scaleRatio. A zero width or height yields a fixed 1000.
     */
    private int computeItemHeight(Multi multi, int offset, int pageCount) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{multi, new Integer(offset),
                new Integer(pageCount)}, this, changeQuickRedirect, false, 6190);
        if (proxyResult.isSupported) {
            return (Integer) proxyResult.result;
        }
        if (multi.getH() == 0 || multi.getW() == 0) {
            return 1000;
        }
        float scaleRatio = UIUtils.getScreenWidth(context) / multi.getW();
        if (pageCount == 1) {
            return (int) (multi.getH() * scaleRatio);

        }
        int itemHeight;
        if (offset < pageCount - 1) {
            itemHeight = (int) (multi.getW() * 2f * scaleRatio);
        } else {
            itemHeight = (int) ((multi.getH() - multi.getW() * 2f * offset) * scaleRatio);
        }
        return itemHeight;
    }

    @Override
    public void handleTrackEvent(Event event) {

    }


    /**
     * Also called from comment holders through their bind callback. Resetting the start afterwards
     * makes the next report cover only the time since this one.
     */
    private void reportStayTime() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6221).isSupported) {
            return;
        }
        long stayTime = System.currentTimeMillis() - stayStartTime;
        Event event = Event.create("comment_section_impression_staytime")
                .addParams("stay_time", stayTime)
                .addParams("author_id", detail.getUid())
                ;

        if (detail.getGroup() != null) {
            event.addParams("group_ask_id", detail.getGroup().getGid());
            event.addParams("gask_author_id", detail.getGroup().getUid());
        }
        EventLogger.log(this, event);

        stayStartTime = System.currentTimeMillis();
    }

    /**
     * The gask log object stays null when the detail has no group and is passed to the event as
     * is.
     */
    private void reportCommentImpression(CommentItemHolder holder) {
        if (PatchProxy.proxy(new Object[]{holder}, this, changeQuickRedirect, false, 6215).isSupported) {
            return;
        }
        LogComment logComment = LogComment.create()
                .setCommentID(holder.getComment().getId())
                .setCommentAuthorID(holder.getComment().getUid());
        LogItem logItem = LogItem.create()
                .setItemID(detail.getItem_id())
                .setItemAuthorID(detail.getUid())
                .setItemType(detail.getType());
        if (detail.getSet_data() != null) {
            logItem.setSetID(detail.getSet_data().getItem_set_id());
        }
        LogGask logGask = null;
        if (detail.getGroup() != null) {
            logGask = LogGask.create()
                    .setGaskID(detail.getGroup().getGid())
                    .setGaskAuthorID(detail.getGroup().getUid());

        }
        EventLogger.log(this, Event.create("comment_impression")
                .addLogObj(logComment)
                .addLogObj(logItem)
                .addLogObj(logGask));
    }

    private void initBitmapCache() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6201).isSupported) {
            return;
        }
        // maxMemory is in kilobytes to match sizeOf, so the cache takes 1/16 of the heap when
        // DeviceGrade.disAdvanced() is true and 1/8 otherwise.
        int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        int cacheSize;
        if (DeviceGrade.disAdvanced()) {
            cacheSize = maxMemory / 16;
        } else {
            cacheSize = maxMemory / 8;
        }
        bitmapCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{key, bitmap}, this,
                        changeQuickRedirect, false, 6186);
                if (proxyResult.isSupported) {
                    return (Integer) proxyResult.result;
                }
                return bitmap.getAllocationByteCount() / 1024;
            }

            @Override
            protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
                recycleEvicted(evicted, key, oldValue, newValue);
            }

            // Every removed bitmap is kept for reuse, whether evicted or replaced, since the
            // evicted flag is not checked.
            protected void recycleEvicted(boolean evicted, String key, final Bitmap oldValue, Bitmap newValue) {
                if (PatchProxy.proxy(new Object[]{new Byte(evicted ? (byte) 1 : (byte) 0), key, oldValue, newValue},
                        this, changeQuickRedirect, false, 6185).isSupported) {
                    return;
                }
                recycledBitmaps.add(new SoftReference<>(oldValue));
            }
        };
    }

    /**
     * Only repost details get a feed and a delegate; for other types both stay null and repost
     * binding is skipped. The ListContext gets the current impressionManager, which is still null
     * when the constructor calls this.
     */
    private void initRepostDelegate(Complex detail) {
        if (PatchProxy.proxy(new Object[]{detail}, this, changeQuickRedirect, false, 6207).isSupported) {
            return;
        }
        if ("repost".equals(detail.getType())) {
            feed = Feed.fromComplex(detail);
            OnePiece onePiece = new OnePiece(new ListContext(context, this, impressionManager),
                    FeedDelegateFactory.defaultDelegates());
            repostDelegate = (Delegate<Feed, ListViewHolder<Feed>>) onePiece.getDelegate(feed);
        }
    }

    /**
     * Fills empty text only for reposts that carry an origin detail: the origin type's label when
     * the repost has images, otherwise the "moment" label.
     */
    private void fillPlainText(Complex detail) {
        if (PatchProxy.proxy(new Object[]{detail}, this, changeQuickRedirect, false, 6193).isSupported) {
            return;
        }
        if (detail != null && detail.originItemDetail != null && TextUtils.isEmpty(detail.getPlain())
                && "repost".equals(detail.getType())) {
            String plain = CollectionUtils.notEmpty(detail.getMulti()) ?
                    FeedBindings.getTypeLabel(detail.originItemDetail.getType(), true) :
                    FeedBindings.getTypeLabel("moment", true);
            detail.setPlain(plain);
        }
    }

    /**
     * A single click opens the gallery once the page has loaded and retries the load otherwise; a
     * double click shows the like overlay and asks for a like.
     */
    private class ImageClickListener extends MultiClickListener {
        public static ChangeQuickRedirect changeQuickRedirect;
        PageState imageItem;
        int itemIndex;

        public ImageClickListener(PageState item, int index) {
            imageItem = item;
            itemIndex = index;
        }

        @Override
        public void oneClick(View v) {
            if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 6187).isSupported) {
                return;
            }
            // A loaded page opens the gallery at the source image index; an unloaded page reloads
            // through the same path bindImageItem used.
            if (!imageItem.isLoading()) {
                if (TextUtils2.isNonEmptyEqual(detail.getType(), "ganswer")) {
                    openGallery(itemIndex);
                } else {
                    openGalleryWithOrigin(itemIndex);
                }
            } else {
                if (v instanceof ImageView) {
                    boolean isPic = imageItem.isRefreshing() && !imageItem.getCursor().contains(".gif");
                    if (isPic) {
                        loadLargeImage(imageItem.getCursor(), imageItem, (ImageView) v);
                    } else {
                        XImageLoader.getInstance().displayImage(imageItem.getCursor(), (ImageView) v);
                    }
                }
            }
        }

        @Override
        public void multiClick(View v) {
            if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 6188).isSupported) {
                return;
            }
            showOverlay(v);
            // The like action is posted only when the user has not liked yet; the overlay shows
            // either way.
            if (!detail.isUser_liked()) {
                EventBus.getDefault().post(new ActionClickInfo("double_click", null, true, detail.getItem_id()));
            }
        }
    }
}
