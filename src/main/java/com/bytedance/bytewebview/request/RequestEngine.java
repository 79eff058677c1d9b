/*
 * Runs requests through a caller-supplied RequestService and lets an earlier prefetch answer a
 * later fetch for the same key. preFetch registers a PendingRequest per key. On success it either
 * hands the response to a fetch already waiting on that key or stores it in a size-bounded LRU
 * cache, stamped with wall-clock time. fetch can take a stored response younger than ten seconds,
 * attach as the single waiter of an in-flight prefetch, or go to the network. Each finished
 * wrapper reports its cache, network and total timings to Monitor.
 */
package com.bytedance.bytewebview.request;

import android.os.SystemClock;
import android.util.LruCache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

import com.bytedance.bytewebview.log.Logger2;
import com.bytedance.bytewebview.event.Monitor;

public class RequestEngine {
  /**
   * Capacity is 1 << 20 = 1,048,576 units, and an entry costs its key length plus its response URL
   * length; for example, a 40-char key and a 60-char URL cost 100. When both are absent or empty,
   * the base LruCache size of 1 is used.
   */
  private final LruCache<String, CachedResponse> responseCache = new LruCache<String, CachedResponse>(1 << 20) {
    @Override
    protected int sizeOf(String key, CachedResponse value) {
      return estimateSize(key, value);
    }

    protected int estimateSize(String key, CachedResponse resp) {
      int size = 0;
      if (key != null) {
        size += key.length();
      }
      if (resp != null) {
        String url = resp.getUrl();
        if (url != null) {
          size += url.length();
        }
      }
      return size > 0 ? size : super.sizeOf(key, resp);
    }
  };

  /**
   * The holder class is initialized on the first getInstance call, which gives one shared engine.
   */
  static class InstanceHolder {
        static RequestEngine INSTANCE = new RequestEngine();
    }

    public static RequestEngine getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * For each key, holds the in-flight prefetch and at most one fetch waiting for it.
     * registerPending adds entries, and the prefetch listener removes them when the prefetch ends
     * either way.
     */
    private final Map<String, PendingRequest> pendingRequests = new ConcurrentHashMap<>();

    static class PendingRequest {
      RequestWrapper request;
      RequestWrapper waiting;
    }
    private static final String TAG = "RequestEngine";
    public interface RequestListener2<T extends Request2, R extends ResponseData> {
      void onSuccess(RequestWrapper<T> wrapper, CachedResponse<R> response);
      void onFail(RequestWrapper<T> wrapper, CachedResponse<R> response);
    }

    /**
     * Uptime stamps per phase. A phase never entered keeps both stamps at 0 and so reports 0
     * duration; for example, a prefetch never reads the cache.
     */
    private static class RequestCost {
      public long startTime;
      public long cacheStart;
      public long cacheEnd;
      public long netStart;
      public long netEnd;
      public long totalEnd;

        void markStart() {
            startTime = SystemClock.uptimeMillis();
        }

        void markCacheStart() {
            cacheStart = SystemClock.uptimeMillis();
        }

        void markCacheEnd() {
            cacheEnd = SystemClock.uptimeMillis();
        }

        void markNetStart() {
            netStart = SystemClock.uptimeMillis();
        }

        void markNetEnd() {
            netEnd = SystemClock.uptimeMillis();
        }

        void markTotalEnd() {
            totalEnd = SystemClock.uptimeMillis();
        }

        /**
         * For example, start 95, cache 100 to 102, net 102 to 350 and end 352 give "cache
         * cost=2,net cost=248,total=257".
         */
        String describe() {
            return "cache cost=" + (cacheEnd - cacheStart)  + ",net cost="+(netEnd - netStart)  + ",total=" +(totalEnd - startTime)  ;
        }
    }
    /**
     * Carries one request through the engine: the key read once from the request at construction,
     * timing started at construction, the service that runs it, and the listener told on
     * completion.
     */
    static class RequestWrapper<T extends Request2> {
        private final T request;
        private final RequestListener2 listener;
        private final String key;
        private final RequestCost costInfo;
        private RequestService service;

        public T getRequest() {
            return request;
        }

        public void setService(RequestService service) {
            this.service = service;
        }


    public boolean isCacheable() {
        return request.isCacheable();
    }

        public RequestWrapper(T request, RequestListener2 listener) {
            this.request = request;
            this.listener = listener;
            this.costInfo = new RequestCost();
            costInfo.markStart();
            this.key = computeKey();
        }
        public String getKey() {
            return key;
        }

        public String getUrl() {
            return request.getUrl();
        }

        /**
         * The listener runs before the event is reported, so a fromPrefetch flag it sets shows in
         * the event's cache field; success always reports error code 0.
         */
        void notifySuccess(CachedResponse responseData) {
          costInfo.markTotalEnd();
          Logger2.i(TAG," RequestWrapper onSuccess,response  is prefetch?:"+responseData.isFromPrefetch()+",request key:"+computeKey()+",costInfo:" + costInfo.describe());
          listener.onSuccess(this ,responseData);
          reportFetchEvent(0,responseData.isFromPrefetch(),cacheDuration(),netDuration(),totalDuration(),getUrl());
      }

      /**
       * Failure reports the response's own error code and never marks the event as cached.
       */
      void notifyFailure(CachedResponse responseData) {
          costInfo.markTotalEnd();
          Logger2.i(TAG,"RequestWrapper onFail,response  is prefetch?:"+responseData.isFromPrefetch()+" request key:"+computeKey()+",costInfo:" + costInfo.describe());
          listener.onFail(this,responseData);
          reportFetchEvent(responseData.response.getErrorCode(),false,cacheDuration(),netDuration(),totalDuration(),getUrl());
      }

    private long cacheDuration() {
        return costInfo.cacheEnd - costInfo.cacheStart;
    }

    private long netDuration() {
        return costInfo.netEnd - costInfo.netStart;
    }

    private long totalDuration() {
        return costInfo.totalEnd - costInfo.startTime;
    }

    private String computeKey() {
            return request.getKey();
        }
    }

    /**
     * The constructor is private, so only the engine wraps responses. timestamp is set only when a
     * prefetch stores the response and otherwise stays 0.
     */
    static class CachedResponse<R extends ResponseData> {

        private final R response;
        private long timestamp;

        private boolean fromPrefetch;

        private CachedResponse(R response) {
            this.response = response;
        }
        String getUrl() {
            return response.getUrl();
        }

        public void setFromPrefetch(boolean fromPrefetch) {
            this.fromPrefetch = fromPrefetch;
        }

        public boolean isFromPrefetch() {
            return fromPrefetch;
        }

        public R getResponse() {
            return response;
        }
    }
    /**
     * Stored prefetch responses older than 10,000 ms of wall-clock time are discarded; one exactly
     * 10,000 ms old still counts, because the checks use >.
     */
    private static final int CACHE_TIMEOUT_MS = 1000 * 10;

    private RequestEngine() {
    }

    /**
     * Each null argument throws IllegalArgumentException before anything runs. The listener adapts
     * engine callbacks to the caller's callback by unwrapping the request and the response.
     */
    public <T extends Request2 , R extends ResponseData> void fetch(
      T request,
      final RequestService<T, R> requestService ,
      final ResponseCallback<T, R> callBack) {
        if (requestService == null) {
            throw new IllegalArgumentException("requestService is null");
        }
        if (callBack == null) {
            throw new IllegalArgumentException("callBack is null");
        }
        if (request == null) {
            throw new IllegalArgumentException("request is null");
        }
        final RequestListener2<T, R> listener = new RequestListener2<T, R>() {
            @Override
            public void onSuccess(RequestWrapper<T> wrapper, CachedResponse<R> responseData) {
                callBack.onSuccess(wrapper.getRequest(), responseData.getResponse(), responseData.isFromPrefetch());
            }

            @Override
            public void onFail(RequestWrapper<T> wrapper, CachedResponse<R> responseData) {
                callBack.onFail(wrapper.getRequest(), responseData.getResponse());
            }
        };
        RequestWrapper<T> wrapper = new RequestWrapper<>(request, listener );
        wrapper.setService(requestService);
        fetchInternal(wrapper);
    }

    private void fetchInternal(RequestWrapper requestWrapper) {
      if (requestWrapper.isCacheable()) {
        requestNetwork(requestWrapper);
        return;
      }
      // The cache lookup is timed on its own. A hit consumes the stored entry, so one prefetch
      // answers at most one fetch.
      requestWrapper.costInfo.markCacheStart();
      final CachedResponse cachedResponse = takeCachedResponse(requestWrapper);
      requestWrapper.costInfo.markCacheEnd();
      if (cachedResponse != null) {
        // served from a prefetched response
        Logger2.i(TAG, "fetch get cache success ,request key =" + requestWrapper.getKey());
        // Marked as a prefetch so that both the caller's callback and the fetch event report it as
        // cached.
        cachedResponse.setFromPrefetch(true);
        requestWrapper.notifySuccess(cachedResponse);
        return;
      }

      // With no stored response, the fetch waits on an in-flight prefetch for its key if that
      // prefetch has no waiter yet. Otherwise it makes its own call; for example, a second fetch
      // while one already waits goes to the network.
      if (attachToPending(requestWrapper)) {
        Logger2.i(TAG, " fetch isRequesting ,request key =" + requestWrapper.getKey());
        return;
      }
      Logger2.i(TAG, "fetch real request key =" + requestWrapper.getKey());
      requestNetwork(requestWrapper);
    }

    /**
     * Sends one bw_event_fetch_jsb event. The first object holds the error code and a 1 or 0 cache
     * flag, the second the cache, network and total milliseconds, and the third the request URL. A
     * JSON error only prints a stack trace.
     */
    private static void reportFetchEvent(int code, boolean isCache, long cacheCost , long netCost , long timeCost, String baseUrl) {
        JSONObject serVice = new JSONObject();
        JSONObject status = new JSONObject();
        JSONObject extra = new JSONObject();
        try {
            serVice.put("errorCode" , code);
            serVice.put("cache" , isCache ? 1 :0);
            status.put("cacheTime" , cacheCost);
            status.put("netTime" ,  netCost);
            status.put("total" , timeCost);
            extra.put("baseUrl",baseUrl);
            Monitor.monitorEvent("bw_event_fetch_jsb" , serVice , status ,extra);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public <T extends  Request2 , R extends ResponseData> void preFetch(T request,final RequestService<T, R> requestService) {
      if (requestService == null) {
          throw new IllegalArgumentException("requestService is null");
      }
      final RequestWrapper<T> wrapper = new RequestWrapper<>(request, new RequestListener2() {
      @Override
      public void onSuccess(RequestWrapper wrapper, CachedResponse responseData) {
          // Removal uses the engine's monitor, the same one attachToPending and registerPending
          // hold. A fetch therefore either attaches before this removal and is served here, or
          // finds no entry and runs on its own.
          final PendingRequest currentReq;
          synchronized (RequestEngine.this) {
              currentReq = pendingRequests.remove(wrapper.getKey());
          }
          if (currentReq != null && currentReq.waiting != null) {
              Logger2.i(TAG, "preFetch request success , request is waiting, callback directly:" + wrapper.getUrl());
                // 已经有请求在等待，直接回调
              responseData.setFromPrefetch(true);
              currentReq.waiting.notifySuccess(responseData);
          } else {
              Logger2.i(TAG, " preFetch cache success:" + wrapper.getUrl());
              // Only responses no fetch has claimed are stored, stamped with wall-clock time for
              // the ten-second check.
              responseData.timestamp = System.currentTimeMillis();
              saveCache(wrapper, responseData);
          }
      }

          @Override
          public void onFail(RequestWrapper wrapper, CachedResponse cachedResponse) {
              PendingRequest currentReq;
              synchronized (RequestEngine.this) {
                  currentReq = pendingRequests.remove(wrapper.getKey());
              }
              // The waiting fetch runs again from the start, going through the cache check and the
              // pending check before making any network call of its own.
              if (currentReq != null && currentReq.waiting != null) {
                  Logger2.i(TAG,"preFetch  request failed , so try fetch again");
                  fetchInternal(currentReq.waiting);
              }
              Logger2.i(TAG, "preFetch error:" + wrapper.getUrl());
          }
      });

      wrapper.setService(requestService);
      Logger2.i(TAG,"preFetch request url is" + request.getUrl() + ",request key" +wrapper.getKey());
      // A fresh stored response makes the prefetch unneeded; a stale one is evicted by
      // hasValidCache and the prefetch goes on.
      if ( hasValidCache(wrapper)) {
          Logger2.d(TAG,"preFetch hasValidCachedResponse  return:"+wrapper.getKey());
          return;
      }
      // registerPending succeeds only when nothing is pending for the key, so repeated prefetches
      // for one key make one call while the first is in flight.
      if (registerPending(wrapper)) {
          requestNetwork(wrapper);
      } else {
          Logger2.d(TAG,"preFetch is processing return:"+wrapper.getKey());
      }
    }

    private void saveCache(RequestWrapper wrapper, CachedResponse responseData) {
        responseCache.put(wrapper.getKey(), responseData);
    }

    /**
     * The network phase is timed from here to the service callback. Any ResponseData is wrapped
     * and sent by isSuccess to the wrapper's success or failure path.
     */
    private void requestNetwork(final RequestWrapper wrapper) {

        wrapper.costInfo.markNetStart();
        wrapper.service.request(wrapper.getRequest() , new RequestService.ServiceCallback() {
            @Override
            public void onResult(ResponseData responseData) {
                wrapper.costInfo.markNetEnd();
                if (responseData.isSuccess()) {
                    CachedResponse<?> response = new CachedResponse<>(responseData);
                    wrapper.notifySuccess(response);
                } else {
                    CachedResponse<?> response = new CachedResponse<>(responseData);
                    wrapper.notifyFailure(response);
                }
            }
        });
    }

    /**
     * Returns true only when a prefetch is pending for the key and has no waiter yet. A fetch that
     * gets false runs on its own.
     */
    private synchronized boolean attachToPending(RequestWrapper wrapper) {
        String url = wrapper.getKey();
        PendingRequest pendingRequest = pendingRequests.get(url);
        if (pendingRequest == null) {
            return false;
        }
        if (pendingRequest.request == null) {
            return false;
        }
        if (pendingRequest.waiting != null) {
        // 当前仅支持一个预请求 + 一个正式请求，不支持多个
            return false;
        }
        pendingRequest.waiting = wrapper;
        return true;
    }
  /**
   * Claims the key for a new prefetch and returns false when any entry already exists, including
   * one that has a waiter.
   */
  private synchronized boolean registerPending(RequestWrapper request) {
    String key = request.getKey();
    PendingRequest pendingRequest = pendingRequests.get(key);
    if (pendingRequest == null) {
      pendingRequest = new PendingRequest();
      pendingRequest.request = request;
      pendingRequests.put(key, pendingRequest);
      return true;
    }
    return false;
  }

    /**
     * Removes the entry before checking its age, so a stale entry is dropped as well; for example,
     * an entry stored at t and taken at t+12,000 ms gives null.
     */
    private CachedResponse takeCachedResponse(RequestWrapper responseWrapper) {
        String key = responseWrapper.getKey();
        CachedResponse responseData = responseCache.remove(key);
        if (responseData != null) {
            if (System.currentTimeMillis() - responseData.timestamp > CACHE_TIMEOUT_MS) {
                responseData = null;
            }
        }
        return responseData;
    }

    private boolean hasValidCache(RequestWrapper wrapper) {
        // Unlike takeCachedResponse, get leaves a fresh entry in place for a later fetch to take.
        CachedResponse responseData = responseCache.get(wrapper.getKey());
        if (responseData != null) {
            if (System.currentTimeMillis() - responseData.timestamp > CACHE_TIMEOUT_MS) {
                responseCache.remove(wrapper.getKey());
                responseData = null;
            }
        }
        return responseData != null;
    }
}
