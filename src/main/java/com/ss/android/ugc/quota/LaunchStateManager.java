package com.ss.android.ugc.quota;

/**
 * The app's launch state as the quota info reports it: whether the user is new and the launch
 * type, -999 until updateLaunchType is called.
 */
public class LaunchStateManager {
    private static final LaunchStateManager instance = new LaunchStateManager();

    private volatile boolean newUser;
    private volatile int launchType = -999;

    public static LaunchStateManager getInstance() {
        return instance;
    }

    public boolean isNewUser() {
        return newUser;
    }

    public void setNewUser(boolean newUser) {
        this.newUser = newUser;
    }

    public int getLaunchType() {
        return launchType;
    }

    public void updateLaunchType(int launchType) {
        this.launchType = launchType;
    }
}
