/*
 * Declares MIME type strings as constants of an annotation type, where every field is implicitly
 * public, static and final, and collects most of them in one list. Entries ending in "/.+" and
 * PDF_PATTERN hold regular expressions, while the rest are literal type names, so the list mixes
 * both kinds; APK and OCTET_STREAM are not in it.
 */
package com.ss.android.downloadlib.config;

import java.util.Arrays;
import java.util.List;

public @interface MimeTypes {
    /** text */
    String TEXT_ANY = "text/.+";
    /**
     * Read as a regex, TEXT_ANY needs at least one character after the slash, so "text/plain"
     * matches it but "text/" does not.
     */
    String TEXT_PLAIN = "text/plain";
    String TEXT_HTML = "text/html";
    String TEXT_CSV = "text/csv";
    /** application */
    String EPUB = "application/epub+zip";
    String MOBI = "application/x-mobipocket-ebook";
    /**
     * The inline (?i) flag stays inside its group, so only the x ignores case: "application/X-pdf"
     * matches the second branch, while "APPLICATION/pdf" matches neither.
     */
    String PDF_PATTERN = "(application/pdf)|(application/((?i)x)-pdf)";
    String PDF = "application/pdf";
    String X_PDF = "application/x-pdf";
    String MS_WORD = "application/msword";         // Microsoft Word
    String DOCX = "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
    String MS_EXCEL = "application/vnd.ms-excel";   // Microsoft Excel
    String XLSX = "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
    String MS_POWERPOINT = "application/vnd.ms-powerpoint"; // Microsoft PowerPoint
    String PPTX = "application/vnd.openxmlformats-officedocument.presentationml.presentation";
    /** zip */
    String ZIP = "application/zip";
    String RAR = "application/x-rar-compressed";
    String SEVEN_ZIP = "application/x-7z-compressed";
    /** image */
    String IMAGE_ANY = "image/.+";
    String IMAGE_JPEG = "image/jpeg";
    String IMAGE_PNG = "image/png";
    String IMAGE_GIF = "image/gif";
    String IMAGE_TIFF = "image/tiff";
    String IMAGE_WEBP = "image/webp";
    /** audio */
    String AUDIO_ANY = "audio/.+";
    String AUDIO_MPEG = "audio/mpeg";
    String AUDIO_WAV = "audio/wav";
    String AUDIO_X_WAV = "audio/x-wav";
    /** video */
    String VIDEO_ANY = "video/.+";
    String VIDEO_MP4 = "video/mp4";
    String VIDEO_QUICKTIME = "video/quicktime";
    String VIDEO_X_MSVIDEO = "video/x-msvideo";
    String VIDEO_X_MS_WMV = "video/x-ms-wmv";
    /** Exe file */
    String EXE = "application/vnd.microsoft.portable-executable";
    // application
    String APK = "application/vnd.android.package-archive";
    /** Other Mimetype */
    String OCTET_STREAM = "application/octet-stream";

    /**
     * Arrays.asList returns a fixed-size list, so add or remove throws
     * UnsupportedOperationException. Each wildcard pattern sits just before the specific types of
     * its group.
     */
    List<String> MIME_TYPE_LIST = Arrays.asList(TEXT_ANY, TEXT_PLAIN, TEXT_HTML, TEXT_CSV, // text
            EPUB, MOBI, PDF_PATTERN, PDF, X_PDF, MS_WORD, DOCX, MS_EXCEL, XLSX, MS_POWERPOINT, PPTX,   // application
            ZIP, RAR, SEVEN_ZIP,                           // zip
            IMAGE_ANY, IMAGE_JPEG, IMAGE_PNG, IMAGE_GIF, IMAGE_TIFF, IMAGE_WEBP,                  // image
            AUDIO_ANY, AUDIO_MPEG, AUDIO_WAV, AUDIO_X_WAV,                        // audio
            VIDEO_ANY, VIDEO_MP4, VIDEO_QUICKTIME, VIDEO_X_MSVIDEO, VIDEO_X_MS_WMV,                     // video
            EXE                                  // Exe file
    );
}
