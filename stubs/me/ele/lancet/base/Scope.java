package me.ele.lancet.base;

/**
 * Stand-in for Lancet's base library (me.ele:lancet-base, not served by Maven Central): which
 * classes a hook's target class names. SELF is the named class alone.
 */
public enum Scope {
    SELF
}
