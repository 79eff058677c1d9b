/*
 * Shows one file, whose path arrives as the "file" intent extra, as a preview screen. onCreate
 * first writes the path, size and modification time into the info view, then branches on the
 * extension. Image files are decoded at a reduced sample size once the image view has been laid
 * out. Other files of at most 150 KiB are read line by line into the text view, and JSON files
 * also get a button that re-renders the text with four-space indentation. onCreate, onStart and
 * onResume each open a trace call with true and close it with false.
 */
package com.bytedance.geckox.debugtool.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.bytedance.geckox.debugtool.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class GeckoFilePreviewActivity extends AppCompatActivity {
  /**
   * Text files over this many bytes (153600) are not read, but the info view still shows their
   * details.
   */
  private static final long MAX_FILE_SIZE = 150 * 1024; // 150k

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    ActivityAgent.onTrace("com.bytedance.geckox.debugtool.ui.GeckoFilePreviewActivity", "onCreate", true);
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_geckox_file_preview);
    setTitle("Resource Preview");


    ImageView imageView = findViewById(R.id.image);
    TextView textView = findViewById(R.id.text);
    TextView infoView = findViewById(R.id.info);

    final String filePath = getIntent().getStringExtra("file");

    // The info is written before any extension check, so it appears even when the preview is
    // refused below.
    showFileInfo(filePath, infoView);
    File file = new File(filePath);
    String fileName = file.getName();
    // A name with no dot counts as unknown; only the file name is checked, so a dot in a directory
    // name does not count.
    if (!fileName.contains(".")) {
      // unknown file type
      Toast.makeText(this, "unknown file type", Toast.LENGTH_SHORT).show();
      // Every early return closes the trace that was opened at the start.
      ActivityAgent.onTrace("com.bytedance.geckox.debugtool.ui.GeckoFilePreviewActivity", "onCreate", false);
      return;
    }
    if (isImageFile(filePath)) {
      final BitmapFactory.Options options = new BitmapFactory.Options();
      // This first pass only reads the bounds: it fills outWidth and outHeight without allocating
      // pixels, so the sample size can be chosen before the real decode.
      options.inJustDecodeBounds = true;
      BitmapFactory.decodeFile(filePath, options);
      final int imageHeight = options.outHeight;
      final int imageWidth = options.outWidth;

      // Posting defers the work until after layout, when the view's width and height are known.
      imageView.post(new Runnable() {
        @Override
        public void run() {
          int scaleX = imageWidth / imageView.getWidth();
          int scaleY = imageHeight / imageView.getHeight();
          // These are integer ratios of image size to view size, and the smaller one wins.
          // Example: a 2000x1000 image in a 500x500 view gives scaleX 4 and scaleY 2, so scale is
          // 2 and the decode is 1000x500. An image smaller than the view gives 0, which is raised
          // to 1.
          int scale = Math.min(scaleX, scaleY);
          if (scale < 1) {
            scale = 1;
          }
          options.inJustDecodeBounds = false;
          // BitmapFactory rounds a sample size that is not a power of two down to one, so a scale
          // of 3 decodes as 2.
          options.inSampleSize = scale;
          final Bitmap bm = BitmapFactory.decodeFile(filePath, options);
          imageView.setImageBitmap(bm);
          infoView.append("width&height：");
          infoView.append(imageWidth + "x" + imageHeight);
          infoView.append("\n");
        }
      });


    } else {
      // Oversize files are skipped with no toast, and the text view stays empty.
      if (file.length() > MAX_FILE_SIZE) {
        ActivityAgent.onTrace("com.bytedance.geckox.debugtool.ui.GeckoFilePreviewActivity", "onCreate", false);
        return;
      }
      try (BufferedReader bufferedReader = new BufferedReader(new FileReader(filePath))) {
        String line;
        // readLine strips line terminators, so each line gets its own newline, including a
        // trailing one after the last line.
        while ((line = bufferedReader.readLine()) != null) {
          textView.append(line);
          textView.append("\n");
        }
        // Tapping the text hides or restores the info block.
        textView.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            if (infoView.getVisibility() == View.VISIBLE) {
              infoView.setVisibility(View.GONE);
            } else {
              infoView.setVisibility(View.VISIBLE);
            }
          }
        });
      } catch (Exception e) {
        // Any read failure, such as a missing file, shows this toast; lines already appended stay
        // in the view.
        Toast.makeText(this, "read file failed", Toast.LENGTH_SHORT).show();
      }
      // The extension check ignores case, as isImageFile does.
      if (filePath.toLowerCase().endsWith(".json")) {
        Button button = (Button) findViewById(R.id.format);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            try {
              // The whole displayed text is parsed, so only a top-level object succeeds; an array
              // or empty text throws JSONException and shows the toast. The formatted result
              // replaces the text, so a later tap reparses it and gives the same output.
              JSONObject jsonObject = new JSONObject(textView.getText().toString());
              //缩进为4
              String message = jsonObject.toString(4);
              textView.setText(message);
            } catch (JSONException e) {
              e.printStackTrace();
              Toast.makeText(GeckoFilePreviewActivity.this, "format error", Toast.LENGTH_SHORT).show();
            }
          }
        });
      }
    }
    ActivityAgent.onTrace("com.bytedance.geckox.debugtool.ui.GeckoFilePreviewActivity", "onCreate", false);
  }

  /**
   * This method appends rather than sets, so it must run before anything else writes to the info
   * view to keep its header first.
   */
  private void showFileInfo(String filePath, TextView textView) {
    File file = new File(filePath);

    textView.append("file info：\n");

    textView.append("path：");
    textView.append(filePath);
    textView.append("\n");

    textView.append("size：");
    // A human-readable size is shown next to the exact byte count.
    textView.append(Formatter.formatFileSize(this, file.length()));
    textView.append("  ");
    textView.append(file.length() + "B");
    textView.append("\n");

    textView.append("last modified：");
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    textView.append(simpleDateFormat.format(new Date(file.lastModified())));
    textView.append("\n");
  }

  /**
   * Only the lowercased path suffix is matched; the file content is never inspected.
   */
  private boolean isImageFile(String filePath) {
    filePath = filePath.toLowerCase();
    return filePath.endsWith(".jpg") || filePath.endsWith(".jpeg") || filePath.endsWith(".png") || filePath.endsWith(".webp") || filePath.endsWith(".gif");
  }


  @Override
  public void onResume() {
    ActivityAgent.onTrace("com.bytedance.geckox.debugtool.ui.GeckoFilePreviewActivity", "onResume", true);
    super.onResume();
    ActivityAgent.onTrace("com.bytedance.geckox.debugtool.ui.GeckoFilePreviewActivity", "onResume", false);
  }

  @Override
  public void onStart() {
    ActivityAgent.onTrace("com.bytedance.geckox.debugtool.ui.GeckoFilePreviewActivity", "onStart", true);
    super.onStart();
    ActivityAgent.onTrace("com.bytedance.geckox.debugtool.ui.GeckoFilePreviewActivity", "onStart", false);
  }

  @Override
  public void onWindowFocusChanged(boolean hasFocus) {
    ActivityAgent.onTrace("com.bytedance.geckox.debugtool.ui.GeckoFilePreviewActivity", "onWindowFocusChanged", true);
    super.onWindowFocusChanged(hasFocus);
  }
}
