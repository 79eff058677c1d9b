package com.bytedance.bytewebview.jsb;

import android.text.TextUtils;

import com.bytedance.retrofit2.client.Header;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

class RequestKeyBuilder implements RequestFormatter<BridgeRequest> {
    /**
     * Sorting by name without regard to case makes "a" come before "B". Collections.sort is
     * stable, so headers whose names differ only in case keep their JSON order.
     */
    Comparator<Header> headerComparator = new Comparator<Header>() {
        @Override
        public int compare(Header o1, Header o2) {
            return compareByName(o1, o2);
        }

        /**
         * Compares two header names, ignoring case differences.
         */
        public int compareByName(Header o1, Header o2) {
            return o1.getName().compareToIgnoreCase(o2.getName());
        }
    };

    @Override
    public String format(BridgeRequest request) {
        // The url is parsed again here instead of reading the request's stored baseUrl and path,
        // so the key reflects getUrl() at call time.
        String url = request.getUrl();
        UrlParser mParser = new UrlParser(url).parse();
        String baseUrl = mParser.getBaseUrl();
        String path = mParser.getPath();
        StringBuilder mBuilder = new StringBuilder();
        mBuilder.append("{");
        mBuilder.append("baseUrl:");
        // When UrlParser did not accept the url, baseUrl is null and the key starts with
        // "{baseUrl:null".
        mBuilder.append(baseUrl);

        if (!TextUtils.isEmpty(path)) {
            mBuilder.append(",path:");
            mBuilder.append(path);
        }

        String method = request.getMethod();
        // A null method is keyed as "get", matching the default used when the request is sent.
        if (method == null) {
            method = "get";
        }

        mBuilder.append(",method:");
        mBuilder.append(method.toLowerCase());

        mBuilder.append(",needAddCommonParams:")
                .append(request.getNeedCommonParams());

        // Appends the current time in milliseconds, so the key changes from call to call and only
        // matches when two calls fall in the same millisecond.
        if (request.needRandom()) {
            mBuilder.append(",mRandom:");
            mBuilder.append(System.currentTimeMillis());
        }

        boolean hasHeaders = false;
        List<Header> headers = parseHeaders(request.getHeader());
        if (headers != null && headers.size() > 0) {
            Collections.sort(headers, headerComparator);

            mBuilder.append(",header:{");
            for (Header header : headers) {
                mBuilder.append(header.getName());
                mBuilder.append(":");
                mBuilder.append(header.getValue());
                mBuilder.append(",");
                hasHeaders = true;
            }
            if (hasHeaders) {
                // Drops the comma left after the last header.
                mBuilder.deleteCharAt(mBuilder.length() - 1);
            }
            mBuilder.append("}");
        }
        // Only "get" (ignoring case) selects params; any other method, including "post", keys on
        // the data JSON instead.
        Map<String, String> params = buildParams(request.getParams(), request.getData(), isGet(method));
        boolean hasParams = false;
        if (params != null && params.size() > 0) {
            // The TreeMap sorts keys in case-sensitive natural order, unlike the case-insensitive
            // header sort.
            TreeMap<String, String> treeMap = new TreeMap<>();
            treeMap.putAll(params);
            mBuilder.append(",params:{");
            for (Map.Entry<String, String> entry : treeMap.entrySet()) {
                mBuilder.append(entry.getKey());
                mBuilder.append(":");
                mBuilder.append(entry.getValue());
                mBuilder.append(",");
                hasParams = true;
            }
            if (hasParams) {
                // Drops the comma left after the last entry.
                mBuilder.deleteCharAt(mBuilder.length() - 1);
            }
            mBuilder.append("}");
        }

        mBuilder.append("}");
        return mBuilder.toString();
    }

    private boolean isGet(String method) {
        return "get".equalsIgnoreCase(method);
    }

    private boolean isPost(String method) {
        return "post".equalsIgnoreCase(method);
    }

    /**
     * Any parse exception, including a null or non-object source, leaves the map empty, and then
     * the key has no params section.
     */
    private Map<String, String> buildParams(String params, String data, boolean isGet) {
        Map<String, String> map = new HashMap<>();
        try {
            JSONObject mObject = new JSONObject(isGet ? params : data);
            Iterator<String> mIterator = mObject.keys();
            while (mIterator.hasNext()) {
                String key = mIterator.next();
                String value = mObject.optString(key);
                map.put(key, value);
            }
        } catch (Exception e) {
        }
        return map;
    }

    /**
     * Empty, null or invalid JSON gives an empty list, and then the key has no header section.
     */
    private List<Header> parseHeaders(String header) {
        List<Header> mHeaders = new ArrayList<>();
        if (TextUtils.isEmpty(header)) {
            return mHeaders;
        }
        JSONObject mObject = null;
        try {
            mObject = new JSONObject(header);
        } catch (JSONException e) {
            e.printStackTrace();
            return mHeaders;
        }
        Iterator<String> mIterator = mObject.keys();
        while (mIterator.hasNext()) {
            String name = mIterator.next();
            String value = mObject.optString(name);
            Header mHeader = new Header(name, value);
            mHeaders.add(mHeader);
        }
        return mHeaders;
    }
}
