/*
 * Fetches one page of a user's conversations with the by-top v2 command for a given inbox type and
 * cursor. requestConversations builds the body and queues it. On a valid response, each
 * ConversationInfoV2 is turned into a Conversation on a background task. The result callback
 * collects the conversations, runs ConversationRemovalTask for flagged ones, reports a success
 * metric and delivers the list with the next cursor and has_more. Invalid or failed responses
 * report a failure metric and go to notifyError.
 */
package com.bytedance.im.core.internal.api;

import android.util.Pair;

import com.bytedance.im.core.client.callback.CursorResultCallback;
import com.bytedance.im.core.internal.queue.ErrorFactory;
import com.bytedance.im.core.internal.queue.QueueCallback;
import com.bytedance.im.core.internal.task.AsyncCallback;
import com.bytedance.im.core.internal.task.AsyncTask2;
import com.bytedance.im.core.internal.task.TaskExecutor;
import com.bytedance.im.core.metric.RequestMetric;
import com.bytedance.im.core.model.Conversation;
import com.bytedance.im.core.proto.ConversationInfoV2;
import com.bytedance.im.core.proto.ConversationsPerUserByTopV2RequestBody;
import com.bytedance.im.core.proto.IMCMD;
import com.bytedance.im.core.proto.RequestBody;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * getConversationListByTop v2 version
 */
final class GetConversationListByTopRequest extends BaseRequest2<List<Conversation>> {

  /**
   * Without a callback, the fetched list is dispatched to no one.
   */
  GetConversationListByTopRequest() {
    super(IMCMD.GET_CONVERSATION_INFO_LIST_BY_TOP_V2.getValue());
  }

  GetConversationListByTopRequest(CursorResultCallback<List<Conversation>> callback) {
    super(IMCMD.GET_CONVERSATION_INFO_LIST_BY_TOP_V2.getValue(), callback);
  }

  @Override
  protected boolean isEnabled() {
    return true;
  }

  @Override
  protected void onResponse(final ErrorFactory response, Runnable complete) {
    // checkResponse guarantees the body chain is non-null, so the dereferences below cannot fail
    // on it.
    if (response.isSuccess() && checkResponse(response)) {
      // Filled by loadConversations and read in onResult, so both the task and its callback share
      // it.
      final Set<String> conversationIdsWithMore = new HashSet<>();
      // These values are captured as finals so the anonymous task and callback can use them.
      final int inboxType = response.getResponse().inbox_type;
      final List<ConversationInfoV2> conversationInfos =
          response.getResponse().body.get_conversation_info_list_by_top_v2_body.conversation_info_list;

      final boolean hasMore =
          response.getResponse().body.get_conversation_info_list_by_top_v2_body.has_more;
      final long longValue =
          response.getResponse().body.get_conversation_info_list_by_top_v2_body.next_cursor;
      TaskExecutor.execute(new AsyncTask2() {
        @Override
        public Object runTask() {
          return loadConversations();
        }

        public List<Pair<Conversation, Boolean>> loadConversations() {
          // Returning null makes onResult deliver an empty list.
          if (conversationInfos == null || conversationInfos.isEmpty()) {
            return null;
          }

          List<Pair<Conversation, Boolean>> list = new ArrayList<>();
          for (ConversationInfoV2 conversationInfo : conversationInfos) {
            Pair<Conversation, Boolean> pair =
                ConversationBuilder.build(inboxType, 0L, conversationInfo, false);
            // Conversations the builder could not produce are skipped.
            if (pair == null || pair.first == null) {
              continue;
            }
            list.add(pair);
            // has_more is a boxed Boolean, so it is null-checked before unboxing.
            if (conversationInfo.first_page_participants != null && conversationInfo.first_page_participants.has_more != null) {
              if (conversationInfo.first_page_participants.has_more) {
                conversationIdsWithMore.add(conversationInfo.conversation_id);
              }
            }
          }
          return list;
        }
      }, new AsyncCallback<List<Pair<Conversation, Boolean>>>() {
        @Override
        public void onResult(List<Pair<Conversation, Boolean>> pairs) {
          List<Conversation> conversationList = new ArrayList<>();
          if (pairs != null && !pairs.isEmpty()) {
            for (Pair<Conversation, Boolean> pair : pairs) {
              conversationList.add(pair.first);
              // Removal needs both the builder's flag and a has_more participant page. For
              // example, a pair with second true whose id was recorded above triggers
              // ConversationRemovalTask with no queue callback.
              if (pair.second && conversationIdsWithMore.contains(pair.first.getConversationId())) {
                new ConversationRemovalTask()
                    .run(pair.first.getConversationId(),
                        (QueueCallback) null);
              }
            }
          }
          // The metric is reported before dispatch, so it is recorded even if the callback throws.
          RequestMetric.forRequest(response, true).report();
          dispatchResultWithCursor(conversationList, longValue, hasMore);
        }
      });
    } else {
      RequestMetric.forRequest(response, false).report();
      notifyError(response);
    }
  }

  @Override
  protected boolean checkResponse(ErrorFactory response) {
    return response.getResponse().body != null
        && response.getResponse().body.get_conversation_info_list_by_top_v2_body != null
        && response.getResponse().body.get_conversation_info_list_by_top_v2_body.conversation_info_list != null;
  }

  /**
   * The queue callback is null and the returned sequence id is discarded, so results arrive only
   * through dispatchResultWithCursor or notifyError.
   */
  public void requestConversations(int inboxType, long nextCursor) {
    ConversationsPerUserByTopV2RequestBody body =
        new ConversationsPerUserByTopV2RequestBody.ConversationsPerUserByTopV2RequestBodyBuilder().cursor(nextCursor).build();
    sendWithType(inboxType, new RequestBody.RequestBodyBuilder().conversationInfoListByTopV2Body(body).build(), null);
  }
}
