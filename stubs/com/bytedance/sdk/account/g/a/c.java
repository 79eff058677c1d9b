// Stand-in for the vendor account SDK (not served by any registry): the data of the answer to binding a new phone
// (the phone-switch screens' form); the message comes with the answer.
package com.bytedance.sdk.account.g.a;

public class c {
}
