/*
 * Tracks how long list items and web content stay visible and turns those records into per-group
 * report objects. Callers bind an item and its view under a group, and each item gets one
 * Impression recorder that is shared by every view and group bound with it. Web pages instead send
 * JSON "in" and "out" lists, which start or pause recorders directly. Packing walks every group
 * except the default one, builds a JSON entry for each item that has a recorded duration, and
 * passes each non-empty array to the subclass's packGroup. Pause and resume reach every tracked
 * view and every web recorder currently marked in.
 */
package com.bytedance.article.common.impression;

import android.database.DataSetObserver;
import android.os.SystemClock;
import android.text.TextUtils;
import android.widget.Adapter;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses supply packGroup; all other state and logic lives here, and every map below belongs
 * to one manager instance.
 */
public abstract class ImpressionManager<T> {

  /**
   * Groups with this key name are skipped when packing, so event bindings, which always use the
   * default group, are never reported through packImpressions.
   */
  private static final String DEFAULT_GROUP = "__impression_default_group__";

  /**
   * Placeholder value that lets mCurrentScreenWebImpressions be used as a set of recorders.
   */
  private final static Object sObject = new Object();

  /**
   * Both defaults are static, so they are shared by every manager instance and are created lazily
   * on first use.
   */
  private static ImpressionGroup sDefaultGroup;
  private static ImpressionItem sDefaultItem;

  /**
   * Has no members; it only marks int parameters that end up in
   * Impression.Builder.setMonitorLevel.
   */
  public @interface MonitorLevel {
  }

  // 所有需要记录的 Impression 的缓存队列
  private Map<ImpressionGroup, List<ImpressionItem>> mGroupImpressions = new HashMap<>();

  // 当前屏幕内 Impression 的缓存队列
  private Map<ImpressionGroup, LruCacheSet<ImpressionItem>> mCurrentScreenItems = new HashMap<>();

  // ImpressionItem 对应的 Impression
  private Map<ImpressionItem, Impression> mImpressionMap = new HashMap<>();

  // 有实现 ImpressionView 的子项
  private WeakHashMap<ImpressionView, Object> mImpressionViews = new WeakHashMap<>();

  /**
   * Weak keys, so an entry goes away once its item is no longer reachable elsewhere; these values
   * are merged last when packing and win on key clashes.
   */
  private WeakHashMap<ImpressionItem, JSONObject> mBusinessExtras = new WeakHashMap<>();

  /**
   * Web recorders currently marked "in"; only these are restarted or paused by
   * resumeWebImpressions and pauseWebImpressions.
   */
  private HashMap<Impression, Object> mCurrentScreenWebImpressions;

  /**
   * Keyed "type:keyName" so repeated web messages for the same group resolve to the object already
   * cached instead of a new one.
   */
  private Map<String, ImpressionGroup> mCachedWebGroups;
  /**
   * Keyed "type:id", so repeated web messages for the same item reach the cached item and
   * therefore its existing recorder in mImpressionMap.
   */
  private WeakValueMap<String, ImpressionItem> mCachedWebItems;

  /**
   * Capacity passed to each group's LruCacheSet of on-screen items.
   */
  private int mMaxItemCount;
  /**
   * Set by pauseImpressions and cleared by resumeImpressions; a view bound while it is set is
   * paused right after binding.
   */
  private boolean paused;

  public ImpressionManager(int maxItemCount) {
    mMaxItemCount = maxItemCount;
  }

  /**
   * Observer for classic Adapter instances; any data change asks every tracked view to refresh its
   * impression state.
   */
  private DataSetObserver mDataSetObserver = new DataSetObserver() {
    @Override
    public void onChanged() {
      for (ImpressionView view : mImpressionViews.keySet()) {
        view.onDataRefreshed();
      }
    }
  };

  /**
   * RecyclerView counterpart; every change callback funnels into the same refresh of all tracked
   * views.
   */
  private RecyclerView.AdapterDataObserver mAdapterDataObserver = new RecyclerView.AdapterDataObserver() {
    @Override
    public void onChanged() {
      super.onChanged();
      onDataChanged();
    }

    @Override
    public void onItemRangeChanged(int positionStart, int itemCount) {
      super.onItemRangeChanged(positionStart, itemCount);
      onDataChanged();
    }

    @Override
    public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
      super.onItemRangeChanged(positionStart, itemCount, payload);
      onDataChanged();
    }

    @Override
    public void onItemRangeInserted(int positionStart, int itemCount) {
      super.onItemRangeInserted(positionStart, itemCount);
      onDataChanged();
    }

    @Override
    public void onItemRangeRemoved(int positionStart, int itemCount) {
      super.onItemRangeRemoved(positionStart, itemCount);
      onDataChanged();
    }

    @Override
    public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
      super.onItemRangeMoved(fromPosition, toPosition, itemCount);
      onDataChanged();
    }

    private void onDataChanged() {
      for (ImpressionView view : mImpressionViews.keySet()) {
        view.onDataRefreshed();
      }
    }
  };

  /**
   * Converts one group's array of item entries into the report type; returning null drops that
   * group from the result.
   */
  public abstract T packGroup(ImpressionGroup group, JSONArray impressions);

  /**
   * Reports the current totals but leaves recorders and item lists untouched, so the next call
   * reports the same durations again plus anything new.
   */
  public List<T> packImpressions() {
    return packImpressions(false);
  }

  /**
   * Also resets every packed recorder and drops items that are neither recording nor in the
   * group's on-screen set.
   */
  public List<T> packAndClearImpressions() {
    return packImpressions(true);
  }

  /**
   * Groups whose array comes back empty never reach packGroup.
   */
  private List<T> packImpressions(boolean clearCurrentScreenItems) {
    List<T> packedGroups = new ArrayList<>();
    for (ImpressionGroup group : mGroupImpressions.keySet()) {
      // 默认分组不参与打包上报
      if (DEFAULT_GROUP.equals(group.getKeyName())) {
        continue;
      }
      JSONArray groupImpressions = packItem(group, clearCurrentScreenItems);
      if (groupImpressions.length() > 0) {
        T packedGroup = packGroup(group, groupImpressions);
        if (packedGroup != null) {
          packedGroups.add(packedGroup);
        }
      }
    }
    return packedGroups;
  }

  /**
   * Hook called once per item that has a recorder, before the decision to report or skip it;
   * removed carries the clearing flag and the default does nothing.
   */
  public void onPackImpression(ImpressionItem item, Impression recorder, boolean removed) {

  }

  /**
   * Builds the array for one group; with clearCurrentScreenItems set it also resets recorders and
   * prunes the group's item list through the iterator while walking it.
   */
  private JSONArray packItem(ImpressionGroup group, boolean clearCurrentScreenItems) {
    JSONArray impressions = new JSONArray();
    List<ImpressionItem> items = mGroupImpressions.get(group);
    if (items != null) {
      // The on-screen set is snapshotted once before the loop, so every containsKey check in this
      // pass sees the same membership.
      Map currentScreenItems = null;
      if (clearCurrentScreenItems) {
        LruCacheSet<ImpressionItem> currentItemSet = mCurrentScreenItems.get(group);
        if (currentItemSet != null) {
          currentScreenItems = currentItemSet.snapshot();
        }
      }
      // Both clocks are read once, so every entry in this pass is converted against the same
      // reference point.
      long elapsedTime = SystemClock.elapsedRealtime();
      long currentTime = System.currentTimeMillis();
      Iterator<ImpressionItem> iterator = items.iterator();
      while (iterator.hasNext()) {
        ImpressionItem item = iterator.next();
        Impression recorder = mImpressionMap.get(item);
        if (recorder == null) {
          continue;
        }
        Impression.Recorder recorderBase = recorder.getRecorder();
        if (recorderBase == null) {
          continue;
        }
        onPackImpression(item, recorder, clearCurrentScreenItems);
        // An item is left out of the report when it has an empty id, does not record duration, or
        // has a non-positive start time or total duration; when clearing, it is still reset and
        // may be pruned.
        if (TextUtils.isEmpty(item.getImpressionId()) ||
                !recorder.needRecordDuration() ||
                recorderBase.time <= 0 ||
                recorderBase.totalDuration <= 0) {
          if (clearCurrentScreenItems) {
            recorder.reset();
            // An item stays tracked while its recorder is still running or it is still in the
            // on-screen snapshot; otherwise both its recorder and its list entry are dropped.
            if (!recorder.isRecording() &&
                    (currentScreenItems == null || !currentScreenItems.containsKey(item))) {
              mImpressionMap.remove(item);
              iterator.remove();
            }
          }
          continue;
        }

        JSONObject obj = new JSONObject();
        try {
          obj.put("id", item.getImpressionId());
          obj.put("type", item.getImpressionType());
          // recorderBase.time is treated as an elapsedRealtime reading and shifted onto the wall
          // clock, e.g. elapsed 50000, recorder time 20000 and wall clock 1000000 give 970000,
          // written as 970 seconds; if it is not earlier than now, the current wall time is used.
          long time = (elapsedTime > recorderBase.time)
                  ? currentTime - (elapsedTime - recorderBase.time)
                  : currentTime;
          obj.put("time", time / 1000);
          long duration = recorderBase.totalDuration;
          long maxDuration = recorderBase.maxDuration;
          if (duration > 0) {
            obj.put("duration", duration);
          }
          // max_duration is written only when positive and different from the total, e.g. duration
          // 4000 with max 3000 writes both, while 3000 and 3000 writes only duration.
          if (maxDuration > 0 && duration != maxDuration) {
            obj.put("max_duration", maxDuration);
          }
          // Extras are copied flat into the entry after the fixed fields, so an extra named id,
          // type, time or duration overwrites that field.
          JSONObject extras = item.getImpressionExtras();
          if (extras != null) {
            for (Iterator<String> iteratorKey = extras.keys(); iteratorKey.hasNext(); ) {
              String key = iteratorKey.next();
              obj.put(key, extras.opt(key));
            }
          }
          extras = mBusinessExtras.get(item);
          if (extras != null) {
            for (Iterator<String> iteratorKey = extras.keys(); iteratorKey.hasNext(); ) {
              String key = iteratorKey.next();
              obj.put(key, extras.opt(key));
            }
          }
        } catch (JSONException e) {
          // On a JSON error the partly filled entry is still appended below.
          e.printStackTrace();
        }
        impressions.put(obj);

        if (clearCurrentScreenItems) {
          // Resetting after a report means the next packAndClearImpressions counts only duration
          // gathered since this call.
          recorder.reset();
          if (!recorder.isRecording()
                  && (currentScreenItems == null || !currentScreenItems.containsKey(item))) {
            mImpressionMap.remove(item);
            iterator.remove();
          }
        }
      }
    }
    return impressions;
  }

  /**
   * Replaces any earlier extras for the same item.
   */
  public void bindBusinessExtra(ImpressionItem item, JSONObject extras) {
    mBusinessExtras.put(item, extras);
  }

  public void bindAdapter(Adapter adapter) {
    // Android's observable registry throws IllegalStateException on a second registration, so
    // binding twice is ignored, and in that case the immediate refresh is skipped too.
    try {
      adapter.registerDataSetObserver(mDataSetObserver);
      // Fires a refresh at once so tracked views re-check their state against the adapter's
      // current data.
      mDataSetObserver.onChanged();
    } catch (IllegalStateException ex) {
      // ignore
    }
  }

  public void unbindAdapter(Adapter adapter) {
    // Unregistering an observer that was never registered throws IllegalStateException, which is
    // swallowed here.
    try {
      adapter.unregisterDataSetObserver(mDataSetObserver);
    } catch (IllegalStateException ex) {
      // ignore
    }
  }

  public void bindAdapter(RecyclerView.Adapter adapter) {
    try {
      adapter.registerAdapterDataObserver(mAdapterDataObserver);
      mAdapterDataObserver.onChanged();
    } catch (IllegalStateException ex) {
      // ignore
    }
  }

  public void unbindAdapter(RecyclerView.Adapter adapter) {
    try {
      adapter.unregisterAdapterDataObserver(mAdapterDataObserver);
    } catch (IllegalStateException ex) {
      // ignore
    }
  }

  /**
   * The public overloads all funnel into the full bindImpression; plain overloads record duration
   * unless told otherwise, and event overloads never do.
   */
  public void bindImpression(ImpressionGroup group, ImpressionItem item, ImpressionView view) {
    bindImpression(group, item, view, null, null, true);
  }

  public void bindEventImpression(ImpressionView view, OnImpressionListener listener) {
    bindEventImpression(null, view, listener, null);
  }

  public void bindEventImpression(ImpressionItem item, ImpressionView view,
                                  OnImpressionListener listener) {
    bindEventImpression(item, view, listener, null);
  }

  public void bindImpression(ImpressionGroup group, ImpressionItem item, ImpressionView view,
                             OnImpressionListener listener, boolean recordDuration) {
    bindImpression(group, item, view, listener, null, recordDuration);
  }

  public void bindEventImpression(ImpressionView view, OnVisibilityChangedListener listener) {
    bindEventImpression(null, view, null, listener);
  }

  public void bindEventImpression(ImpressionView view, OnVisibilityChangedListener listener,
                                  @MonitorLevel int monitorLevel) {
    bindEventImpression(null, view, null, listener, monitorLevel);
  }

  public void bindEventImpression(ImpressionItem item, ImpressionView view,
                                  OnVisibilityChangedListener listener) {
    bindEventImpression(item, view, null, listener);
  }

  public void bindEventImpression(ImpressionItem item, ImpressionView view,
                                  OnVisibilityChangedListener listener,
                                  @MonitorLevel int monitorLevel) {
    bindEventImpression(item, view, null, listener, monitorLevel);
  }

  public void bindImpression(ImpressionGroup group, ImpressionItem item, ImpressionView view,
                             OnVisibilityChangedListener listener, boolean recordDuration) {
    bindImpression(group, item, view, null, listener, recordDuration);
  }

  private void bindEventImpression(ImpressionItem item, ImpressionView view,
                                   OnImpressionListener onImpressionListener,
                                   OnVisibilityChangedListener onVisibilityChangedListener) {
    bindEventImpression(item, view, onImpressionListener, onVisibilityChangedListener, 0);
  }

  /**
   * A null item becomes the shared default item, so all item-less event bindings in one manager
   * share one recorder, and each new binding replaces that recorder's listeners.
   */
  private void bindEventImpression(ImpressionItem item, ImpressionView view,
                                   OnImpressionListener onImpressionListener,
                                   OnVisibilityChangedListener onVisibilityChangedListener,
                                   @MonitorLevel int monitorLevel) {
    if (item == null) {
      item = makeDefaultItem();
    }
    bindImpression(makeDefaultGroup(), item, view, onImpressionListener, onVisibilityChangedListener, false, monitorLevel);
  }

  public void bindImpression(ImpressionGroup group, ImpressionItem item, ImpressionView view,
                             OnImpressionListener onImpressionListener,
                             OnVisibilityChangedListener onVisibilityChangedListener,
                             boolean recordDuration) {
    bindImpression(group, item, view, onImpressionListener, onVisibilityChangedListener, recordDuration, 0);
  }

  public void bindImpression(ImpressionGroup group, ImpressionItem item, ImpressionView view,
                             OnImpressionListener onImpressionListener,
                             OnVisibilityChangedListener onVisibilityChangedListener,
                             boolean recordDuration, @MonitorLevel int monitorLevel) {
    bindImpression(group, item, view, onImpressionListener, onVisibilityChangedListener, recordDuration, monitorLevel, false);
  }

  /**
   * Does nothing if group, item or view is null, which also covers a null item from
   * bindSecondaryEventImpression.
   */
  public void bindImpression(ImpressionGroup group, ImpressionItem item, ImpressionView view,
                             OnImpressionListener onImpressionListener,
                             OnVisibilityChangedListener onVisibilityChangedListener,
                             boolean recordDuration, @MonitorLevel int monitorLevel,
                             boolean forSecondHalf) {
    if (group == null || item == null || view == null) {
      return;
    }

    // The builder settings such as thresholds, monitor level and recordDuration are fixed by the
    // first binding of an item; later bindings only replace the listeners, and passing null clears
    // them.
    Impression recorder = mImpressionMap.get(item);
    if (recorder == null) {
      recorder = new Impression.Builder()
              .setMinValidDuration(item.getMinValidDuration())
              .setMinViewabilityDuration(item.getMinViewablityDuration())
              .setMinViewablityPercentage(item.getMinViewabilityPercentage())
              .setMonitorLevel(monitorLevel)
              .setRecordDuration(recordDuration)
              .setOnImpressionListener(onImpressionListener)
              .setOnVisibilityChangedListener(onVisibilityChangedListener)
              .build();
      mImpressionMap.put(item, recorder);
    } else {
      recorder.setOnImpressionListener(onImpressionListener);
      recorder.setOnVisibilityChangedListerer(onVisibilityChangedListener);
    }
    // forSecondHalf chooses which of the view's two impression slots receives the recorder.
    if (forSecondHalf) {
      view.bindSecondaryImpression(recorder);
    } else {
      view.bindImpression(recorder);
    }

    if (paused) {
      view.pauseImpression();
    }

    // Views are held weakly, so one that is collected drops out of refresh, pause and resume
    // without an explicit unbind.
    if (!mImpressionViews.containsKey(view)) {
      mImpressionViews.put(view, null);
    }

    // An item is added to a group's list only once; bound under two groups, it appears in both
    // lists but still has one recorder.
    List<ImpressionItem> itemList = mGroupImpressions.get(group);
    if (itemList == null) {
      itemList = new ArrayList<>();
      mGroupImpressions.put(group, itemList);
    }
    if (!itemList.contains(item)) {
      itemList.add(item);
    }

    // Each group gets its own on-screen set created with mMaxItemCount; an item absent from it can
    // be pruned by packAndClearImpressions once its recorder stops.
    LruCacheSet<ImpressionItem> currentItems = mCurrentScreenItems.get(group);
    if (currentItems == null) {
      currentItems = new LruCacheSet<>(mMaxItemCount);
      mCurrentScreenItems.put(group, currentItems);
    }
    currentItems.add(item);
  }

  /**
   * Unlike bindEventImpression, a null item is not replaced by the default item, so the call does
   * nothing.
   */
  public void bindSecondaryEventImpression(ImpressionItem item, ImpressionView view,
                                           OnVisibilityChangedListener listener,
                                           @MonitorLevel int monitorLevel) {
    bindImpression(makeDefaultGroup(), item, view, null, listener, false, monitorLevel, true);
  }

  /**
   * Group fields are read from the same object that holds the item lists; an unparsable group
   * makes the whole call a no-op.
   */
  public void onWebImpression(JSONObject extras) {
    if (extras == null) {
      return;
    }
    ImpressionGroup group = parseWebImpressionGroup(extras);
    onWebImpression(group, extras);
  }

  /**
   * The "in" list is applied before the "out" list, so an item listed in both ends up paused.
   */
  public void onWebImpression(ImpressionGroup group, JSONObject extras) {
    if (group == null || extras == null) {
      return;
    }
    List<ImpressionItem> items = parseWebImpressionItems(extras.optJSONArray("impressions_in"));
    if (items != null && !items.isEmpty()) {
      onWebImpression(group, items, true);
    }
    items = parseWebImpressionItems(extras.optJSONArray("impressions_out"));
    if (items != null && !items.isEmpty()) {
      onWebImpression(group, items, false);
    }
  }

  /**
   * items must not be null; each element is started or paused on its own.
   */
  public void onWebImpression(ImpressionGroup group, List<ImpressionItem> items, boolean in) {
    for (ImpressionItem item : items) {
      onWebImpression(group, item, in);
    }
  }

  /**
   * Web recorders are built with recordDuration on and no viewability percentage or listeners,
   * since no view drives them; an existing recorder from a view binding is reused as is.
   */
  public void onWebImpression(ImpressionGroup group, ImpressionItem item, boolean in) {
    if (group == null || item == null) {
      return;
    }

    Impression recorder = mImpressionMap.get(item);
    if (recorder == null) {
      recorder = new Impression.Builder()
              .setMinValidDuration(item.getMinValidDuration())
              .setMinViewabilityDuration(item.getMinViewablityDuration())
              .setRecordDuration(true)
              .build();
      mImpressionMap.put(item, recorder);
    }

    List<ImpressionItem> itemList = mGroupImpressions.get(group);
    if (itemList == null) {
      itemList = new ArrayList<>();
      mGroupImpressions.put(group, itemList);
    }
    if (!itemList.contains(item)) {
      itemList.add(item);
    }

    if (mCurrentScreenWebImpressions == null) {
      mCurrentScreenWebImpressions = new HashMap<>();
    }
    // "in" starts the recorder and marks it for later resume; "out" pauses it and removes that
    // mark.
    if (in) {
      recorder.start();
      mCurrentScreenWebImpressions.put(recorder, sObject);
    } else {
      recorder.pause();
      mCurrentScreenWebImpressions.remove(recorder);
    }
  }

  /**
   * Returns null unless imp_group_list_type is present and not negative and imp_group_key_name is
   * non-empty.
   */
  private ImpressionGroup parseWebImpressionGroup(JSONObject extras) {
    ImpressionGroup group = null;
    if (extras == null) {
      return group;
    }
    int type = extras.optInt("imp_group_list_type", -1);
    String keyName = extras.optString("imp_group_key_name");
    String extra = extras.optString("imp_group_extra");

    if (type >= 0 && !TextUtils.isEmpty(keyName)) {
      if (mCachedWebGroups == null) {
        mCachedWebGroups = new HashMap<>();
      }
      // e.g. type 2 and key name feed give "2:feed"; imp_group_extra is parsed only when a key is
      // first seen, so later messages with different extras keep the cached group.
      String key = type + ":" + keyName;
      group = mCachedWebGroups.get(key);
      if (group == null) {
        JSONObject extraObject = null;
        if (!TextUtils.isEmpty(extra)) {
          try {
            // Malformed extra JSON is ignored and the group is created with null extras.
            extraObject = new JSONObject(extra);
          } catch (JSONException e) {
            // ignore
          }
        }
        group = makeGroup(type, keyName, extraObject);
        mCachedWebGroups.put(key, group);
      }
    }
    return group;
  }

  /**
   * Returns null for a missing or empty array; otherwise a list that skips unparsable entries and
   * may therefore be empty.
   */
  private List<ImpressionItem> parseWebImpressionItems(JSONArray array) {
    List<ImpressionItem> items = null;
    if (array == null || array.length() == 0) {
      return items;
    }
    items = new ArrayList<>();
    final int length = array.length();
    for (int i = 0; i < length; i++) {
      ImpressionItem item = parseWebImpressionItem(array.optJSONObject(i));
      if (item != null) {
        items.add(item);
      }
    }
    return items;
  }

  /**
   * Same rules as the group parser: the item type must not be negative, the id must be non-empty,
   * and the extras are parsed only on first sight of a key.
   */
  private ImpressionItem parseWebImpressionItem(JSONObject extras) {
    ImpressionItem item = null;
    if (extras == null) {
      return item;
    }
    int type = extras.optInt("imp_item_type", -1);
    String id = extras.optString("imp_item_id");
    String extra = extras.optString("imp_item_extra");

    if (type >= 0 && !TextUtils.isEmpty(id)) {
      if (mCachedWebItems == null) {
        mCachedWebItems = new WeakValueMap<>();
      }
      String key = type + ":" + id;
      item = mCachedWebItems.get(key);
      if (item == null) {
        JSONObject extraObject = null;
        if (!TextUtils.isEmpty(extra)) {
          try {
            extraObject = new JSONObject(extra);
          } catch (JSONException e) {
            // ignore
          }
        }
        item = makeItem(type, id, extraObject);
        mCachedWebItems.put(key, item);
      }
    }
    return item;
  }

  /**
   * Asks every tracked view to re-evaluate its visibility now.
   */
  public void computeImpressions() {
    for (ImpressionView view : mImpressionViews.keySet()) {
      view.computeImpression();
    }
  }

  /**
   * Clears the paused flag before resuming, so views bound afterwards are not paused.
   */
  public void resumeImpressions() {
    paused = false;
    for (ImpressionView view : mImpressionViews.keySet()) {
      view.resumeImpression();
    }
    resumeWebImpressions();
  }

  /**
   * Returns this so a call can be chained.
   */
  public ImpressionManager pauseImpressions() {
    paused = true;
    for (ImpressionView view : mImpressionViews.keySet()) {
      view.pauseImpression();
    }
    pauseWebImpressions();
    return this;
  }

  /**
   * Restarts only the web recorders still marked "in"; ones marked "out" stay paused.
   */
  public void resumeWebImpressions() {
    if (mCurrentScreenWebImpressions == null || mCurrentScreenWebImpressions.isEmpty()) {
      return;
    }
    for (Impression recorder : mCurrentScreenWebImpressions.keySet()) {
      recorder.start();
    }
  }

  public void pauseWebImpressions() {
    if (mCurrentScreenWebImpressions == null || mCurrentScreenWebImpressions.isEmpty()) {
      return;
    }
    for (Impression recorder : mCurrentScreenWebImpressions.keySet()) {
      recorder.pause();
    }
  }

  /**
   * Drops all per-instance tracking, but leaves the paused flag, the registered adapter observers
   * and the static defaults in place, and does not pause any recorder.
   */
  public void reset() {
    mGroupImpressions.clear();
    mCurrentScreenItems.clear();
    mImpressionMap.clear();
    mImpressionViews.clear();
    mBusinessExtras.clear();
    if (mCurrentScreenWebImpressions != null) {
      mCurrentScreenWebImpressions.clear();
    }
    if (mCachedWebGroups != null) {
      mCachedWebGroups.clear();
    }
    if (mCachedWebItems != null) {
      mCachedWebItems.clear();
    }
  }

  /**
   * Uses list type -1 so it cannot match a parsed web group, which requires a type of at least 0.
   */
  private ImpressionGroup makeDefaultGroup() {
    if (sDefaultGroup == null) {
      sDefaultGroup = makeGroup(-1, DEFAULT_GROUP, null);
    }
    return sDefaultGroup;
  }

  private ImpressionItem makeDefaultItem() {
    if (sDefaultItem == null) {
      sDefaultItem = makeItem(0, "", null);
    }
    return sDefaultItem;
  }

  private static ImpressionGroup makeGroup(final int listType, final String keyName,
                                           final JSONObject extra) {
    return new ImpressionGroup() {
      @Override
      public int getListType() {
        return listType;
      }

      @Override
      public String getKeyName() {
        return keyName;
      }

      @Override
      public JSONObject getExtra() {
        return extra;
      }
    };
  }

  /**
   * Items built here have zero thresholds, so their recorders apply no minimum duration or visible
   * percentage.
   */
  private static ImpressionItem makeItem(final int type, final String id, final JSONObject extra) {
    return new ImpressionItem() {
      @Override
      public int getImpressionType() {
        return type;
      }

      @Override
      public String getImpressionId() {
        return id;
      }

      @Override
      public JSONObject getImpressionExtras() {
        return extra;
      }

      @Override
      public long getMinValidDuration() {
        return 0;
      }

      @Override
      public float getMinViewabilityPercentage() {
        return 0;
      }

      @Override
      public long getMinViewablityDuration() {
        return 0;
      }
    };
  }

  /**
   * Returns null for an item that was never bound, or that was pruned or reset.
   */
  public Impression getImpressionByItem(ImpressionItem item) {
    if (item == null) {
      return null;
    }
    return mImpressionMap.get(item);
  }

}
