/*
 * Declares a fluent builder that collects the settings for one download task and then launches it
 * with start. Each withOption overload is picked by the argument's compile-time type, so the type
 * alone decides which setting is filled. A bare null literal does not compile because it matches
 * every reference-typed overload. Each call returns a DownloadBuilder so calls can be chained,
 * though the interface does not say whether it is the same instance. The interface also sets no
 * rule on call order or on setting the same option twice.
 */
package com.ss.android.download.api;

import com.ss.android.download.api.callback.BooleanResultCallback;
import com.ss.android.download.api.callback.ByteTransformer;
import com.ss.android.download.api.callback.ConditionChecker;
import com.ss.android.download.api.callback.DownloadResultCallback;
import com.ss.android.download.api.callback.DownloadStartCallback;
import com.ss.android.download.api.callback.DownloadTaskController;
import com.ss.android.download.api.callback.EventCallback;
import com.ss.android.download.api.callback.EventLogger2;
import com.ss.android.download.api.callback.HttpClient;
import com.ss.android.download.api.callback.IdentityProvider;
import com.ss.android.download.api.callback.JsonProvider;
import com.ss.android.download.api.callback.PermissionChecker;
import com.ss.android.download.api.callback.PermissionHandler;
import com.ss.android.download.api.callback.SimpleCallback;
import com.ss.android.download.api.callback.TaskStateCallback;
import com.ss.android.download.api.callback.UiProvider;
import com.ss.android.download.api.callback.UploadService;
import com.ss.android.download.api.callback.ValidityChecker;
import com.ss.android.download.api.config.DownloadSettings;
import com.ss.android.download.api.data.DownloadTaskOptions;
import com.ss.android.socialbase.appdownloader.handler.ChunkRequestExtraHeadersHandler;
import com.ss.android.socialbase.appdownloader.handler.ChunkRequestExtraParamsHandler;
import com.ss.android.socialbase.downloader.downloader.ChunkRequestInterceptor;

/**
 * 下载任务 构造器
 */
public interface DownloadBuilder {

    /**
     * Both String and int are covered by a single overload each, so only one string setting and
     * one int setting can be passed through this interface.
     */
    DownloadBuilder withOption(String apkMD5);
    /**
     * An int argument binds here; a boolean never does, because Java does not convert boolean to
     * int.
     */
    DownloadBuilder withOption(int maxStorageMB);
    DownloadBuilder withOption(HttpClient httpClient);
    DownloadBuilder withOption(JsonProvider jsonProvider);
    DownloadBuilder withOption(EventCallback eventCallback);
    DownloadBuilder withOption(UiProvider uiProvider);
    DownloadBuilder withOption(PermissionHandler permissionHandler);
    DownloadBuilder withOption(ByteTransformer byteTransformer);
    DownloadBuilder withOption(DownloadSettings downloadSettings);
    DownloadBuilder withOption(TaskStateCallback taskStateCallback);
    DownloadBuilder withOption(SimpleCallback downloadTaskCallback);
    DownloadBuilder withOption(DownloadResultCallback downloadResultCallback);
    DownloadBuilder withOption(EventLogger2 eventLogger);
    DownloadBuilder withOption(UploadService uploadService);
    DownloadBuilder withOption(IdentityProvider identityProvider);
    DownloadBuilder withOption(DownloadTaskController downloadTaskController);
    DownloadBuilder withOption(ChunkRequestExtraHeadersHandler chunkRequestExtraHeadersHandler);
    DownloadBuilder withOption(ChunkRequestExtraParamsHandler chunkRequestExtraParamsHandler);
    DownloadBuilder withOption(ChunkRequestInterceptor chunkRequestIntercepter);
    DownloadBuilder withOption(PermissionChecker permissionChecker);
    DownloadBuilder withOption(DownloadStartCallback downloadStartCallback);
    /**
     * This is the only boolean setting, so any boolean passed to withOption lands here.
     */
    DownloadBuilder withOption(boolean granted);
    DownloadBuilder withOption(ConditionChecker buttonAllowedChecker);
    DownloadBuilder withOption(BooleanResultCallback dangerousButtonClickListener);
    DownloadBuilder withOption(ValidityChecker activityValidityChecker);
    DownloadBuilder withOption(DownloadTaskOptions downloadTaskOptions);

    /**
     * Nothing is returned, so any outcome must come back through objects supplied as options.
     */
    void start();
}
