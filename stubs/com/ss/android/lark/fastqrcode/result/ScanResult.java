package com.ss.android.lark.fastqrcode.result;

/**
 * Stand-in for the vendor QR scanner SDK (not served by any registry): one scan's decoded text.
 */
public class ScanResult {
    private final String text;

    public ScanResult(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
