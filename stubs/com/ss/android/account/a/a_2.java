/* Stand-in for the account SDK's captcha hook base class (not served by any registry; sign-in is not rebuilt). */
package com.ss.android.account.a;

public abstract class a_2 implements b {
}
