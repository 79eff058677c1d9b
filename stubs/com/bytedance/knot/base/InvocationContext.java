/* Stand-in for the vendor call-weaving runtime's call context under its clear name (not served by any registry):
   carries the object a redirected call was made on, as the renamed a_2 does. */
package com.bytedance.knot.base;

public class InvocationContext {
    public Object targetObject;
    public Object caller;
    public String className;
    public String methodName;
    public String desc;

    public static InvocationContext create(Object target, Object caller, String className, String methodName, String desc) {
        InvocationContext context = new InvocationContext();
        context.targetObject = target;
        context.caller = caller;
        context.className = className;
        context.methodName = methodName;
        context.desc = desc;
        return context;
    }
}
