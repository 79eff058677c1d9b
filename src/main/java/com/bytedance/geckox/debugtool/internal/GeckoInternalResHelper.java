/*
 * Handles resource bundles shipped in the app's assets, driven by a JSON index file in a
 * configurable asset folder. One path installs each indexed entry into internal storage, unzipping
 * or copying it to {offline root}/{access key}/{channel}/{package id}/res. The other path
 * registers a pipeline listener that removes update packages for bundled channels. It uses a
 * channel list read once from the same index and cached for the process. The index is read again
 * on every install, but settings passed to configure after the channel list has loaded do not
 * change that list.
 */
package com.bytedance.geckox.debugtool.internal;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.geckox.GeckoConfig;
import com.bytedance.geckox.filter.UpdatePackageFilter;
import com.bytedance.geckox.listener.PipelineListenerRegistry;
import com.bytedance.geckox.model.UpdatePackage;
import com.bytedance.geckox.utils.CloseableUtils;
import com.bytedance.geckox.utils.FileUtils;
import com.bytedance.geckox.utils.ZipUtils;
import com.bytedance.pipeline.a.a_2;
import com.bytedance.pipeline.b;
import com.bytedance.pipeline.d;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class GeckoInternalResHelper {
    private static final String DEFAULT_VALUE = "0";
    private static final String TAG = "GeckoInternalResHelper";

    /**
     * Defaults for the index file name, the asset folder that holds the bundles and the offline
     * root under filesDir; configure may replace each one.
     */
    private static String PACKAGES_FILE_NAME = "gecko_internal_packages.json";
    private static String INTERNAL_DIR = "cony_gecko_resource";
    private static String OFFLINE_DIR = "offlineX";

    /**
     * Set once the channel-list load has run, whether or not it succeeded; volatile so the
     * unlocked first check in isInternalChannel sees it.
     */
    private static volatile boolean internalLoaded = false;
    /**
     * Channel names from the index, in index order; duplicates are kept, which does not affect the
     * equality lookup.
     */
    private static List<String> internalChannels = Collections.synchronizedList(new ArrayList<String>());

    /**
     * A null or empty argument keeps the current value, so configure(null, "res", null) changes
     * only the offline root.
     */
    public static void configure(String packagesFileName, String offlineDir, String internalDir) {
        if (!TextUtils.isEmpty(packagesFileName)) {
            PACKAGES_FILE_NAME = packagesFileName;
        }

        if (!TextUtils.isEmpty(offlineDir)) {
            OFFLINE_DIR = offlineDir;
        }

        if (!TextUtils.isEmpty(internalDir)) {
            INTERNAL_DIR = internalDir;
        }
    }

    /**
     * geckoConfig is captured so each filter run can reach the Context needed to load the index.
     */
    public static void registerInternalFilter(final GeckoConfig geckoConfig) {
        PipelineListenerRegistry.register(UpdatePackageFilter.class, new a_2() {

            @Override
            public <T> void b(b<T> pipeData, d session) {
                super.b(pipeData, session);

                // drop bundled channels from the update output
                Iterator iterator = pipeData.getOutputForType(UpdatePackageFilter.class).iterator();
                // Iterator.remove lets entries leave the output list while it is being walked.
                while (iterator.hasNext()) {
                    UpdatePackage next = (UpdatePackage) iterator.next();
                    if (isInternalPackage(next, geckoConfig)) {
                        iterator.remove();
                    }
                }
            }
        });
    }

    private static boolean isInternalPackage(UpdatePackage updatePackage, GeckoConfig geckoConfig) {
        Log.d(TAG, "isUseInternalChannel");

        // A null package or config counts as not bundled, so the package stays in the output.
        if (updatePackage != null && geckoConfig != null) {
            String channel = updatePackage.getChannel();
            Context context = geckoConfig.getContext();
            return isInternalChannel(channel, context);
        }
        return false;
    }

    private static boolean isInternalChannel(String channel, Context context) {
        if (context != null && !TextUtils.isEmpty(channel)) {
            // A load that failed or found nothing is never retried, because the flag is set once
            // loading ends, whatever its outcome.
            if (!internalLoaded) {
                // Double-checked locking: the first concurrent callers load only once, and the
                // volatile recheck avoids taking the lock after that.
                synchronized (GeckoInternalResHelper.class) {
                    if (!internalLoaded) {
                        loadInternalChannels(context);
                        internalLoaded = true;
                    }
                }
            }

            // A channel matches only when it equals a name from the index exactly.
            for (String internalChannel : internalChannels) {
                if (TextUtils.equals(channel, internalChannel)) {
                    return true;
                }
            }

            return false;
        }
        return false;
    }

    private static synchronized void loadInternalChannels(Context context) {
        // InternalCheck
        boolean hasInternalPackages = false;
        try {
            // First confirms that the index file is in the asset folder; a listing failure ends
            // the load with the channel list left empty.
            String[] list = context.getAssets().list(INTERNAL_DIR);
            hasInternalPackages = false;
            if (list != null && list.length > 0) {
                int length = list.length;
                for (int i = 0; i < length; i++) {
                    String assetFileName = list[i];
                    if (assetFileName.equals(PACKAGES_FILE_NAME)) {
                        hasInternalPackages = true;
                    }
                }
            }
        } catch (IOException e) {
            Log.d(TAG, "hasInternalPackages:error");
            e.printStackTrace();

            return;
        }

        // A missing index is not an error: nothing is added, and the caller still marks the load
        // as done.
        if (!hasInternalPackages) {
            return;
        }
        // InternalCheck

        AssetManager assetManager = context.getAssets();
        try {

            InputStream inputStream = assetManager.open(INTERNAL_DIR + File.separator + PACKAGES_FILE_NAME);

            String jsonString = readStream(inputStream);
            JSONObject jsonObject = new JSONObject(jsonString);
            // Each top-level value must be an object with a string "channel"; for example
            // {"x.zip":{"channel":"c1"}} adds c1. A malformed entry throws and stops the loop, but
            // the channels added before it are kept.
            Iterator<String> iterator = jsonObject.keys();

            while(iterator.hasNext()) {
                String key = iterator.next();

                JSONObject jsonObject1 = (JSONObject) jsonObject.get(key);

                String channel = (String) jsonObject1.get("channel");
                internalChannels.add(channel);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    /**
     * Reads the index again on each call and installs each entry into internal storage. Returns
     * the index text, with its lines joined without separators, or null when the context is null
     * or any step throws. A throw stops the remaining entries, but entries already installed stay.
     */
    public static String activeInternalChannelIfNeeded(Context context) {
        Log.d(TAG, "activeInternalChannelIfNeeded");

        if (context == null) {
            return null;
        }

        AssetManager assetManager = context.getAssets();
        try {
            String assetFileName = PACKAGES_FILE_NAME;

            InputStream inputStream = assetManager.open(INTERNAL_DIR + File.separator + assetFileName);

            String jsonString = readStream(inputStream);
            JSONObject jsonObject = new JSONObject(jsonString);
            Iterator<String> iterator = jsonObject.keys();

            while(iterator.hasNext()) {
                String key = iterator.next();
                Log.d(TAG, "-------------------------");
                Log.d(TAG, "key:" + key);

                Log.d(TAG, "value:" + jsonObject.get(key));

                JSONObject jsonObject1 = (JSONObject) jsonObject.get(key);

                String accessKey = (String) jsonObject1.get("access_key");
                String channel = (String) jsonObject1.get("channel");
                // package_id and file_type must be JSON integers that fit an Integer; a missing
                // key, a long or a string throws and ends the whole install.
                int packageId = (int) jsonObject1.get("package_id");
                int fileType = (int) jsonObject1.get("file_type");

                // An empty access key or channel skips only this entry, whereas a missing one has
                // already thrown above.
                if (TextUtils.isEmpty(accessKey) || TextUtils.isEmpty(channel)) {
                    continue;
                }

                Log.d(TAG, "accessKey:" + accessKey);
                Log.d(TAG, "channel:" + channel);
                Log.d(TAG, "packageId:" + packageId);
                Log.d(TAG, "fileType:" + fileType);

                // unzip
                String relativeInternalChannelDir = OFFLINE_DIR + File.separator + accessKey + File.separator + channel + File.separator + "";
                // The temporary unzip folder sits inside the channel folder that is cleared below.
                String tempInternalDir = OFFLINE_DIR + File.separator + accessKey + File.separator + channel + File.separator + "temp-internal";

                // Type 0 treats the index key as the asset name of a zip in the bundle folder,
                // type 1 copies a single asset, and any other value installs nothing for the
                // entry.
                if (fileType == 0) {
                    // 内置包

                    // 内置zip包
                    InputStream internalStream = assetManager.open(INTERNAL_DIR + File.separator + key);

                    // 解压路径
                    File relativeInternalChannelDir2 = new File(context.getApplicationContext().getFilesDir(), relativeInternalChannelDir);

                    // 解压到的临时文件夹
                    File tempInternalDir2 = new File(context.getApplicationContext().getFilesDir(), tempInternalDir);

                    // 清除资源
                    FileUtils.delete(relativeInternalChannelDir2);

                    // 目标路径：{packageId}/res
                    File target = new File(relativeInternalChannelDir2, packageId + "" + File.separator + "res");

                    Log.d(TAG, "target:" + target.getAbsolutePath());

                    // 解压到临时文件夹
                    try {
                        // The asset stream is closed even when unzipping throws; the throw itself
                        // still ends the install.
                        ZipUtils.unzip(internalStream, tempInternalDir2.getAbsolutePath());
                    } finally {
                        CloseableUtils.close(internalStream);
                    }

                    // 解压后的内部目录为：{channel}
                    File source = new File(tempInternalDir2, channel);

                    Log.d(TAG, "source:" + source.getAbsolutePath());


                    // The zip must contain a top folder named after the channel; only that
                    // folder's contents reach the target, and nothing is copied if it is missing
                    // or empty.
                    File[] sourceFiles = source.listFiles();
                    // 将解压后的内部目录的内容复制到指定目录
                    if (source.exists() && sourceFiles != null && sourceFiles.length > 0) {
                        FileUtils.copy(source.getAbsolutePath(), target.getAbsolutePath());
                    }
                } else if (fileType == 1) {
                    // 只复制文件到指定目录
                    String newAssetsFileName = key.replaceAll(":", "/");
                    // The key encodes an asset path with ':' in place of '/'; for example
                    // "c:js:app.js" becomes c/js/app.js under the bundle folder and is copied as
                    // app.js into .../12/res.
                    Log.d(TAG, "newPath:" + newAssetsFileName);

                    // The text after the last '/' is the file name; a key ending in ':' gives an
                    // empty name, so the entry is skipped.
                    String newAssetsFileName2 = newAssetsFileName.substring(newAssetsFileName.lastIndexOf("/") + 1);
                    Log.d(TAG, "newName:" + newAssetsFileName2);

                    if (!TextUtils.isEmpty(newAssetsFileName2) && !TextUtils.isEmpty(newAssetsFileName)) {
                        File relativeInternalChannelDir2 = new File(context.getApplicationContext().getFilesDir(), relativeInternalChannelDir);

                        Log.d(TAG, "dest:" + relativeInternalChannelDir2.getAbsolutePath());

                        // 清除资源
                        FileUtils.delete(relativeInternalChannelDir2);

                        // 创建目录
                        File dir = new File(relativeInternalChannelDir2, packageId + "" + File.separator + "res");
                        // The res folder must exist before copyAssetFile opens its output file
                        // there.
                        dir.mkdirs();

                        copyAssetFile(context, INTERNAL_DIR + File.separator + newAssetsFileName, dir.getAbsolutePath() + File.separator + newAssetsFileName2);
                    }
                }

            }

            return jsonString;
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Streams one asset into a file in 1 KB chunks; errors are printed, not thrown, so a failed
     * copy can leave a partial or missing file without the caller knowing.
     */
    private static void copyAssetFile(Context context, String assetPath, String targetPath) {
        InputStream inputStream = null;
        FileOutputStream fos = null;
        try {
            inputStream = context.getAssets().open(assetPath);
            File outFile = new File(targetPath);

            fos = new FileOutputStream(outFile);
            byte[] buffer = new byte[1024];
            int length = -1;
            while ((length = inputStream.read(buffer)) != -1) {
                fos.write(buffer, 0, length);
            }
            fos.flush();
            inputStream.close();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            CloseableUtils.close(inputStream);
            CloseableUtils.close(fos);
        }
    }

    /**
     * Returns the text with its line breaks dropped, which the JSON parse tolerates unless a
     * string value spans lines; null input gives null. Closing the reader here also closes the
     * caller's stream.
     */
    private static String readStream(InputStream stream) throws Exception {
        if (stream == null) {
            return null;
        }

        StringBuilder sb = new StringBuilder();

        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(stream));

        String line;

        try {
            while ((line = bufferedReader.readLine()) != null) {
                sb.append(line);
            }
        } finally {
            CloseableUtils.close(bufferedReader);
        }

        return sb.toString();
    }

    private static void removeDir(String path) {
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);

            if (file.exists()) {
                removeDir(file);
            }
        }
    }

    private static void removeDir(File file) {
        File[] files = file.listFiles();

        for (File inFile : files) {
            if (inFile.isDirectory()) {
                removeDir(inFile);
            } else {

                boolean delete = inFile.delete();

                Log.d(TAG, "removeDir:name:" + inFile.getName() + ",result" + delete);
            }
        }
    }

}
