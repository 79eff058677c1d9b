package me.ele.lancet.base.a;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import me.ele.lancet.base.Scope;

/**
 * Stand-in for Lancet's base library (me.ele:lancet-base, not served by Maven Central), under the
 * renamed name its callers use: names the class ({@code a}) whose method a hook targets, and which
 * classes around it count ({@code b}).
 * Read from the class files by the weaver at build time.
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.CLASS)
public @interface i {
    String a();

    Scope b() default Scope.SELF;
}
