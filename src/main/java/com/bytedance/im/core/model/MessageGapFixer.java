/*
 * Detects and fills gaps in a conversation's message list, using each message's per-conversation
 * index (indexV2). Each entry point wraps the list in a CheckTask and passes it to check, which
 * runs a chain of stages. analyse finds the index span to examine. checkByRange looks for missing
 * indices not already in the persisted checked ranges. checkByDb drops those the local database
 * holds, and fixFromNet fetches the rest and reloads the merged span from the database. All checks
 * on one fixer share its persisted checkedRangeList, in-memory checkedRange, base index and a
 * checking flag that rejects a new check while one is running.
 */
package com.bytedance.im.core.model;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Pair;

import com.bytedance.im.core.client.ClientManager;
import com.bytedance.im.core.client.callback.ResultCallback;
import com.bytedance.im.core.internal.db.IMMsgDao;
import com.bytedance.im.core.internal.api.MessageFetcher;
import com.bytedance.im.core.internal.task.AsyncCallback;
import com.bytedance.im.core.internal.task.AsyncTask2;
import com.bytedance.im.core.internal.task.ExecutorHolder;
import com.bytedance.im.core.internal.task.TaskExecutor;
import com.bytedance.im.core.internal.utils.CollectionUtils2;
import com.bytedance.im.core.internal.utils.ConversationConfig;
import com.bytedance.im.core.internal.utils.Logger2;
import com.bytedance.im.core.internal.utils.PerfTracker;
import com.bytedance.im.core.metrics.MonitorReporter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

public class MessageGapFixer {

    /**
     * Per-run state of one check: the input lists, the index spans worked out by analyse and
     * checkByRange, the result lists, the final status, and the per-stage timings that are passed
     * to MonitorReporter.
     */
    public static class CheckTask {
        /**
         * Cap on the span of missing indices collected in one check; the constructor accepts only
         * smaller positive values.
         */
        private static final int DEFAULT_THRESHOLD = 40;
        private static final int STAGE_PREPARE = 0;
        private static final int STAGE_ANALYSE = 1;
        private static final int STAGE_CACHE_CHECK = 2;
        private static final int STAGE_DB_CHECK = 3;
        private static final int STAGE_NET_FIX = 4;

        private static final int DIRECTION_FORWARD = 1;
        private static final int DIRECTION_BACKWARD = 2;

        private static final int MODE_INIT = 1;
        private static final int MODE_LOAD_MORE = 2;
        private static final int MODE_LOAD_NEWER = 3;
        private static final int MODE_ON_GET = 4;

        /**
         * Every constructor overwrites this with the mode it is given.
         */
        public int mode = STAGE_PREPARE;
        public int direction = DIRECTION_FORWARD;
        public int threshold = DEFAULT_THRESHOLD;

        public boolean ignoreRangeLimit = false;

        /**
         * originalList keeps the caller's list as given; msgList is a separate copy that analyse
         * may crop, so the crop does not touch the caller's list.
         */
        public List<Message> originalList;
        public List<Message> msgList;
        public boolean hasMoreLocal = false;

        /**
         * Messages at or above the base index, keyed by indexV2; on a duplicate index the first
         * message seen is kept.
         */
        public Map<Long, Message> indexV2ToMsg = new HashMap<>();
        /**
         * Filled in walk order by checkByRange, so indices descend for forward checks and ascend
         * for backward ones; checkByDb relies on this order when it rebuilds the miss range from
         * the first and last entries.
         */
        public List<Long> missIndexV2List = new ArrayList<>();
        /**
         * allConList is the final list to show, preConList the part before the first gap, and
         * moreConList the messages of the final list whose uuid is not in preConList.
         */
        public List<Message> allConList = new ArrayList<>();
        public List<Message> preConList = new ArrayList<>();
        public List<Message> moreConList = new ArrayList<>();
        /**
         * -2 marks that no stage has yet set one of the CheckCallback statuses.
         */
        public int fixStatus = -2;
        public boolean isCropByAnalyse = false;
        public boolean isCropByRangeCheck = false;

        /**
         * Start at (MAX, MIN) so that the first min/max update sets both ends; a start above the
         * end marks an empty span.
         */
        public Range missIndexV2Range = new Range(Long.MAX_VALUE, Long.MIN_VALUE);
        public Range indexV2Range = new Range(Long.MAX_VALUE, Long.MIN_VALUE);
        public Range orderRange = new Range(Long.MAX_VALUE, Long.MIN_VALUE);

        /**
         * Copies of the fixer's checked ranges, taken before and after the check, kept for
         * reporting.
         */
        public RangeList checkedRangeListBefore;
        public Range checkedRangeBefore;
        public RangeList checkedRangeListAfter;
        public Range checkedRangeAfter;

        public int stage = STAGE_PREPARE;
        public ErrorInfo fetchError;
        public boolean netHasMore = false;
        public long netCostTime = 0;

        public long prepareCost = 0;
        public long cacheCheckCost = 0;
        public long dbCheckCost = 0;
        public long mergeRangeCost = 0;
        public long netFixCost = 0;
        public long mergeMsgCost = 0;
        public long processRespCost = 0;
        public CheckCallback callback;

        CheckTask(List<Message> msgList, int direction, int mode){
            this(msgList, direction, DEFAULT_THRESHOLD, mode);
        }

        /**
         * An invalid direction leaves the forward default in place.
         */
        CheckTask(List<Message> msgList, int direction, int threshold, int mode) {
            originalList = new ArrayList<>(msgList);
            this.msgList = new ArrayList<>(msgList);
            if (direction == DIRECTION_FORWARD || direction == DIRECTION_BACKWARD) {
                this.direction = direction;
            }
            // Only thresholds from 1 to 39 replace the default; zero, negatives and values of 40
            // or more keep 40.
            if (threshold > 0 & threshold < DEFAULT_THRESHOLD) {
                this.threshold = threshold;
            }
            this.mode = mode;
        }

        private void captureBeforeState(MessageGapFixer fixer) {
            checkedRangeListBefore = fixer.checkedRangeList != null ? fixer.checkedRangeList.copy() : null;
            checkedRangeBefore = fixer.checkedRange != null ? fixer.checkedRange.copy() : null;
        }

        private void captureAfterState(MessageGapFixer fixer) {
            checkedRangeListAfter = fixer.checkedRangeList != null ? fixer.checkedRangeList.copy() : null;
            checkedRangeAfter = fixer.checkedRange != null ? fixer.checkedRange.copy() : null;
        }

        /**
         * Sums only the four outer stages: mergeRange time is measured inside the cache or DB
         * check, and mergeMsg and processResp run inside the net fix while it waits, so adding
         * them would count that time twice.
         */
        public long totalCost() {
            return prepareCost + cacheCheckCost + dbCheckCost + netFixCost;
        }

        @Override
        public String toString() {
            return "CheckTask:{" +
                    "msgList:" + msgList.size() +
                    ", hasMoreLocal:" + hasMoreLocal +
                    ", missIndexV2List:" + missIndexV2List +
                    ", indexV2Range:" + indexV2Range +
                    ", missIndexV2Range:" + missIndexV2Range +
                    ", orderRange" + orderRange +
                    ", preConList" + preConList.size() +
                    ", moreConList:" + moreConList.size() +
                    ", allConList:" + allConList.size() +
                    ", fixStatus:" + fixStatus +
                    ", direction:" + direction +
                    ", threshold:" + threshold +
                    ", isCropByAnalyse:" + isCropByAnalyse +
                    ", isCropByRangeCheck:" + isCropByRangeCheck + "}";
        }

        String costDetail() {
            return "costTime:{total:" + totalCost() +
                    ", prepare:" + prepareCost +
                    ", cacheCheck:" + cacheCheckCost +
                    ", dbCheck:" + dbCheckCost +
                    ", mergeRange:" + mergeRangeCost +
                    ", netFix:" + netFixCost +
                    ", mergeMsg:" + mergeMsgCost +
                    ", processResp:" + processRespCost + "}";
        }

        String summary() {
            return toString() + ", " + costDetail();
        }
    }

    /**
     * Values for CheckTask.fixStatus: FAILED when the fetch failed or returned an invalid result,
     * UNKNOWN when a crop or an unsuccessful fetch leaves the span unproven, OK when the span is
     * known complete.
     */
    public interface CheckCallback {
        int STATUS_FAILED = -1;
        int STATUS_UNKNOWN = 0;
        int STATUS_OK = 1;

        void onResult(CheckTask checkTask);
    }

    private static final String TAG = "FixMessageModel ";

    protected String conversationId;
    /**
     * Persisted list of index spans already verified for this conversation; prepareCheckRange
     * loads it lazily and mergeRange saves it after each valid merge.
     */
    private RangeList checkedRangeList;
    /**
     * Single in-memory span grown by mergeRange; analyse extends the examined span to meet its
     * ends. It is null until the first merge.
     */
    private Range checkedRange;
    /**
     * -1 until prepareCheckRange reads it from ConversationConfig; analyse neither maps nor checks
     * messages with an index below it.
     */
    private long baseIndexV2 = -1;
    /**
     * Passed to the database query that reloads the merged span.
     */
    int[] typeFilter;
    /**
     * Set while a check runs, and validate rejects new checks while it is set. This also covers
     * the async stage after check has released its lock; the field is volatile because the
     * callback thread clears it.
     */
    volatile boolean checking = false;
    /**
     * Latch of the current network fetch; fixFromNet waits on it, and either fetch callback or
     * unregister releases it.
     */
    private CountDownLatch netLatch = null;

    MessageGapFixer(String conversationId) {
        this.conversationId = conversationId;
    }

    /**
     * Continues asynchronously after the range check, in which case the returned pair holds only
     * the pre-gap messages and false. The callback later sends either the whole list through
     * onMessagesReady, when nothing came before the gap, or just the extra messages through
     * onMessagesFixed.
     */
    Pair<List<Message>, Boolean> checkInit(List<Message> list, final boolean hasMoreLocal, final int source) {
        Logger2.info(TAG + "checkInit start, list:" + (list != null ? list.size() : null) + ", hasMoreLocal:" + hasMoreLocal);
        CheckTask task = new CheckTask(list,
                CheckTask.DIRECTION_FORWARD, CheckTask.MODE_INIT);
        task.hasMoreLocal = hasMoreLocal;
        Pair<List<Message>, Boolean> res = check(task, false, new CheckCallback() {
            @Override
            public void onResult(CheckTask checkTask) {
                Logger2.info(TAG + "checkInit onFixResult, task:" + checkTask);
                final boolean success = checkTask.fixStatus == CheckCallback.STATUS_OK;
                // An empty preConList means the caller got nothing usable from the return value,
                // so the full result is delivered; otherwise only the messages added beyond the
                // gap are sent.
                if (checkTask.preConList.isEmpty()) {
                    onMessagesReady(checkTask.allConList, success, source);
                } else if (!checkTask.moreConList.isEmpty()) {
                    // hasMore is true only when the local store has no more pages and the fix
                    // ended OK.
                    onMessagesFixed(checkTask.moreConList, !hasMoreLocal && success);
                }
                MonitorReporter.report(conversationId, checkTask);
            }
        });
        // Reports here only outcomes settled before the async stage, namely a true result or a
        // stop in analyse, which returns false after a crop; async runs are reported from the
        // callback.
        if (res.second || task.stage == CheckTask.STAGE_ANALYSE) {
            MonitorReporter.report(conversationId, task);
        }
        return res;
    }

    /**
     * Runs the whole check on the calling thread, walking from the high end of the index span
     * downward, and blocks on the network fetch if one is needed.
     */
    Pair<List<Message>, Boolean> checkLoadMore(List<Message> list, boolean hasMoreLocal) {
        Logger2.info(TAG + "checkLoadMore start, list:" + (list != null ? list.size() : null) + ", hasMoreLocal:" + hasMoreLocal);
        CheckTask task = new CheckTask(list, CheckTask.DIRECTION_FORWARD, CheckTask.MODE_LOAD_MORE);
        task.hasMoreLocal = hasMoreLocal;
        Pair<List<Message>, Boolean> res = check(task, true, null);
        MonitorReporter.report(conversationId, task);
        return res;
    }

    /**
     * Same as checkLoadMore, but backward: the walk starts at the low end of the span and moves
     * up.
     */
    Pair<List<Message>, Boolean> checkLoadNewer(List<Message> list, boolean hasMoreLocal) {
        Logger2.info(TAG + "checkLoadNewer start, list:" + (list != null ? list.size() : null) + ", hasMoreLocal:" + hasMoreLocal);
        CheckTask task = new CheckTask(list, CheckTask.DIRECTION_BACKWARD, CheckTask.MODE_LOAD_NEWER);
        task.hasMoreLocal = hasMoreLocal;
        Pair<List<Message>, Boolean> res = check(task, true, null);
        MonitorReporter.report(conversationId, task);
        return res;
    }

    /**
     * Outside recent mode the list is passed through unchecked. Otherwise the synchronous check
     * runs inside a TaskExecutor task, so its DB and network waits happen there, and the result is
     * delivered on the receive executor.
     */
    void onGetMessage(final List<Message> list, final int msgSource) {
        if(list != null && !list.isEmpty()) {
            if (!ConversationConfig.getInstance().isRecentMode()) {
                Logger2.info(TAG + "onGetMessageInner, no recent mode");
                onMessagesLoaded(list, msgSource);
                return;
            }
            Logger2.info(TAG + "checkOnGet start, list:" + list.size() + ", msgSource:" + msgSource);
            TaskExecutor.execute(new AsyncTask2<Pair<List<Message>, Boolean>>() {

                @Override
                public Pair<List<Message>, Boolean> run() {
                    Logger2.info(TAG, "checkOnGet onRun");
                    CheckTask task = new CheckTask(list,
                            CheckTask.DIRECTION_BACKWARD, CheckTask.MODE_ON_GET);
                    Pair<List<Message>, Boolean> res = check(task, true, null);
                    MonitorReporter.report(conversationId, task);
                    return res;
                }
            }, new AsyncCallback<Pair<List<Message>, Boolean>>() {
                @Override
                public void onCallback(Pair<List<Message>, Boolean> result) {
                    Logger2.info(TAG, "checkOnGet onCallback, result:" + result.first.size() + ", isFullSuccess:" + result.second);
                    // An empty result is dropped rather than forwarded.
                    if (!result.first.isEmpty()) {
                        onMessagesLoaded(result.first, msgSource);
                    }
                }
            }, ExecutorHolder.getReceiveExecutor());
        } else {
            Logger2.error(TAG + "checkOnGet list empty, msgSource:" + msgSource);
        }
    }

    /**
     * Empty hooks; a subclass can override them to receive results.
     */
    void onMessagesReady(List<Message> list, boolean isFullSuccess, int source){};

    void onMessagesFixed(List<Message> list, boolean hasMore){};

    void onMessagesLoaded(List<Message> list, int source){};

    void onMoreMessages(List<Message> list, boolean hasMore) {};

    /**
     * A false result makes check return the input list with a true flag, so callers treat a
     * skipped check like a success.
     */
    private boolean validate(CheckTask task) {
        if (checking) {
            Logger2.error(TAG + "validate, checking now!!!");
            return false;
        }
        if (TextUtils.isEmpty(conversationId)) {
            Logger2.error(TAG + "validate, invalid cid:" + conversationId);
            return false;
        }
        if (CollectionUtils2.isEmpty(task.msgList)) {
            Logger2.info(TAG + "validate, invalid list");
            return false;
        }
        if (!isValidDirection(task.direction)) {
            Logger2.error(TAG + "validate, invalid direction");
            return false;
        }
        if (!ConversationConfig.getInstance().isRecentMode()) {
            Logger2.info(TAG + "validate, no recent mode");
            return false;
        }
        return true;
    }

    /**
     * Loads the persisted ranges and the base index only once per fixer; later checks reuse the
     * cached values.
     */
    private void prepareCheckRange() {
        if (checkedRangeList == null) {
            checkedRangeList = CheckedRangeStore.load(conversationId);
        }
        if (baseIndexV2 < 0) {
            baseIndexV2 = ConversationConfig.getInstance().getBaseIndexV2();
        }
        Logger2.info(TAG + "prepareCheckRange, mBaseIndexV2:" + baseIndexV2 + ", mCheckedRange:" + checkedRange + ", mCheckedRangeList:" + checkedRangeList);
    }

    /**
     * synchronized serialises the synchronous part of each check on this fixer. It returns (list,
     * fullSuccess), which is one of four results: the input list after a stop in analyse, the
     * whole list when no gap is found, the merged list after a synchronous fix, or a copy of the
     * pre-gap list with false when the fix goes on in the background.
     */
    private synchronized Pair<List<Message>, Boolean> check(final CheckTask task, boolean isSync, final CheckCallback callback) {
        final boolean validate = validate(task);
        if (!validate) {
            Logger2.info(TAG + "check, validate failed");
            return new Pair<>(task.msgList, true);
        }
        checking = true;

        PerfTracker.start();
        // stepA: prepareCheckRange
        long prepareStart = SystemClock.uptimeMillis();
        // The callback is stored only for async runs; synchronous callers read the result from the
        // return value.
        if(callback != null && !isSync) {
            task.callback = callback;
        }
        prepareCheckRange();
        task.prepareCost = elapsedSince(prepareStart);

        // stepB: capture checkedRangeList status before
        task.captureBeforeState(this);

        // stepC: analyse message list, calculate missRange
        long cacheCheckStart = SystemClock.uptimeMillis();
        // analyse returns false when the span to examine holds fewer than two indices.
        boolean checkRange = analyse(task);
        if (!checkRange) {
            Logger2.info(TAG + "check stop after analyse, task:" + task);
            task.cacheCheckCost = elapsedSince(cacheCheckStart);
            logCheckResult(task);
            checking = false;
            task.captureAfterState(this);
            // Counts as full success unless analyse cropped the list.
            return new Pair<>(task.msgList, !task.isCropByAnalyse);
        }
        checkRange = checkByRange(task);
        task.cacheCheckCost = elapsedSince(cacheCheckStart);
        if (!checkRange) {
            // fast success
            Logger2.info(TAG + "check stop after range, task:" + task);
            logCheckResult(task);
            checking = false;
            task.captureAfterState(this);
            return new Pair<>(task.preConList, true);
        }

        // Both paths keep checking set until the DB and net stages finish; in the async case only
        // the callback clears it.
        if (isSync) {
            checkLocalAndNet(task);
            checking = false;
            task.captureAfterState(this);
            return new Pair<>(task.allConList, task.fixStatus == CheckCallback.STATUS_OK);
        } else {
            // The caller gets its own copy of the pre-gap list, separate from the task's list.
            final List<Message> preList = new ArrayList<>(task.preConList);
            TaskExecutor.execute(new AsyncTask2<Boolean>() {
                @Override
                public Boolean run() {
                    Logger2.info(TAG + "check async onRun");
                    checkLocalAndNet(task);
                    task.captureAfterState(MessageGapFixer.this);
                    return null;
                }
            }, new AsyncCallback<Boolean>() {
                @Override
                public void onCallback(Boolean result) {
                    Logger2.info(TAG + "check async onCallback");
                    if (callback != null) {
                        callback.onResult(task);
                    }
                    // Cleared only after onResult returns, so a check started from inside the
                    // callback is rejected by validate.
                    checking = false;
                }
            }, ExecutorHolder.getCheckExecutor());
            return new Pair<>(preList, false);
        }
    }

    /**
     * Each stage can end the check; if the database holds every missing index, no network request
     * is made.
     */
    private void checkLocalAndNet(CheckTask task) {
        // stepD: query local db
        long dbCheckStart = SystemClock.uptimeMillis();
        boolean dbCheck = checkByDb(task);
        task.dbCheckCost = elapsedSince(dbCheckStart);
        if (!dbCheck) {
            Logger2.info(TAG + "check stop after check local, task:" + task);
            logCheckResult(task);
            return;
        }

        // stepE: fetch net
        long fixStart = SystemClock.uptimeMillis();
        fixFromNet(task);
        task.netFixCost = elapsedSince(fixStart);
        Logger2.info(TAG + "check stop after netFix, task:" + task);
        logCheckResult(task);
    }

    /**
     * Works out task.indexV2Range, the span of indices at or above the base that should be
     * checked, and task.orderRange over positive order indices. Returns false when that span holds
     * fewer than two indices, which ends the check.
     */
    private boolean analyse(CheckTask task) {
        task.stage = CheckTask.STAGE_ANALYSE;
        Logger2.info(TAG + "analyse start, task:" + task);
        Range indexV2Range = new Range(Long.MAX_VALUE, Long.MIN_VALUE);
        if (task.hasMoreLocal) {
            // collect the oldest messages below the base index, before any message at or above it
            List<Message> tailMsgList = new ArrayList<>();
            Range originIndexV2Range = new Range(Long.MAX_VALUE, Long.MIN_VALUE);
            boolean findInsideBase = false;
            // Walks from the end of the list; once a message at or above the base is met, later
            // messages below the base are no longer added to the tail.
            for (int i = task.msgList.size() - 1; i >= 0; i--) {
                Message message = task.msgList.get(i);
                long indexV2 = message.getIndexInConversationV2();
                if (indexV2 < baseIndexV2 && !findInsideBase) {
                    tailMsgList.add(message);
                }
                if (indexV2 >= baseIndexV2) {
                    findInsideBase = true;
                    originIndexV2Range.start = Math.min(originIndexV2Range.start, indexV2);
                    originIndexV2Range.end = Math.max(originIndexV2Range.end, indexV2);
                }
            }
            // Acts only when the in-base messages start above the base index, leaving a stretch
            // between the base and them.
            if (!tailMsgList.isEmpty() && findInsideBase && originIndexV2Range.start > baseIndexV2) {
                // A stretch of 30 or fewer is pulled into the check. With base 100 and lowest
                // in-base index 120, the span starts at 100, so 100..119 are examined; with 150
                // the stretch is 50, so the tail below the base is cropped instead.
                if (originIndexV2Range.start - baseIndexV2 <= 30) {
                    Logger2.info(TAG + "analyse, adjust start by base index, tail:" + tailMsgList.size() +
                            ", originIndexV2Range:" + originIndexV2Range);
                    indexV2Range.start = baseIndexV2;
                } else {
                    task.msgList.removeAll(tailMsgList);
                    task.isCropByAnalyse = true;
                    Logger2.info(TAG + "analyse, crop tail:" + tailMsgList.size() + ", originIndexV2Range:" + originIndexV2Range);
                    // Resets to the empty start so that the span is built only from the remaining
                    // messages.
                    indexV2Range.start = Long.MAX_VALUE;
                }
            }
        }
        Range orderRange = new Range(Long.MAX_VALUE, Long.MIN_VALUE);
        // Messages with an orderIndex of 0 or below are logged and left out of orderRange, but
        // they are still mapped by indexV2.
        for (int i = 0; i < task.msgList.size(); i++) {
            Message message = task.msgList.get(i);
            long orderIndex = message.getOrderIndex();
            if (orderIndex > 0) {
                orderRange.start = Math.min(orderRange.start, orderIndex);
                orderRange.end = Math.max(orderRange.end, orderIndex);
            } else {
                Logger2.error(TAG + "analyse, invalid orderIndex:" + orderIndex + ", msgId:" + message.getMsgId());
            }
            long indexV2 = message.getIndexInConversationV2();
            // Only in-base indices enter the map and the span; for a duplicate index the first
            // message is kept.
            if (indexV2 >= baseIndexV2) {
                if (task.indexV2ToMsg.containsKey(indexV2)) {
                    Logger2.error(TAG, "analyse, duplicate indexV2:" + indexV2 + ", msgId:" + message.getMsgId());
                } else {
                    indexV2Range.start = Math.min(indexV2Range.start, indexV2);
                    indexV2Range.end = Math.max(indexV2Range.end, indexV2);
                    task.indexV2ToMsg.put(indexV2, message);
                }
            }
        }

        // Stretches the span to meet the previously checked span, so that any gap between the two
        // is examined.
        if (checkedRange != null) {
            if (task.direction == CheckTask.DIRECTION_BACKWARD) {
                // Backward example: with checkedRange ending at 200 and the list starting at 205,
                // the start becomes 201, so 201..204 are checked; if the list starts at 190, the
                // min keeps 190.
                if (!task.ignoreRangeLimit && checkedRange.end > 0 && indexV2Range.start - checkedRange.end != 1) {
                    long origin = indexV2Range.start;
                    indexV2Range.start = Math.min(checkedRange.end + 1, indexV2Range.start);
                    Logger2.info(TAG + "analyse, adjust start, before:" + origin + ", after:" + indexV2Range.start);
                }
            } else {
                // Forward mirror: the end grows to one below checkedRange.start when that lies
                // above the list's highest index.
                if (!task.ignoreRangeLimit && checkedRange.start > 0 && checkedRange.start - indexV2Range.end != 1) {
                    long origin = indexV2Range.end;
                    indexV2Range.end = Math.max(checkedRange.start - 1, indexV2Range.end);
                    Logger2.info(TAG + "analyse, adjust end, before:" + origin + ", after:" + indexV2Range.end);
                    // No message reached the base index, so the span runs from the base up to the
                    // checked span.
                    if (indexV2Range.start == Long.MAX_VALUE) {
                        indexV2Range.start = baseIndexV2;
                        Logger2.info(TAG + "analyse, adjust start by reach base");
                    }
                }
            }
        }

        task.indexV2Range = indexV2Range;
        task.orderRange = orderRange;
        // Catches both the untouched (MAX, MIN) span and a span of a single index.
        if (task.indexV2Range.start >= task.indexV2Range.end) {
            return false;
        }
        return true;
    }

    /**
     * Walks the span one index at a time from the end chosen by direction, recording indices that
     * are neither in the list nor already in checkedRangeList. Returns false when nothing is
     * missing, which ends the check as a fast success. Otherwise it fills preConList and marks the
     * complete stretch before the first miss as checked.
     */
    private boolean checkByRange(CheckTask task) {
        task.stage = CheckTask.STAGE_CACHE_CHECK;
        Logger2.info(TAG + "checkByRange start, task:" + task);
        Range missRange = new Range(Long.MAX_VALUE, Long.MIN_VALUE);
        long index = task.direction == CheckTask.DIRECTION_BACKWARD ? task.indexV2Range.start : task.indexV2Range.end;
        while (index >= task.indexV2Range.start && index <= task.indexV2Range.end) {
            Message msg = task.indexV2ToMsg.get(index);
            if (msg == null && !checkedRangeList.check(index)) {
                // Compares the span from the first to the latest miss, not their count. Forward
                // from 1000 with misses 1000..961 the span is 40, so the next missing index stops
                // the walk and the rest stays unexamined.
                if (missRange.end - missRange.start + 1 >= task.threshold) {
                    task.isCropByRangeCheck = true;
                    Logger2.info(TAG + "checkByRange adjust missRange:" + missRange + ", threshold:" + task.threshold);
                    break;
                }
                task.missIndexV2List.add(index);
                missRange.start = Math.min(missRange.start, index);
                missRange.end = Math.max(missRange.end, index);
            }
            if (task.direction == CheckTask.DIRECTION_BACKWARD) {
                index++;
            } else {
                index--;
            }
        }
        // The whole span is accounted for, so it is saved as checked and the list is returned as
        // it is.
        if (task.missIndexV2List.isEmpty()) {
            task.mergeRangeCost = mergeRange(task.indexV2Range);
            task.preConList = task.msgList;
            task.allConList = task.msgList;
            // After an analyse crop the dropped tail was never verified, so the result is only
            // UNKNOWN.
            task.fixStatus = task.isCropByAnalyse ? CheckCallback.STATUS_UNKNOWN : CheckCallback.STATUS_OK;
            Logger2.info(TAG + "checkByRange success");
            return false;
        }

        // keep only the messages that come before the first missing index
        List<Message> preList = new ArrayList<>();
        // prevMiss never resets, so preList is a prefix of msgList that ends before the first
        // message at or past the gap.
        boolean prevMiss = false;
        long preIndexV2 = -1;
        if (task.direction == CheckTask.DIRECTION_FORWARD) {
            for (Message message : task.msgList) {
                long indexV2 = message.getIndexInConversationV2();
                // When the checked span already starts at or above the base, any message at or
                // below missRange.end ends the prefix; otherwise that message or the one before it
                // must also be at or above the base.
                if (checkedRange != null && checkedRange.start >= baseIndexV2) {
                    if (indexV2 <= missRange.end) {
                        prevMiss = true;
                    }
                } else if ((indexV2 >= baseIndexV2 || preIndexV2 >= baseIndexV2) && indexV2 <= missRange.end) {
                    prevMiss = true;
                }
                if (!prevMiss) {
                    preList.add(message);
                }
                preIndexV2 = indexV2;
            }
        } else {
            for (Message message : task.msgList) {
                long indexV2 = message.getIndexInConversationV2();
                // Mirror of the forward case, using missRange.start.
                if (checkedRange != null && checkedRange.end >= baseIndexV2) {
                    if (indexV2 >= missRange.start) {
                        prevMiss = true;
                    }
                } else if ((indexV2 >= baseIndexV2 || preIndexV2 >= baseIndexV2) && indexV2 >= missRange.start) {
                    prevMiss = true;
                }
                if (!prevMiss) {
                    preList.add(message);
                }
                preIndexV2 = indexV2;
            }
        }

        task.missIndexV2Range = missRange;
        task.preConList = preList;
        Logger2.info(TAG + "checkByRange end, missRange:" + missRange + ", preConList:" + preList.size());
        // Saves as checked the stretch between the walk's starting end and the first miss, which
        // the walk found complete.
        mergeContinuous(task.missIndexV2Range, task.indexV2Range, task.direction);
        return true;
    }

    /**
     * Returns true only when indices are still missing after the database lookup, which sends the
     * check on to the network.
     */
    private boolean checkByDb(CheckTask task) {
        task.stage = CheckTask.STAGE_DB_CHECK;
        Logger2.info(TAG + "checkByDB start, task:" + task);
        // The code treats missIndexV2List after this call as the indices still missing locally.
        IMMsgDao.filterMissingIndexV2(conversationId, task.missIndexV2List);

        if (task.missIndexV2List.isEmpty()) {
            // When the range walk stopped early, the part beyond the stop was never examined, so
            // the check ends with no merge and no status.
            if (task.isCropByRangeCheck) {
                Logger2.error(TAG + "checkByDB success but range crop, amazing!!!");
                return false;
            }
            task.mergeRangeCost = mergeRange(task.indexV2Range);
            task.allConList = task.msgList;
            // moreConList gets the messages of the full list that were not in the pre-gap part,
            // matched by uuid.
            Set<String> uuidList = new HashSet<>();
            for (Message message : task.preConList) {
                uuidList.add(message.getUuid());
            }
            for (Message message : task.allConList) {
                if (!uuidList.contains(message.getUuid())) {
                    task.moreConList.add(message);
                }
            }
            task.fixStatus = CheckCallback.STATUS_OK;
            Logger2.info(TAG + "checkByDB success");
            return false;
        }
        // The list is still in walk order, so its ends are the first and last entries. Forward
        // walks add descending indices, so start is the last entry; backward walks add ascending
        // ones, which need the swap below.
        task.missIndexV2Range.start = task.missIndexV2List.get(task.missIndexV2List.size() - 1);
        task.missIndexV2Range.end = task.missIndexV2List.get(0);
        if (task.missIndexV2Range.start > task.missIndexV2Range.end) {
            task.missIndexV2Range.reverse();
        }
        Logger2.info(TAG + "checkByDB end, missRange:" + task.missIndexV2Range);
        // Saves the complete stretch before the first remaining miss, as checkByRange did.
        mergeContinuous(task.missIndexV2Range, task.indexV2Range, task.direction);
        return true;
    }

    /**
     * Fetches the missing span from the server and blocks the calling thread until a callback or
     * unregister releases the latch; an interrupt also ends the wait. The callbacks write their
     * results into the task.
     */
    private void fixFromNet(final CheckTask task) {
        task.stage = CheckTask.STAGE_NET_FIX;
        Logger2.info(TAG + "fixFromNet start, task:" + task);
        // A new latch for each fetch, kept in the field so that unregister can release it.
        netLatch = new CountDownLatch(1);
        final long fetchStart = SystemClock.uptimeMillis();
        MessageFetcher fetcher = new MessageFetcher(new ResultCallback<LoadMsgByIndexResult>() {
            @Override
            public void onSuccess(LoadMsgByIndexResult result) {
                Logger2.info(TAG + "fixFromNet fetch net onSuccess, result:" + result);
                task.fetchError = result.logId;
                task.netHasMore = result.success;
                task.netCostTime = SystemClock.uptimeMillis() - fetchStart;
                long processRespStart = SystemClock.uptimeMillis();
                // On an invalid response, only the messages before the gap are reported. The OK
                // status needs a successful fetch and no crop by either analyse or the range check.
                if (!result.checked.isValid()) {
                    task.fixStatus = CheckCallback.STATUS_FAILED;
                    task.allConList = task.preConList;
                } else {
                    if (result.success && !task.isCropByAnalyse && !task.isCropByRangeCheck) {
                        task.fixStatus = CheckCallback.STATUS_OK;
                    } else {
                        task.fixStatus = CheckCallback.STATUS_UNKNOWN;
                    }
                    // Rebuilds allConList from the database over the combined order span.
                    mergeMsgList(task, result);
                }
                task.processRespCost = elapsedSince(processRespStart);
                netLatch.countDown();
            }

            @Override
            public void onFailure(ErrorInfo error) {
                Logger2.error(TAG + "fixFromNet fetch net onFailure:" + error);
                // Falls back to the pre-gap messages, as for an invalid response.
                task.fixStatus = CheckCallback.STATUS_FAILED;
                task.fetchError = error;
                task.netHasMore = false;
                task.netCostTime = SystemClock.uptimeMillis() - fetchStart;
                task.allConList = task.preConList;
                netLatch.countDown();
            }
        });
        fetcher.fetch(conversationId, task.missIndexV2Range.start, task.missIndexV2Range.end, task.direction);
        try {
            netLatch.await();
        } catch (InterruptedException e) {
            Logger2.exception(TAG, e);
        }
    }

    /**
     * Saves as checked the part of range that lies before the misses in walk order: forward,
     * missRange.end+1 up to range.end; backward, range.start up to missRange.start-1. Nothing is
     * merged when the misses reach that end.
     */
    private void mergeContinuous(Range missRange, Range range, int direction) {
        Logger2.info(TAG + "mergeContinuous start, missRange:" + missRange + ", fullRange:" + range + ", direction:" + direction);
        Range continuousRange = new Range();
        if (direction == CheckTask.DIRECTION_FORWARD) {
            if (missRange.end < range.end) {
                continuousRange.start = missRange.end + 1;
                continuousRange.end = range.end;
                Logger2.info(TAG + "mergeContinuous find continuous right range:" + continuousRange + ", missRange:" + missRange + ", range:" + range);
                mergeRange(continuousRange);
            }
        } else {
            if (missRange.start > range.start) {
                continuousRange.start = range.start;
                continuousRange.end = missRange.start - 1;
                Logger2.info(TAG + "mergeContinuous find continuous left range:" + continuousRange + ", missRange:" + missRange + ", range:" + range);
                mergeRange(continuousRange);
            }
        }
        Logger2.info(TAG + "mergeContinuous end");
    }

    /**
     * Adds a copy of range to both the persisted list and the in-memory span, saves the list, and
     * returns the time taken in ms; an invalid range changes nothing and returns 0.
     */
    private long mergeRange(Range range) {
        Logger2.info(TAG + "mergeRange start, checkedList:" + checkedRangeList + ", checked:" + checkedRange + ", range:" + range);
        long start = SystemClock.uptimeMillis();
        if (!range.isValid()) {
            Logger2.error(TAG + "mergeRange invalid range:" + range);
            return 0;
        }
        Range newRange = range.copy();
        checkedRangeList.merge(newRange);
        if (checkedRange != null) {
            checkedRange.merge(newRange);
        } else {
            // The first merge seeds the in-memory span with its own copy.
            checkedRange = newRange.copy();
        }
        Logger2.info(TAG + "mergeRange end, checkedList:" + checkedRangeList + ", checked:" + checkedRange);
        CheckedRangeStore.save(conversationId, checkedRangeList);
        return elapsedSince(start);
    }

    /**
     * Builds the final list after a fetch. It takes the order span of the fetched messages, widens
     * it toward the task's messages, queries the database over that span, and records the indices
     * it gets back as checked.
     */
    private void mergeMsgList(final CheckTask task, final LoadMsgByIndexResult loadResult) {
        final long start = SystemClock.uptimeMillis();
        Logger2.info(TAG + "mergeMsgList start, task:" + task + "loadResult:" + loadResult);
        final Range fixedOrderRange = new Range(Long.MAX_VALUE, Long.MIN_VALUE);
        for (Message message : loadResult.messages) {
            long orderIndex = message.getOrderIndex();
            if (orderIndex > 0) {
                fixedOrderRange.start = Math.min(fixedOrderRange.start, orderIndex);
                fixedOrderRange.end = Math.max(fixedOrderRange.end, orderIndex);
            }
        }
        final Range preOrderRange = new Range(Long.MAX_VALUE, Long.MIN_VALUE);
        final Set<String> uuidSet = new HashSet<>();
        for (Message message : task.preConList) {
            long orderIndex = message.getOrderIndex();
            uuidSet.add(message.getUuid());
            if (orderIndex > 0) {
                preOrderRange.start = Math.min(preOrderRange.start, orderIndex);
                preOrderRange.end = Math.max(preOrderRange.end, orderIndex);
            }
        }
        // Backward checks always take the lower bound from the task's order span, and forward
        // checks the upper bound. The other bound reaches the whole task span only on OK;
        // otherwise it covers just the pre-gap and fetched messages. Backward example: task
        // 10..50, pre-gap 10..20, fetched 21..30, not OK gives 10..30. With no fetched messages,
        // the (MAX, MIN) start values make min and max fall back to the other spans.
        final Range allOrderRange = new Range();
        if (task.direction == CheckTask.DIRECTION_BACKWARD) {
            allOrderRange.start = Math.min(task.orderRange.start, fixedOrderRange.start);
            if (task.fixStatus == CheckCallback.STATUS_OK) {
                allOrderRange.end = Math.max(task.orderRange.end, fixedOrderRange.end);
            } else {
                allOrderRange.end = Math.max(preOrderRange.end, fixedOrderRange.end);
            }
        } else {
            allOrderRange.end = Math.max(task.orderRange.end, fixedOrderRange.end);
            if (task.fixStatus == CheckCallback.STATUS_OK) {
                allOrderRange.start = Math.min(task.orderRange.start, fixedOrderRange.start);
            } else {
                allOrderRange.start = Math.min(preOrderRange.start, fixedOrderRange.start);
            }
        }
        Logger2.info(TAG + "mergeMsgList, orderRange:" + task.orderRange + ", fixedOrderRange:" + fixedOrderRange + ", allOrderRange:" + allOrderRange);
        List<Message> list = new ArrayList<>();
        // An invalid span or an empty query leaves the list empty, so allConList ends up empty.
        if (allOrderRange.isValid()) {
            List<Message> messageList = IMMsgDao.queryByOrderRange(conversationId, allOrderRange, task.direction, typeFilter);
            if (messageList != null && !messageList.isEmpty()) {
                list = messageList;
            }
        }
        Range mergedRange = new Range(Long.MAX_VALUE, Long.MIN_VALUE);
        // Only positive indices widen mergedRange; if no message has one, it keeps its (MAX, MIN)
        // start value.
        for (Message message : list) {
            if (!uuidSet.contains(message.getUuid())) {
                task.moreConList.add(message);
            }
            long indexV2 = message.getIndexInConversationV2();
            if (indexV2 > 0) {
                mergedRange.start = Math.min(indexV2, mergedRange.start);
                mergedRange.end = Math.max(indexV2, mergedRange.end);
            }
        }
        mergeRange(mergedRange);
        task.allConList = list;
        task.mergeMsgCost = elapsedSince(start);
        Logger2.info(TAG + "mergeMsgList end, preConList:" + task.preConList.size() + ", moreConList:" + task.moreConList.size() + ", allConList:" + task.allConList.size());
    }

    /**
     * Releases a thread blocked in fixFromNet, so it returns without waiting for the fetch; the
     * task keeps whatever the callbacks had set by then.
     */
    public void unregister() {
        Logger2.info(TAG + "unregister");
        if (netLatch != null) {
            netLatch.countDown();
        }
    }

    /**
     * Writes stage timings only when the client runs with the debug option.
     */
    private static void logCheckResult(CheckTask checkTask) {
        if (ClientManager.getInstance().getOptions().debug) {
            Logger2.info(TAG + "check " + checkTask.costDetail());
        }
    }

    private static long elapsedSince(long start) {
        return SystemClock.uptimeMillis() - start;
    }

    private static boolean isValidDirection(int direction) {
        return direction == CheckTask.DIRECTION_FORWARD || direction == CheckTask.DIRECTION_BACKWARD;
    }
}
