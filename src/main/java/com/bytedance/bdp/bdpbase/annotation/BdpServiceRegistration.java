package com.bytedance.bdp.bdpbase.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import com.bytedance.bdp.bdpbase.service.BdpService;

/**
 *
 * BdpService registration annotation
 */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface BdpServiceRegistration {

    /**
     * Interface members, so implicitly public static final. Against the default 0, HIGH_PRIORITY
     * wins and LOW_PRIORITY and LOWEST_PRIORITY lose, with LOWEST_PRIORITY losing to every other
     * preset.
     */
    static final int HIGH_PRIORITY = 10000;
    static final int LOW_PRIORITY = -9;
    static final int LOWEST_PRIORITY = -10;

    /*Plugin name*/
    String pluginName() default "BDP";

    /*Plugin group name*/
    String groupName() default "BDP";

    /*Service implementation classes*/
    Class<? extends BdpService>[] services();

    /*Service implementation priority,The highest priority service will be adopted*/
    int priority() default 0;

    /*BdpService interface prompt*/
    String errorHint() default "not configured ServiceImpl info";
}
