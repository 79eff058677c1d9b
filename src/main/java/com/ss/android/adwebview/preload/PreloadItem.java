/*
 * Describes one resource to preload, built from a server JSON object by parse and written back by
 * toJson so it can be persisted. parse sorts the item by its content_type prefix into image or
 * text and keeps the matching nested resource: an ImageInfo2 for images and a UrlResource for
 * application and text types. The local cache key is an MD5 hex digest of resource_url. The
 * preload manager uses that same key both when it writes downloads and when it opens them. The
 * nested classes carry their own parse or toJson, so the outer methods only delegate to them.
 */
package com.ss.android.adwebview.preload;

import android.text.TextUtils;

import com.ss.android.ad.utils.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//预加载项
public class PreloadItem  {

    /**
     * Kept when content_type is empty or starts with something other than image/, application/ or
     * text/. Such items get no resource object, and toJson returns null for them.
     */
    public static final int TYPE_NONE = -1;
    public static final int TYPE_TEXT = 1;
    public static final int TYPE_IMAGE = 2;

    //内容的类型，例如image/png等
    private String contentType;
    //内容的大小，单位为Byte
    private int contentSize;
    //文本类型内容的编码，例如UTF-8等
    private String charset;
    //内容对应的资源地址
    private String resourceUrl;
    //包括uri和url_list多个备用url的列表
    private ImageInfo2 imageInfo;
    //内容对应的资源地址，json对象，包含属性url
    private UrlResource urlResource;
    /**
     * MD5 hex of resourceUrl, set in parse. It is the disk-cache key for whatever is downloaded
     * for this item, whichever URL the bytes actually came from.
     */
    private String localPath;
    private int type = TYPE_NONE;

    public String getContentType() {
        return contentType;
    }

    public int getContentSize() {
        return contentSize;
    }

    public String getResourceUrl() {
        return resourceUrl;
    }

    public String getCharset() {
        return charset;
    }

    public int getType() {
        return type;
    }

    public ImageInfo2 getImageInfo() {
        return imageInfo;
    }

    public String getLocalPath() {
        return localPath;
    }

    public UrlResource getUrlResource() {
        return urlResource;
    }

    public void parse(JSONObject jObj) {
        if (jObj == null) return;

        contentType = jObj.optString("content_type");
        contentSize = jObj.optInt("content_size");
        charset = jObj.optString("charset");
        resourceUrl = jObj.optString("resource_url");
        localPath = com.bytedance.common.utility.DigestUtils.md5Hex(resourceUrl);
        // Example: "image/png" gives TYPE_IMAGE, "text/html" or "application/json" give TYPE_TEXT,
        // and "video/mp4" leaves TYPE_NONE.
        if (!TextUtils.isEmpty(contentType)) {
            if (contentType.startsWith("image/")) {
                type = TYPE_IMAGE;
                JSONObject resourceObj = jObj.optJSONObject("resource");
                // imageInfo is still null here if resource is missing or has no uri; preloadImage
                // and openStream then skip the item.
                imageInfo = ImageInfo2.parse(resourceObj, false);
            } else if (contentType.startsWith("application/")
                    || contentType.startsWith("text/")) {
                type = TYPE_TEXT;
                JSONObject resourceObj = jObj.optJSONObject("resource");
                // A missing resource object yields an empty url. So urlResource is always non-null
                // for TYPE_TEXT, but hasUrl reports false.
                String url = resourceObj == null ? "" : resourceObj.optString("url");

                urlResource = new UrlResource(url);
            }
        }
    }

    /**
     * Returns null for TYPE_NONE items. For images with a null imageInfo, put with a null value
     * removes the key, so resource is simply absent.
     */
    public JSONObject toJson() {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("content_type", contentType);
            jsonObject.put("content_size", contentSize);
            jsonObject.put("charset", charset);
            jsonObject.put("resource_url", resourceUrl);
            if (type == TYPE_IMAGE) {
                jsonObject.put("resource", imageInfo == null ? null : imageInfo.toJson());
            } else if (type == TYPE_TEXT){
                // urlResource is never null here, because parse assigns it together with
                // TYPE_TEXT.
                jsonObject.put("resource",urlResource.toJson());
            }else {
                return null;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    /**
     * 图片资源信息，包括uri、宽高和url_list
     */
    static class ImageInfo2 {
        public String uri;
        public int width;
        public int height;
        public List<String> urls;
        private String rawUrlList;

        public ImageInfo2(String uri, String rawUrlList, List<String> urls, int width, int height) {
            this.uri = uri;
            this.rawUrlList = rawUrlList;
            this.urls = urls;
            this.width = width;
            this.height = height;
        }

        //requireSize的值都是false
        public static ImageInfo2 parse(JSONObject jObj, boolean requireSize) {
            if (jObj == null) return null;

            String uri = jObj.optString("uri");
            // A nested array comes back from optString as its JSON text. It is kept raw so toJson
            // can write the full list back.
            String rawUrlList = jObj.optString("url_list");
            int width = jObj.optInt("width");
            int height = jObj.optInt("height");

            if (TextUtils.isEmpty(uri)) return null;

            if (requireSize && (width <= 0 || height <= 0)) {
                return null;
            }

            return new ImageInfo2(uri, rawUrlList, parseUrlList(rawUrlList), width, height);
        }

        /**
         * Reads at most the first three entries, each an object with a url, and drops empty urls.
         * A malformed entry stops parsing but keeps the urls read before it: with
         * [{url:a},{},{url:c}] the second getString throws, so the result is [a].
         */
        private static List<String> parseUrlList(String raw) {
            List<String> urls = new ArrayList<>();
            if(!TextUtils.isEmpty(raw)) {
             try {
                 JSONArray jUrlList = new JSONArray(raw);
                 int n = jUrlList.length();
                 //最多取3个备用url
                 if(n > 3) n = 3;
                 for(int i=0; i<n; ++i) {
                     JSONObject jPair = jUrlList.getJSONObject(i);
                     String url = jPair.getString("url");
                     if(!TextUtils.isEmpty(url)) urls.add(url);
                 }
             }catch (JSONException e) {
                 //忽略missing normal url之类解析问题
                 Logger.error("ImageInfo", "extract url_list exception: " + e);
             }
            }
            return urls;
        }

        /**
         * preloadImage and openStream both require at least one url here, so an item that has only
         * a uri is never cached or opened.
         */
        public boolean hasUrls() {
            return (urls != null && !urls.isEmpty());
        }

        /**
         * 将对象转成JSON对象
         */
        public JSONObject toJson(){
            if(TextUtils.isEmpty(uri))
                return null;
            try {
                JSONObject jObj = new JSONObject();
                jObj.put("uri", uri);
                jObj.put("width", width);
                jObj.put("height", height);

                // The raw text is parsed again, so the whole list is written back, not only the
                // three kept in urls. If the text is not a valid array, url_list is left out.
                if(!TextUtils.isEmpty(rawUrlList))
                    try {
                        jObj.put("url_list", new JSONArray(rawUrlList));
                    }catch (Exception ex) {
                        //ignore
                    }
                return jObj;
            }catch (Exception e) {

            }
            return null;
        }
    }

    static class UrlResource{

        public String url;
        UrlResource(String url){
            this.url = url;
        }

        /**
         * preloadText and openStream skip text items whose url is empty.
         */
        public boolean hasUrl() {
            return !TextUtils.isEmpty(url);
        }

        public JSONObject toJson(){
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("url",url);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return jsonObject;
        }

    }

}
