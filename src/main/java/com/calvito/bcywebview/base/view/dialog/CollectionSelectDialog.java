/*
 * Shows the user's collections as a list in a bottom sheet and reports which one was picked, or
 * that a new one should be added. The constructor builds the views and then requests the first
 * page. Scrolling to the bottom requests the next page, using since as the cursor, unless a
 * request is pending or an empty page has already arrived. collectInfos is the same list the
 * adapter reads, with position 0 always reserved for the "add" row. Clicks on rows go to the
 * CollectionSelectListener and are logged with this object as the ITrackHandler, chained to the
 * handler passed in.
 */
package com.calvito.bcywebview.base.view.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calvito.bcywebview.api.CollectionApi;
import com.garnomex.biz.base.R;
import com.garnomex.commonbiz.auth.session.SessionManager;
import com.garnomex.commonbiz.layoutmanager.SafeLinearLayoutManager;
import com.garnomex.commonbiz.model.CollectInfo;
import com.garnomex.commonbiz.model.collection.CollectionList;
import com.garnomex.commonbiz.service.collection.ICollectionService;
import com.garnomex.commonbiz.widget.image.BcyImageView;
import com.garnomex.commonbiz.widget.recyclerview.listener.OnResultScrollListener;
import com.garnomex.design.dialog.BcyBottomSheetDialog;
import com.garnomex.imageloader.XImageLoader;
import com.garnomex.lib.base.track.Event;
import com.garnomex.lib.base.track.EventLogger;
import com.garnomex.lib.base.track.ITrackHandler;
import com.garnomex.lib.base.utils.DialogUtils;
import com.garnomex.lib.base.utils.UIUtils;
import com.garnomex.lib.cmc.CMC;
import com.garnomex.lib.net.BCYCaller;
import com.garnomex.lib.net.BCYDataCallback;
import com.garnomex.lib.net.BCYNetError;
import com.garnomex.lib.net.request.SimpleParamsRequest;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.ArrayList;
import java.util.List;

public class CollectionSelectDialog implements ITrackHandler {

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Static, so a write from any caller changes it for every instance; PluginApiDialog sets it to
     * the screen height minus the status bar height.
     */
    public static int maxHeight = 560;

    private ITrackHandler nextHandler;
    private BcyBottomSheetDialog dialog;
    private CollectionSelectListener listener;
    private Context context;
    private RecyclerView recyclerView;
    private CollectionAdapter adapter;
    /**
     * This exact list object is given to the adapter, so additions here appear once
     * notifyDataSetChanged() is called.
     */
    private List<CollectInfo> collectInfos = new ArrayList<>();
    /**
     * Set while a page request is in flight so onBottom does not start a second one; it is cleared
     * on the null, success and error paths.
     */
    private boolean loading = false;
    /**
     * Becomes true when a page comes back empty and is never reset, so paging stops for the life
     * of this dialog.
     */
    private boolean noMoreData = false;
    private ProgressBar progressBar;
    /**
     * The paging cursor: "0" means the first page, and after each non-empty page it takes the
     * since value of that page's last item.
     */
    private String since = "0";

    public interface CollectionSelectListener {

        void onSelect(boolean isFavorite, CollectInfo info);

        void onAdd();
    }

    /**
     * initViews must run before loadCollections, which uses progressBar and adapter.
     */
    public CollectionSelectDialog(Context context, CollectionSelectListener listener, ITrackHandler handler) {
        setNextHandler(handler);
        this.context = context;
        dialog = new BcyBottomSheetDialog(context);
        this.listener = listener;
        initViews();
        loadCollections();
    }

    private void initViews() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 119).isSupported) {
            return;
        }
        View root = LayoutInflater.from(context).inflate(R.layout.layout_collection_select_content, null);
        recyclerView = root.findViewById(R.id.recycler);
        progressBar = root.findViewById(R.id.collection_dialog_progress_bar);
        SafeLinearLayoutManager layoutManager = new SafeLinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new CollectionAdapter();
        // position 0 is the "add" entry, backed by an empty placeholder
        collectInfos.add(new CollectInfo());
        adapter.setItems(collectInfos);
        adapter.setListener(listener);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new OnResultScrollListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onBottom() {
                // Each of these anonymous classes has its own static redirect, checked the same
                // way as the outer class's.
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 109).isSupported) {
                    return;
                }
                // Ignores bottom events while a request is pending or after the last page, so
                // scrolling cannot queue duplicate requests.
                if (!loading && !noMoreData) {
                    loadCollections();
                }
            }
        });
        View backgroundView = root.findViewById(R.id.background_view);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) backgroundView.getLayoutParams();
        // Both the background view height and the sheet's peek height are a third of the real
        // screen height; for example, a 2400 px screen gives 800 px for each.
        layoutParams.height = UIUtils.getRealScreenHeight(context) / 3;
        backgroundView.setLayoutParams(layoutParams);
        dialog.setContentView(root);
        dialog.setPeekHeightWithOffset(UIUtils.getRealScreenHeight(context) / 3);
    }

    public void show() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 125).isSupported) {
            return;
        }
        DialogUtils.safeShow(dialog);
        // Each show() also logs a click_add_to_serial event through this handler.
        EventLogger.log(this, Event.create("click_add_to_serial"));
    }

    public void dismiss() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 123).isSupported) {
            return;
        }
        DialogUtils.safeDismiss(dialog);
    }

    /**
     * One holder class serves both view types; bind() chooses the behaviour by position, not by
     * view type.
     */
    private class CollectionItemHolder extends RecyclerView.ViewHolder {

        public static ChangeQuickRedirect changeQuickRedirect;
        private BcyImageView coverImage;
        private TextView titleView;
        private TextView closeView;
        private TextView detailView;
        private ImageView unselectIcon;
        private ImageView selectIcon;
        private View itemLayout;
        private CollectionSelectListener listener;

        public void setListener(CollectionSelectListener listener) {
            this.listener = listener;
        }

        public CollectionItemHolder(View itemView) {
            super(itemView);
            coverImage = itemView.findViewById(R.id.iv_collect);
            titleView = itemView.findViewById(R.id.name_collect);
            closeView = itemView.findViewById(R.id.close_collect);
            detailView = itemView.findViewById(R.id.detail_collect);
            unselectIcon = itemView.findViewById(R.id.iv_unselect);
            selectIcon = itemView.findViewById(R.id.iv_select);
            itemLayout = itemView.findViewById(R.id.item_layout);
        }

        public void bind(CollectInfo info, int position) {
            if (PatchProxy.proxy(new Object[]{info, new Integer(position)}, this, changeQuickRedirect, false, 115).isSupported) {
                return;
            }
            // Row 0 only gets the add click; its placeholder CollectInfo is never read.
            if (position == 0) {
                itemLayout.setOnClickListener(view -> onAddClick(view));
            } else {
                XImageLoader.getInstance().displayImage(info.getCover(), coverImage);
                titleView.setText(info.getTitle());
                // -1 is passed as the view count, alongside the article and subscriber counts.
                detailView.setText(formatCollectionInfo(context, info.getArticleNum(), info.getSubscribeNum(), -1));
                // Closed collections show the closed label, hide both icons, and have their click
                // listener cleared, so a recycled holder does not keep a previous row's handler.
                if (info.getClosed()) {
                    closeView.setVisibility(View.VISIBLE);
                    unselectIcon.setVisibility(View.GONE);
                    selectIcon.setVisibility(View.GONE);
                    itemLayout.setOnClickListener(null);
                } else {
                    closeView.setVisibility(View.GONE);
                    // The icons reflect the model's selected flag each time the row is bound.
                    if (info.getSelected()) {
                        unselectIcon.setVisibility(View.GONE);
                        selectIcon.setVisibility(View.VISIBLE);
                    } else {
                        unselectIcon.setVisibility(View.VISIBLE);
                        selectIcon.setVisibility(View.GONE);
                    }
                    itemLayout.setOnClickListener(view -> onSelectClick(info, view));
                }
            }
        }

        private void onAddClick(View view) {
            if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 117).isSupported) {
                return;
            }
            if (listener != null) {
                listener.onAdd();
            }
        }

        private void onSelectClick(CollectInfo info, View view) {
            if (PatchProxy.proxy(new Object[]{info, view}, this, changeQuickRedirect, false, 118).isSupported) {
                return;
            }
            // Only the icons change here; info's selected flag is not updated, so a later rebind
            // draws the icons from the model again.
            selectIcon.setVisibility(View.VISIBLE);
            unselectIcon.setVisibility(View.GONE);
            if (listener != null) {
                // isFavorite is always true from this path.
                listener.onSelect(true, info);
            }
            logAddToSerial(info.getCollectionId(),info.getTitle());
        }

        private String formatCollectionInfo(Context context, long articleNum, long subscribeNum, long viewNum) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context, new Long(articleNum), new Long(subscribeNum), new Long(viewNum)}, this, changeQuickRedirect, false, 116);
            if (proxyResult.isSupported) {
                return (String) proxyResult.result;
            }
            // Text formatting is delegated to the ICollectionService obtained from CMC.
            return CMC.getService(ICollectionService.class).convertCollectionInfo(context, articleNum, subscribeNum, viewNum);
        }
    }

    private class CollectionAdapter extends RecyclerView.Adapter {

        public static ChangeQuickRedirect changeQuickRedirect;
        /**
         * TYPE_TOP is used only for position 0 and inflates the top layout; every other position
         * uses TYPE_NORMAL.
         */
        private final static int TYPE_TOP = 1;
        private final static int TYPE_NORMAL = 2;
        private List<CollectInfo> infos;
        private CollectionSelectListener listener;

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return TYPE_TOP;
            } else {
                return TYPE_NORMAL;
            }
        }

        public CollectionItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{parent, new Integer(viewType)}, this, changeQuickRedirect, false, 114);
            if (proxyResult.isSupported) {
                return (CollectionItemHolder) proxyResult.result;
            }
            View view;
            if (viewType == TYPE_TOP) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_collection_select_item_top, parent, false);
            } else {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_collection_select_item, parent, false);
            }
            CollectionItemHolder holder = new CollectionItemHolder(view);
            // Each holder gets the listener current at creation; a later setListener on the
            // adapter does not reach holders that already exist.
            holder.setListener(listener);
            return holder;
        }

        public void setListener(CollectionSelectListener listener) {
            this.listener = listener;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Every holder this adapter creates is a CollectionItemHolder, so the cast always
            // holds; the call goes to the typed overload.
            onBindViewHolder((CollectionItemHolder) holder, position);
        }

        public void onBindViewHolder(CollectionItemHolder holder, int position) {
            if (PatchProxy.proxy(new Object[]{holder, new Integer(position)}, this, changeQuickRedirect, false, 112).isSupported) {
                return;
            }
            holder.bind(infos.get(position), position);
        }

        @Override
        public int getItemCount() {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 113);
            if (proxyResult.isSupported) {
                return (int) proxyResult.result;
            }
            // No items set gives a count of 0 instead of failing.
            return infos == null ? 0 : infos.size();
        }

        public void setItems(List<CollectInfo> items) {
            infos = items;
        }
    }

    private void loadCollections() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 121).isSupported) {
            return;
        }
        // The flag and spinner are set before the request and cleared on every outcome below: null
        // result, success or error.
        loading = true;
        progressBar.setVisibility(View.VISIBLE);
        // Each request sends the session token, the current since cursor and a page size of 20.
        SimpleParamsRequest params = SimpleParamsRequest.create()
                .addParams("session_key", SessionManager.getInstance().getUserSession().getToken())
                .addParams("since", since)
                .addParams("limit", 20);
        CollectionApi service = BCYCaller.createService(CollectionApi.class);
        BCYCaller.call(service.getCollectionList(params), new BCYDataCallback<CollectionList>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onDataResult(CollectionList collectionListBcyDataResult) {
                handleCollectionList(collectionListBcyDataResult);
            }

            public void handleCollectionList(CollectionList collectionList) {
                if (PatchProxy.proxy(new Object[]{collectionList}, this, changeQuickRedirect, false, 110).isSupported) {
                    return;
                }
                // A null result or null list ends the request without changing since or
                // noMoreData, so the next bottom event retries the same page.
                if (collectionList == null || collectionList.getList() == null) {
                    loading = false;
                    progressBar.setVisibility(View.GONE);
                    return;
                }
                ArrayList<CollectInfo> list = collectionList.getList();
                // While since is still "0", the list is reset to just the add placeholder before
                // appending, so the first page replaces whatever was shown.
                if ("0".equals(since)) {
                    collectInfos.clear();
                    collectInfos.add(new CollectInfo());
                }
                // For example, if a page of 20 items ends with an item whose since value is s, the
                // next request sends since=s; an empty page sets noMoreData instead and leaves
                // since unchanged.
                if (list.isEmpty()) {
                    noMoreData = true;
                }else {
                    since = list.get(list.size() - 1).getSince();
                }
                collectInfos.addAll(list);
                adapter.notifyDataSetChanged();
                loading = false;
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onDataError(BCYNetError error) {
                if (PatchProxy.proxy(new Object[]{error}, this, changeQuickRedirect, false, 111).isSupported) {
                    return;
                }
                // The base callback's error handling runs first, then the loading state is cleared
                // so a later bottom event can retry.
                super.onDataError(error);
                loading = false;
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void setNextHandler(ITrackHandler nextHandler) {
        this.nextHandler = nextHandler;
    }

    @Override
    public ITrackHandler getNextHandler() {
        return nextHandler;
    }

    /**
     * Events arriving at this handler are left unchanged.
     */
    @Override
    public void handleTrackEvent(Event event) {

    }

    private void logAddToSerial(String collectId,String collectName){
        if (PatchProxy.proxy(new Object[]{collectId,collectName}, this, changeQuickRedirect, false, 120).isSupported) {
            return;
        }
        // Logs add_to_serial with the chosen collection's id as set_id and its title as set_name.
        EventLogger.log(this, Event.create("add_to_serial").addParams("set_id",collectId)
        .addParams("set_name",collectName));
    }
}
