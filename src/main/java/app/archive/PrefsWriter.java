/*
 * Hook handler that stores its data argument as a string in app-private SharedPreferences. It
 * takes the file name and key from the path, split on a decoded separator, and writes
 * synchronously.
 */
package app.archive;

import android.content.Context;
import android.content.SharedPreferences;

final class PrefsWriter extends CallDispatcher.HookHandler {
    // The path holds the preferences file name and the key, joined by a separator.
    @Override
    public Object handle(int code, long arg, String path, Object data) throws Throwable {
        Context context = AppContextProvider.getInstance().getContext();
        String value = (String) data;
        // split treats the separator as a regex; a path without it gives one part, and parts[1]
        // then throws ArrayIndexOutOfBoundsException.
        String[] parts = path.split((String) StringTable.decode(16777217, 0, 0L, "", new byte[]{27, 122}));
        String prefsName = parts[0];
        String prefKey = parts[1];
        SharedPreferences.Editor edit = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
        edit.putString(prefKey, value);
        // commit writes to disk before it returns, unlike apply; its boolean success result is
        // ignored and the handler always returns null.
        edit.commit();
        return null;
    }
}
