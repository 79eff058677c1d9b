/* Stand-in for the BDTuring captcha SDK's verification request (not served by any registry). */
package com.bytedance.bdturing.g.a;

public class a_2 {
}
