/*
 * Controls the series navigation block of a serialized item. bind shows the collection title and
 * enables the previous and next buttons only when the collection has an item on that side. Tapping
 * the content area opens the collection detail page. Previous and next go to an installed
 * CollectionNavListener when one is set, and otherwise dispatch collection_go_pre or
 * collection_go_next through EventCenter. show and hide toggle the whole root view.
 */
package com.garnomex.biz.item.detail.view.wrapper;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.garnomex.biz.base.R;
import com.garnomex.biz.item.detail.view.holder.SerialInfoHolder;
import com.garnomex.biz.item.event.EventCenter;
import com.garnomex.commonbiz.model.NovelCollection;
import com.garnomex.commonbiz.model.User;
import com.garnomex.commonbiz.service.collection.ICollectionService;
import com.garnomex.lib.base.track.Event;
import com.garnomex.lib.base.track.ITrackHandler;
import com.garnomex.lib.cmc.CMC;
import com.bytedance.common.utility.StringUtils;

public class SerialCollectionView implements ITrackHandler {

    private View root;

    private TextView titleText;
    private TextView preText;
    private TextView nextText;

    private ITrackHandler nextHandler;

    private FrameLayout preContainer;

    private FrameLayout nextContainer;

    private FrameLayout contentContainer;

    private NovelCollection collection;

    /**
     * Optional. When set, it takes over previous and next taps from the EventCenter dispatch, and
     * it is read at tap time, so setting it after bind still works.
     */
    private SerialInfoHolder.CollectionNavListener listener;

    private String referrer;

    /**
     * Source label passed to the collection detail page.
     */
    private final String menuSource =  "detail_serial_menu";

    public SerialCollectionView(View root, ITrackHandler iTrackHandler) {
        this.root = root;
        titleText = root.findViewById(R.id.collection_title);
        preText = root.findViewById(R.id.pre_collection_text);
        nextText = root.findViewById(R.id.next_collection_text);
        preContainer = root.findViewById(R.id.pre_collection);
        nextContainer = root.findViewById(R.id.next_collection);
        contentContainer = root.findViewById(R.id.content_collection);
        setNextHandler(iTrackHandler);
    }

    public void show() {
        root.setVisibility(View.VISIBLE);
    }

    public void hide() {
        root.setVisibility(View.GONE);
    }

    /**
     * Every call resets each click listener and style. For example, rebinding with a collection
     * that has no next item clears the old next listener.
     */
    public void bind(NovelCollection unserialData, Context context, String referrer) {
        this.collection = unserialData;
        this.referrer = referrer;
        titleText.setText(unserialData.getTitle());
        contentContainer.setOnClickListener(view -> openCollectionDetail(context, view));
        // A side is active only if its entry exists with a non-empty item id. An inactive side
        // gets light gray text, the locked background and no click listener.
        if (hasItem(collection.getPrev())) {
            preContainer.setOnClickListener(view -> goPrevious(view));
            preText.setTextColor(context.getResources().getColor(R.color.D_HardGray));
            preContainer.setBackgroundResource(R.drawable.bg_collection_artical_style);

        } else {
            preText.setTextColor(context.getResources().getColor(R.color.D_LightGray));
            preContainer.setBackgroundResource(R.drawable.bg_collection_artical_lock_style);
            preContainer.setOnClickListener(null);
        }
        if (hasItem(collection.getNext())) {

            nextContainer.setOnClickListener(view -> goNext(view));
            nextText.setTextColor(context.getResources().getColor(R.color.D_HardGray));
            nextContainer.setBackgroundResource(R.drawable.bg_collection_artical_style);
        } else {
            nextText.setTextColor(context.getResources().getColor(R.color.D_LightGray));
            nextContainer.setBackgroundResource(R.drawable.bg_collection_artical_lock_style);
            nextContainer.setOnClickListener(null);
        }
    }


    private void openCollectionDetail(Context context, View view) {
        User user = collection.getUser();
        // The collection id is converted to text, and a collection without a user passes an empty
        // uid.
        CMC.getService(ICollectionService.class).startDetail(context, String.valueOf(collection.getCollection_id()), user == null ? "" : user.getUid(), menuSource);
    }

    private void goPrevious(View view) {
        if (this.listener != null) {
            listener.onPrev();
        } else {
            EventCenter.INSTANCE.dispatch("collection_go_pre");
        }
    }

    private void goNext(View view) {
        if (this.listener != null) {
            listener.onNext();
        } else {
            EventCenter.INSTANCE.dispatch("collection_go_next");
        }
    }

    /**
     * Shared test for both sides: null entries and entries with an empty item id count as absent.
     */
    private boolean hasItem(NovelCollection.CollectionInnerInfo item) {
        return item != null && !StringUtils.isEmpty(item.getItem_id());
    }

    public void setListener(SerialInfoHolder.CollectionNavListener listener) {
        this.listener = listener;
    }

    @Override
    public void setNextHandler(ITrackHandler iTrackHandler) {
        this.nextHandler = iTrackHandler;
    }

    @Override
    public ITrackHandler getNextHandler() {
        return this.nextHandler;
    }

    @Override
    public void handleTrackEvent(Event event) {

    }
}
