/*
 * Requests ads and reports ad events for an ad position to the c.ssp.baidu.com service. Each
 * public method first gets a Strategy through getStrategyCache, which reads the cached copy in the
 * background and refetches from /ecom.do when it is missing, unreadable or older than max_time.
 * The strategy then drives a second GET to material.do, click.do or view.do, combining
 * SspUtils.parseParams with step-specific values. The raw response or error message goes to the
 * caller's onAdverListener. The Context is held weakly; once it is collected, steps return without
 * calling the listener.
 */
package com.calvito.bcywebview.utils.baidussp;

import android.content.Context;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.calvito.bcywebview.utils.baidussp.SspReadTask.SspReadComplateListener;
import com.garnomex.lib.base.utils.UIUtils;
import com.calvito.bcywebview.utils.http.ApiRequest;
import com.calvito.bcywebview.utils.http.RequestQueueHolder;
import com.google.gson.Gson;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import static org.apache.http.client.utils.URLEncodedUtils.format;

public class SspHelper {

    public final static String HOST = "http://c.ssp.baidu.com";
    /**
     * Filled with the ad position by String.format in the read and write tasks, e.g. "home" gives
     * the file name "_sspsdk_home.txt".
     */
    public final static String KEY_PROFIX = "_sspsdk_%s.txt";

    private Gson gson;
    /**
     * Weak so pending work does not hold the Context strongly; every step re-reads it and stops if
     * it is gone.
     */
    private WeakReference<Context> reference;
    private RequestQueue mQueue;

    private long max_time = 600;// 策略最大有效时间（单位:s）
    /**
     * Requested ad size in dp, sent to material.do after conversion to pixels; both stay 0 when
     * the one-argument constructor is used.
     */
    private int width, height;

    public SspHelper(Context context) {
        reference = new WeakReference<Context>(context);
        // Every request made by this helper goes to this shared queue from RequestQueueHolder.
        mQueue = RequestQueueHolder.getRequestQueue(context);
        gson = new Gson();
    }

    public SspHelper(Context context, int width, int height) {
        reference = new WeakReference<Context>(context);
        mQueue = RequestQueueHolder.getRequestQueue(context);
        gson = new Gson();
        this.width = width;
        this.height = height;
    }

    /**
     * 获取广告
     *
     * @param adPosition
     * @param onAdverListener
     */
    public void getAD(final String adPosition, final onAdverListener onAdverListener) {
        getStrategyCache(adPosition, new onPerStepComplate() {

            @Override
            public void complate(Strategy strategy) {
                // Without a strategy, a live context or a usable entity, the method returns and
                // the listener is never called.
                Context context = reference.get();
                if (strategy == null || context == null) {
                    return;
                }
                List<NameValuePair> nvps = SspUtils.parseParams(context, adPosition);
                SSPEntity sspEntity = getSingleStrategy(strategy.getResult());
                if (sspEntity == null) {
                    return;
                }
                nvps.add(new BasicNameValuePair("strategyId", "" + sspEntity.getStrategyId()));
                // Width and height are converted from dp by UIUtils.dip2px with the current
                // context before sending.
                nvps.add(new BasicNameValuePair("w", String.valueOf(UIUtils.dip2px(width, context))));
                nvps.add(new BasicNameValuePair("h", String.valueOf(UIUtils.dip2px(height, context))));
                nvps.add(new BasicNameValuePair("isNative", "0"));
                String url = HOST + "/material.do?" + format(nvps, "utf-8");
                Listener<String> succListener = new Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        onAdverListener.onSucc(response);
                    }
                };
                ErrorListener errorListener = new ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // VolleyError.getMessage can be null, so onfail may receive null here.
                        onAdverListener.onfail(error.getMessage());
                    }
                };
                ApiRequest request = new ApiRequest(Method.GET, url, null, succListener, errorListener);
                mQueue.add(request);
            }

            @Override
            public void error() {
                // error() comes only from a failed or unparsable /ecom.do fetch; the listener then
                // gets the fixed text "fail".
                onAdverListener.onfail("fail");
            }
        });

    }

    /**
     * 获取广告点击次数
     *
     * @param adPosition
     */
    public void getClickCount(final String adPosition, final onAdverListener onAdverListener) {
        getStrategyCache(adPosition, new onPerStepComplate() {

            @Override
            public void complate(Strategy strategy) {
                Context context = reference.get();
                if (context == null) {
                    return;
                }
                List<NameValuePair> nvps = SspUtils.parseParams(context, adPosition);
                SSPEntity sspEntity = getSingleStrategy(strategy.getResult());
                if (sspEntity == null) {
                    return;
                }
                // Click reports identify the strategy by sid and the chosen entity by alliance and
                // strategyId, using the same entity selection as getAD.
                nvps.add(new BasicNameValuePair("sid", strategy.getSid()));
                nvps.add(new BasicNameValuePair("alliance", "" + sspEntity.getAlliance()));
                nvps.add(new BasicNameValuePair("strategyId", "" + sspEntity.getStrategyId()));
                String url = HOST + "/click.do?" + format(nvps, "utf-8");
                Listener<String> succListener = new Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        onAdverListener.onSucc(response);
                    }
                };
                ErrorListener errorListener = new ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        onAdverListener.onfail(error.getMessage());
                    }
                };
                ApiRequest request = new ApiRequest(Method.GET, url, null, succListener, errorListener);
                mQueue.add(request);
            }

            @Override
            public void error() {
                onAdverListener.onfail("fail");
            }
        });

    }

    /**
     * 获取广告曝光次数(无广告，或请求不到)
     *
     * @param adPosition
     */
    public void getViewCount(final String adPosition, final onAdverListener onAdverListener) {
        getStrategyCache(adPosition, new onPerStepComplate() {

            @Override
            public void complate(Strategy strategy) {
                Context context = reference.get();
                if (context == null) {
                    return;
                }
                List<NameValuePair> nvps = SspUtils.parseParams(context, adPosition);
                // Unlike the other steps this needs no entity: it sends queue=0 and hasAd=0 with
                // the current time in ms as st, so it is still sent when no entity is usable.
                nvps.add(new BasicNameValuePair("sid", strategy.getSid()));
                nvps.add(new BasicNameValuePair("st", "" + System.currentTimeMillis()));
                nvps.add(new BasicNameValuePair("queue", "0"));
                nvps.add(new BasicNameValuePair("hasAd", "0"));
                String url = HOST + "/view.do?" + format(nvps, "utf-8");
                Listener<String> succListener = new Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        onAdverListener.onSucc(response);
                    }
                };
                ErrorListener errorListener = new ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        onAdverListener.onfail(error.getMessage());
                    }
                };
                ApiRequest request = new ApiRequest(Method.GET, url, null, succListener, errorListener);
                mQueue.add(request);
            }

            @Override
            public void error() {
                onAdverListener.onfail("fail");
            }
        });
    }

    /**
     * 获取有广告曝光次数
     *
     * @param adPosition
     * @param onAdverListener
     */
    public void getViewCountImpress(final String adPosition, final onAdverListener onAdverListener, final int delay) {
        getStrategyCache(adPosition, new onPerStepComplate() {

            @Override
            public void complate(Strategy strategy) {
                Context context = reference.get();
                if (context == null) {
                    return;
                }
                SSPEntity sspEntity = getSingleStrategy(strategy.getResult());
                if (sspEntity == null) {
                    return;
                }
                List<NameValuePair> nvps = SspUtils.parseParams(context, adPosition);
                nvps.add(new BasicNameValuePair("sid", strategy.getSid()));
                nvps.add(new BasicNameValuePair("st", "" + System.currentTimeMillis()));
                // The chosen entity's alliance is sent as queue together with hasAd=1, and the
                // caller's delay is passed through unchanged.
                nvps.add(new BasicNameValuePair("queue", "" + sspEntity.getAlliance()));
                nvps.add(new BasicNameValuePair("hasAd", "1"));
                nvps.add(new BasicNameValuePair("delay", "" + delay));
                nvps.add(new BasicNameValuePair("strategyId", "" + sspEntity.getStrategyId()));
                String url = HOST + "/view.do?" + format(nvps, "utf-8");
                Listener<String> succListener = new Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        onAdverListener.onSucc(response);
                    }
                };
                ErrorListener errorListener = new ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        onAdverListener.onfail(error.getMessage());
                    }
                };
                ApiRequest request = new ApiRequest(Method.GET, url, null, succListener, errorListener);
                mQueue.add(request);
            }

            @Override
            public void error() {
                onAdverListener.onfail("fail");

            }

        });

    }

    /**
     * Starts an AsyncTask, so it must be called on the main thread. If the Context is already gone
     * no task starts and neither callback fires; only non-null strategies ever reach complate.
     */
    private void getStrategyCache(final String adPosition, final onPerStepComplate onPerStepComplate) {
        Context context = reference.get();
        if (context != null) {
            SspReadTask sspReadTask = new SspReadTask(context, KEY_PROFIX, adPosition,
                    new SspReadComplateListener() {

                        @Override
                        public void succ(Strategy strategy) {
                            // time and the clock are in ms, max_time in seconds: a strategy
                            // stamped at 1,000,000 ms is used up to 1,600,000 ms and refetched
                            // after that.
                            if (strategy.getTime() + 1000 * max_time < System.currentTimeMillis()) {
                                getStategyWeb(adPosition, onPerStepComplate);
                            } else {
                                onPerStepComplate.complate(strategy);
                            }
                        }

                        @Override
                        public void fail() {
                            // A missing file, empty content, a parse error or a collected Context
                            // in the read task all lead to a network fetch.
                            getStategyWeb(adPosition, onPerStepComplate);
                        }
                    });
            sspReadTask.execute();
        }
    }

    private void writeStategyCache(String adPosition, String content) {
        Context context = reference.get();
        if (context != null) {
            // Runs in the background and its result is not checked; a failed write only means the
            // next call fetches again.
            SspWriteTask sspWriteTask = new SspWriteTask(context, KEY_PROFIX, adPosition, content);
            sspWriteTask.execute();
        }
    }

    private void getStategyWeb(final String adPosition, final onPerStepComplate onPerStepComplate) {
        Context context = reference.get();
        if (context != null) {
            List<NameValuePair> nvps = SspUtils.parseParams(context, adPosition);
            // The strategy request carries only the common parameters from parseParams.
            String url = HOST + "/ecom.do?" + format(nvps, "utf-8");
            Listener<String> succListener = new Listener<String>() {

                @Override
                public void onResponse(String response) {
                    Strategy strategy;
                    try {
                        // An empty body makes fromJson return null, so setTime throws and the
                        // catch routes it to error() just like malformed JSON.
                        strategy = gson.fromJson(response, Strategy.class);
                        // The fetch time is stored in the strategy itself, which is what the
                        // expiry check in getStrategyCache reads back from the cache.
                        strategy.setTime(System.currentTimeMillis());
                    } catch (Exception e) {
                        onPerStepComplate.error();
                        return;
                    }
                    // The cache is written from the re-serialized strategy so the stored copy
                    // includes time; the write starts before complate runs.
                    writeStategyCache(adPosition, gson.toJson(strategy));
                    onPerStepComplate.complate(strategy);
                }
            };
            ErrorListener errorListener = new ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();
                    onPerStepComplate.error();
                }
            };
            ApiRequest request = new ApiRequest(Method.GET, url, null, succListener, errorListener);
            mQueue.add(request);
        }
    }

    /**
     * Returns the first entity, in the order the server listed them, whose alliance is not in
     * delete, or null if none remains. E.g. alliances [3, 5] with delete holding 3 give the entity
     * with alliance 5.
     */
    private SSPEntity getSingleStrategy(List<SSPEntity> sspEntitys) {
        List<SSPEntity> sspEntitysSub = new ArrayList<SSPEntity>();
        for (int i = 0; i < sspEntitys.size(); i++) {
            SSPEntity sspEntity = sspEntitys.get(i);
            if (!delete.contains(sspEntity.getAlliance())) {
                sspEntitysSub.add(sspEntity);
            }
        }
        if (sspEntitysSub.size() > 0) {
            return sspEntitysSub.get(0);
        } else {
            return null;
        }
    }

    /**
     * Raw set of alliance values to skip; contains is called with the boxed int from getAlliance,
     * so stored values must be Integer objects to match.
     */
    private HashSet delete = new HashSet();

    /**
     * Continuation between obtaining a strategy and sending the step's own request.
     */
    private interface onPerStepComplate {

        void complate(Strategy strategy);

        void error();
    }

    /**
     * onSucc receives the raw response body and onfail an error message.
     */
    public interface onAdverListener {
        void onSucc(String msg);

        void onfail(String msg);
    }

}
