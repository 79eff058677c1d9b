/*
 * Reads one string from a content provider. It queries a resolved URI through a wrapper that can
 * return an intercepted cursor, takes a named column from the first row, and always closes the
 * cursor. A failure while reading yields null, but a failure in the query itself reaches the
 * caller.
 */
package app.archive;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public class ProviderValueReader {

    private final Context context;

    public ProviderValueReader(Context context) {
        this.context = context;
    }

    /**
     * @return Value from provider or null
     */
    public String readProviderValue() {
        Uri uri = Uri.parse((String)ConstantResolver.resolve(0x1000001,0,0,"",new byte[]{}));
        // With projection, selection and sort order all null, the provider returns its default
        // rows and columns. This call sits outside the try, so its exceptions propagate.
        Cursor cursor = queryProvider(context.getContentResolver(), uri, null, null, null, null);
        String res = null;
        try {
            // Only the first row is read. A null or empty cursor leaves res null.
            if (cursor != null && cursor.moveToNext()) {
                int idx = cursor.getColumnIndex((String)ConstantResolver.resolve(0x1000001,0,0,"",new byte[]{}));
                res = cursor.getString(idx);
            }
        } catch (Throwable throwable) {
            String errorMessage = (String)ConstantResolver.resolve(0x1000001,0,0,"",new byte[]{});
        } finally {
            // The close is guarded so that a failing close cannot discard a value already read.
            try {
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Throwable ignored) {
            }
        }
        return res;
    }

    private static Cursor queryProvider(ContentResolver receiver, Uri arg0, String[] arg1, String arg2, String[] arg3, String arg4) {
        com.bytedance.helios.statichook.a.d result = new com.bytedance.helios.statichook.a.c().a(240004, "android/content/ContentResolver", "query", receiver, new Object[]{arg0, arg1, arg2, arg3, arg4}, "android.database.Cursor", new com.bytedance.helios.statichook.a.b(false, "(Landroid/net/Uri;[Ljava/lang/String;Ljava/lang/String;[Ljava/lang/String;Ljava/lang/String;)Landroid/database/Cursor;"));
        if (result.a()) {
            return (Cursor) result.b();
        }
        return receiver.query(arg0, arg1, arg2, arg3, arg4);
    }

}
