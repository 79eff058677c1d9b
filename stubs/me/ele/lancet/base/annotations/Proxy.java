package me.ele.lancet.base.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Stand-in for Lancet's base library (me.ele:lancet-base, not served by Maven Central): marks a hook
 * method that replaces calls to the named method of the class given by {@link TargetClass}.
 * Read from the class files by the weaver at build time.
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.CLASS)
public @interface Proxy {
    String value();
}
