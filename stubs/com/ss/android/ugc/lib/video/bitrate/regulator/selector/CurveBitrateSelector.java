// Stand-in for the bitrate regulator library (vendor code no registry serves): the curve selector. The curve turns the measured speed
// (bit/s, SelectParams.KEY_SPEED) into a target: first * speed^second + third * speed + fourth, never below the
// curve's minimum; without a curve the target is the speed. The pick is the highest bit-rate at or below the target;
// when none is, the lowest, with a BitrateNotMatchException. A gear set, when given, keeps the renditions whose gear
// name it lists (all of them when it lists none of the offered).
package com.ss.android.ugc.lib.video.bitrate.regulator.selector;

import com.ss.android.ugc.lib.video.bitrate.regulator.BitrateNotMatchException;
import com.ss.android.ugc.lib.video.bitrate.regulator.model.BitrateCurve;
import com.ss.android.ugc.lib.video.bitrate.regulator.model.IAutoBitrateSet;
import com.ss.android.ugc.lib.video.bitrate.regulator.model.IBandwidth;
import com.ss.android.ugc.lib.video.bitrate.regulator.model.IBitrate;
import com.ss.android.ugc.lib.video.bitrate.regulator.model.IBitrateResult;
import com.ss.android.ugc.lib.video.bitrate.regulator.model.IGear;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CurveBitrateSelector implements IVideoBitrateSelector {
    public static final int NOT_MATCH_BELOW_TARGET = 1;
    public static final int NOT_MATCH_EMPTY = 2;

    protected final String gearGroup;
    protected List<? extends IGear> gearSet;
    protected List<? extends IBandwidth> bandwidthSet;
    protected BitrateCurve curve;

    public CurveBitrateSelector(String gearGroup, BitrateCurve curve) {
        this.gearGroup = gearGroup;
        this.curve = curve;
    }

    public double target(double speed) {
        if (curve == null) {
            return speed;
        }
        double target = curve.getFirstParam() * Math.pow(speed, curve.getSecondParam())
            + curve.getThirdParam() * speed + curve.getFourthParam();
        return Math.max(target, curve.getMinBitrate());
    }

    @Override
    public IBitrateResult select(List<? extends IBitrate> bitrates, Map<String, Object> extra) {
        Object speed = extra == null ? null : extra.get(SelectParams.KEY_SPEED);
        return pick(bitrates, target(speed instanceof Number ? ((Number) speed).doubleValue() : -1));
    }

    protected IBitrateResult pick(List<? extends IBitrate> bitrates, double target) {
        IBitrateResult result = new IBitrateResult();
        result.calculatedBitrate = target;
        List<IBitrate> offered = inGears(bitrates);
        IBitrate best = null;
        IBitrate lowest = null;
        for (IBitrate bitrate : offered) {
            if (lowest == null || bitrate.getBitRate() < lowest.getBitRate()) {
                lowest = bitrate;
            }
            if (bitrate.getBitRate() <= target && (best == null || bitrate.getBitRate() > best.getBitRate())) {
                best = bitrate;
            }
        }
        if (lowest == null) {
            result.notMatchException = new BitrateNotMatchException(NOT_MATCH_EMPTY, "no bit-rate offered");
        } else if (best == null) {
            best = lowest;
            result.notMatchException = new BitrateNotMatchException(NOT_MATCH_BELOW_TARGET,
                "no bit-rate at or below " + (long) target);
        }
        result.selectedBitrate = best;
        return result;
    }

    private List<IBitrate> inGears(List<? extends IBitrate> bitrates) {
        List<IBitrate> all = new ArrayList<>();
        List<IBitrate> kept = new ArrayList<>();
        if (bitrates == null) {
            return all;
        }
        for (IBitrate bitrate : bitrates) {
            if (bitrate == null) {
                continue;
            }
            all.add(bitrate);
            if (gearSet != null) {
                for (IGear gear : gearSet) {
                    if (gear != null && gear.getName() != null && gear.getName().equals(bitrate.getGearName())) {
                        kept.add(bitrate);
                        break;
                    }
                }
            }
        }
        return kept.isEmpty() ? all : kept;
    }

    @Override
    public void setGearSet(List<? extends IGear> gearSet) {
        this.gearSet = gearSet;
    }

    @Override
    public void setBandwidthSet(List<? extends IBandwidth> bandwidthSet) {
        this.bandwidthSet = bandwidthSet;
    }

    @Override
    public void setAutoBitrateSet(IAutoBitrateSet autoBitrateSet) {
        this.curve = autoBitrateSet;
    }

    public static class Builder {
        protected final String gearGroup;
        protected List<? extends IGear> gearSet;
        protected List<? extends IBandwidth> bandwidthSet;
        protected BitrateCurve curve;

        public Builder(String gearGroup) {
            this.gearGroup = gearGroup;
        }

        public Builder setGearSet(List<? extends IGear> gearSet) {
            this.gearSet = gearSet;
            return this;
        }

        public Builder setBandwidthSet(List<? extends IBandwidth> bandwidthSet) {
            this.bandwidthSet = bandwidthSet;
            return this;
        }

        public Builder setCurve(BitrateCurve curve) {
            this.curve = curve;
            return this;
        }

        public Builder setAutoBitrateSet(IAutoBitrateSet autoBitrateSet) {
            return setCurve(autoBitrateSet);
        }

        public CurveBitrateSelector build() {
            return fill(new CurveBitrateSelector(gearGroup, curve));
        }

        protected <T extends CurveBitrateSelector> T fill(T selector) {
            selector.setGearSet(gearSet);
            selector.setBandwidthSet(bandwidthSet);
            return selector;
        }
    }
}
