/*
 * Groups editor string constants: the text alignment values, and setting keys whose prefixes split
 * them into inline formatting ("format."), paragraph layout ("typesetting.") and editor-level
 * ("editor.") options.
 */
package com.garnomex.biz.publish.component.model;

public interface EditorConstants {

    interface TextAlignment {
        String LEFT = "left";           // 居左
        String CENTER = "center";       // 居中
        String RIGHT = "right";         // 居右
        String NONE = "none";           // 无
    }

    /**
     * ALIGNMENT sits under the typesetting prefix with indent, segment spacing, trimming and the
     * global switch, not with the format keys.
     */
    interface EditorSettingKeys {
        String ALIGNMENT = "typesetting.alignment";
        String FORMAT_BOLD = "format.bold";
        String FORMAT_UNDERLINE = "format.underline";
        String FORMAT_STRIKETHROUGH = "format.strikethrough";
        String FORMAT_ITALIC = "format.italic";
        String FIRST_LINE_INDENT = "typesetting.firstlineindent";
        String LINE_BETWEEN_SEGMENT = "typesetting.linebetweensegment";
        String TRIM_SPACE = "typesetting.trimspace";
        String SET_GLOBAL = "typesetting.setglobal";
        String EDITOR_SUMMARY = "editor.summary";
    }
}
