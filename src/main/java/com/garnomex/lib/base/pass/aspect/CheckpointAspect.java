/*
 * AspectJ around-advice that intercepts methods annotated with Checkpoint and decides, through
 * PassManager, whether the original body runs. A single instance is built in the static
 * initializer; if that throws, the error is kept and attached to the exception raised by
 * getInstance. Unforced checkpoints notify the handler and then proceed. Forced synchronous
 * checkpoints proceed only when dispatch returns true. Forced asynchronous checkpoints proceed
 * only when the handler calls the supplied callback.
 */
package com.garnomex.lib.base.pass.aspect;

import com.garnomex.lib.base.monitor.BcyExceptionMonitor;
import com.garnomex.lib.base.pass.Checkpoint;
import com.garnomex.lib.base.pass.PassHandler;
import com.garnomex.lib.base.pass.PassManager;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;

/**
 * This is a aspect which has the pointcut and advice for com.garnomex.lib.base.pass.Checkpoint
 */
@Aspect
public class CheckpointAspect {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Set by initInstance while the class loads; getInstance throws NoAspectBoundException while
     * it is still null.
     */
    public static CheckpointAspect instance = null;
    /**
     * Keeps the static initializer's exception so getInstance can pass it along as the cause.
     */
    private static Throwable initError;

    static {
        try {
            initInstance();
        } catch (Throwable e) {
            initError = e;
        }
    }

    public static CheckpointAspect getInstance() {
        PatchProxyResult patch = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 23042);
        if (patch.isSupported) {
            return (CheckpointAspect) patch.result;
        }
        CheckpointAspect aspect = instance;
        if (aspect == null) {
            throw new NoAspectBoundException("com.garnomex.lib.base.pass.ajx.CheckpointAspectJ", initError);
        }
        return aspect;
    }

    /**
     * Static bridge that proceeds into the join point on the given aspect; the unforced,
     * synchronous forced and null-annotation paths all run the method through it.
     */
    public static void aroundCheckpoint(CheckpointAspect ajc$target, ProceedingJoinPoint jp$) {
        if (PatchProxy.proxy(new Object[]{ajc$target, jp$}, null, changeQuickRedirect, true, 23043).isSupported) {
            return;
        }
        // Goes through proceed, so an exception from the guarded method is reported to the monitor
        // instead of reaching the caller.
        ajc$target.proceed(jp$);
    }

    /**
     * Matches execution of any method carrying Checkpoint and binds that annotation to the advice
     * parameter.
     */
    @Pointcut("execution(@com.garnomex.lib.base.pass.Checkpoint * *(..)) && @annotation(checkpoint)")
    public void pointcutOnCheckpointMethod(Checkpoint checkpoint) {
    }

    public static boolean hasInstance() {
        return instance != null;
    }

    private static void initInstance() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 23040).isSupported) {
            return;
        }
        instance = new CheckpointAspect();
    }

    /**
     * Advice related to pointcut {@linkplain #pointcutOnCheckpointMethod(Checkpoint)}, annotated with @{@link Around}
     *
     * @param joinPoint The jointPoint of this advice
     */
    @Around("pointcutOnCheckpointMethod(checkpoint)")
    public void onCheckpointMethod(final ProceedingJoinPoint joinPoint, Checkpoint checkpoint) {
        if (PatchProxy.proxy(new Object[]{joinPoint, checkpoint}, this, changeQuickRedirect, false, 23045).isSupported) {
            return;
        }
        // With no annotation bound there is nothing to check, so the method simply runs.
        if (checkpoint == null) {
            aroundCheckpoint(this, joinPoint);
            return;
        }
        if (!checkpoint.force()) {
            // 非强制检查，放行！更新检查点状态
            PassManager.dispatch(checkpoint.value(), checkpoint.position(), checkpoint.action(), checkpoint.args(), null);
            aroundCheckpoint(this, joinPoint);
        } else {
            // 强制检查，所有 需要 检查点 检查通过才可以继续
            if (!checkpoint.async()) {
                // 强制检查，同步
                if (PassManager.dispatch(checkpoint.value(), checkpoint.position(), checkpoint.action(), checkpoint.args(), null)) {
                    //只有检查通过才能继续执行逻辑, 不然相当于丢弃此次操作
                    aroundCheckpoint(this, joinPoint);
                }
            } else {
                // 强制检查，异步
                PassManager.dispatch(checkpoint.value(), checkpoint.position(), checkpoint.action(), checkpoint.args(), new PassHandler.Callback2() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onComplete() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 23039).isSupported) {
                            return;
                        }
                        // The dispatch return value is not consulted on this path, so the original
                        // method runs only when the handler calls onComplete, and is skipped if it
                        // never does.
                        proceed(joinPoint);
                    }
                });
            }
        }
    }

    /**
     * Runs the original method body and hands any Throwable it throws to the exception monitor
     * without rethrowing it.
     */
    private void proceed(ProceedingJoinPoint joinPoint) {
        if (PatchProxy.proxy(new Object[]{joinPoint}, this, changeQuickRedirect, false, 23041).isSupported) {
            return;
        }
        try {
            joinPoint.proceed();
        } catch (Throwable throwable) {
            BcyExceptionMonitor.ensureNotReachHere(throwable);
        }
    }

}
