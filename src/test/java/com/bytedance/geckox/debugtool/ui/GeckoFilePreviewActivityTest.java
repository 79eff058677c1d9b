/*
 * Robolectric tests of the file preview screen, started with a file path under the "file" extra as
 * the local file browser does. Each test writes a small file into a temporary folder, opens the
 * screen on it and checks the info, text and format views and any toast. JSON objects can be
 * pretty-printed with the format button. A JSON array shows a format error toast and keeps its
 * text, and a file with no extension shows only its info.
 */
package com.bytedance.geckox.debugtool.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bytedance.geckox.debugtool.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;

@RunWith(RobolectricTestRunner.class)
public class GeckoFilePreviewActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private GeckoFilePreviewActivity open(File file) {
        // Started the way GeckoLocalFileActivity starts it: the file path under its EXTRA_FILE key, "file".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GeckoFilePreviewActivity.class);
        intent.putExtra("file", file.getAbsolutePath());
        return Robolectric.buildActivity(GeckoFilePreviewActivity.class, intent).setup().get();
    }

    /**
     * try-with-resources closes the writer, so the content is flushed to disk before the activity
     * reads the file.
     */
    private File write(String name, String content) throws Exception {
        File file = folder.newFile(name);
        try (FileWriter writer = new FileWriter(file)) {
            writer.write(content);
        }
        return file;
    }

    @Test
    public void showsJsonFileAndFormatsIt() throws Exception {
        File file = write("config.json", "{\"a\":1}");
        GeckoFilePreviewActivity activity = open(file);

        TextView info = activity.findViewById(R.id.info);
        TextView text = activity.findViewById(R.id.text);
        Button format = activity.findViewById(R.id.format);
        assertTrue(info.getText().toString().contains("path：" + file.getAbsolutePath()));
        // The shown text ends with a newline after the single line of content.
        assertEquals("{\"a\":1}\n", text.getText().toString());
        assertEquals(View.VISIBLE, format.getVisibility());

        format.performClick();
        // Formatting turns {"a":1} into a four-space-indented object with ": " between key and
        // value and no trailing newline.
        assertEquals("{\n    \"a\": 1\n}", text.getText().toString());
    }

    @Test
    public void formatOfJsonArrayToastsError() throws Exception {
        GeckoFilePreviewActivity activity = open(write("list.json", "[1, 2]"));

        ((Button) activity.findViewById(R.id.format)).performClick();

        // An array is not accepted by the formatter, which reports it with a toast.
        assertEquals("format error", ShadowToast.getTextOfLatestToast());
        // After the failed format the original text, with its trailing newline, is left as it was.
        assertEquals("[1, 2]\n", ((TextView) activity.findViewById(R.id.text)).getText().toString());
    }

    @Test
    public void fileWithoutExtensionShowsOnlyInfo() throws Exception {
        GeckoFilePreviewActivity activity = open(write("noext", "plain"));

        // A name without an extension gets the unknown-type toast, and the text view stays empty.
        assertEquals("unknown file type", ShadowToast.getTextOfLatestToast());
        assertEquals("", ((TextView) activity.findViewById(R.id.text)).getText().toString());
    }
}
