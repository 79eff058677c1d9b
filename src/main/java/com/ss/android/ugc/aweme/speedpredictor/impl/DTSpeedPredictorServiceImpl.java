/*
 * Each build call returns a fresh DTSpeedCalculatorImpl, which picks no algorithm until setConfig
 * is called.
 */
package com.ss.android.ugc.aweme.speedpredictor.impl;

import com.ss.android.ugc.aweme.speedpredictor.api.ISpeedCalculator;
import com.ss.android.ugc.aweme.speedpredictor.api.ISpeedPredictorService;

public class DTSpeedPredictorServiceImpl implements ISpeedPredictorService {

  @Override
  public ISpeedCalculator build() {
    return new DTSpeedCalculatorImpl();
  }
}
