/*
 * Reads CPU facts from the Linux proc filesystem: the hardware name from /proc/cpuinfo, cached
 * after the first success, and a CPU usage percent for this process. updateCpuUsage samples on the
 * shared executor, then on the handler thread compares the sample with lastSample and stores the
 * percent that getCpuUsage returns.
 */
package com.ss.android.ugc.aweme.simreporter.cpu;

import android.text.TextUtils;

import com.ss.android.ugc.playerkit.simapicommon.SimApiProvider;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.RandomAccessFile;

public class CpuUtils {
  private static final String CPU_INFO_PATH = "/proc/cpuinfo";

  private static final String HARDWARE_KEY = "Hardware";

  /**
   * Stays null until a Hardware line with a non-empty value is found, so a failed or empty read is
   * retried on the next call.
   */
  private static String cachedHardware;

  private static CpuSample lastSample;

  private static Integer cpuUsage;

  public static class CpuSample {
    public double totalTime;

    public double activeTime;
  }

  public static String getHardware() {
    if (!TextUtils.isEmpty(cachedHardware)) {
      return cachedHardware;
    }
    BufferedReader reader = null;
    FileReader fileReader = null;
    try {
      // Read hardware info
      fileReader = new FileReader(CPU_INFO_PATH);
      reader = new BufferedReader(fileReader);
      String line = reader.readLine();
      while (line != null) {
        // Matches lines such as "Hardware : name", trims the text after the first colon, and skips
        // a line whose value is empty.
        if (line.startsWith(HARDWARE_KEY) && line.contains(":")) {
          String item = line.substring(line.indexOf(":") + 1);
          if (!TextUtils.isEmpty(item)) {
            cachedHardware = item.trim();
            break;
          }
        }
        line = reader.readLine();
      }
      return cachedHardware;
    } catch (IOException e) {
      return null;
    } finally {
      closeQuietly(reader);
      closeQuietly(fileReader);
    }
  }

  public static Integer getCpuUsage() {
    return cpuUsage;
  }

  public static void updateCpuUsage(final boolean enabled) {
    SimApiProvider.getExecutor().execute(new Runnable() {
      @Override
      public void run() {
        final CpuSample sample = readCpuSample();
        // Without a handler the sample is dropped, and neither lastSample nor cpuUsage changes.
        if (SimApiProvider.getHandler() != null) {
          SimApiProvider.getHandler().post(new Runnable() {
            @Override
            public void run() {
              // Equal total times are skipped to avoid dividing by zero. When disabled, the sample
              // still replaces lastSample, so the next enabled call measures from this point.
              if (enabled && lastSample != null && sample.totalTime != lastSample.totalTime) {
                // Gives this process's share of all CPU time between samples: active 100→150 and
                // total 1000→1500 give 50 * 100 / 500 = 10.
                cpuUsage =
                    (int) (
                        (sample.activeTime - lastSample.activeTime) * 100 / (sample.totalTime - lastSample.totalTime));
              }
              lastSample = sample;
            }
          });
        }
      }
    });
  }

  public static CpuSample readCpuSample() {
    RandomAccessFile reader1 = null;
    RandomAccessFile reader2 = null;
    String load = null;
    // On any failure, the fields not yet set stay 0.
    CpuSample sample = new CpuSample();
    try {
      String pid = String.valueOf(android.os.Process.myPid());
      reader1 = new RandomAccessFile("/proc/stat", "r");
      load = reader1.readLine();
      // The first /proc/stat line is the aggregate cpu line, with two spaces after "cpu", so index
      // 2 is the first time counter; all counters are summed.
      String[] toks = load.split(" ");
      double totalTime = 0;
      for (int i = 2; i < toks.length; i++) {
        totalTime += Double.parseDouble(toks[i]);
      }
      reader2 = new RandomAccessFile("/proc/" + pid + "/stat", "r");
      load = reader2.readLine();
      toks = load.split(" ");
      // Fields 13 to 16 are this process's user and system time plus those of its waited-for
      // children.
      double activeTime =
          Double.parseDouble(toks[13]) + Double.parseDouble(toks[14]) + Double.parseDouble(toks[15]) + Double
              .parseDouble(toks[16]);
      sample.activeTime = activeTime;
      sample.totalTime = totalTime;
    } catch (FileNotFoundException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    } catch (Throwable e) {
      // Other failures leave the sample empty
    } finally {
      closeQuietly(reader1);
      closeQuietly(reader2);
    }
    return sample;
  }

  private static void closeQuietly(Closeable closeable) {
    try {
      if (closeable != null) {
        closeable.close();
      }
    } catch (IOException e) {
      e.printStackTrace();
    }
  }
}
