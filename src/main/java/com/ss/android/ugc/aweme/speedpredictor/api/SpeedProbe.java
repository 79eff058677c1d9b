/*
 * A pluggable probe that can be switched on and that carries arbitrary data and a report callback.
 * SpeedProbeHolder keeps one static instance and forwards each call to it, so callers need not
 * check whether a probe has been installed.
 */
package com.ss.android.ugc.aweme.speedpredictor.api;

import java.util.Map;

public interface SpeedProbe {

    interface ProbeReport{
        Map<String, Object> getExtras();
    }

    boolean isEnabled();

    boolean isActive();

    void setEnabled(boolean enable);

    void setData(Object data);

    Object getData();

    void setReport(ProbeReport callback);

    class SpeedProbeHolder{
        /**
         * Null until a probe is installed; every holder method tolerates null.
         */
        public static SpeedProbe instance;

        public static boolean isEnabled(){
            return instance != null && instance.isEnabled();
        }

        /**
         * Active only when a probe exists, is enabled and reports itself active.
         */
        public static boolean isActive(){
            return isEnabled() && instance != null && instance.isActive();
        }

        public static void setEnabled(boolean enable){
            if(instance != null){
                instance.setEnabled(enable);
            }
        }

        public static void setData(Object data){
            if(instance != null){
                instance.setData(data);
            }
        }

        public static void setReport(ProbeReport callback){
            if(instance != null){
                instance.setReport(callback);
            }
        }

        /**
         * Returns null when no probe is installed.
         */
        public static Object getData(){
            if(instance != null){
                return instance.getData();
            }
            return null;
        }
    }
}
