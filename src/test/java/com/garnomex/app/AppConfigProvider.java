package com.garnomex.app;

import android.app.Application;

import com.calvito.bcywebview.utils.encrypt.ShadowEncrypt;
import com.calvito.bcywebview.utils.http.ShadowHttpUtils;
import com.facebook.imagepipeline.core.ShadowImagePipelineConfigBuilder;
import com.facebook.soloader.ShadowSoLoader;
import com.sina.weibo.sdk.openapi.ShadowWBAPIFactory;
import com.tencent.mmkv.ShadowMMKV;

import org.robolectric.annotation.Config;
import org.robolectric.pluginapi.config.GlobalConfigProvider;

/**
 * Robolectric as the app's host creates the Application that the manifest names. While that class is still
 * listed in out-of-build.txt, this says so and has the tests run with a plain android.app.Application instead.
 * MMKV's native library does not load on the host JVM, and the Application opens the KV store before anything
 * else: with it every test keeps the stores in memory (ShadowMMKV). Its start-up tasks read HttpUtils' values
 * and set up the network client with Encrypt, both from the app's native library (ShadowHttpUtils,
 * ShadowEncrypt), and start Fresco, whose SoLoader needs the native library folder that Robolectric leaves
 * unset (ShadowSoLoader) and whose pooled memory needs a native library too: its pipeline keeps its buffers on the
 * Java heap (ShadowImagePipelineConfigBuilder). The Weibo SDK registers through a native library as well: it is a
 * Weibo API with no Weibo client installed (ShadowWBAPIFactory). These host shadows are set here, for every test
 * and for the README's start (AppStart) alike, so that what the start shows is what the tests check.
 */
public class AppConfigProvider implements GlobalConfigProvider {
    static final String APPLICATION = "com.garnomex.app.BaseApplication";

    @Override
    public Config get() {
        if (isCompiled(APPLICATION)) {
            return new Config.Builder().setShadows(ShadowMMKV.class, ShadowHttpUtils.class, ShadowEncrypt.class, ShadowSoLoader.class,
                    ShadowImagePipelineConfigBuilder.class, ShadowWBAPIFactory.class).build();
        }
        System.out.println(APPLICATION + " is still out of the build (out-of-build.txt): running with android.app.Application");
        return new Config.Builder().setApplication(Application.class).build();
    }

    static boolean isCompiled(String className) {
        try {
            Class.forName(className, false, AppConfigProvider.class.getClassLoader());
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
