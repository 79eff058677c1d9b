/*
 * An inclusive window from start to end in milliseconds, with containment, overlap and merge tests
 * used by RangeCache; ordering looks only at start.
 */
package com.garnomex.commonbiz.video.components.danmaku.provider;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.ArrayList;
import java.util.List;

public final class TimeRange implements Comparable {
   public static ChangeQuickRedirect quickRedirect;
   private int start;
   private int end;

   @Override
   public int compareTo(Object timeRange) {
      return this.compareStartTo((TimeRange)timeRange);
   }

   public TimeRange() {
   }

   public TimeRange(int start, int end) {
      this.start = start;
      this.end = end;
   }

   public boolean containsOffset(int offset) {
      // Both bounds are inclusive: [0,10] contains 0 and 10, so [0,10] and [10,20] overlap and
      // merge.
      return offset >= this.start && offset <= this.end;
   }

   public boolean containsPoints(int start, int end) {
      PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(start), new Integer(end)}, this, quickRedirect, false, 21190);
      if (result.isSupported) {
         return (Boolean) result.result;
      } else {
         return this.containsOffset(start) && this.containsOffset(end);
      }
   }

   public boolean containsRange(TimeRange range) {
      PatchProxyResult result = PatchProxy.proxy(new Object[]{range}, this, quickRedirect, false, 21192);
      if (result.isSupported) {
         return (Boolean) result.result;
      } else if (!this.containsOffset(range.start) || !this.containsOffset(range.end)) {
         return false;
      } else {
         return true;
      }
   }

   /**
    * True when either endpoint of the argument lies inside this range; RangeCache sorts first, so
    * the argument never starts earlier and testing its start is enough there.
    */
   public boolean overlaps(TimeRange range) {
      PatchProxyResult result = PatchProxy.proxy(new Object[]{range}, this, quickRedirect, false, 21191);
      if (result.isSupported) {
         return (Boolean) result.result;
      } else if (!this.containsOffset(range.start) && !this.containsOffset(range.end)) {
         return false;
      } else {
         return true;
      }
   }

   /**
    * Returns a single spanning range when the two overlap, for example [0,10] and [5,20] give
    * [0,20]; otherwise both originals in order of start, for example [11,20] with [0,10] gives
    * [[0,10],[11,20]].
    */
   public List<TimeRange> mergeWith(TimeRange range) {
      PatchProxyResult result = PatchProxy.proxy(new Object[]{range}, this, quickRedirect, false, 21193);
      if (result.isSupported) {
         return (List<TimeRange>) result.result;
      } else {
         List<TimeRange> list = new ArrayList<>();
         if (!this.overlaps(range)) {
            if (this.compareStartTo(range) > 0) {
               list.add(range);
               list.add(this);
            } else {
               list.add(this);
               list.add(range);
            }

            return list;
         } else {
            int mergedStart = Math.min(this.start, range.start);
            int mergedEnd = Math.max(this.end, range.end);
            list.add(new TimeRange(mergedStart, mergedEnd));
            return list;
         }
      }
   }

   public int getStart() {
      return this.start;
   }

   public int getEnd() {
      return this.end;
   }

   public void setRange(int start, int end) {
      this.start = start;
      this.end = end;
   }

   /**
    * Subtraction result is used only for its sign in sorting; equal starts give 0.
    */
   public int compareStartTo(TimeRange range) {
      return this.start - range.start;
   }
}
