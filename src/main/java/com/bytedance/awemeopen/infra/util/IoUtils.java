/*
 * Static file and stream helpers. Most report failure through return values such as "", null,
 * false or a numeric code, while unzipStream, writeStringToFile, writeBytes and the stream copies
 * let IOException through. Streams are copied in buffers of 1 to 8 KB and closed in finally blocks
 * through closeQuietly, which swallows close errors. Zip extraction drops entries whose names
 * contain "../" and, through isInsideDir, any entry whose canonical path falls outside the target
 * directory. The rest covers MD5 and digests, directory size and deletion, and human-readable
 * sizes.
 */
package com.bytedance.awemeopen.infra.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

public class IoUtils {

  private static final String TAG = "BdpIOUtils";

  /**
   * The default buffer size used when computing a file's MD5.
   */
  public static final int BUFFER_SIZE = 8192;
  /**
   * 1,048,576 bytes: the point where formatSizeKb switches from K to M.
   */
  private static final long ONE_MB = 1024 * 1024;

  private IoUtils() {
  }

  public static final String UTF8_NAME = "UTF-8";

  /**
   * 读取stream转成字符串
   */
  public static String readToString(InputStream inputStream) {
    if (inputStream == null) {
      return "";
    }

    // The bytes are decoded as UTF-8 only after the whole stream is read. A failure partway
    // returns "" instead of partial text, and the input stream is left open for the caller.
    String result = "";
    try {
      ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
      byte[] buffer = new byte[1024];
      int read;
      while ((read = inputStream.read(buffer)) != -1) {
        outputStream.write(buffer, 0, read);
      }
      result = outputStream.toString(UTF8_NAME);
    } catch (Exception ignored) {

    }
    return result;
  }

  public static boolean createDirectory(String path) {
    if (TextUtils.isEmpty(path)) {
      return false;
    }
    File dirFile = new File(path);
    // mkdirs returns false when the directory already exists, so true means it was created by this
    // call.
    return dirFile.mkdirs();
  }

  /**
   * 将originFile中的数据写入targetFile中
   *
   * @param originFile 原文件
   * @param targetFile 目标文件
   * @param isDelete   是否删除原文件
   * @return 0 成功 1 文件找不到异常 2 io异常
   */
  public static int copyFile(File originFile, File targetFile, boolean isDelete) {
    // Missing parent directories are created first. If that fails, the error shows up below as
    // FileNotFoundException and the method returns 1.
    File parentFile = targetFile.getParentFile();
    if (parentFile != null && !parentFile.exists()) {
      parentFile.mkdirs();
    }


    InputStream in = null;
    OutputStream out = null;
    try {
      if (!targetFile.exists()) {
        targetFile.createNewFile();
      }
      in = new FileInputStream(originFile);
      out = new FileOutputStream(targetFile);
      byte[] buffer = new byte[4096];
      int len;
      while ((len = in.read(buffer)) > 0) {
        out.write(buffer, 0, len);
      }
      // The origin is deleted only after every byte was written. The result of delete is ignored,
      // so 0 can come back while the origin still exists.
      if (isDelete) {
        originFile.delete();
      }
    } catch (FileNotFoundException e) {
      return 1;
    } catch (IOException e) {
      return 2;
    } finally {
      closeQuietly(in);
      closeQuietly(out);
    }
    return 0;
  }

  public static boolean isAssetExists(Context context, String assetPath) {
    AssetManager assets = context.getAssets();
    InputStream inputStream = null;
    try {
      // AssetManager.open throws for a missing asset, so a missing asset returns false from the
      // catch.
      inputStream = assets.open(assetPath);
      return inputStream != null;
    } catch (IOException e) {
      return false;
    } finally {
      closeQuietly(inputStream);
    }
  }

  /**
   * 解压到指定目录中
   *
   * @param zipFilePath
   * @param extractToDir 要解压到的目录
   */
  public static void unzipFile(String zipFilePath, String extractToDir) throws Exception {
    // The FileInputStream is closed by unzipStream's finally, through the ZipInputStream that
    // wraps it.
    unzipStream(new FileInputStream(zipFilePath), extractToDir);
  }

  public static long getZipUncompressedSize(String zipFilePath) {
    if (TextUtils.isEmpty(zipFilePath)) {
      return 0;
    }
    ZipFile zipFile = null;
    long totalSize = 0;
    try {
      // An IOException at any point returns the sum gathered so far: 0 if the archive could not be
      // opened.
      zipFile = new ZipFile(zipFilePath);
      Enumeration enu = zipFile.entries();
      while (enu.hasMoreElements()) {
        ZipEntry entry = (ZipEntry) enu.nextElement();
        totalSize += entry.getSize();
      }
    } catch (IOException ignored) {

    } finally {
      closeZipFileQuietly(zipFile);
    }
    return totalSize;
  }

  /**
   * 解压到指定目录中
   *
   * @param in
   * @param extractToDir 要解压到的目录
   */
  public static void unzipStream(InputStream in, String extractToDir) throws Exception {
    ZipInputStream zin = new ZipInputStream(in);
    try {
    // isInsideDir compares every entry's target against this base after canonicalising both paths.
    File baseDir = new File(extractToDir + File.separator);
    ZipEntry ze;
    while ((ze = zin.getNextEntry()) != null) {
      String name = ze.getName();
      if (TextUtils.isEmpty(name)) {
        continue;
      }
      // Names holding "../" are dropped at once. The canonical-path checks below cover any other
      // way a name could resolve outside extractToDir.
      if (name.contains("../")) {
        continue;
      } else if (ze.isDirectory()) {
        // Directory entry names end in '/', which is trimmed, e.g. "res/img/" becomes "res/img".
        String dir = name.substring(0, name.length() - 1);
        File dirFile = new File(extractToDir + File.separator + dir);
        if (!isInsideDir(baseDir, dirFile)) {
          continue;
        }
        dirFile.mkdirs();
      } else {
        File extractFile = new File(extractToDir + File.separator + name);
        if (!isInsideDir(baseDir, extractFile)) {
          continue;
        }
        File fileDir = extractFile.getParentFile();
        if (!fileDir.exists()) {
          fileDir.mkdirs();
        }

        if (extractFile.exists()) {
          extractFile.delete();
        }

        extractFile.createNewFile();

        FileOutputStream fout = new FileOutputStream(extractFile);
        try {
        int count;
        byte[] buffer = new byte[1024];
        // zin.read stops at the end of the current entry, so this loop writes exactly one entry's
        // bytes.
        while ((count = zin.read(buffer)) > 0) {
          fout.write(buffer, 0, count);
          fout.flush();
        }
        } finally {
          closeQuietly(fout);
        }
      }
    }
    } finally {
      closeQuietly(zin);
    }
  }

  private static boolean isInsideDir(File baseDir, File target) throws IOException {
    String basePath = baseDir.getCanonicalPath();
    if (!basePath.endsWith(File.separator)) {
      basePath += File.separator;
    }
    // A separator is appended to both paths, so base "/data/out/" matches "/data/out/a/" and
    // "/data/out/" itself but not the sibling "/data/out2/".
    return (target.getCanonicalPath() + File.separator).startsWith(basePath);
  }

  /**
   * 确保目录的存在，最多尝试5次，创建失败时休眠1ms；如果还存在未创建成功则返回false
   *
   * @param dir 需要创建的目录
   * @return 如果可以确认一定存在，则返回true
   */
  public static boolean ensureDirectoryExists(File dir) {
    if (dir == null || dir.isFile()) {
      return false;
    }

    if (dir.isDirectory()) {
      return true;
    }

    // The result of mkdirs is ignored and success is judged by isDirectory, so a directory that
    // appears by any means counts. The method makes up to 5 attempts, 1 ms apart.
    int retry = 5;
    while (retry-- > 0) {
      dir.mkdirs();
      if (dir.isDirectory()) {
        return true;
      } else {
        try {
          Thread.sleep(1);
        } catch (InterruptedException ignored) {
        }
      }
    }

    return dir.isDirectory();
  }

  /**
   * read file data to byte[]
   *
   * @param filePath
   * @return byte[]
   */
  public static byte[] readFileBytes(String filePath) {
    // null stands for an empty path, a missing file and a read error alike. On success the whole
    // file is held in memory.
    if (!TextUtils.isEmpty(filePath)) {
      File file = new File(filePath);
      if (!file.exists()) {
        return null;
      }
    } else {
      return null;
    }

    FileInputStream fis = null;
    ByteArrayOutputStream bos = null;
    try {
      fis = new FileInputStream(filePath);
      bos = new ByteArrayOutputStream();
      byte[] byteBuffer = new byte[1024];
      int readLen;
      while ((readLen = fis.read(byteBuffer)) != -1) {
        bos.write(byteBuffer, 0, readLen);
      }
      return bos.toByteArray();
    } catch (IOException e) {
      return null;
    } finally {
      closeQuietly(fis);
      closeQuietly(bos);
    }
  }

  /**
   * get digest of file data
   *
   * @param filePath
   * @param mdType digest type
   * @return digest string
   */
  public static String digestFile(String filePath, String mdType) {
    byte[] data = IoUtils.readFileBytes(filePath);
    return DigestUtils.digest(data, mdType);
  }

  public static void copyAsset(final Context context, final String assetPath,
                               final String targetPath) {
    InputStream inputStream = null;
    FileOutputStream fos = null;
    try {
      AssetManager assets = context.getAssets();
      inputStream = assets.open(assetPath);

      File targetFile = new File(targetPath);
      if (!targetFile.getParentFile().exists()) {
        targetFile.getParentFile().mkdirs();
      }

      fos = new FileOutputStream(targetFile);
      copyStream(inputStream, fos);

    } catch (IOException e) {
      // Errors are only logged; the caller gets no signal that the copy failed.
      Log.e(TAG, e.toString());
    } finally {
      closeQuietly(inputStream);
      closeQuietly(fos);
    }

  }

  /**
   * Neither stream is flushed or closed; the caller owns both.
   */
  public static void copyStream(InputStream inputStream, OutputStream outputStream)
      throws IOException {
    byte[] buffer = new byte[4096];
    int len;
    while ((len = inputStream.read(buffer)) != -1) {
      outputStream.write(buffer, 0, len);
    }
  }

  public static String getFileExtension(String imgName) {
    if (TextUtils.isEmpty(imgName)) {
      return "";
    }
    // With dotPos > 0, a name that only starts with a dot, such as ".nomedia", gets "". Otherwise
    // the dot is kept: "a.png" gives ".png", and "x.tar.gz" gives ".gz".
    int dotPos = imgName.lastIndexOf(".");
    String extension = "";
    if (dotPos > 0) {
      extension = imgName.substring(dotPos);
    }
    return extension;
  }

  /**
   * Deletes a directory and its content
   */
  public static void deleteDirectory(final File fileOrDir) {
    if (null == fileOrDir) {
      return;
    }
    if (!fileOrDir.exists()) {
      return;
    }
    // Only a directory is deleted here; a plain file passed in is left alone.
    if (fileOrDir.isDirectory()) {
      deleteRecursively(fileOrDir);
    }
  }

  public static void deleteRecursively(final File fileOrDirectory) {
    if (fileOrDirectory.isFile()) {
      fileOrDirectory.delete();
    } else if (fileOrDirectory.isDirectory()) {
      File[] children = fileOrDirectory.listFiles();
      // Children go first because File.delete fails on a non-empty directory. If listFiles returns
      // null, a direct delete is still attempted.
      if (null != children && children.length != 0) {
        for (int i = 0; i < children.length; i++) {
          deleteRecursively(children[i]);
        }
        fileOrDirectory.delete();
      } else {
        fileOrDirectory.delete();
      }
    }
  }

  public static void deleteFile(String path) {
    if (TextUtils.isEmpty(path)) {
      return;
    }
    File file = new File(path);
    if (file.exists() && file.isFile()) {
      file.delete();
    }
  }

  public static boolean writeStringToFile(String path, String content, String encoding)
      throws IOException {
    if (TextUtils.isEmpty(path)) {
      return false;
    }
    File file = new File(path);
    if (!file.exists()) {
      file.createNewFile();
    }
    // Opening the stream truncates an existing file. An unsupported encoding throws from
    // OutputStreamWriter, and fos is still closed in the finally.
    FileOutputStream fos = new FileOutputStream(file);
    BufferedWriter bw = null;
    try {
      bw = new BufferedWriter(new OutputStreamWriter(fos, encoding));
      bw.write(content);
      bw.flush();
    } finally {
      closeQuietly(bw);
      closeQuietly(fos);
    }
    return true;
  }

  public static String computeMd5(File file) {
    return computeMd5WithBuffer(file, BUFFER_SIZE);
  }

  public static String computeMd5WithBuffer(File file, int bufferSize) {
    MessageDigest digest;
    InputStream is;
    try {
      digest = MessageDigest.getInstance("MD5");
    } catch (NoSuchAlgorithmException e) {
      // null means MD5 is unavailable or the file is missing. A read error during hashing surfaces
      // as a RuntimeException instead.
      return null;
    }

    try {
      is = new FileInputStream(file);
    } catch (FileNotFoundException e) {
      return null;
    }
    byte[] buffer = new byte[bufferSize];
    int read;
    try {
      while ((read = is.read(buffer)) > 0) {
        digest.update(buffer, 0, read);
      }
      byte[] md5sum = digest.digest();
      // Signum 1 keeps the number non-negative. toString(16) drops leading zeros, so a digest
      // starting 0x0a yields 31 characters, and %32s plus the replace pads it back to "0a…".
      BigInteger bigInt = new BigInteger(1, md5sum);
      String output = bigInt.toString(16);
      output = String.format("%32s", output).replace(' ', '0');
      return output;
    } catch (IOException e) {
      throw new RuntimeException("Unable to process MD5", e);
    } finally {
      closeQuietly(is);
    }
  }

  /**
   * Closes the given {@code Closeable}. Suppresses any IO exceptions.
   */
  public static void closeQuietly(Closeable c) {
    if (null != c) {
      try {
        c.close();
      } catch (IOException e) {
      }
    }
  }

  public static void closeZipFileQuietly(ZipFile c) {
    if (null == c) {
      return;
    }
    try {
      c.close();
    } catch (IOException ignored) {
    }
  }

  /**
   * 大小转换，直接传入 File.length()
   */
  public static String formatSizeKb(double size) {
    // Below ONE_MB the value is shown in kilobytes: 1536 gives "1.5K", and 3145728 gives "3.0M".
    // The decimal separator follows the default locale.
    if (size == 0) {
      return "0K";
    }
    if (size >= ONE_MB) {
      return String.format(Locale.getDefault(), "%.1f", size / ONE_MB) + "M";
    } else {
      return String.format(Locale.getDefault(), "%.1f", size / 1024) + "K";
    }
  }

  public static String formatFileSize(long sizeInBytes) {
    if (sizeInBytes <= 0) {
      return "0";
    }
    final String[] units = new String[]{"B", "kB", "MB", "GB", "TB"};
    // digitGroups is the base-1024 order of the size. 1536 gives log10(1536)/log10(1024) ≈ 1.06,
    // truncated to 1, so the output is "1.5 kB". 500 gives 0, so the output is "500 B".
    int digitGroups = (int) (Math.log10(sizeInBytes) / Math.log10(1024));
    return new DecimalFormat("#,##0.#").format(sizeInBytes / Math.pow(1024, digitGroups)) + " "
        + units[digitGroups];
  }

  public static void writeBytes(final String path, final byte[] codeBytes) throws IOException {
    // A null or empty array returns before the file is opened, so an existing file is not
    // truncated.
    if (codeBytes == null || codeBytes.length == 0) {
      return;
    }
    try (FileOutputStream writer = new FileOutputStream(path)) {
      writer.write(codeBytes, 0, codeBytes.length);
      writer.flush();
    }
  }

  public static byte[] readBytes(final InputStream input) throws IOException {
    final ByteArrayOutputStream output = new ByteArrayOutputStream();
    copyStreamToInt(input, output);
    return output.toByteArray();
  }

  /**
   * 包装后流拷贝的方法
   */
  public static int copyStreamToInt(final InputStream inputStream, final OutputStream outputStream)
      throws IOException {
    final long result = copyStreamCounted(inputStream, outputStream);
    // A count above Integer.MAX_VALUE becomes -1, even though every byte was still copied.
    if (result <= Integer.MAX_VALUE) {
      return (int) result;
    }
    return -1;
  }

  public static long copyStreamCounted(final InputStream inputStream,
                                       final OutputStream outputStream) throws IOException {
    final byte[] buffer = new byte[4096];
    long count = 0;
    int len;
    while ((len = inputStream.read(buffer)) > 0) {
      outputStream.write(buffer, 0, len);
      count += len;
    }
    return count;
  }

  /**
   * 获取文件大小,支持文件和文件夹
   */
  public static long getFileOrDirSize(File path) {
    if (path == null || !path.exists()) {
      return 0;
    }

    if (!path.isDirectory()) {
      return path.length();
    }

    // An explicit stack (pollLast) walks the tree instead of recursion. Directories whose
    // listFiles is null add nothing, and directory entries themselves add no size.
    LinkedList<File> allFile = new LinkedList<>();
    allFile.add(path);
    long resultSize = 0;
    File tmpFile;
    while (allFile.size() > 0) {
      tmpFile = allFile.pollLast();
      if (tmpFile == null) {
        continue;
      }

      if (tmpFile.isDirectory()) {
        File[] fileArray = tmpFile.listFiles();
        if (fileArray == null) {
          continue;
        }
        Collections.addAll(allFile, fileArray);
      } else {
        resultSize += tmpFile.length();
      }
    }
    return resultSize;
  }

  public static String getLastPathSegment(String url) {
    String last;
    // One trailing slash is dropped first, so "a/b/c/" gives "c". Because index must be > 0, "/c"
    // comes back unchanged as "/c".
    if (url.endsWith("/")) {
      url = url.substring(0, url.length() - 1);
    }

    int index = url.lastIndexOf("/");
    if (index > 0 && index < url.length() - 1) {
      last = url.substring(index + 1);
    } else {
      last = url;
    }
    return last;
  }

  /**
   * 判断目录是否可写
   */
  public static boolean canWriteDirectory(File directory) {
    if (directory == null || !directory.exists()) {
      return false;
    }

    // Probes by creating a hidden directory named "." plus the current millis. The result is true
    // only if both mkdir and delete succeed, so a name that already exists yields false.
    final String PREFIX = ".";
    final String SUFFIX = "" + System.currentTimeMillis();
    final String testFileName = PREFIX + SUFFIX;
    File testFile = new File(directory, testFileName);
    boolean writeSuccess = testFile.mkdir();
    if (writeSuccess) {
      return testFile.delete();
    }
    return false;
  }

}
