/*
 * Implements ISpeedCalculator over a calculator obtained from g.e().f() and uses
 * SpeedModelConverter to turn API samples and algorithms into library forms. setConfig passes in
 * the queue size and default speed, then picks an algorithm by type. The intelligent path reuses
 * an algorithm held by SpeedProbe.SpeedProbeHolder when the probe is active; otherwise it builds
 * an IntelligentSpeedAlgorithm fed from SpeedHost values.
 */
package com.ss.android.ugc.aweme.speedpredictor.impl;

import android.util.Log;

import com.ss.android.ml.o;
import com.ss.android.ugc.aweme.speedpredictor.api.ISpeedCalculator;
import com.ss.android.ugc.aweme.speedpredictor.api.ISpeedCalculatorConfig;
import com.ss.android.ugc.aweme.speedpredictor.api.SpeedAlgorithm;
import com.ss.android.ugc.aweme.speedpredictor.api.SpeedHost;
import com.ss.android.ugc.aweme.speedpredictor.api.SpeedProbe;
import com.ss.android.ugc.aweme.speedpredictor.api.SpeedSample;
import com.ss.android.ugc.networkspeed.IntelligentSpeedAlgorithm;
import com.ss.android.ugc.networkspeed.d;
import com.ss.android.ugc.networkspeed.f;
import com.ss.android.ugc.networkspeed.g;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("unchecked")
public class DTSpeedCalculatorImpl implements ISpeedCalculator {

  private static final int BITS_PER_BYTE = 8;

  private final d speedCalculator;

  /**
   * Maps each SpeedListener to the wrapper handed to the calculator, so removeListener can pass
   * back the very same wrapper object.
   */
  private final Map<SpeedListener, g.a_2> listeners;

  public DTSpeedCalculatorImpl() {

    listeners = new HashMap<>();

    speedCalculator = g.e().f();
  }

  @Override
  public void setConfig(ISpeedCalculatorConfig config) {

    // A null config changes nothing: queue size, default speed and algorithm stay as they were.
    if (config == null) {
      return;
    }

    speedCalculator.a(config.getSpeedQueueSize());
    speedCalculator.a(config.getDefaultSpeedInBPS());

    applyAlgorithm(config);
  }

  private void applyAlgorithm(ISpeedCalculatorConfig config) {
    SpeedAlgorithm.Type type = config.getSpeedAlgorithmType();
    // Any type other than INTELLIGENT or AVERAGE, including null, falls to the default branch with
    // networkspeed.c.
    if (type == SpeedAlgorithm.Type.INTELLIGENT) {
      Log.d("wbp-test-speed", "plan and algorithm: [SDKSpeedCalculatorImpl, smart].");
      startIntelligentAlgorithm(config);
    } else if (type == SpeedAlgorithm.Type.AVERAGE) {
      Log.d("wbp-test-speed", "plan and algorithm: [SDKSpeedCalculatorImpl, AVERAGE].");
      speedCalculator.a(new com.ss.android.ugc.networkspeed.a_2());
    } else {
      Log.d("wbp-test-speed", "plan and algorithm: [SDKSpeedCalculatorImpl, DEFAULT].");
      speedCalculator.a(new com.ss.android.ugc.networkspeed.c());
    }
  }

  private void startIntelligentAlgorithm(ISpeedCalculatorConfig config) {

    // When the probe is active and holds a g.b, that algorithm is installed and the calculator
    // replaces it as the holder's data. The return then skips building an
    // IntelligentSpeedAlgorithm and the f.a() call below.
    if (SpeedProbe.SpeedProbeHolder.isActive()) {
      Object obj = SpeedProbe.SpeedProbeHolder.getData();
      if (obj != null && (obj instanceof g.b)) {
        g.b speedAlgorithm = (g.b) obj;
        speedCalculator.a(speedAlgorithm);
        SpeedProbe.SpeedProbeHolder.setData(speedCalculator);
        SpeedProbe.SpeedProbeHolder.setEnabled(true);
        return;
      }
    }

    // The supplier reads getIntelligentAlgoConfig on every call and returns an empty map while it
    // is null. It puts country from getLanguage, access from getNetworkType and signal from the
    // boxed version code.
    IntelligentSpeedAlgorithm intelligentSpeedAlgorithm = new IntelligentSpeedAlgorithm(
        () -> {
          HashMap map = new HashMap<>();
          SpeedHost config1 = config.getIntelligentAlgoConfig();
          if (config1 == null) {
            return map;
          }
          map.put("country", config1.getLanguage());
          map.put("access", config1.getNetworkType());
          map.put("signal", config1.getVersionCode());
          return map;
        });
    speedCalculator.a(intelligentSpeedAlgorithm);
    // buildSpeedConfig yields null for a null host, so in that case null is passed on here.
    f.a().a(buildSpeedConfig(config.getIntelligentAlgoConfig())).d();
  }

  private o buildSpeedConfig(SpeedHost config) {
    if (config == null) {
      return null;
    }

    return new o() {

      @Override
      public String a() {
        return config.getAppId();
      }

      @Override
      public String b() {
        return config.getDeviceId();
      }

      @Override
      public boolean c() {
        return config.isDebug();
      }

      @Override
      public String d() {
        return config.getRegion();
      }
    };
  }

  @Override
  public double getPredictedSpeed() {
    return speedCalculator.a();
  }

  @Override
  public double getSpeed() {
    return speedCalculator.d();
  }

  /**
   * Returns -1 when the speed is exactly -1. Otherwise it divides by 8 and then by 1000 and
   * truncates, so 4,000,000 gives 500.
   */
  @Override
  public int getCalculatorType() {
    double speed = speedCalculator.d();
    return speed == -1 ? -1 : (int) (speed / 8 / 1000);
  }

  @Override
  public void addSample(SpeedSample speedSample) {
    if (speedSample == null) {
      return;
    }
    // Bytes are divided by BITS_PER_BYTE before reaching the library, so 8000 is passed as 1000.
    // The duration is cast to long, which drops any fraction.
    speedCalculator.a(speedSample.getSpeed(), speedSample.getBytes() / BITS_PER_BYTE,
        (long) speedSample.getDurationMs());
  }

  @Override
  public SpeedSample[] getSpeedSamples() {
    return SpeedModelConverter.ArrayConverter.toApiArray(speedCalculator.b());
  }

  @Override
  public void addListener(SpeedListener speedListener) {

    g.a_2 speedListenerAdapter = new g.a_2() {

      @Override
      public void a() {
        if (speedListener != null) {
          speedListener.onSpeedChanged();
        }
      }
    };

    speedCalculator.a(speedListenerAdapter);
    // Adding the same listener again replaces its map entry, so only the latest wrapper can later
    // be removed.
    listeners.put(speedListener, speedListenerAdapter);
  }

  @Override
  public void removeListener(SpeedListener speedListener) {
    g.a_2 speedListenerAdapter = listeners.get(speedListener);
    // An unknown listener leads to no calculator call, and removing its absent map entry does
    // nothing.
    if (speedListenerAdapter != null) {
      speedCalculator.b(speedListenerAdapter);
    }
    listeners.remove(speedListener);
  }

  @Override
  public void setDefaultSpeed(double defaultSpeed) {
    speedCalculator.a(defaultSpeed);
  }

  @Override
  public void setCalculatorType(int calculatorType) {
    // g.e is written through the class, so one value is shared by every instance, and
    // getSpeedQueueSize returns this same value.
    g.e = calculatorType;
  }

  @Override
  public int getSpeedQueueSize() {
    return g.e;
  }

  @Override
  public void setQueueSize(int queueSize) {
    speedCalculator.a(queueSize);
  }

  @Override
  public void reset() {
    speedCalculator.c();
  }

  @Override
  public void setAlgorithm(SpeedAlgorithm speedAlgorithm) {
    speedCalculator.a(SpeedModelConverter.AlgorithmConverter.toLibraryAlgorithm(speedAlgorithm));
  }
}
