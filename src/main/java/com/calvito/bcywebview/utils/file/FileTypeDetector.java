/*
 * Guesses a file's format from its leading bytes. The constructor fills signatureMap with pairs of
 * an extension and a hex prefix. detectFileType reads the first 50 bytes of a file and passes them
 * to detectTypeFromBytes, which converts them with bytesToHex and returns the first extension
 * whose prefix starts the upper-cased dump. Each method first calls PatchProxy.proxy with the
 * shared static quickRedirect and returns the proxy's result instead of running its own body when
 * isSupported is true. The map belongs to each instance and is only written during construction.
 */
package com.calvito.bcywebview.utils.file;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class FileTypeDetector {
    public static ChangeQuickRedirect quickRedirect;
    /**
     * Maps an extension to an uppercase hex prefix. Some extensions share a prefix (xls and doc,
     * eps and ps), so which one a match returns depends on HashMap iteration order, not on the
     * order of the put calls.
     */
    private Map<String, String> signatureMap = new HashMap<>();

    public FileTypeDetector() {
        initSignatures();
    }

    private void initSignatures() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 2120).isSupported) {
            return;
        }

        signatureMap.put("jpg", "FFD8FF"); // JPEG (jpg)
        signatureMap.put("png", "89504E47"); // PNG (png)
        signatureMap.put("gif", "47494638"); // GIF (gif)
        signatureMap.put("tif", "49492A00"); // TIFF (tif)
        signatureMap.put("bmp", "424D"); // Windows Bitmap (bmp)
        signatureMap.put("dwg", "41433130"); // CAD (dwg)
        signatureMap.put("html", "68746D6C3E"); // HTML (html)
        signatureMap.put("rtf", "7B5C727466"); // Rich Text Format (rtf)
        signatureMap.put("xml", "3C3F786D6C");
        signatureMap.put("zip", "504B0304");
        signatureMap.put("rar", "52617221");
        signatureMap.put("psd", "38425053"); // Photoshop (psd)
        signatureMap.put("eml", "44656C69766572792D646174653A"); // Email
        signatureMap.put("dbx", "CFAD12FEC5FD746F"); // Outlook Express (dbx)
        signatureMap.put("pst", "2142444E"); // Outlook (pst)
        signatureMap.put("xls", "D0CF11E0"); // MS Excel
        signatureMap.put("doc", "D0CF11E0"); // MS Word 注意：word 和 excel的文件头一样
        signatureMap.put("mdb", "5374616E64617264204A"); // MS Access (mdb)
        signatureMap.put("wpd", "FF575043"); // WordPerfect (wpd)
        signatureMap.put("eps", "252150532D41646F6265");
        signatureMap.put("ps", "252150532D41646F6265");
        signatureMap.put("pdf", "255044462D312E"); // Adobe Acrobat (pdf)
        signatureMap.put("qdf", "AC9EBD8F"); // Quicken (qdf)
        signatureMap.put("pwl", "E3828596"); // Windows Password (pwl)
        signatureMap.put("wav", "57415645"); // Wave (wav)
        signatureMap.put("avi", "41564920");
        signatureMap.put("ram", "2E7261FD"); // Real Audio (ram)
        signatureMap.put("rm", "2E524D46"); // Real Media (rm)
        signatureMap.put("mpg", "000001BA");
        signatureMap.put("mov", "6D6F6F76"); // Quicktime (mov)
        signatureMap.put("asf", "3026B2758E66CF11"); // Windows Media (asf)
        signatureMap.put("mid", "4D546864"); // MIDI (mid)
    }

    /**
     * 根据文件流判断文件类型
     *
     */
    public String detectFileType(File file) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{file}, this, quickRedirect, false, 2121);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        String fileTypeCode = "";
        // Fixed 50-byte window: for a file shorter than that, the unread tail stays zero, and
        // detectTypeFromBytes still finds all 50 slots it indexes.
        byte[] b = new byte[50];
        try {
            InputStream inputStream = new FileInputStream(file);
            inputStream.read(b);
            fileTypeCode = detectTypeFromBytes(b);
            inputStream.close();
        } catch (Exception e) {
            // Any failure while opening or reading is printed, and the method then returns the
            // empty string instead of a type.
            e.printStackTrace();
        }
        return fileTypeCode;
    }

    public String detectTypeFromBytes(byte[] b) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{b}, this, quickRedirect, false, 2123);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        // b must hold at least 50 bytes, because the copy indexes 0 to 49 without a check; any
        // bytes past 50 are ignored.
        byte[] newB = new byte[50];
        for (int i = 0; i < 50; i++) {
            newB[i] = b[i];
        }
        String fileTypeCode = String.valueOf(bytesToHex(newB));
        for (String extName : signatureMap.keySet()) {
            // bytesToHex emits lowercase digits, hence toUpperCase before the comparison with the
            // uppercase prefixes. Example: a file starting 89 50 4E 47 becomes "89504e47...",
            // which upper-cases to "89504E47..." and matches the png entry.
            if (fileTypeCode.toUpperCase().startsWith(signatureMap.get(extName))) {
                return extName;
            }
        }
        // When no prefix matches, the result defaults to jpg rather than to an unknown marker.
        return "jpg";
    }

    public String bytesToHex(byte[] bytes) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{bytes}, this, quickRedirect, false, 2122);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        StringBuilder buf = new StringBuilder();
        // Null or empty input returns null, not an empty string.
        if (bytes == null || bytes.length <= 0) {
            return null;
        }
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xFF maps a signed byte to 0..255, so (byte)0x89 yields "89" rather
            // than an eight-digit negative hex string. A single-digit value gets a leading zero
            // (0x0A gives "a", then "0a"), so each byte takes exactly two characters.
            int v = bytes[i] & 0xFF;
            String hv = Integer.toHexString(v);
            if (hv.length() < 2) {
                buf.append(0);
            }
            buf.append(hv);
        }
        return buf.toString();
    }

}
