/* Stand-in for the BDTuring captcha SDK's verification request carrying the server's decision (not served by any
   registry). */
package com.bytedance.bdturing.g.a;

public class j extends a_2 {
    public final String decision;

    public j(String decision) {
        this.decision = decision;
    }
}
