/*
 * Supplies the AppLog SDK with app identity: fixed ids and names, version and channel values from
 * App, and A/B versions from settings and AppLog. A single shared instance keeps the Context from
 * the first getInstance call; getContext returns it and getAppName and getDeviceId use it. The
 * device id is withheld until the stored privacy version equals "v1".
 */
package com.calvito.bcywebview.base.applog;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.garnomex.biz.base.R;
import com.garnomex.commonbiz.settings.BcySettings;
import com.garnomex.commonbiz.settings.remote.AbTestSettings;
import com.garnomex.lib.base.App;
import com.garnomex.lib.base.sp.SPHelper;
import com.garnomex.lib.net.cache.CommonParams;
import com.ss.android.common.AppContext;
import com.ss.android.common.applog.AppLog;

public class BcyAppInfoProvider implements AppContext{

    private BcyAppInfoProvider(){}

	private static volatile BcyAppInfoProvider instance;
	/**
	 * Set only when the instance is first created; contexts passed to later getInstance calls are
	 * ignored.
	 */
	private static Context appContext;

	public static BcyAppInfoProvider getInstance(Context context) {
		if (instance == null) {
			synchronized (BcyAppInfoProvider.class) {
				if (instance == null) {
					instance = new BcyAppInfoProvider();
					appContext = context;
				}
			}
		}
		return instance;
	}

    @Override
    public Context getContext() {
        return appContext;
    }

    @Override
    public String getAppKey() {
        return "calvito";
    }

    @Override
    public String getProductName() {
        return "essay-joke-android";
    }

    @Override
    public String getAppName() {
        return appContext.getString(R.string.bcy_app_name);
    }

    @Override
    public String getVersionName() {
        return App.getBDVersionName();
    }

    @Override
    public String getChannel() {
        return App.getChannel();
    }

	@Override
	public String getReleaseChannel() {
		// Reports the same value as getChannel.
		return App.getChannel();
	}

    @Override
    public String getDeviceId() {
		// A missing preference reads as "", which also fails the "v1" check below, so no device id
		// is given before that version is stored.
		String result = SPHelper.getString(App.context(), "privacy_permission", "privacy_version", "");
		if (!"v1".equals(result)){
			return "";
		}
        String did = "";
        try {
            // The telephony service lookup only gates the call; the id itself comes from
            // CommonParams, and a SecurityException leaves the result as "".
            TelephonyManager telephonyManager = (TelephonyManager) (appContext.getSystemService(Context.TELEPHONY_SERVICE));
            if (telephonyManager != null) {
                did = CommonParams.INSTANCE.getDeviceId();
            }
        } catch (SecurityException e) {

        }

        return did;
    }

    @Override
    public int getAppId() {
        return 1250;
    }

    @Override
    public int getUpdateVersionCode() {
        return App.getBDUpdateVersionCode();
    }

    @Override
    public int getVersionCode() {
        return App.getBDVersionCode();
    }

    @Override
    public int getManifestVersionCode() {
        return App.getManifestVersionCode();
    }

    @Override
    public String getManifestVersionName() {
        return App.getManifestVersionName();
    }

    @Override
    public String getAbVersions() {
        String abVersion = BcySettings.get(AbTestSettings.class).getAbVersion();
        String abSdkVersion = AppLog.getAbSDKVersion();
        // For abVersion "a" and SDK version "b" the result is "a,b"; with an empty SDK version it
        // is just "a".
        return !TextUtils.isEmpty(abSdkVersion) ? abVersion + "," + abSdkVersion : abVersion;
    }

    @Override
    public String getAbSdkVersion() {
        return AppLog.getAbSDKVersion();
    }

	@Override
	public String getExtraParam() {
		return null;
	}

	@Override
	public long getSessionId() {
		return 0;
	}

	@Override
	public String getRegion() {
        return null;
	}
}
