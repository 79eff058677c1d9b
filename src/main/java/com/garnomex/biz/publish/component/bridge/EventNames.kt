/*
 * Collects the JS event names of the publish editor as constants so callers can refer to them by
 * name.
 */
package com.garnomex.biz.publish.component.bridge

/**
 * Names of the JS events used by the publish editor.
 */
object EventNames {
    /**
     * BridgeRegister's init registers these names with string literals rather than these
     * constants, so a name changed here must be changed there as well.
     */
    const val insertImageEvent = "media.onInsertImage"
    const val uploadStatusEvent = "media.onUploadStatusUpdate"

    const val selectPanelEvent = "editor.onSelectPanel"
    const val initializeEvent = "editor.onInitialize"


    const val setSummaryEvent = "editor.onSetSummary"
    const val generateHtmlEvent = "editor.onGenerateHtml"

    /**
     * BridgeRegister's init registers no event for this name, nor for getImageCount, validate,
     * setGlobalFormat or checkRejections.
     */
    const val imageDeleteEvent = "editor.onImageDelete"
    const val checkChangedEvent = "editor.onCheckChanged"
    const val focusEvent = "editor.onFocus"
    const val insertTextEvent = "editor.onInsertText"
    const val getImageCountEvent = "editor.onGetImageCount"


    const val validateEvent = "editor.onValidate"

    const val setGlobalFormatEvent = "editor.onSetGlobalFormat"
    const val pressDeleteEvent = "editor.onPressDelete"
    const val checkRejectionsEvent = "editor.onCheckRejections"

}
