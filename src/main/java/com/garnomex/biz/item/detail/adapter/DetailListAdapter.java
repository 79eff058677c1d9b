/*
 * Builds the flat row list for an item detail page and binds each row: a header, an intro, an
 * optional repost row, one row per image slice, a charge row, an end marker, one placeholder row
 * per comment and a footer. Tall images are cut into slices at most twice their width; multi-slice
 * non-gif images are decoded region by region off the main thread, cached in an LruCache, and
 * evicted bitmaps are offered back to later decodes through soft references. buildItemList fills
 * viewTypes and computeSectionIndexes derives the section start positions that bindImageItem and
 * the comment index getters depend on. Image clicks open the gallery or retry a failed load, and a
 * double click shows a like overlay and posts a like event. Every method first asks
 * PatchProxy.proxy whether a replacement result is supported and, if so, returns it and skips its
 * own body.
 */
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

import com.garnomex.biz.item.R;
import com.garnomex.biz.item.detail.timing.PageState;
import com.garnomex.biz.item.detail.view.holder.CommentItemHolder;
import com.garnomex.biz.item.detail.view.holder.DetailTimeViewHolder;
import com.garnomex.biz.item.detail.view.holder.IntroTextHolder2;
import com.garnomex.biz.item.detail.view.holder.LoadingViewHolder;
import com.garnomex.biz.item.detail.view.holder.NeedFansLoginViewHolder;
import com.garnomex.biz.item.detail.view.holder.PlaceholderHolder;
import com.garnomex.biz.item.detail.view.holder.PostHeaderHolder;
import com.garnomex.commonbiz.doublelike.DoubleLikePopup;
import com.garnomex.commonbiz.feedcore.delegates.FeedDelegateFactory;
import com.garnomex.commonbiz.feedcore.mapper.FeedBindings;
import com.garnomex.commonbiz.model.Complex;
import com.garnomex.commonbiz.model.DetailComment;
import com.garnomex.commonbiz.model.Feed;
import com.garnomex.commonbiz.model.Multi;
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
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.WeakHashMap;

import org.greenrobot.eventbus.EventBus;

public class DetailListAdapter extends TrackAdapter {
    /**
     * Passed to every PatchProxy.proxy call in this class together with a fixed per-method id.
     */
    public static ChangeQuickRedirect redirect;
    /**
     * getHeaderMode returns the MODE_SINGLE value and getFooterMode returns the MODE_MULTI value.
     */
    public static final int MODE_SINGLE = 0;
    public static final int MODE_MULTI = 1;
    /**
     * The row view types that buildItemList lists and the switch statements below read.
     */
    private static final int TYPE_HEADER = 2333;
    private static final int TYPE_INFO = 2444;
    private static final int TYPE_REPOST = 2445;
    private static final int TYPE_IMAGE = 2555;
    private static final int TYPE_CHARGE = 2666;
    private static final int TYPE_END_MARKER = 2777;
    private static final int TYPE_COMMENT = 2888;
    private static final int TYPE_FOOTER = 2999;
    private Context context;
    private Complex complex;
    /**
     * One entry per adapter position, rebuilt by buildItemList; getItemViewType reads it directly,
     * so every position-based lookup depends on its order.
     */
    private List<Integer> viewTypes;
    /**
     * These four start at -1 and are only written by computeSectionIndexes, when their row type
     * occurs in viewTypes.
     */
    private int chargeIndex;
    private int endMarkerIndex;
    private int commentStartIndex;
    private int imageStartIndex;
    /**
     * Only the size of this list is used here; each comment row is bound as an empty placeholder
     * view.
     */
    private List<DetailComment> comments;
    private LayoutInflater inflater;
    private String sortOrder;
    private DoubleLikePopup previewHelper;
    /**
     * One PageState per displayed image slice, in display order, built once by collectImages; the
     * image row at position p uses entry p - imageStartIndex.
     */
    private List<PageState> imageItems;
    private ImpressionManager impressionManager;
    /**
     * Every task held in this map is cancelled by cancelLoadTasks.
     */
    private HashMap<String, AsyncTask<Void, Void, List<PageState>>> loadTasks;
    private List<String> imagePaths;
    /**
     * Keyed by the slice's path followed by its slice offset, and sized in kilobytes by
     * initImageCache.
     */
    private LruCache<String, Bitmap> bitmapCache;
    /**
     * Receives bitmaps removed from bitmapCache and hands them to attachReusableBitmap for reuse;
     * iterating it still needs an explicit lock on the set.
     */
    private final Set<SoftReference<Bitmap>> recycledBitmaps;
    private Feed repostFeed;
    private Delegate<Feed, ListViewHolder<Feed>> repostDelegate;
    private long statStartTime;
    private String itemId;
    private String authorId;
    private int pendingCount;
    private int position;
    private AsyncLayoutInflater asyncInflater;
    /**
     * Holds each pending slice decode so cancelLoadTasks can dispose all of them at once.
     */
    private final CompositeDisposable loadDisposables = new CompositeDisposable();
    /**
     * Maps each ImageView to the slice key it was last bound to; weak keys let recycled or
     * destroyed views be collected, and a finished decode compares against this entry so a view
     * reused for another row never shows a stale slice.
     */
    private final WeakHashMap<ImageView, String> boundSliceKeys = new WeakHashMap<>();

    /**
     * Order matters: initRepostDelegate and collectImages must run before buildItemList, which
     * reads repostDelegate and imageItems to decide which rows exist. initImageCache must run
     * before any image row is bound, because bindImageItem reads bitmapCache.
     */
    public DetailListAdapter(Context context, String itemId, String authorId, Complex complex, List<DetailComment> comments, int position, ITrackHandler handler) {
        this.viewTypes = new ArrayList();
        this.chargeIndex = -1;
        this.endMarkerIndex = -1;
        this.commentStartIndex = -1;
        this.imageStartIndex = -1;
        this.imageItems = new ArrayList();
        this.loadTasks = new HashMap();
        this.imagePaths = new ArrayList();
        this.recycledBitmaps = Collections.synchronizedSet(new HashSet());
        this.context = context;
        this.complex = complex;
        this.itemId = itemId;
        this.authorId = authorId;
        this.comments = comments;
        this.inflater = LayoutInflater.from(context);
        this.sortOrder = "hot";
        this.position = position;
        this.initRepostDelegate(complex);
        this.fillRepostPlainText(complex);
        this.collectImages();
        this.setNextHandler(handler);
        this.buildItemList();
        this.initImageCache();
        this.asyncInflater = new AsyncLayoutInflater(context);
    }

    /**
     * Only the header, intro, image and charge types get real layouts; the header picks its layout
     * by whether the item type is "ganswer". Repost, end marker, comment, footer and any other
     * type get an empty View.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{parent, viewType}, this, redirect, false, 6175);
        if (result.isSupported) {
            return (RecyclerView.ViewHolder)result.result;
        } else {
            switch(viewType) {
                case TYPE_HEADER:
                    if (TextUtils2.isNonEmptyEqual(this.complex.getType(), "ganswer")) {
                        return new PostHeaderHolder(this.inflater.inflate(R.layout.answer_post_detail_head, parent, false), this);
                    } else {
                        return new NeedFansLoginViewHolder(this.inflater.inflate(R.layout.detail_firstheader, parent, false), this);
                    }
                case TYPE_INFO:
                    return new IntroTextHolder2(this.inflater.inflate(R.layout.adolescent_info_detail_item, parent, false));
                case TYPE_IMAGE:
                    return new LoadingViewHolder(this.inflater.inflate(R.layout.item_detail_list_item, parent, false));
                case TYPE_CHARGE:
                    return new DetailTimeViewHolder(this.inflater.inflate(R.layout.adolescent_charge_detail_item, parent, false));
                default:
                    return new PlaceholderHolder(new View(this.context));
            }
        }
    }

    /**
     * With payloads, the focus-update payload on the header row refreshes the follow state. The
     * full bind then still runs, so a payload never replaces the normal binding.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos, List payloads) {
        if (!PatchProxy.proxy(new Object[]{holder, pos, payloads}, this, redirect, false, 6167).isSupported) {
            if (payloads.isEmpty()) {
                this.onBindViewHolder(holder, pos);
            } else {
                if (this.getItemViewType(pos) == TYPE_HEADER && "payload_header_update_focus".equals(payloads.get(0)) && !TextUtils2.isNonEmptyEqual(this.complex.getType(), "ganswer")) {
                    ((PostHeaderHolder)holder).refreshFollowState();
                }

                this.onBindViewHolder(holder, pos);
            }
        }
    }

    /**
     * Binds by the position's row type; types not listed here have nothing to bind.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
        if (!PatchProxy.proxy(new Object[]{holder, pos}, this, redirect, false, 6166).isSupported) {
            int type = this.getItemViewType(pos);
            switch(type) {
                case TYPE_HEADER:
                    if (holder instanceof NeedFansLoginViewHolder) {
                        ((NeedFansLoginViewHolder)holder).bind(this.complex, this.context);
                    } else if (holder instanceof PostHeaderHolder) {
                        ((PostHeaderHolder)holder).bindData(this.complex, this.context);
                    }
                    break;
                case TYPE_INFO:
                    IntroTextHolder2 holder1 = (IntroTextHolder2)holder;
                    // The intro gets 14dp of top padding unless the item type is "ganswer", whose
                    // header layout differs.
                    int paddingTop = 0;
                    if (!TextUtils2.isNonEmptyEqual(this.complex.getType(), "ganswer").booleanValue()) {
                        paddingTop = UIUtils.dip2px(14, this.context);
                    }

                    holder1.bindIntro(this.complex, paddingTop);
                    break;
                case TYPE_IMAGE:
                    this.bindImageItem((LoadingViewHolder)holder, pos);
                    break;
                case TYPE_CHARGE:
                    ((DetailTimeViewHolder)holder).bindTime(this.complex);
            }
        }
    }

    @Override
    public int getItemCount() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, redirect, false, 6163);
        if (result.isSupported) {
            return (Integer)result.result;
        } else {
            // An item whose status is not 1 shows only position 0, which is always the header row.
            return this.complex.getStatus() == 1 ? this.viewTypes.size() : 1;
        }
    }

    @Override
    public int getItemViewType(int position) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{position}, this, redirect, false, 6158);
        return result.isSupported ? (Integer)result.result : (Integer)this.viewTypes.get(position);
    }

    public int getHeaderMode() {
        return 0;
    }

    public int getFooterMode() {
        return 1;
    }

    /**
     * Stores the comment sort key without rebuilding rows; the constructor sets it to "hot".
     */
    public void setSortOrder(String sort) {
        this.sortOrder = sort;
    }

    public String getSortOrder() {
        return this.sortOrder;
    }

    /**
     * Null is stored as well, but only a non-null manager is bound to this adapter.
     */
    public void setImpressionManager(ImpressionManager impressionManager) {
        if (!PatchProxy.proxy(new Object[]{impressionManager}, this, redirect, false, 6154).isSupported) {
            this.impressionManager = impressionManager;
            if (impressionManager != null) {
                impressionManager.bindAdapter(this);
            }

        }
    }

    /**
     * Cancels every task in loadTasks and disposes all pending slice decodes;
     * CompositeDisposable.clear leaves the container usable, so later decodes can still be added.
     */
    public void cancelLoadTasks() {
        if (!PatchProxy.proxy(new Object[0], this, redirect, false, 6165).isSupported) {
            if (this.loadTasks != null) {
                Iterator iterator = this.loadTasks.values().iterator();

                while(iterator.hasNext()) {
                    AsyncTask task = (AsyncTask)iterator.next();
                    task.cancel(true);
                }
            }

            this.loadDisposables.clear();
        }
    }

    /**
     * Rebuilds the row order from scratch. Example: no repost, 3 slices and 2 comments give header
     * 0, info 1, images 2–4, charge 5, end marker 6, comments 7–8 and footer 9. The section
     * indexes are recomputed at the end so they match the new list.
     */
    public void buildItemList() {
        if (!PatchProxy.proxy(new Object[0], this, redirect, false, 6148).isSupported) {
            this.viewTypes.clear();
            this.viewTypes.add(TYPE_HEADER);
            this.viewTypes.add(TYPE_INFO);
            if (this.repostDelegate != null) {
                this.viewTypes.add(TYPE_REPOST);
            }

            for(int i = 0; i < this.imageItems.size(); ++i) {
                this.viewTypes.add(TYPE_IMAGE);
            }

            this.viewTypes.add(TYPE_CHARGE);
            this.viewTypes.add(TYPE_END_MARKER);
            int i = 0;

            while(i < this.comments.size()) {
                this.viewTypes.add(TYPE_COMMENT);
                ++i;
            }

            this.viewTypes.add(TYPE_FOOTER);
            this.computeSectionIndexes();
        }
    }

    /**
     * Scans for the first position of each run of equal types and records where the image, charge,
     * end marker and comment runs start. For the example in buildItemList this yields
     * imageStartIndex 2, chargeIndex 5, endMarkerIndex 6 and commentStartIndex 7. A type that does
     * not occur leaves its field unchanged.
     */
    private void computeSectionIndexes() {
        if (!PatchProxy.proxy(new Object[0], this, redirect, false, 6159).isSupported) {
            int type = -1;
            int i = 0;

            while(i < this.viewTypes.size()) {
                int v = this.viewTypes.get(i);
                // Only the first row of a run is recorded, so later rows of the same type do not
                // move the start index.
                if (v != type) {
                    switch(v) {
                        case TYPE_IMAGE:
                            this.imageStartIndex = i;
                            break;
                        case TYPE_CHARGE:
                            this.chargeIndex = i;
                            break;
                        case TYPE_END_MARKER:
                            this.endMarkerIndex = i;
                            break;
                        case TYPE_COMMENT:
                            this.commentStartIndex = i;
                    }

                    type = v;
                }

                ++i;
            }

        }
    }

    public int getChargeIndex() {
        return this.chargeIndex;
    }

    public int getEndMarkerIndex() {
        return this.endMarkerIndex;
    }

    /**
     * Falls back to the end marker position when commentStartIndex was never set, so callers still
     * get a valid insertion point.
     */
    public int getCommentsStartIndex() {
        return this.commentStartIndex < 0 ? this.endMarkerIndex : this.commentStartIndex;
    }

    public int getCommentCount() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, redirect, false, 6157);
        return result.isSupported ? (Integer)result.result : this.comments.size();
    }

    /**
     * Exclusive end: with comments starting at 7 and 2 comments this returns 9, the footer
     * position. With no comments it equals the start index.
     */
    public int getCommentsEndIndex() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, redirect, false, 6151);
        if (result.isSupported) {
            return (Integer)result.result;
        } else {
            int startIndex = this.commentStartIndex < 0 ? this.endMarkerIndex : this.commentStartIndex;
            return startIndex + this.comments.size();
        }
    }

    public List<PageState> getImageItems() {
        return this.imageItems;
    }

    private void showPreviewOverlay(View view) {
        if (!PatchProxy.proxy(new Object[]{view}, this, redirect, false, 6170).isSupported) {
            if (this.previewHelper == null) {
                this.previewHelper = DoubleLikePopup.create();
                this.previewHelper.setScaleOutOnEnd(true);
                this.previewHelper.setScale(0.8F);
            }

            this.previewHelper.show(view);
        }
    }

    /**
     * Sizes the row, shows a placeholder, then fills it from the cache, a region decode or the
     * image loader, and finally installs the click listener.
     */
    private void bindImageItem(LoadingViewHolder holder, int pos) {
        if (!PatchProxy.proxy(new Object[]{holder, pos}, this, redirect, false, 6177).isSupported) {
            // Relies on imageStartIndex matching the current viewTypes; position 3 with a start of
            // 2 reads slice 1.
            int index = pos - this.imageStartIndex;
            PageState item = this.imageItems.get(index);
            ViewGroup.LayoutParams params = holder.imageView.getLayoutParams();
            // The row height is the precomputed screen-scaled slice height, so the list layout
            // does not change when the bitmap arrives.
            params.height = item.getMaxPageSize();
            holder.imageView.setLayoutParams(params);
            // collectImages sets hasMore only on the last slice of each image, so slices of one
            // image sit flush and a 4dp gap separates whole images.
            if (!item.isHasMore()) {
                ((View)holder.imageView.getParent()).setPadding(0, 0, 0, 0);
            } else {
                ((View)holder.imageView.getParent()).setPadding(0, 0, 0, UIUtils.dip2px(4, this.context));
            }

            // Clears whatever a recycled view showed before the new content arrives.
            holder.imageView.setImageDrawable(this.context.getResources().getDrawable(R.drawable.imageloader_image_view_placeholder));
            // Recorded before any load starts, so a decode finishing later can tell whether this
            // view still belongs to this slice.
            this.boundSliceKeys.put(holder.imageView, item.getCursor() + item.getOffset());
            // Region decoding is used only for multi-slice non-gif images; gifs and single-slice
            // images go to the image loader with retry enabled.
            if (item.isRefreshing() && !item.getCursor().contains(".gif")) {
                String key = item.getCursor() + item.getOffset();
                Bitmap bitmap = this.bitmapCache.get(key);
                if (bitmap != null) {
                    holder.imageView.setImageBitmap(bitmap);
                } else {
                    this.loadLargeImage(item.getCursor(), item, holder.imageView);
                }
            } else {
                CommonImageOptions options = new CommonImageOptions();
                options.setRetryEnabled(true);
                XImageLoader.getInstance().displayImage(item.getCursor(), holder.imageView, options);
            }

            // The listener gets getTotal, which collectImages sets to the source image's index in
            // getMulti, so the gallery opens at the image this slice came from.
            ImageClickListener listener = new ImageClickListener(item, item.getTotal());
            listener.setForbiddenMulti(true);
            holder.imageView.setOnClickListener(listener);
        }
    }

    // Decodes one slice of a tall image off the main thread and caches the result.
    private void loadLargeImage(String url, PageState item, ImageView imageView) {
        if (!PatchProxy.proxy(new Object[]{url, item, imageView}, this, redirect, false, 6176).isSupported) {
            // The image loader supplies the whole file as a stream; only the slice's rows are
            // decoded from it.
            XImageLoader.getInstance().getImageInputStream(url, new ImageStreamListener() {
                public static ChangeQuickRedirect redirect;

                @Override
                public void onStart() {
                }

                @Override
                public void onProgress(float progress) {
                }

                @Override
                public void onSuccess(InputStream inputStream) {
                    if (!PatchProxy.proxy(new Object[]{inputStream}, this, redirect, false, 6140).isSupported) {
                        try {
                            // A region decoder reads single rectangles of the image without
                            // decoding all of it at once.
                            BitmapRegionDecoder decoder = BitmapRegionDecoder.newInstance(inputStream, false);
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            // RGB_565 uses 2 bytes per pixel, half of ARGB_8888, and has no alpha.
                            options.inPreferredConfig = Bitmap.Config.RGB_565;
                            int width = decoder.getWidth();
                            int height = decoder.getHeight();
                            // Despite its name, this is the slice height in pixels, twice the
                            // width, matching the slicing in collectImages.
                            int bytesPerRow = 2 * width;
                            // Example: width 500 and height 2300 give slices of 1000 rows; offset
                            // 0 spans 0–1000, offset 2 starts at 2000 and, since only 300 rows
                            // remain, ends at 2300.
                            int top = item.getOffset() * bytesPerRow;
                            int bottom = height;
                            if (height - top > bytesPerRow) {
                                bottom = top + bytesPerRow;
                            }

                            // outWidth and outHeight are set by hand so canReuseBitmap can size a
                            // reusable bitmap before decoding.
                            options.inSampleSize = 1;
                            options.outWidth = width;
                            options.outHeight = bottom - top;
                            // Must run after outWidth and outHeight are set, since reuse is judged
                            // from them.
                            DetailListAdapter.this.attachReusableBitmap(options);
                            int finalBottom = bottom;
                            // Decoding runs on the io scheduler and the result is delivered on the
                            // main thread, where the ImageView may be touched; the disposable lets
                            // cancelLoadTasks stop it.
                            DetailListAdapter.this.loadDisposables.add(Observable.create((ObservableOnSubscribe<Bitmap>) emitter -> {
                                decodeRegion(decoder, top, width, finalBottom, options, emitter);
                            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(bitmap -> {
                                showBitmap(imageView, item, bitmap);
                            }, throwable -> {
                                showError(imageView, item, throwable);
                            }));
                        } catch (Exception e) {
                            imageView.setImageResource(R.drawable.imageloader_image_view_placeholder);
                            item.setLoading(true);
                        }

                    }
                }

                // Decodes the full-width rectangle from top to finalBottom; any decode error is
                // passed on as a single generic error, which reaches showError.
                private static void decodeRegion(BitmapRegionDecoder decoder, int top, int width, int finalBottom, BitmapFactory.Options options, ObservableEmitter<Bitmap> emitter) throws Exception {
                    if (!PatchProxy.proxy(new Object[]{decoder, top, width, finalBottom, options, emitter}, (Object)null, redirect, true, 6143).isSupported) {
                        try {
                            Bitmap toRecycle = decoder.decodeRegion(new Rect(0, top, width, finalBottom), options);
                            emitter.onNext(toRecycle);
                        } catch (Exception e) {
                            emitter.onError(new Throwable("decode failed!"));
                        }

                    }
                }

                private void showBitmap(ImageView imageView, PageState item, Bitmap bitmap) throws Exception {
                    if (!PatchProxy.proxy(new Object[]{imageView, item, bitmap}, this, redirect, false, 6141).isSupported) {
                        // Sets the bitmap only if the view is still bound to this slice's key; a
                        // view recycled for another row keeps its own content.
                        if (Objects.equals(DetailListAdapter.this.boundSliceKeys.get(imageView), item.getCursor() + item.getOffset())) {
                            imageView.setImageBitmap(bitmap);
                        }
                        // The bitmap is cached even when the view has moved on, so the next bind
                        // of this slice hits the cache.
                        DetailListAdapter.this.bitmapCache.put(item.getCursor() + item.getOffset(), bitmap);
                        // Clearing the loading flag lets a click on this slice open the gallery.
                        item.setLoading(false);
                    }
                }

                // Shows the placeholder and marks the slice as loading, so the next click retries
                // the decode.
                private static void showError(ImageView imageView, PageState item, Throwable throwable) throws Exception {
                    if (!PatchProxy.proxy(new Object[]{imageView, item, throwable}, (Object)null, redirect, true, 6142).isSupported) {
                        imageView.setImageResource(R.drawable.imageloader_image_view_placeholder);
                        item.setLoading(true);
                    }
                }

                @Override
                public void onFailed(String url, Throwable t) {
                    if (!PatchProxy.proxy(new Object[]{url, t}, this, redirect, false, 6139).isSupported) {
                        imageView.setImageResource(R.drawable.imageloader_image_view_placeholder);
                        item.setLoading(true);
                    }
                }
            });
        }
    }

    // Lets the decoder reuse an evicted bitmap that is large enough.
    private void attachReusableBitmap(BitmapFactory.Options options) {
        if (!PatchProxy.proxy(new Object[]{options}, this, redirect, false, 6171).isSupported) {
            // A bitmap can only be passed as inBitmap when the decode produces a mutable bitmap.
            options.inMutable = true;
            Bitmap bitmap = null;
            // Skips taking the lock when nothing has been evicted yet.
            if (this.recycledBitmaps != null && !this.recycledBitmaps.isEmpty()) {
                // Iterating a synchronized set needs an explicit lock on the set, otherwise the
                // cache callback could change it mid-iteration.
                synchronized(this.recycledBitmaps) {
                    Iterator iterator = this.recycledBitmaps.iterator();

                    while(iterator.hasNext()) {
                        SoftReference<Bitmap> reference = (SoftReference)iterator.next();
                        Bitmap item = reference.get();
                        // Entries whose bitmap was cleared by the garbage collector, or is not
                        // mutable, are dropped as they are met.
                        if (item != null && item.isMutable()) {
                            if (this.canReuseBitmap(item, options)) {
                                // The chosen bitmap is removed so no two decodes are given the
                                // same target.
                                iterator.remove();
                                bitmap = item;
                                break;
                            }
                        } else {
                            iterator.remove();
                        }
                    }
                }
            }

            if (bitmap != null) {
                options.inBitmap = bitmap;
            }

        }
    }

    /**
     * Compares the bytes the decode needs with the candidate's allocation. Example: a 500 by 1000
     * slice against an RGB_565 candidate needs 500 × 1000 × 2 = 1,000,000 bytes, so the candidate
     * must hold at least that.
     */
    private boolean canReuseBitmap(Bitmap candidate, BitmapFactory.Options options) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{candidate, options}, this, redirect, false, 6160);
        if (result.isSupported) {
            return (Boolean)result.result;
        } else {
            int width = options.outWidth / options.inSampleSize;
            int height = options.outHeight / options.inSampleSize;
            // Bytes per pixel come from the candidate's config, not from inPreferredConfig.
            return width * height * getBytesPerPixel(candidate.getConfig()) <= candidate.getAllocationByteCount();
        }
    }

    /**
     * Any config other than those listed, including ALPHA_8, counts as 1 byte per pixel.
     */
    private static int getBytesPerPixel(Bitmap.Config config) {
        if (config == Bitmap.Config.ARGB_8888) {
            return 4;
        } else if (config == Bitmap.Config.RGB_565) {
            return 2;
        } else if (config == Bitmap.Config.ARGB_4444) {
            return 2;
        } else {
            return config == Bitmap.Config.ALPHA_8 ? 1 : 1;
        }
    }

    /**
     * Rebuilds the row list for the new comments and redraws everything, since all rows after the
     * end marker shift.
     */
    public void setComments(List<DetailComment> comments) {
        if (!PatchProxy.proxy(new Object[]{comments}, this, redirect, false, 6155).isSupported) {
            this.comments = comments;
            this.buildItemList();
            this.notifyDataSetChanged();
        }
    }

    /**
     * Only swaps the item and fills its repost text; rows, image slices and the repost delegate
     * stay as built from the constructor's item until buildItemList or a new adapter runs.
     */
    public void setComplex(Complex complex) {
        if (!PatchProxy.proxy(new Object[]{complex}, this, redirect, false, 6178).isSupported) {
            this.complex = complex;
            this.fillRepostPlainText(complex);
        }
    }

    /**
     * Builds one gallery entry per element of getMulti, so the click position, which is a getMulti
     * index, lines up with the gallery list. Downloads follow the item's forbidden_right_click
     * flag and entries at the risk visibility level are flagged.
     */
    private void openGallery(int position) {
        if (!PatchProxy.proxy(new Object[]{position}, this, redirect, false, 6173).isSupported) {
            ArrayList<ViewPicModel> viewPicModels = new ArrayList();
            Iterator iterator = this.complex.getMulti().iterator();

            while(iterator.hasNext()) {
                Multi m = (Multi)iterator.next();
                ViewPicModel model = (new ViewPicModel.Builder()).withPath(m.getPath()).withForbidDownload(this.complex.getProperties().isForbidden_right_click()).withRisk(TextUtils.equals(m.getVisibleLevel(), ViewPicModel.ITEM_VISIBLE_LEVEL_RISK)).getModel();
                viewPicModels.add(model);
            }

            GalleryConfig config = (new GalleryConfig.Builder()).setIndex(position).setViewPicModels(viewPicModels).build();
            GalleryActivity.start(this.context, config);
        }
    }

    /**
     * Same as openGallery but also passes each image's original path; used for every item type
     * except "ganswer".
     */
    private void openGalleryWithOrigin(int position) {
        if (!PatchProxy.proxy(new Object[]{position}, this, redirect, false, 6172).isSupported) {
            ArrayList<ViewPicModel> viewPicModels = new ArrayList();
            Iterator iterator = this.complex.getMulti().iterator();

            while(iterator.hasNext()) {
                Multi m = (Multi)iterator.next();
                ViewPicModel model = (new ViewPicModel.Builder()).withForbidDownload(this.complex.getProperties().isForbidden_right_click()).withPath(m.getPath()).withOriginalPath(m.getOrigin()).withRisk(TextUtils.equals(m.getVisibleLevel(), ViewPicModel.ITEM_VISIBLE_LEVEL_RISK)).getModel();
                viewPicModels.add(model);
            }

            GalleryConfig config = (new GalleryConfig.Builder()).setIndex(position).setViewPicModels(viewPicModels).build();
            GalleryActivity.start(this.context, config);
        }
    }

    // Splits each non-gif image into slices at most twice as tall as it is wide.
    private void collectImages() {
        if (!PatchProxy.proxy(new Object[0], this, redirect, false, 6169).isSupported) {
            int index = 0;

            // Each entry's path is recorded even when it is not of type "image", but only "image"
            // entries produce slices.
            for(int i = 0; i < this.complex.getMulti().size(); ++i) {
                Multi m = this.complex.getMulti().get(i);
                this.imagePaths.add(m.getPath());
                float imgHeight = 0.0F;
                // A gif, or an entry with no width, is kept as one slice of its full height.
                boolean isGif = m.getPath() != null && (m.getPath().contains(".gif") || Objects.equals(m.getFormat(), "gif"));
                if (isGif || m.getW() == 0.0F) {
                    imgHeight = m.getH();
                } else {
                    imgHeight = m.getW() * 2.0F;
                }

                // Page count is the ceiling of height over slice height. Example: width 500,
                // height 2300 gives 1000-row slices and 2.3 + 1 = 3.3, cast to 3; height 2000
                // divides exactly into 2. With both height and slice height zero the result is
                // NaN, which casts to 0, so no slice is added.
                int page = (int)(m.getH() % imgHeight == 0.0F ? m.getH() / imgHeight : m.getH() / imgHeight + 1.0F);

                for(int j = 0; j < page; ++j) {
                    if ("image".equals(m.getType())) {
                        PageState state = new PageState(m.getPath());
                        // Refreshing marks slices that bindImageItem must region-decode rather
                        // than load whole.
                        if (page > 1) {
                            state.setRefreshing(true);
                        }

                        // True only on the last slice; bindImageItem uses it to add the gap below
                        // an image.
                        state.setHasMore(j == page - 1);
                        // Page is a running slice number across all images, offset is the slice's
                        // index within its image, and total is the source image's getMulti index.
                        state.setPage(index);
                        state.setOffset(j);
                        state.setTotal(i);
                        state.setMaxPageSize(this.computeImageHeight(m, j, page));
                        this.imageItems.add(state);
                        ++index;
                    }
                }
            }

        }
    }

    /**
     * Scales slice heights to the screen width with wRate = screen width ÷ image width. Example:
     * screen 1080, width 500, height 2300 gives wRate 2.16; slices 0 and 1 are 1000 × 2.16 = 2160
     * and the last is (2300 − 2000) × 2.16 = 648.
     */
    private int computeImageHeight(Multi m, int j, int page) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{m, j, page}, this, redirect, false, 6150);
        if (result.isSupported) {
            return (Integer)result.result;
        } else if (m.getH() != 0.0F && m.getW() != 0.0F) {
            float wRate = (float)UIUtils.getScreenWidth(this.context) / m.getW();
            if (page == 1) {
                return (int)(m.getH() * wRate);
            } else {
                return j < page - 1 ? (int)(m.getW() * 2.0F * wRate) : (int)((m.getH() - m.getW() * 2.0F * (float)j) * wRate);
            }
        } else {
            // An image with an unknown width or height gets a fixed height of 1000 pixels.
            return 1000;
        }
    }

    /**
     * Logs the time since statStartTime and then restarts it, so each logged stay covers only the
     * span since the previous log.
     */
    private void logStayTime() {
        if (!PatchProxy.proxy(new Object[0], this, redirect, false, 6179).isSupported) {
            long duration = System.currentTimeMillis() - this.statStartTime;
            Event event = Event.create("comment_section_impression_staytime").addParams("stay_time", duration).addParams("author_id", this.complex.getUid());
            if (this.complex.getGroup() != null) {
                event.addParams("group_ask_id", this.complex.getGroup().getGid());
                event.addParams("gask_author_id", this.complex.getGroup().getUid());
            }

            EventLogger.log(this, event);
            this.statStartTime = System.currentTimeMillis();
        }
    }

    /**
     * Logs one comment impression with comment, item and, when the item belongs to a group, group
     * ask objects; the set id is added only when set data exists.
     */
    private void logCommentImpression(CommentItemHolder holder) {
        if (!PatchProxy.proxy(new Object[]{holder}, this, redirect, false, 6174).isSupported) {
            LogComment lc = LogComment.create().setCommentID(holder.getComment().getId()).setCommentAuthorID(holder.getComment().getUid());
            LogItem li = LogItem.create().setItemID(this.complex.getItem_id()).setItemAuthorID(this.complex.getUid()).setItemType(this.complex.getType());
            if (this.complex.getSet_data() != null) {
                li.setSetID(this.complex.getSet_data().getItem_set_id());
            }

            LogGask lg = null;
            if (this.complex.getGroup() != null) {
                lg = LogGask.create().setGaskID(this.complex.getGroup().getGid()).setGaskAuthorID(this.complex.getGroup().getUid());
            }

            EventLogger.log(this, Event.create("comment_impression").addLogObj(lc).addLogObj(li).addLogObj(lg));
        }
    }

    /**
     * Track events reaching this adapter are not handled here.
     */
    @Override
    public void handleTrackEvent(Event event) {
    }

    private void initImageCache() {
        if (!PatchProxy.proxy(new Object[0], this, redirect, false, 6161).isSupported) {
            // The cache limit is in kilobytes: a 256 MB heap gives 262144 KB, so 32768 KB at one
            // eighth, or 16384 KB at one sixteenth when DeviceGrade.disAdvanced() is true.
            int maxMemory = (int)(Runtime.getRuntime().maxMemory() / 1024L);
            int cacheSize = DeviceGrade.disAdvanced() ? maxMemory / 16 : maxMemory / 8;
            this.bitmapCache = new LruCache<String, Bitmap>(cacheSize) {
                public static ChangeQuickRedirect redirect;

                @Override
                protected int sizeOf(String key, Bitmap value) {
                    PatchProxyResult result = PatchProxy.proxy(new Object[]{key, value}, this, redirect, false, 6145);
                    // Measured in kilobytes to match the cache limit's unit.
                    return result.isSupported ? (Integer)result.result : value.getAllocationByteCount() / 1024;
                }

                @Override
                protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
                    if (!PatchProxy.proxy(new Object[]{evicted ? (byte)1 : 0, key, oldValue, newValue}, this, redirect, false, 6144).isSupported) {
                        DetailListAdapter.this.recycledBitmaps.add(new SoftReference(oldValue));
                    }

                }
            };
        }
    }

    /**
     * Only repost items get a Feed and a delegate, and a non-null delegate is what makes
     * buildItemList add the repost row. The list context gets whatever impressionManager is set at
     * the time of the call.
     */
    private void initRepostDelegate(Complex complex) {
        if (!PatchProxy.proxy(new Object[]{complex}, this, redirect, false, 6168).isSupported) {
            if ("repost".equals(complex.getType())) {
                this.repostFeed = Feed.fromComplex(complex);
                OnePiece onePiece = new OnePiece(new ListContext(this.context, this, this.impressionManager), FeedDelegateFactory.defaultDelegates());
                this.repostDelegate = (Delegate<Feed, ListViewHolder<Feed>>)onePiece.getDelegate(this.repostFeed);
            }

        }
    }

    /**
     * For a repost with origin details and no plain text, fills the text in place on the given
     * item with a label for the origin's type, or for "moment" when the item has no images.
     */
    private void fillRepostPlainText(Complex complex) {
        if (!PatchProxy.proxy(new Object[]{complex}, this, redirect, false, 6153).isSupported) {
            if (complex != null && complex.originItemDetail != null && TextUtils.isEmpty(complex.getPlain()) && "repost".equals(complex.getType())) {
                boolean hasMulti = CollectionUtils.notEmpty(complex.getMulti());
                String originType = hasMulti ? complex.originItemDetail.getType() : "moment";
                complex.setPlain(FeedBindings.getTypeLabel(originType, true));
            }

        }
    }

    /**
     * Click handler for one image slice; it keeps the slice state and the source image index
     * passed to the gallery.
     */
    private class ImageClickListener extends MultiClickListener {
        public static ChangeQuickRedirect redirect;
        PageState item;
        int position;

        public ImageClickListener(PageState item, int position) {
            this.item = item;
            this.position = position;
        }

        @Override
        public void oneClick(View view) {
            if (!PatchProxy.proxy(new Object[]{view}, this, redirect, false, 6146).isSupported) {
                // A slice that is not marked as loading opens the gallery; a slice marked as
                // loading retries its load instead.
                if (!this.item.isLoading()) {
                    if (TextUtils2.isNonEmptyEqual(DetailListAdapter.this.complex.getType(), "ganswer")) {
                        DetailListAdapter.this.openGallery(this.position);
                    } else {
                        DetailListAdapter.this.openGalleryWithOrigin(this.position);
                    }
                } else if (view instanceof ImageView) {
                    // The retry takes the same path as the first bind: region decode for
                    // multi-slice non-gifs, whole-image load otherwise.
                    if (this.item.isRefreshing() && !this.item.getCursor().contains(".gif")) {
                        DetailListAdapter.this.loadLargeImage(this.item.getCursor(), this.item, (ImageView)view);
                    } else {
                        XImageLoader.getInstance().displayImage(this.item.getCursor(), (ImageView)view);
                    }
                }

            }
        }

        /**
         * Always plays the like overlay, but posts the double-click like event only when the item
         * is not already liked.
         */
        @Override
        public void multiClick(View view) {
            if (!PatchProxy.proxy(new Object[]{view}, this, redirect, false, 6147).isSupported) {
                DetailListAdapter.this.showPreviewOverlay(view);
                if (!DetailListAdapter.this.complex.isUser_liked()) {
                    EventBus.getDefault().post(new ActionClickInfo("double_click", null, true, DetailListAdapter.this.complex.getItem_id()));
                }

            }
        }
    }
}
