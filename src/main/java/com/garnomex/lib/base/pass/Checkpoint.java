package com.garnomex.lib.base.pass;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 检查点，若 force 为 true 开启强制检查，绑定某个由 value 字段标示的检查事件（具体有哪些检查事件参考
 * PassManager.register() 时传入的 type），检察通过则继续执行逻辑，不通过则丢弃执行逻辑
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Checkpoint {
    /**
     * Event type; it must match a key passed to PassManager.register(), or the check always
     * passes.
     */
    String value();

    /**
     * Passed unchanged to PassHandler.handle() together with position and action.
     */
    String[] args() default {};

    String position() default "";

    String action() default "";

    /**
     * 是否强制检查
     */
    boolean force() default false;

    /**
     * 是否异步
     * 强制检查： 同步时直接返回检查结果，异步时只有检查通过才继续执行逻辑
     * 非强制检查：仅通知检查点，随后继续执行逻辑
     */
    boolean async() default false;
}
