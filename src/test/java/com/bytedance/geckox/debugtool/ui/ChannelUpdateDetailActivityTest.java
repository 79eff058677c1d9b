/*
 * Starts ChannelUpdateDetailActivity with a file path under fileExtra and reads the text of its tv
 * view. A file's lines are shown each followed by a newline, and a path with no file shows empty
 * text.
 */
package com.bytedance.geckox.debugtool.ui;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.bytedance.geckox.debugtool.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;

@RunWith(RobolectricTestRunner.class)
public class ChannelUpdateDetailActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private String shownText(String path) {
        // Started the way ChannelUpdateInfoActivity starts it: the file's absolute path under fileExtra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChannelUpdateDetailActivity.class);
        intent.putExtra(ChannelUpdateDetailActivity.fileExtra, path);
        ChannelUpdateDetailActivity activity =
                Robolectric.buildActivity(ChannelUpdateDetailActivity.class, intent).setup().get();
        return ((TextView) activity.findViewById(R.id.tv)).getText().toString();
    }

    @Test
    public void showsTheUpdateRecordLineByLine() throws Exception {
        File file = folder.newFile("update.log");
        try (FileWriter writer = new FileWriter(file)) {
            writer.write("channel: web\nversion: 3");
        }

        // The file has no final newline, yet the shown text ends with one because every line gets
        // a newline appended.
        assertEquals("channel: web\nversion: 3\n", shownText(file.getAbsolutePath()));
    }

    @Test
    public void missingFileShowsNothing() {
        // The file is never created, so the view stays empty.
        assertEquals("", shownText(new File(folder.getRoot(), "gone.log").getAbsolutePath()));
    }
}
