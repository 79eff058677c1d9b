package com.garnomex.biz.stage.main.tab;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.garnomex.app.LocalServer;
import com.garnomex.commonbiz.service.gecko.GeckoHelper;
import com.garnomex.commonbiz.settings.SettingsInvocationHandler;
import com.garnomex.lib.base.App;
import com.garnomex.lib.base.sp.SharedPrefsStore;
import com.tencent.mmkv.ShadowMMKV;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The bottom bar's themed resources as the main screen applies them: the server's settings turn the offline packages
 * on, and the bottom-tab package on disk holds the config that names the background.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class TabResManagerTest {
    private Application app;
    private File config;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        App.onCreate(app);
    }

    @After
    public void tearDown() {
        // the manager, the settings and the package folder that GeckoHelper registered stay for the process
        TabResManager.setBackgroundListener(null);
        TabResManager.INSTANCE.setDynamicConfig(null);
        TabResManager.INSTANCE.setResConfig(null);
        TabResManager.INSTANCE.setCurrentTheme(null);
        TabResManager.INSTANCE.setBottomTabVersion(null);
        SharedPrefsStore.putString3("settings", "settings", "{}");
        SettingsInvocationHandler.refresh();
        for (File file = config; file != null && !file.equals(app.getFilesDir()); file = file.getParentFile()) {
            file.delete();
        }
    }

    @Test
    public void aMalformedBackgroundColourClearsTheBackground() throws Exception {
        SharedPrefsStore.putString3("settings", "settings", "{\"bcy_android_config\":{\"enable_gecko\":true}}");
        SettingsInvocationHandler.refresh();
        config = new File(GeckoHelper.GeckoManager.getOfflineRootDir(),
                GeckoHelper.GeckoManager.getAccessKey() + "/bcy_bottom_tab/" + TabResManager.CONFIG_FILE_NAME);
        config.getParentFile().mkdirs();
        Files.write(config.toPath(), ("{\"start_time\":0,\"end_time\":4102444800,"
                + "\"tab_res_list\":[{\"tab_theme\":0,\"background_color\":\"#12\"}]}").getBytes(StandardCharsets.UTF_8));
        List<List<Object>> loaded = new CopyOnWriteArrayList<>();
        TabResManager.setBackgroundListener((path, color) -> loaded.add(Arrays.asList(path, color)));

        // as the main screen applies the default theme when it resumes
        TabResManager.applyTheme(0);
        LocalServer.await(() -> !loaded.isEmpty());

        assertEquals(Arrays.asList(Arrays.asList(null, null)), loaded);
    }
}
