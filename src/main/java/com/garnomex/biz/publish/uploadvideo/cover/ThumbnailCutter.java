/*
 * Wraps one editor instance, loaded by reflection, that cuts thumbnail images out of a video, and
 * shares it process-wide through getInstance. Calls need an order: startEditor opens the editor,
 * registers a listener, creates an object for the path and starts a HandlerThread.
 * generateThumbnail then asks for images, which come back later through the listener as raw pixel
 * bytes. Those bytes travel in a Message to BitmapHandler, which builds a Bitmap on the handler
 * thread and hands it to whichever CutImageListener is set at that moment. release undoes
 * startEditor, and the size and duration queries read the same object.
 */
package com.garnomex.biz.publish.uploadvideo.cover;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.calvito.bcywebview.base.setting.SettingsInterface;
import com.garnomex.commonbiz.settings.BcySettings;
import com.garnomex.lib.base.framework.DeviceGrade;
import com.bytedance.framwork.core.monitor.MonitorUtils;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.ss.ttm.mm.editor.ITTEditor;
import com.ss.ttm.mm.editor.TTEditorListener;
import com.ss.ttm.mm.editor.TTMap;

import java.nio.ByteBuffer;

import org.json.JSONObject;

public class ThumbnailCutter {
    public static ChangeQuickRedirect quickRedirect;
    private static ThumbnailCutter instance;
    /**
     * Stays null when the editor class cannot be loaded; each method that uses it checks for null
     * first and then does nothing, returns false or returns 0.
     */
    private ITTEditor editor;
    /**
     * Handle from createObject in startEditor, used by the queries, generateThumbnail and release;
     * it is 0 until the first start.
     */
    private int objectId;
    /**
     * Set in startEditor and cleared in release; release only tears down the editor when it is
     * true.
     */
    private boolean started;
    /**
     * Assigned at the end of startEditor; onNotify drops images while it is still null.
     */
    private Handler handler;
    private HandlerThread handlerThread;
    /**
     * Can be replaced by setCutListener at any time; CoverPicker clears it with null when its
     * frame comes in.
     */
    private CutImageListener cutListener;


    /**
     * Message code and Bundle keys that carry one image from onNotify to BitmapHandler.
     */
    private static final int WHAT_CUT_IMAGE = 1;
    private static final String KEY_INDEX = "index";
    private static final String KEY_WIDTH = "width";
    private static final String KEY_HEIGHT = "height";
    private static final String KEY_BITMAP_DATA = "bitmap_data";

    /**
     * callback interface for receiving the result of cutting image
     */
    public interface CutImageListener {
        void cutImageFinish(Bitmap bitmap, int index, int width, int height);
    }

    /**
     * constructor method
     */
    private ThumbnailCutter() {
        // reports whether the editor plugin could be loaded
        JSONObject timeJson = new JSONObject();
        try {
            // Any Throwable during loading, including a missing class, is caught and leaves editor
            // null, so the singleton can still be built.
            editor = (ITTEditor) Class.forName("com.ss.ttm.mm.editor.TTMEditor").newInstance();
            timeJson.put("com.ss.ttm.mm", 1);
        } catch (Throwable tr) {
            try {
                timeJson.put("com.ss.ttm.mm", 0);
            } catch (Exception ex) {
                // no op
            }
        } finally {
            // Runs in finally, so the entry set to 1 or 0 above is reported whether loading worked
            // or not.
            MonitorUtils.monitorDuration("bcy_plugin_service", timeJson, null);
        }
    }

    /**
     * get the singleton object
     *
     * @return singleton object
     */
    public static ThumbnailCutter getInstance() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, quickRedirect, true, 11645);
        if (result.isSupported) {
            return (ThumbnailCutter) result.result;
        }
        // Created lazily on the first call under the class lock, so the editor class is loaded at
        // most once per process.
        synchronized (ThumbnailCutter.class) {
            if (instance == null) {
                synchronized (ThumbnailCutter.class) {
                    instance = new ThumbnailCutter();
                }
            }
            return instance;
        }
    }

    /**
     * get the started flag
     *
     * @return true while the editor is started
     */
    public boolean isStarted() {
        return started;
    }

    /**
     * starts the editor on the given video and the thread that handles its notifications
     *
     * @param path video path
     * @return true if the editor is available
     */
    public boolean startEditor(String path) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{path}, this, quickRedirect, false, 11642);
        if (result.isSupported) {
            return (boolean) result.result;
        }
        boolean bStart = false;
        // Runs create, open, the optional int setting and then start, all before the listener is
        // set; the setting is applied only when the settings decode flag equals 1.
        if (editor != null) {
            editor.create();
            editor.open();
            if (BcySettings.get(SettingsInterface.class).getDecodeEnableValue() == 1) {
                editor.setIntValue(13, 1);
            }
            editor.start();
            editor.setEditorListener(new TTEditorListener() {
                public static ChangeQuickRedirect quickRedirect;

                /**
                 * Callback when receiving notification message
                 * @param ttMap receiving message object
                 */
                @Override
                public void onNotify(TTMap ttMap) {
                    if (PatchProxy.proxy(new Object[]{ttMap}, this, quickRedirect, false, 11638).isSupported) {
                        return;
                    }
                    // Only notifications of operation type 101 carry an image; index, width,
                    // height and pixel bytes come from keys 1, 4, 5 and 7. A missing or wrongly
                    // typed value throws on the cast, and the catch drops that image; for example,
                    // a null under key 4 fails when unboxed to int.
                    if (ttMap != null && ttMap.getOperationType() == 101) {
                        try {
                            int index = (int) ttMap.get(1);
                            int width = (int) ttMap.get(4);
                            int height = (int) ttMap.get(5);
                            byte[] bitmapData = (byte[]) ttMap.get(7);
                            if (bitmapData != null) {
                                // The bytes are passed on instead of being turned into a Bitmap
                                // here, so Bitmap creation and the listener call run on
                                // handlerThread.
                                Message msg = Message.obtain();
                                msg.what = WHAT_CUT_IMAGE;
                                Bundle bundle = new Bundle();
                                bundle.putInt(KEY_INDEX, index);
                                bundle.putInt(KEY_WIDTH, width);
                                bundle.putInt(KEY_HEIGHT, height);
                                bundle.putByteArray(KEY_BITMAP_DATA, bitmapData);
                                msg.setData(bundle);
                                if (handler != null) {
                                    handler.sendMessage(msg);
                                }
                            }
                        } catch (Throwable e) {
                            // no op
                        }
                    }
                }

                /**
                 * Callback when editing error occurs
                 * @param i error code
                 */
                @Override
                public void onError(int i) {
                    if (PatchProxy.proxy(new Object[]{new Integer(i)}, this, quickRedirect, false, 11639).isSupported) {
                        return;
                    }
                    // Errors are only logged; cutListener is not told, so a caller waiting for
                    // images receives nothing more.
                    Log.d("cut image cover error ", i + "");
                }
            });
            // Nothing here checks started, so each call creates a new object id, HandlerThread and
            // handler, replacing the fields from the previous call.
            objectId = editor.createObject(path, 0);
            bStart = true;
            started = true;

            handlerThread = new HandlerThread("handle ttEditor notify" + path);
            handlerThread.start();
            handler = new BitmapHandler(handlerThread.getLooper());
        }
        return bStart;
    }

    /**
     * get the duration of media source
     * @return duration
     */
    public long getDuration() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, quickRedirect, false, 11643);
        if (result.isSupported) {
            return (long) result.result;
        }
        long duration = 0;
        if (editor != null) {
            duration = editor.getTotalDuration(objectId);
        }
        return duration;
    }

    /**
     * get the width
     * @return width or 0
     */
    public int getWidth() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, quickRedirect, false, 11647);
        if (result.isSupported) {
            return (int) result.result;
        } else if (editor != null) {
            return editor.getWidth(objectId);
        }
        return 0;
    }

    /**
     * get the height
     * @return height or 0
     */
    public int getHeight() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, quickRedirect, false, 11641);
        if (result.isSupported) {
            return (int) result.result;
        } else if (editor != null) {
            return editor.getHeight(objectId);
        }
        return 0;
    }

    /**
     * releases the editor and stops the notification thread
     */
    public void release() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 11648).isSupported) {
            return;
        } else if (editor != null && started) {
            editor.removeObject(objectId);
            editor.stop();
            editor.close();
            editor.release();
            if (handlerThread != null) {
                handlerThread.quit();
            }
        }
        started = false;
    }

    /**
     * asks the editor for thumbnails; they arrive through the editor listener
     */
    public void generateThumbnail(int startTime, int endTime, int count, int width, int height) {
        if (PatchProxy.proxy(new Object[]{new Integer(startTime), new Integer(endTime), new Integer(count), new Integer(width), new Integer(height)}, this, quickRedirect, false, 11644).isSupported) {
            return;
        }
        // Returns before any image exists; images arrive later through onNotify and BitmapHandler,
        // if at all. Before startEditor, objectId is still 0.
        if (editor != null) {
            editor.generateThumbnail(objectId, startTime, endTime, count, width, height);
        }

    }

    /**
     * @param cutListener receives the cut bitmaps
     */
    public void setCutListener(CutImageListener cutListener) {
        this.cutListener = cutListener;
    }

    /**
     * sets the editor's int option 0x000F
     */
    public void setIntParam(int defaultCropperValue) {
        if (PatchProxy.proxy(new Object[]{new Integer(defaultCropperValue)}, this, quickRedirect, false, 11646).isSupported) {
            return;
        }
        if (editor != null) {
            editor.setIntValue(0x000F, defaultCropperValue);
        }
    }

    /**
     * turns the raw pixel data sent by the editor into bitmaps
     */
    private class BitmapHandler extends Handler {

        public static ChangeQuickRedirect quickRedirect;

        BitmapHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (PatchProxy.proxy(new Object[]{msg}, this, quickRedirect, false, 11640).isSupported) {
                return;
            }
            if (msg == null) {
                return;
            }
            if (msg.what == WHAT_CUT_IMAGE) {
                Bundle bundle = msg.getData();
                if (bundle != null) {
                    int width = bundle.getInt(KEY_WIDTH);
                    int height = bundle.getInt(KEY_HEIGHT);
                    int index = bundle.getInt(KEY_INDEX);
                    byte[] bitmapData = bundle.getByteArray(KEY_BITMAP_DATA);
                    // Messages with no data or a non-positive size are dropped, since createBitmap
                    // rejects a zero or negative width or height.
                    if (bitmapData != null && width > 0 && height > 0) {
                        // ARGB_4444 is used where DeviceGrade.disAdvanced() is true, ARGB_8888
                        // otherwise. copyPixelsFromBuffer needs the byte array to cover the whole
                        // bitmap: 160x90 needs 57,600 bytes at ARGB_8888 but 28,800 at ARGB_4444.
                        // A shorter array throws here, uncaught.
                        Bitmap b = Bitmap.createBitmap(width, height, DeviceGrade.disAdvanced() ? Bitmap.Config.ARGB_4444 : Bitmap.Config.ARGB_8888);
                        b.copyPixelsFromBuffer(ByteBuffer.wrap(bitmapData));
                        // The listener is read at delivery time, so images arriving after
                        // setCutListener(null) are built but not delivered.
                        if (cutListener != null) {
                            cutListener.cutImageFinish(b, index, width, height);
                        }
                    }
                }
            }
        }
    }

}
