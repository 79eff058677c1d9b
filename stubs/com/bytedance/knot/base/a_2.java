/* Stand-in for the vendor call-weaving runtime's call context (not served by any registry), under the renamed
   name the woven call sites use: carries the object a redirected call was made on. */
package com.bytedance.knot.base;

public class a_2 {
    public Object b;
    public Object c;
    public String d;
    public String e;
    public String f;

    public static a_2 a(Object target, Object caller, String className, String methodName, String desc) {
        a_2 context = new a_2();
        context.b = target;
        context.c = caller;
        context.d = className;
        context.e = methodName;
        context.f = desc;
        return context;
    }
}
