package de.greenrobot.daoexample.model;

import com.garnomex.commonbiz.auth.thirdplatform.AuthPlatform;

import java.io.Serializable;

/** The accounts bound to the user: the phone and each sign-in platform, with its name and whether it is bound. */
public class UserRelevance implements Serializable {

    private InnerPlatform mobile;
    private InnerPlatform qq;
    private InnerPlatform weibo;
    private InnerPlatform wechat;
    private InnerPlatform douyin;

    /** The bound account of the platform with this id (AuthPlatform.getPlatformId), or null for another id. */
    public InnerPlatform findPlatformById(int platformId) {
        if (platformId == AuthPlatform.PLAT_QQ.getPlatformId()) {
            return qq;
        } else if (platformId == AuthPlatform.PLAT_WEIBO.getPlatformId()) {
            return weibo;
        } else if (platformId == AuthPlatform.PLAT_WECHAT.getPlatformId()) {
            return wechat;
        } else if (platformId == AuthPlatform.PLAT_DOUYIN.getPlatformId()) {
            return douyin;
        }
        return null;
    }

    public InnerPlatform getMobile() {
        return mobile;
    }

    public InnerPlatform getQq() {
        return qq;
    }

    public InnerPlatform getWeibo() {
        return weibo;
    }

    public InnerPlatform getWechat() {
        return wechat;
    }

    public InnerPlatform getDouyin() {
        return douyin;
    }

    public static class InnerPlatform implements Serializable {

        private String name;
        private boolean bind;

        public String getName() {
            return name;
        }

        public boolean isBind() {
            return bind;
        }
    }
}
