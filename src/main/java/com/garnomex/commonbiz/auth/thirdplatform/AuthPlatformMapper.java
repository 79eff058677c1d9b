/*
 * Looks up platforms by numeric id, using two static SparseArray tables filled once when the class
 * loads. It also maps a platform constant to its platform string through a chain of equals checks.
 * Filling platformsById reads the AuthPlatform constants, so loading this class also initializes
 * AuthPlatform and needs App's context. The ids match those given to the constants, so
 * getPlatformById(594) returns PLAT_QQ.
 */
package com.garnomex.commonbiz.auth.thirdplatform;

import android.util.SparseArray;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class AuthPlatformMapper {
    public static final int REQUEST_CODE_AUTH = 0x43f;

    /**
     * Short names keyed by platform id; getPlatformName reads only from here.
     */
    private final static SparseArray<String> platformNames = new SparseArray<>();
    private final static SparseArray<AuthPlatform> platformsById = new SparseArray<>();

    static {
        platformNames.put(594, "qq");
        platformNames.put(343, "weibo");
        platformNames.put(374, "weixin");
        platformNames.put(4052, "douyin");

        platformsById.put(594, AuthPlatform.PLAT_QQ);
        platformsById.put(343, AuthPlatform.PLAT_WEIBO);
        platformsById.put(374, AuthPlatform.PLAT_WECHAT);
        platformsById.put(4052, AuthPlatform.PLAT_DOUYIN);
    }

    /**
     * indexOfKey returns a negative index for absent keys. So 4052 gives true and 0 gives false;
     * only the four registered ids are supported.
     */
    public static boolean isSupportedId(int platformId) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(platformId)}, null,
                quickRedirect, true, 17359);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        return platformsById.indexOfKey(platformId) >= 0;
    }

    /**
     * Returns null for an id that is not in the table.
     */
    public static String getPlatformName(int platformId) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(platformId)}, null,
                quickRedirect, true, 17358);
        if (result.isSupported) {
            return (String) result.result;
        }
        return platformNames.get(platformId);
    }

    public static AuthPlatform getPlatformById(int platformId) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(platformId)}, null,
                quickRedirect, true, 17361);
        if (result.isSupported) {
            return (AuthPlatform) result.result;
        }
        // Returns the shared constant itself, or null for an unknown id.
        return platformsById.get(platformId);
    }

    public static String getPlatformKey(AuthPlatform platform) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{platform}, null, quickRedirect,
                true, 17360);
        if (result.isSupported) {
            return (String) result.result;
        }
        // Starts as "" so that null or unknown platforms yield an empty string rather than null.
        // Each branch returns the same string that the matching constant's getPlatform() holds.
        String mPlatKey = "";
        if (AuthPlatform.PLAT_QQ.equals(platform)) {
            mPlatKey = "qzone_sns";
        } else if (AuthPlatform.PLAT_WEIBO.equals(platform)) {
            mPlatKey = "sina_weibo";
        } else if (AuthPlatform.PLAT_WECHAT.equals(platform)) {
            mPlatKey = "weixin";
        } else if (AuthPlatform.PLAT_DOUYIN.equals(platform)) {
            mPlatKey = "aweme_v2";
        }
        return mPlatKey;
    }

    public static ChangeQuickRedirect quickRedirect;
}
