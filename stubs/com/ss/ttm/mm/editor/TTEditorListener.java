package com.ss.ttm.mm.editor;

/**
 * Stand-in for the vendor media editor's listener (not served by any registry): notifications and errors.
 */
public interface TTEditorListener {

    void onNotify(TTMap map);

    void onError(int code);
}
