/* Stand-in for the BDTuring captcha SDK's verification callback (not served by any registry): a(...) the check
   did not pass, b(...) it passed. */
package com.bytedance.bdturing;

import org.json.JSONObject;

public interface b_2 {
    void a(int errorCode, JSONObject data);

    void b(int errorCode, JSONObject result);
}
