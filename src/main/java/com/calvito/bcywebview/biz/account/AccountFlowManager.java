package com.calvito.bcywebview.biz.account;

import com.garnomex.commonbiz.auth.service.ResumeActionManager;
import com.garnomex.lib.base.handler.BcyHandlers;

/**
 * The legacy sign-in flow, which ends with the phone-binding step (bound or skipped).
 */
public class AccountFlowManager {
    private static final AccountFlowManager INSTANCE = new AccountFlowManager();

    public static AccountFlowManager getInstance() {
        return INSTANCE;
    }

    /**
     * Ends the flow: the action a page left for after the sign-in (ResumeActionManager) runs once, posted as the
     * login pages' tracker posts it, and is then dropped.
     */
    public void finishFlow() {
        ResumeActionManager manager = ResumeActionManager.getInstance();
        Runnable action = manager.getResumeAction();
        if (action != null && Boolean.TRUE.equals(manager.isEnabled())) {
            BcyHandlers.main().post(action);
        }
        manager.clearResumeAction();
    }
}
