package me.ele.lancet.base.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Stand-in for Lancet's base library (me.ele:lancet-base, not served by Maven Central): names the
 * class whose method a hook targets.
 * Read from the class files by the weaver at build time.
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.CLASS)
public @interface TargetClass {
    String value();
}
