package com.garnomex.lib.base.action.aspect;

import com.garnomex.lib.base.action.ActionCheck;
import com.garnomex.lib.base.monitor.BcyExceptionMonitor;
import com.garnomex.lib.base.pass.PassManager;

import org.aspectj.lang.ProceedingJoinPoint;

/**
 * The advice around methods marked with ActionCheck: a disabled check runs the method; otherwise
 * the check's type goes to the handler PassManager holds for it, and the method runs only when it
 * passes (a "login" check that is not signed in opens the login page instead).
 */
public class ActionAspect {
    private static final ActionAspect INSTANCE = new ActionAspect();

    public static ActionAspect aspectOf() {
        return INSTANCE;
    }

    public void checkAction(ProceedingJoinPoint joinPoint, ActionCheck check) {
        if (check == null || !check.enabled()
                || PassManager.dispatch(check.type(), "", "", new String[0], null)) {
            try {
                joinPoint.proceed();
            } catch (Throwable throwable) {
                BcyExceptionMonitor.ensureNotReachHere(throwable);
            }
        }
    }
}
