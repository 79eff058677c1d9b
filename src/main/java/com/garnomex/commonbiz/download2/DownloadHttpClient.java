/*
 * Opens a streaming HTTP download for a URL and returns a handle over the live call. The method a
 * builds the header list, splits the URL with UrlUtils.parseUrl, creates a service for the base
 * URL and runs a synchronous downloadFile call. An empty URL, a missing service, call or body, or
 * any exception from the request yields null instead of a handle. The returned handle shares the
 * call, the response and the body stream it captured: L_() hands out that stream, and d() cancels
 * the call and closes the stream.
 */
package com.garnomex.commonbiz.download2;

import android.text.TextUtils;
import android.util.Pair;

import com.bytedance.common.utility.StringUtils;
import com.bytedance.frameworks.baselib.network.http.c_2;
import com.bytedance.frameworks.baselib.network.http.util.UrlUtils;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.SsResponse;
import com.bytedance.retrofit2.client.Header;
import com.bytedance.retrofit2.mime.TypedInput;
import com.bytedance.ttnet.INetworkApi;
import com.bytedance.ttnet.utils.RetrofitUtils;
import com.ss.android.socialbase.downloader.model.HttpHeader;
import com.ss.android.socialbase.downloader.network.i;
import com.ss.android.socialbase.downloader.network.j;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class DownloadHttpClient implements j {
  public static ChangeQuickRedirect quickRedirect;
  
  public i a(int maxLength, String url, List<HttpHeader> requestHeaders) throws IOException {
    // When the patch proxy reports the call as supported, its result replaces the whole method
    // body; every method in this file opens with the same guard.
    PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[] { Integer.valueOf(maxLength), url, requestHeaders }, this, quickRedirect, false, 20819);
    if (patchProxyResult.isSupported)
      return (i)patchProxyResult.result; 
    if (StringUtils.isEmpty(url))
      return null; 
    ArrayList<Header> arrayList = new ArrayList<Header>();
    String userAgent = c_2.f();
    String userAgentValue = userAgent;
    // An empty value from c_2.f() is treated like null, so no User-Agent header with an empty
    // value is sent.
    if (TextUtils.isEmpty(userAgent))
      userAgentValue = null; 
    // When known, User-Agent goes first and caller headers follow. A caller's own User-Agent is therefore
    // added as a second header, not a replacement.
    if (userAgentValue != null)
      arrayList.add(new Header("User-Agent", userAgentValue));
    if (requestHeaders != null)
      for (HttpHeader httpHeader : requestHeaders)
        arrayList.add(new Header(httpHeader.getName(), httpHeader.getValue()));  
    // Added after the caller's headers, so it is always present; under HTTP, identity asks the
    // server to send the body without content coding.
    arrayList.add(new Header("Accept-Encoding", "identity"));
    LinkedHashMap<String, String> linkedHashMap = new LinkedHashMap<String, String>();
    // The returned pair is split into base URL and path, and the map the call fills keeps
    // insertion order and goes to downloadFile unchanged.
    Pair pair = UrlUtils.parseUrl(url, linkedHashMap);
    String baseUrl = (String)pair.first;
    String path = (String)pair.second;
    INetworkApi iNetworkApi = RetrofitUtils.createSsService(baseUrl, INetworkApi.class);
    if (iNetworkApi != null) {
      Call call = iNetworkApi.downloadFile(false, maxLength, path, linkedHashMap, arrayList, null);
      if (call == null)
        return null; 
      SsResponse ssResponse;
      try {
        // Runs the request on the calling thread; any exception is printed and turned into a null
        // return, so request failures do not propagate as IOException.
        ssResponse = call.execute();
      } catch (Exception exception) {
        exception.printStackTrace();
        ssResponse = null;
      } 
      if (ssResponse == null)
        return null; 
      TypedInput typedInput = (TypedInput)ssResponse.body();
      if (typedInput != null) {
        // The stream is taken once and captured, so every L_() call returns this same object.
        InputStream inputStream = typedInput.in();
        SsResponse response = ssResponse;
        return new i() {
            public static ChangeQuickRedirect quickRedirect;
            
            public int b() {
              PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, quickRedirect, false, 20814);
              // Returns the HTTP status code of the captured response.
              return patchProxyResult.isSupported ? ((Integer)patchProxyResult.result).intValue() : response.code();
            }
            
            public InputStream L_() {
              return inputStream;
            }
            
            public String a(String name) {
              PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[] { name }, this, quickRedirect, false, 20813);
              // Looks the name up in the response headers through findHeaderValue, so the match
              // ignores case and the first matching header wins.
              name = patchProxyResult.isSupported ? (String)patchProxyResult.result : DownloadHttpClient.this.findHeaderValue(response.headers(), name);
              return name;
            }
            
            public void c() {
              if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 20815).isSupported)
                return; 
              // Cancels the call only; the stream stays open until d() runs.
              call.cancel();
            }
            
            public void d() {
              if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 20816).isSupported)
                return; 
              // Cancelling and closing sit in separate try blocks, so a failing cancel still lets
              // the stream close; errors are printed, not thrown.
              try {
                if (!call.isCanceled())
                  call.cancel(); 
              } catch (Throwable throwable) {
                throwable.printStackTrace();
              } 
              try {
                if (inputStream != null)
                  inputStream.close(); 
                return;
              } catch (Throwable throwable) {
                throwable.printStackTrace();
                return;
              } 
            }
          };
      } 
    } 
    return null;
  }
  
  /**
   * Returns the value of the first header whose name equals the given name ignoring case, for
   * example "content-length" matching "Content-Length"; a null list, an empty name or no match
   * gives null.
   */
  private String findHeaderValue(List<Header> headers, String name) {
    PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[] { headers, name }, this, quickRedirect, false, 20817);
    if (patchProxyResult.isSupported)
      return (String)patchProxyResult.result; 
    if (headers != null) {
      if (TextUtils.isEmpty(name))
        return null; 
      for (Header header : headers) {
        if (name.equalsIgnoreCase(header.getName()))
          return header.getValue(); 
      } 
    } 
    return null;
  }
}
