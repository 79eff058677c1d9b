package com.ss.ttm.mm.editor;

/**
 * Stand-in for the vendor media editor's interface (a native video editor; not served by any registry).
 * No implementation ships here: the app loads the editor by class name and, finding none, cuts no thumbnails.
 */
public interface ITTEditor {

    void create();

    void open();

    void start();

    void stop();

    void close();

    void release();

    void setIntValue(int key, int value);

    void setEditorListener(TTEditorListener listener);

    int createObject(String path, int type);

    void removeObject(int objectId);

    long getTotalDuration(int objectId);

    int getWidth(int objectId);

    int getHeight(int objectId);

    void generateThumbnail(int objectId, int startTime, int endTime, int count, int width, int height);
}
