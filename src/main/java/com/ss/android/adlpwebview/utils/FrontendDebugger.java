/*
 * Injects the vConsole script into a WebView for front-end debugging. enable starts a background
 * AsyncTask that downloads the script once into the app cache and reads it back prefixed with
 * "javascript: ". On the main thread it then loads that script into the WebView, followed by a
 * call that creates a VConsole instance. The cached file is reused on later calls, and pausing the
 * host cancels a pending task so nothing is injected afterwards.
 */
package com.ss.android.adlpwebview.utils;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.Toast;

import com.ss.android.adlpwebview.web.LifecycleListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

public class FrontendDebugger implements LifecycleListener {

    private static final String VCONSOLE_URL = "https://static.example/vconsole.min.js";

    private static final String CACHE_DIR_NAME = "frontend_debug_js";
    private static final String SCRIPT_FILE_NAME = "vconsole.js";

    /**
     * Holds the in-flight load so onHostPause can cancel it; a new enable call overwrites it.
     */
    private AsyncTask<Void, Void, String> loadTask;

    /**
     * 启用调试模式
     *
     * @param webView 开启调试的WebView
     */
    public void enable(WebView webView) {
        // Only the application context is captured, both for the background file access and for
        // the failure toast.
        final Context appContext = webView.getContext().getApplicationContext();
        loadTask = new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                // Any failure, including a file still missing after an unsuccessful download, is
                // printed and becomes a null result.
                try {
                    downloadScriptIfMissing(appContext);
                    return readScript(appContext);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(String script) {
                showOrInject(script);
            }

            protected void showOrInject(String js) {
                // A null or empty script means loading failed, so instead of injecting, a toast
                // asks the user to call enable again.
                if (TextUtils.isEmpty(js)) {
                    Toast.makeText(appContext, "获取vConsole文件失败，请尝试重新调用FrontendDebugger.enable方法", Toast.LENGTH_SHORT).show();
                    return;
                }
                injectScript(webView, js);
            }
        };

        // Runs on the thread pool executor rather than the default serial executor, so it does not
        // queue behind other AsyncTasks.
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    private static void injectScript(WebView webView, String js) {
        // The script text already starts with "javascript: ", so loadUrl evaluates the library.
        // The second call then instantiates it, and it relies on the first call having defined
        // VConsole.
        webView.loadUrl(js);
        webView.loadUrl("javascript: var vConsole = new VConsole();");
    }

    private static File getScriptFile(Context context) {
        File cacheDir = new File(context.getCacheDir(), CACHE_DIR_NAME);
        return new File(cacheDir, SCRIPT_FILE_NAME);
    }

    /**
     * An existing file is reused without checking its content. Because FileDownloader writes
     * nothing on a non-200 reply, the file can still be absent afterwards.
     */
    private static void downloadScriptIfMissing(Context context) throws IOException {
        File js = getScriptFile(context);
        if (js.exists()) {
            return;
        }
        FileDownloader.download(VCONSOLE_URL, js.getAbsolutePath());
    }

    private String readScript(Context context) throws IOException {
        File js = getScriptFile(context);
        if (!js.exists()) {
            throw new FileNotFoundException("vConsole js file not found");
        }
        FileReader reader = null;
        // The prefix turns the file contents into a javascript: URL that injectScript can pass to
        // loadUrl.
        StringBuilder jsonBuilder = new StringBuilder("javascript: ");
        try {
            reader = new FileReader(js);
            char[] buffer = new char[1024];
            int len = -1;
            while ((len = reader.read(buffer)) != -1) {
                jsonBuilder.append(buffer, 0, len);
            }
            return jsonBuilder.toString();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onHostResume(Activity activity) {

    }

    @Override
    public void onHostStop() {

    }

    @Override
    public void onHostPause(boolean finishing) {
        // Cancelling with interruption stops the background work where it can and prevents
        // onPostExecute from running, so no script reaches a paused page.
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
    }

    @Override
    public void onHostDestroy() {

    }
}
