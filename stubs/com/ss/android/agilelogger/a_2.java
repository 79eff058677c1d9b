// Stand-in for the vendor file logger ALog (not served by any registry): its settings, built with
// a_3. b is the most the log folder may hold, c the size of the in-memory buffer, d whether old
// files are deleted to stay under b. f() is the log folder.
package com.ss.android.agilelogger;

import android.content.Context;

import java.io.File;

public class a_2 {
    final int maxDirSize;
    final int bufferSize;
    final boolean cleanUp;
    final File dir;

    private a_2(a_3 builder) {
        this.maxDirSize = builder.maxDirSize;
        this.bufferSize = builder.bufferSize;
        this.cleanUp = builder.cleanUp;
        this.dir = new File(builder.context.getFilesDir(), "alog");
    }

    public String f() {
        return dir.getAbsolutePath();
    }

    public static class a_3 {
        private final Context context;
        private int maxDirSize = 20 * 1024 * 1024;
        private int bufferSize = 64 * 1024;
        private boolean cleanUp = true;

        public a_3(Context context) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        public a_3 b(int maxDirSize) {
            this.maxDirSize = maxDirSize;
            return this;
        }

        public a_3 c(int bufferSize) {
            this.bufferSize = bufferSize;
            return this;
        }

        public a_3 d(boolean cleanUp) {
            this.cleanUp = cleanUp;
            return this;
        }

        public a_2 a() {
            return new a_2(this);
        }
    }
}
