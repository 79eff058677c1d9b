/*
 * Converts samples, arrays, queues and algorithms between the API types and the networkspeed
 * library types, for use by DTSpeedCalculatorImpl. Every converter maps null to null and converts
 * element by element in order. Sample conversion rescales by BITS_PER_BYTE in both directions. The
 * algorithm converters wrap one interface in the other, and each wrapper converts the sample
 * collections on every predict call.
 */
package com.ss.android.ugc.aweme.speedpredictor.impl;

import com.ss.android.ugc.aweme.speedpredictor.api.SpeedAlgorithm;
import com.ss.android.ugc.aweme.speedpredictor.api.SpeedSample;
import com.ss.android.ugc.networkspeed.IntelligentSpeedAlgorithm;
import com.ss.android.ugc.networkspeed.g;
import com.ss.android.ugc.networkspeed.i;

import java.util.ArrayDeque;
import java.util.Queue;

class SpeedModelConverter {

  static class SampleConverter {

    private static final int BITS_PER_BYTE = 8;

    static i toLibrarySample(SpeedSample apiSample) {
      if (apiSample == null) {
        return null;
      }

      // Bytes are divided by BITS_PER_BYTE, so 4096 becomes 512. The duration is cast to long, and
      // the timestamp goes in as the fourth argument.
      return new i(apiSample.getSpeed(), apiSample.getBytes() / BITS_PER_BYTE,
          (long) apiSample.getDurationMs(), apiSample.getTimestamp());
    }

    static SpeedSample toApiSample(i librarySample) {
      if (librarySample == null) {
        return null;
      }

      // The value of b() is multiplied by BITS_PER_BYTE to form the first constructor argument,
      // while d() is set as the bytes without rescaling.
      SpeedSample apiSample = new SpeedSample(librarySample.b() * BITS_PER_BYTE,
          librarySample.c());
      apiSample.setBytes(librarySample.d());
      return apiSample;
    }
  }

  static class ArrayConverter {

    static i[] toLibraryArray(SpeedSample[] apiSamples) {
      if (apiSamples == null) {
        return null;
      }

      // The result keeps the input's length and order, and null elements stay null.
      i[] librarySamples = new i[apiSamples.length];

      for (int i = 0; i < apiSamples.length; i++) {
        librarySamples[i] = SampleConverter.toLibrarySample(apiSamples[i]);
      }

      return librarySamples;
    }

    static SpeedSample[] toApiArray(i[] librarySamples) {

      if (librarySamples == null) {
        return null;
      }

      SpeedSample[] apiSamples = new SpeedSample[librarySamples.length];

      for (int i = 0; i < apiSamples.length; i++) {
        apiSamples[i] = SampleConverter.toApiSample(librarySamples[i]);
      }

      return apiSamples;
    }
  }

  static class QueueConverter {

    static Queue<i> toLibraryQueue(Queue<SpeedSample> apiQueue) {
      if (apiQueue == null) {
        return null;
      }

      // ArrayDeque.offer throws NullPointerException for a null element. A null sample in the
      // source queue, or a null converted sample, therefore makes this method throw. The same
      // holds for toApiQueue.
      Queue<i> apiSamples = new ArrayDeque<>();
      for (SpeedSample apiSample : apiQueue) {
        apiSamples.offer(SampleConverter.toLibrarySample(apiSample));
      }

      return apiSamples;
    }

    static Queue<SpeedSample> toApiQueue(Queue<i> librarySamples) {
      if (librarySamples == null) {
        return null;
      }

      Queue<SpeedSample> apiSamples = new ArrayDeque<>();
      for (i librarySample : librarySamples) {
        apiSamples.offer(SampleConverter.toApiSample(librarySample));
      }

      return apiSamples;
    }
  }

  static class AlgorithmConverter {

    static g.b toLibraryAlgorithm(SpeedAlgorithm apiAlgorithm) {
      if (apiAlgorithm == null) {
        return null;
      }

      return new g.b() {
        @Override
        public double a(Queue<i> samples, i[] arr)
            throws IntelligentSpeedAlgorithm.IntelligentSpeedException {
          return b(samples, arr);
        }

        @Override
        public double b(Queue<i> samples, i[] arr) {
          // Any exception from predict is printed and swallowed, and 0 is returned. Because a
          // delegates here, a never actually throws its declared exception.
          double speed = 0;
          try {
            speed = apiAlgorithm.predict(QueueConverter.toApiQueue(samples),
                ArrayConverter.toApiArray(arr));
          } catch (Exception e) {
            e.printStackTrace();
          }
          return speed;
        }
      };
    }

    static SpeedAlgorithm toApiAlgorithm(g.b libraryAlgorithm) {
      if (libraryAlgorithm == null) {
        return null;
      }

      return new SpeedAlgorithm() {
        @Override
        public double predict(Queue<SpeedSample> samples, SpeedSample[] arr) throws Exception {
          // In this direction, exceptions from the library's a propagate out of predict unchanged.
          return libraryAlgorithm.a(QueueConverter.toLibraryQueue(samples),
              ArrayConverter.toLibraryArray(arr));
        }
      };
    }
  }
}
