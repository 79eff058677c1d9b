/*
 * Wraps an INetWork so each GET, POST and file download is forwarded to it, and also writes a
 * record of the call as a JSON file. The record holds the method, request and response times, the
 * response, any exception, the URL, params, headers and body. Records are written on a single
 * background thread, so network calls return without waiting for file I/O. The target directory is
 * derived from the app's files dir and app version. It is held in a static field that the first
 * constructed instance sets, so a NetworkLogger must be constructed before any record is written.
 * getDebugDir recomputes the same path for code that reads the logs.
 */
package com.bytedance.geckox.debugtool.net;

import android.content.Context;
import android.util.Log;
import android.util.Pair;

import com.bytedance.geckox.buffer.impl.DownloadBuffer;
import com.bytedance.geckox.debugtool.data.RequestRecord;
import com.bytedance.geckox.net.HeaderNetWork;
import com.bytedance.geckox.net.INetWork;
import com.bytedance.geckox.net.NetResponse;
import com.bytedance.geckox.utils.AppInfoUtils;
import com.bytedance.geckox.utils.CloseableUtils;
import com.google.gson.Gson;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements HeaderNetWork, so callers can always pass headers; whether they reach the network
 * depends on the wrapped client (see doPostWithHeaders).
 */
public class NetworkLogger implements HeaderNetWork {
    private final INetWork netWork;


    /**
     * Static and shared by all instances. It is set once, from the Context and app version of the
     * first instance created.
     */
    private static File debugDir;


    /**
     * A single-thread executor runs the writes one at a time in submission order, so file writes
     * never overlap.
     */
    private static Executor writeExecutor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable);
            thread.setName("gecko-debug-thread");
            return thread;
        }
    });


    public NetworkLogger(Context context, INetWork netWork) {
        this.netWork = netWork;

        // Only the first instance computes and creates the directory; later instances reuse it
        // even if built with another Context.
        if (debugDir == null) {
            String appVersion = AppInfoUtils.getAppVersion(context);
            String debugDirPath = new File("gecko-debug-info", "net-info").getAbsolutePath();
            debugDir = new File(context.getFilesDir(), debugDirPath + "/" + appVersion);
            debugDir.mkdirs();
        }
    }

    /**
     * Builds the same path as the constructor but does not create the directory, so it can be
     * missing if nothing was ever logged.
     */
    public static File getDebugDir(Context context) {
        String appVersion = AppInfoUtils.getAppVersion(context);
        String debugDirPath = new File("gecko-debug-info", "net-info").getAbsolutePath();
        return new File(context.getFilesDir(), debugDirPath + "/" + appVersion);
    }

    /**
     * All arguments are captured by the queued task, so they are read later on the writer thread,
     * not at call time.
     */
    private static void writeLog(final String method,
                                 final long requestTs,
                                 final long responseTs,
                                 final NetResponse netResponse,
                                 final Exception exception,// 只有 throw了 才会执行
                                 final String url,
                                 final List<Pair<String, String>> params,
                                 final Map<String, String> headers,
                                 final String body) {
        writeExecutor.execute(new Runnable() {
            @Override
            public void run() {
                RequestRecord record = new RequestRecord(method, requestTs, responseTs, netResponse, Log.getStackTraceString(exception), url, params, headers, body);
                // Gson serializes the record, and the result is then re-parsed into a JSONObject
                // only to re-indent it with 4 spaces. If re-parsing fails, the compact Gson text
                // is written as is.
                Gson gson = new Gson();
                String json = gson.toJson(record);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    json = jsonObject.toString(4);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                String pattern = "yyyy-MM-dd HH:mm:ss";
                SimpleDateFormat ft = new SimpleDateFormat(pattern);
                String date = ft.format(new Date());
                // The name combines the formatted local time with the current millisecond count,
                // so records written within the same second still get different names.
                String fileName = date + "-" + System.currentTimeMillis() + ".txt";

                // The directory is created again before each write in case it was removed after
                // the constructor ran.
                debugDir.mkdirs();
                BufferedOutputStream out = null;
                File file = new File(debugDir, fileName);

                try {
                    out = new BufferedOutputStream(new FileOutputStream(file));
                    // getBytes uses the platform default charset. A write failure is only printed,
                    // and the network call it describes is not affected.
                    out.write(json.getBytes());
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Closing in finally releases the stream whether the write succeeded or threw.
                    CloseableUtils.close(out);
                }
            }
        });
    }


    public INetWork getNetWork() {
        return netWork;
    }

    @Override
    public NetResponse doGet(String url) throws Exception {
        NetResponse response = null;
        long requestTs = System.currentTimeMillis();
        // responseTs stays 0 when the call throws, so a logged record with responseTs 0 marks a
        // failed GET.
        long responseTs = 0;
        Exception err = null;
        try {
            response = netWork.doGet(url);

            responseTs = System.currentTimeMillis();
            return response;
        } catch (Exception e) {
            err = e;
            // The exception is rethrown unchanged after being kept for the log, so callers see the
            // wrapped client's error.
            throw e;
        } finally {
            // Runs after both return and throw, so every call produces exactly one queued record.
            writeLog("get", requestTs, responseTs, response, err, url, null, null, null);
        }
    }

    @Override
    public NetResponse doPost(String url, List<Pair<String, String>> params) throws Exception {
        NetResponse response = null;
        long requestTs = System.currentTimeMillis();
        long responseTs = 0;
        Exception err = null;
        try {
            response = netWork.doPost(url, params);

            responseTs = System.currentTimeMillis();
            return response;
        } catch (Exception e) {
            err = e;
            throw e;
        } finally {
            writeLog("post", requestTs, responseTs, response, err, url, params, null, null);
        }
    }

    @Override
    public NetResponse doPost(String url, String jsonBody) throws Exception {
        NetResponse response = null;
        long requestTs = System.currentTimeMillis();
        long responseTs = 0;
        Exception err = null;
        try {
            response = netWork.doPost(url, jsonBody);

            responseTs = System.currentTimeMillis();
            return response;
        } catch (Exception e) {
            err = e;
            throw e;
        } finally {
            writeLog("post", requestTs, responseTs, response, err, url, null, null, jsonBody);
        }
    }

    @Override
    public NetResponse doPostWithHeaders(String url, String jsonBody, Map<String, String> headers) throws Exception {
        NetResponse response = null;
        long requestTs = System.currentTimeMillis();
        long responseTs = 0;
        Exception err = null;
        try {
            // With null headers, or a wrapped client that is not a HeaderNetWork, the plain doPost
            // is used and the headers are not sent. They are still passed to the log.
            if (headers == null) {
                response = netWork.doPost(url, jsonBody);
            } else if (netWork instanceof HeaderNetWork) {
                HeaderNetWork myNetworkClient = (HeaderNetWork) netWork;
                response = myNetworkClient.doPostWithHeaders(url, jsonBody, headers);
            } else {
                response = netWork.doPost(url, jsonBody);
            }

            responseTs = System.currentTimeMillis();
            return response;
        } catch (Exception e) {
            err = e;
            throw e;
        } finally {
            writeLog("post", requestTs, responseTs, response, err, url, null, headers, jsonBody);
        }
    }

    @Override
    public void downloadFile(String url, long offset, DownloadBuffer buffer) throws Exception {
        long requestTs = System.currentTimeMillis();
        long responseTs = 0;
        Exception err = null;

        try {
            // responseTs is taken before the download starts, so it does not include transfer
            // time, and unlike the other methods it is nonzero even when the download fails.
            responseTs = System.currentTimeMillis();
            netWork.downloadFile(url, offset, buffer);

        } catch (Exception e) {
            err = e;
            throw e;
        } finally {
            // No NetResponse exists for downloads, so the record carries only the URL, the times
            // and any error.
            writeLog("inputStream", requestTs, responseTs, null, err, url, null, null, null);
        }
    }


}
