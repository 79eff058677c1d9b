// Stand-in for the vendor event-logging SDK (AppLog/Tea; not served by any registry): the app
// description that the SDK is given, under its short name. m() is the app id.
package com.ss.android.common;

public interface c_2 {
    int m();
}
