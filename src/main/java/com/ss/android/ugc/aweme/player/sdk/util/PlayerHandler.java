/*
 * Hides the choice between a plain Handler on the given looper and the shared ordered main-thread
 * handler, picked once by an experiment flag at construction. Exactly one of the two fields is
 * set, and each post method routes to it.
 */
package com.ss.android.ugc.aweme.player.sdk.util;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ss.android.ugc.playerkit.exp.config.PlayerExperiments;

public class PlayerHandler{
    private Handler handler;
    private  OrderedHandler orderedHandler;

    public PlayerHandler(Looper looper) {
        if(PlayerExperiments.isOrderlyHandlerEnabled()){
            Log.d("player_custom_handler","use OrderlyHandler");
            // On this path the looper argument is not used; tasks run on the main looper.
            this.orderedHandler = OrderedHandler.getInstance();
        }else {
            Log.d("player_custom_handler","use handler");
            this.handler = new Handler(looper);
        }
    }

    public void postTask(Runnable runnable) {
        if(runnable == null){
            return;
        }
        if(orderedHandler != null){
            orderedHandler.submitOrdered(runnable);
        }else {
            handler.post(runnable);
        }
    }
    public void postTaskAtFront(Runnable runnable) {
        if(runnable == null){
            return;
        }
        if(orderedHandler != null){
            // The ordered handler has a single entry point, so front and normal posts behave alike
            // here.
            orderedHandler.submitOrdered(runnable);
        }else {
            handler.postAtFrontOfQueue(runnable);
        }
    }



}
