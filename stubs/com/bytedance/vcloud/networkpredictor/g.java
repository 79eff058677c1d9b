/* Stand-in for the network speed predictor library's listener (vendor code no registry serves), under the renamed
   name the speed calculator's adapter implements; the library tells it nothing in this build. */
package com.bytedance.vcloud.networkpredictor;

public interface g {
}
