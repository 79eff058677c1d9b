/*
 * Builds IM protocol requests, queues them and routes their responses back to callers. Each send
 * builds a Request with a fresh sequence id, the token, device and client details and headers. It
 * wraps that Request in an ErrorFactory carrying the subclass's priority, timeout and enabled
 * flag, enqueues it on the shared MessageIdQueue and returns the sequence id. When a response
 * arrives, handleResult first handles token errors and not-member errors on message sends, then
 * calls the subclass's onResponse with a Runnable that reports to the queue callback. Subclasses
 * reach the caller through the notify and dispatch helpers, which do nothing when no callback was
 * given.
 */
package com.bytedance.im.core.internal.api;

import android.os.Build;

import com.bytedance.im.core.client.ClientManager;
import com.bytedance.im.core.client.IMEnum;
import com.bytedance.im.core.client.callback.CursorResultCallback;
import com.bytedance.im.core.client.callback.DetailedResultCallback;
import com.bytedance.im.core.client.callback.ResultCallback;
import com.bytedance.im.core.internal.queue.ErrorFactory;
import com.bytedance.im.core.internal.queue.MessageIdQueue;
import com.bytedance.im.core.internal.queue.QueueCallback;
import com.bytedance.im.core.metric.RequestMetric;
import com.bytedance.im.core.model.ErrorInfo;
import com.bytedance.im.core.proto.AuthType;
import com.bytedance.im.core.proto.IMCMD;
import com.bytedance.im.core.proto.Refer;
import com.bytedance.im.core.proto.Request;
import com.bytedance.im.core.proto.RequestBody;
import com.bytedance.im.core.proto.SendMessageRequestBody;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public abstract class BaseRequest2<T> {
  /**
   * Stays null when a constructor gets no callback or a null one, so every notify and dispatch
   * helper silently skips.
   */
  private ResultCallback<T> callback;
  /**
   * IMCMD value stamped into every request this instance builds, and checked in handleResult to
   * detect message sends.
   */
  protected int cmd;

  public BaseRequest2(int cmd) {
    this.cmd = cmd;
  }

  public BaseRequest2(int cmd, ResultCallback<T> callback) {
    this.cmd = cmd;
    if (callback != null) {
      this.callback = callback;
    }
  }

  /**
   * Process-wide source of sequence ids: starts at a random value below 1,000,000, then counts up
   * by one.
   */
  public static class SequenceGenerator {

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile SequenceGenerator instance;

    private long sequence;

    private SequenceGenerator() {
      this.sequence = 0;
      initSequence();
    }

    public static SequenceGenerator getInstance() {
      if (instance == null) {
        synchronized (SequenceGenerator.class) {
          if (instance == null) {
            instance = new SequenceGenerator();
          }
        }
      }
      return instance;
    }

    private void initSequence() {
      if (sequence == 0) {
        sequence = new Random().nextInt(1000000);
      }
    }

    /**
     * Synchronized so concurrent sends never get the same id.
     */
    public synchronized long nextSequenceId() {
      // A random start of 0, or a counter that wrapped to negative, is reset to 1; e.g. a start of
      // 0 yields ids 1, 2, 3.
      if (sequence <= 0) {
        sequence = 1;
      }

      return sequence++;
    }
  }

  public void notifyResult(T result) {
    if (this.callback != null) {
      this.callback.onSuccess(result);
    }
  }

  /**
   * Detailed callbacks also receive ErrorInfo built from the response, when one is given.
   * Exceptions thrown by the callback are printed and reported to RequestMetric rather than
   * propagated.
   */
  void dispatchResult(T result, ErrorFactory response) {
    if (this.callback != null) {
      try {
        if (this.callback instanceof DetailedResultCallback && response != null) {
          ((DetailedResultCallback<T>) this.callback).onSuccess(result, ErrorInfo.from(response));
        } else {
          this.callback.onSuccess(result);
        }
      } catch (Exception e) {
        e.printStackTrace();
        RequestMetric.reportException(e);
      }
    }
  }

  /**
   * Cursor callbacks get the paging cursor and hasMore flag, while plain callbacks get only the
   * result. Callback exceptions are not caught here.
   */
  public void dispatchResultWithCursor(T result, long cursor, boolean hasMore) {
    if (this.callback != null) {
      if (this.callback instanceof CursorResultCallback) {
        ((CursorResultCallback<T>) this.callback).onSuccess(result, cursor, hasMore);
      } else {
        this.callback.onSuccess(result);
      }
    }
  }

  public void notifyError(ErrorFactory response) {
    notifyFailure(ErrorInfo.from(response));
  }

  public void notifyFailure(ErrorInfo error) {
    if (this.callback != null) {
      this.callback.onFailure(error);
    }
  }

  /**
   * Copied into the ErrorFactory's enabled flag at enqueue time.
   */
  protected boolean isEnabled() {
    return false;
  }

  /**
   * Hook that runs before the request, args and settings are set on the ErrorFactory.
   */
  protected void onPrepare(ErrorFactory response) {

  }

  /**
   * Inbox type 0, no body and no queue callback.
   */
  long sendDefault(Object ... args) {
    return enqueue(buildRequest(0, cmd, null),null, args);
  }

  public long sendWithBody(RequestBody body, Object ... args) {
    return sendWithType(0, body,null, args);
  }

  public long sendWithType(int inboxType, RequestBody body, QueueCallback queueCallback, Object ... args) {
    return enqueue(buildRequest(inboxType, cmd, body), queueCallback,args);
  }

  private long enqueue(Request request,  QueueCallback queueCallback,Object ... args) {
    // The ErrorFactory is keyed by the request's sequence id, so the returned id matches the one
    // sent.
    ErrorFactory response = new ErrorFactory(request.sequence_id, this);
    onPrepare(response);
    response.setRequest(request);
    response.setArgs(args);
    response.setEnabled(isEnabled());
    response.setPriority(getPriority());
    response.setTimeout(getTimeout());
    response.setQueueCallback(queueCallback);
    MessageIdQueue.getInstance().enqueue(response);
    return response.getSequenceId();
  }

  private static Request buildRequest(int inboxType, int cmd, RequestBody body) {
    Map<String, String> tags = ClientManager.getInstance().getBridge().getExtraHeaders();
    if (tags == null) {
      tags = new HashMap<>();
    }
    // The expected_user_id header is added only when that client option is on.
    if (ClientManager.getInstance().getOptions().expectedUserIdEnabled == true) {
      tags.put("expected_user_id", String.valueOf(ClientManager.getInstance().getBridge().getUid()));
    }
    return new Request.RequestBuilder()
        .sequenceId(SequenceGenerator.getInstance().nextSequenceId())
        .sdkVersion("5.1.3.14-alpha.8")
        .token(ClientManager.getInstance().getBridge().getToken())
        .refer(Refer.ANDROID)
        .deviceId(ClientManager.getInstance().getBridge().getDeviceId())
        .inboxType(inboxType)
        .buildNumber(String.valueOf(501031428))
        .channel(ClientManager.getInstance().getOptions().channel)
        .devicePlatform("android")
        .deviceType(Build.MODEL)
        .osVersion(Build.VERSION.RELEASE)
        .versionCode(String.valueOf(ClientManager.getInstance().getOptions().versionCode))
        .cmd(cmd)
        .body(body)
        .headers(tags)
        .authType(AuthType.fromValue(ClientManager.getInstance().getOptions().authType))
        .build();
  }

  /**
   * Implementations decide how to deliver results; complete is the only path to the queue
   * callback.
   */
  protected abstract void onResponse(ErrorFactory response, Runnable complete);

  protected abstract boolean checkResponse(ErrorFactory response);

  /**
   * -1 is passed unchanged to the ErrorFactory unless a subclass overrides it.
   */
  protected int getPriority() {
    return -1;
  }

  protected int getTimeout() {
    return -1;
  }

  public void handleResult(ErrorFactory response) {
    if (!response.isSuccess()) {
      // Invalid or expired tokens are reported to the bridge before the subclass sees the
      // response.
      if (response.getStatusCode() == IMEnum.StatusCode.INVALID_TOKEN || response.getStatusCode() == IMEnum.StatusCode.EXPIRED_TOKEN) {
        ClientManager.getInstance().getBridge().onTokenInvalid(response.getStatusCode());
      } else if (response.getStatusCode() == IMEnum.StatusCode.NOT_CONVERSATION_MEMBER
          && cmd == IMCMD.SEND_MESSAGE.getValue()) {
        // The request body may be null, so the send body is extracted defensively before the
        // conversation is marked.
        SendMessageRequestBody send_message_body = response.getRequest().body != null ? response.getRequest().body.send_message_body : null;
        if (send_message_body != null) {
          ConversationApi.getInstance().markNotMember(send_message_body.conversation_id);
        }
      }
    }
    onResponse(response, new Runnable() {
      @Override
      public void run() {
        if (response.getQueueCallback() != null) {
          // The queue callback succeeds only when the response succeeded and the subclass's
          // checkResponse accepts it.
          if (response.isSuccess() && checkResponse(response)) {
            response.getQueueCallback().onSuccess(response);
          } else {
            response.getQueueCallback().onFailure(response);
          }
        }
      }
    });
  }
}
