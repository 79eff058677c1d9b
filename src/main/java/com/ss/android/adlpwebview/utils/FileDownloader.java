/*
 * Streams an HTTP resource to a local path by writing into a sibling ".tmp" file and renaming it
 * onto the target once the body is fully read. A non-200 response returns quietly without creating
 * anything, while I/O failures propagate as IOException.
 */
package com.ss.android.adlpwebview.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileDownloader {

    private static final int BUFFER_SIZE = 1024 * 4;

    public static void download(String url, String target) throws IOException {
        URL urlConnection = new URL(url);
        HttpURLConnection connection = (HttpURLConnection) urlConnection.openConnection();
        try {
            int code = connection.getResponseCode();
            // Any status other than 200 ends the call with no file written and no exception.
            if (code != HttpURLConnection.HTTP_OK) {
                return;
            }
            InputStream inputStream = connection.getInputStream();
            try {
                // The target must contain a '/'; the part before the last one is created as the
                // parent folder. Without a '/', substring(0, -1) throws
                // StringIndexOutOfBoundsException.
                File folder = new File(target.substring(0, target.lastIndexOf('/')));
                if (!folder.exists()) {
                    folder.mkdirs();
                }
                // Writing to the .tmp file first means the target path appears only after the
                // whole body has been copied, so an interrupted read leaves the partial data under
                // the .tmp name.
                File tempFile = new File(target + ".tmp");
                File targetFile = new File(target);
                FileOutputStream outputStream = new FileOutputStream(tempFile);
                try {
                    byte[] buffer = new byte[BUFFER_SIZE];
                    int len = 0;
                    while ((len = inputStream.read(buffer)) != -1) {
                        outputStream.write(buffer, 0, len);
                    }
                } finally {
                    outputStream.close();
                }
                // The rename comes after the output stream is closed, so every written byte is
                // already in the file.
                tempFile.renameTo(targetFile);
            } finally {
                inputStream.close();
            }
        } finally {
            connection.disconnect();
        }
    }
}
