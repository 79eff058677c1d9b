/*
 * Tracks which time windows of the video are already loaded, as a list of inclusive TimeRange
 * values kept sorted by start and merged wherever they overlap or touch. addRange restores that
 * order after every insert, and findRangeEnd looks for a single stored range that covers a whole
 * query window.
 */
package com.garnomex.commonbiz.video.components.danmaku.provider;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class RangeCache {
   public static ChangeQuickRedirect quickRedirect;
   /**
    * After each addRange the list is sorted by start and no two entries overlap.
    */
   private List<TimeRange> ranges = new LinkedList<>();

   public void addRange(TimeRange range) {
      if (PatchProxy.proxy(new Object[]{range}, this, quickRedirect, false, 21195).isSupported) {
         return;
      }
      this.ranges.add(range);
      // A single range is already sorted and merged.
      if (this.ranges.size() >= 2) {
         this.sortRanges();
         this.mergeRanges();
      }
   }

   /**
    * Ranges are not joined across gaps: with [[0,20000],[30000,40000]], (5000,15000) gives 20000
    * while (15000,25000) gives -1.
    */
   public int findRangeEnd(int start, int end) {
      PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(start), new Integer(end)}, this, quickRedirect, false, 21194);
      if (result.isSupported) {
         return (Integer) result.result;
      } else if (this.ranges.isEmpty()) {
         return -1;
      } else {
         Iterator<TimeRange> iterator = this.ranges.iterator();

         TimeRange range;
         do {
            if (!iterator.hasNext()) {
               return -1;
            }

            range = iterator.next();
         } while(!range.containsPoints(start, end));

         return range.getEnd();
      }
   }

   @Override
   public String toString() {
      PatchProxyResult result = PatchProxy.proxy(new Object[0], this, quickRedirect, false, 21197);
      if (result.isSupported) {
         return (String) result.result;
      } else {
         StringBuilder sb = new StringBuilder("{");
         Iterator<TimeRange> iterator = this.ranges.iterator();

         while(iterator.hasNext()) {
            TimeRange r = iterator.next();
            sb.append("[");
            sb.append(r.getStart());
            sb.append(",");
            sb.append(r.getEnd());
            sb.append("]");
         }

         sb.append("}");
         return sb.toString();
      }
   }

   private synchronized void sortRanges() {
      if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 21196).isSupported) {
         return;
      }
      Collections.sort(this.ranges, TimeRange::compareStartTo);
   }

   /**
    * Walks the sorted list keeping one open range; for [0,10],[5,20],[30,40], the first two become
    * [0,20], which is emitted when [30,40] does not overlap, giving [[0,20],[30,40]].
    */
   private synchronized void mergeRanges() {
      if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 21198).isSupported) {
         return;
      }
      List<TimeRange> temp = new ArrayList<>();
      TimeRange curr = this.ranges.get(0);

      for(int i = 1; i < this.ranges.size(); ++i) {
         List<TimeRange> mergeResult = curr.mergeWith(this.ranges.get(i));
         temp.addAll(mergeResult);
         curr = temp.get(temp.size() - 1);
         // The last result is taken back out to act as the open range, so only ranges that can no
         // longer merge stay in temp.
         temp.remove(curr);
      }

      temp.add(curr);
      this.ranges.clear();
      this.ranges.addAll(temp);
   }
}
