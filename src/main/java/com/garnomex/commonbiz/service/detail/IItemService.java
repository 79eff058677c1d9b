/*
 * Declares the item-detail service contract on top of ICMCService. It has constants for item
 * types, recommendation categories, sort orders, flags, audit codes, intent extra keys and history
 * storage ids. Its methods open item, comment, question and report screens, or build intents for
 * them. Other methods preload and cache item data, like or unlike items, comments and replies, and
 * delete comments. Asynchronous results come back through the nested callback interfaces or
 * through Kotlin Function1 handlers.
 */
package com.garnomex.commonbiz.service.detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.garnomex.commonbiz.model.Complex;
import com.garnomex.commonbiz.model.DetailRequestParam;
import com.garnomex.commonbiz.model.EditCommentParam;
import com.garnomex.commonbiz.model.Feed;
import com.garnomex.commonbiz.model.GoDetailOptionalParam;
import com.garnomex.commonbiz.model.QuestionInfo;
import com.garnomex.lib.base.track.ITrackHandler;
import com.garnomex.lib.cmc.service.ICMCService;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public interface IItemService extends ICMCService {

    int GO_DETAIL = 5432;

    //type定义参考item类型
    String TYPE_NOTE = "note";
    String TYPE_REPOST = "repost";//转发
    String TYPE_ARTICLE = "article";//文章
    String TYPE_GASK = "gask";//问答问题
    String TYPE_GANSWER = "ganswer";//问答回答
    String TYPE_VIDEO = "video";//视频

    /**
     * Category keys are strings, so compare them with equals, not ==.
     */
    public interface RecommendCategory {
        public static final String CATEGORY_ILLUST = "illust";//插画
        public static final String CATEGORY_COS = "cos";//COSPLAY
        public static final String CATEGORY_NOVEL = "novel";//小说
        public static final String CATEGORY_NEW_PEOPLE = "newPeople";//新人
        public static final String CATEGORY_VIDEO = "video";//视频
        public static final String CATEGORY_LAST_DAY = "lastday";//往日推荐

        public static final String CATEGORY_SITE_TOP = "sitetop";//站内热榜
        public static final String CATEGORY_EMPTY_1 = "";
        public static final String CATEGORY_EMPTY_2 = "";
    }

    /**
     * Sort orders are distinct ints from 0 to 3. SORT_DEFAULT is 0, the value an int field holds
     * before it is assigned.
     */
    public interface ItemSortType {
        public static final int SORT_DEFAULT = 0;
        public static final int SORT_HOT = 1;
        public static final int SORT_NEW = 2;
        public static final int SORT_RECOMMEND = 3;
    }


    /**
     * FLAG_NORMAL, FLAG_TOP and FLAG_ESSENCE (1, 2, 4) each use one separate bit, but 200, 201 and
     * 1999 overlap those bits. For example, 201 & FLAG_NORMAL is 1 and 1999 & FLAG_TOP is 2, so a
     * bit mask can't separate the two groups.
     */
    public interface ItemFlags{
        /**
         * 隐藏
         */
        public static final int FLAG_HIDDEN = 201;
        /**
         * 私密
         */
        public static final int FLAG_PRIVATE = 200;
        /**
         * 正常
         */
        public static final int FLAG_NORMAL = 1;
        /**
         * 置顶
         */
        public static final int FLAG_TOP = 2;
        /**
         * 精华
         */
        public static final int FLAG_ESSENCE = 4;

        /**占用标记*/
        public static final int FLAG_RESERVED = 1999;
    }

    /**
     * Booleans are encoded as the strings "1" and "0". Compare them with equals, since == on
     * strings only tests identity.
     */
    public interface BooleanFlag {
        public static final String FLAG_TRUE = "1";
        public static final String FLAG_FALSE = "0";
    }

    /**
     * The audit codes run from 200 to 203. STATUS_APPROVED (200) and STATUS_REJECTED (201) equal
     * FLAG_PRIVATE and FLAG_HIDDEN, so an int alone doesn't show which group it came from.
     */
    public interface ItemAuditCode {
        int STATUS_APPROVED = 200;
        int STATUS_REJECTED = 201;
        int STATUS_PENDING = 202;
        int STATUS_DELETED = 203;
    }

    /**
     * Keys for Intent or Bundle extras. PARAM_TYPE has the value "type", the same as
     * ICircleService.CIRCLE_TYPE, so the two would overwrite each other in one Bundle.
     */
    public static final String PARAM_HISTORY_FROM_COMMENT = "history_from_comment";
    public static final String PARAM_FROM_COMMENT = "from_comment";
    public static final String PARAM_FROM_SELECTED_COMMENT = "from_selected_comment";
    public static final String PARAM_FROM_PUSH = "from_push";
    public static final String PARAM_COMMENT_ID = "comment_id";

    public static final String PARAM_ITEM_ID = "item_id";
    public static final String PARAM_TYPE = "type";

    public static final String PARAM_ACTION_SOURCE = "action_source";
    public static final String PARAM_RECOMMEND_TYPE = "recommend_type";
    public static final String PARAM_RULE_ID = "rule_id";

    public boolean isItemAuditApproved(int status);

    /**
     * actionSource is a String here, while goDetailComment and goDetailCommentForResult take it as
     * an int, so a caller moving between them must convert it.
     */
    public void goDetail(final Context context, final String itemId, String type, String actionSource,final GoDetailOptionalParam optionalParam, boolean isPushLogType);

    public void goTopWorkActivity(final Context context, final String title, final String location,
                                  String topWorkJsonStr, String actionSrc,String recommendType);

    public void goDetailForResult(final Activity context, int requestCode, final String itemId, String type, String actionSource,final GoDetailOptionalParam optionalParam);

    /**
     * handler is a Kotlin Function1<Intent, Unit>. A Java caller implements invoke(Intent) and
     * must return Unit.INSTANCE.
     */
    public Intent getDetailIntent(Context context, final String itemId, String type, String actionSource, final GoDetailOptionalParam optionalParam, Function1<Intent, Unit> handler);

    public void preloadItemData(final String itemId, final String type, final DetailRequestParam detailRequestParam);

    /**
     * This overload adds a handler that receives the Complex. From Java, its invoke must also
     * return Unit.INSTANCE.
     */
    public void preloadItemData(final String itemId, final String type, final DetailRequestParam detailRequestParam, Function1<Complex, Unit> handler);

    public void preloadVideo(String url, String auditDisplayUrl);

    public Intent getDetailCommentIntent(final Context context, final String itemId, final String commentId, final String type, final boolean fromPush);

    public void goDetailComment(final Context context, final String itemId,final String commentId, boolean isPushLogType, int actionSource, final String type, String recommendType, String ruleId);

    public void goDetailCommentForResult(final Activity context, final String itemId,final String commentId, boolean isPushLogType, int actionSource, final String type, String recommendType, String ruleId);

    public void goCommentEditActivity(final Activity context, EditCommentParam param, int requestCode);

    /**
     * type is an int here, while the detail and like methods take the item type as a String.
     */
    public void goItemReport(final Context context, final String itemId, final String uid, final String commentId,
                             int type, final String curCircleId, final String orgCircleId, String recommendType, String gtypeStr, String ruleId);

    public Intent getGaskIntent(Context context, String id, String actionSrc, String placeHolder);

    public void goGaskDetail(final Context context,final String itemId, String type, final String answerId,final String garnkScreen);

    /**
     * Same as the five-argument overload, plus gtype.
     */
    public void goGaskDetail(final Context context,final String itemId, String type, final String answerId,final String garnkScreen,final String gtype);

    public void goGaskInviteActivity(final Context context,final String questionTitle, final QuestionInfo qinfo);

    public void goForbiddenItemDetail(final Context context, String msg);

    /**
     * removeItemDataCache, getItemDetailInCache and getItemDataAndCache all take the item id as
     * the only identifier of the cached data.
     */
    void removeItemDataCache(String itemId);

    public Complex getItemDetailInCache(String itemId);

    public void saveQuestionRead(String questionId);

    /**
     * The history arrives through ReadHistoryCallback, which has separate onLoaded and onEmpty
     * methods, so a caller must handle both outcomes.
     */
    public void getQuestionReadHistory(ReadHistoryCallback callback);

    /**
     * One method with a like flag covers both liking and unliking an item. Comments and replies
     * instead have separate cancelLike methods.
     */
    public void likeItem(final Context context, final boolean like, final String itemId, final String type, ITrackHandler helper);

    public void likeComment(final Context context, final String itemId, final String commentId, ITrackHandler helper);

    public void likeReply(final Context context, final String itemId, final String commentId, final String replyId, ITrackHandler helper);

    public void cancelLikeComment(final Context context, final String itemId, final String commentId);

    public void cancelLikeReply(final Context context, final String itemId, final String commentId, final String replyId);

    public String convertTopWorkLog(String topWorkLog);

    public void getItemDataAndCache(String itemId, final ItemDataCallback callback);

    public void goImmersedVideo(Context context, Feed item, Bundle bundle);

    public void deleteComment(String itemId, String commentId, CommentErrorCallback callback);

    /**
     * onSuccess receives the Complex, but onFailure has no argument, so callers get no error
     * detail.
     */
    public static interface ItemDataCallback {
        void onSuccess(Complex complex);
        void onFailure();
    }

    public static interface ReadHistoryCallback {
        void onLoaded(List<String> history);
        void onEmpty();
    }

    /**
     * Storage id and key for item history. The question history below has its own id and key.
     */
    public static final String KV_ID_ITEM_HISTORY = "kv_id_item_history";
    public static final String KV_KEY_ITEM_HISTORY = "kv_key_item_history";

    public static final String KV_ID_QUESTION_HISTORY = "kv_id_question_history";
    public static final String KV_KEY_QUESTION_HISTORY = "kv_key_question_history";
}
