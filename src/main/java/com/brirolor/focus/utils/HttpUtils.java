/*
 * Sends GET and form-encoded POST requests with Apache HttpClient, attaching DeviceInfo headers
 * and the WebView cookie. Each call returns the raw HttpResponse, or null when anything throws.
 * After a response arrives, cookies the client collected are copied back into the WebView
 * CookieManager under the same key addCookieHeader reads, so the WebView and these requests share
 * cookies. saveCookie and getSavedCookie are a separate pair that keep one cookie string under the
 * "cookie" key of the focusSettings preferences, without touching CookieManager.
 */
package com.brirolor.focus.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.webkit.CookieManager;

import java.net.URI;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class HttpUtils {
    public static String getSavedCookie(Context context){
		SharedPreferences settings = context.getSharedPreferences("focusSettings", Context.MODE_PRIVATE);
		// Returns "" when saveCookie has never stored a value.
		return settings.getString("cookie", "");
    }

    public static HttpResponse httpGet(String url, Context context){
        DefaultHttpClient httpClient = null;
        HttpResponse httpResponse = null;
        try {
            HttpGet request = new HttpGet();
            HttpParams httpParameters = new BasicHttpParams();
            // Allows up to 10 s to connect and 3 s of silence between reads. A timeout throws, is
            // logged, and yields null.
            HttpConnectionParams.setConnectionTimeout(httpParameters, 10000);
            HttpConnectionParams.setSoTimeout(httpParameters, 3000);
            // A new client is built per call, so its cookie store holds only cookies set by this
            // one exchange.
            httpClient = new DefaultHttpClient(httpParameters);
            request.setURI(new URI(url));
	        addDeviceHeaders(request, context);
            addCookieHeader(request);
            httpResponse = httpClient.execute(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Cookies are copied only when a response actually came back.
        if (httpClient != null && httpResponse != null) {
            saveCookies(httpClient);
        }
        return httpResponse;
    }

    public static HttpResponse httpPost(String url, List<NameValuePair> params, Context context){
        DefaultHttpClient httpClient = null;
        HttpResponse response = null;
        try {
            HttpPost request = new HttpPost();
            HttpParams httpParameters = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParameters, 10000);
            HttpConnectionParams.setSoTimeout(httpParameters, 3000);
            httpClient = new DefaultHttpClient(httpParameters);
            request.setURI(new URI(url));
            // Parameters go out as a UTF-8 application/x-www-form-urlencoded body.
            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params, "UTF-8");
            request.setEntity(entity);
	        addDeviceHeaders(request, context);
            addCookieHeader(request);
            response = httpClient.execute(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (httpClient != null && response != null) {
            saveCookies(httpClient);
        }
        return response;
    }

    private static void addCookieHeader(HttpRequest request) {
        CookieManager cookieManager = CookieManager.getInstance();
        // A null cookie is left out rather than sent as an empty header.
        if (cookieManager != null) {
            String cookie = cookieManager.getCookie("app.example/");
            if (cookie != null)
                request.addHeader("Cookie", cookie);
        }
    }

    private static void addDeviceHeaders(HttpRequest request, Context context) {
	    Map<String, String> headers = DeviceInfo.getRequestHeaders(context);
	    for (Map.Entry<String, String> entry : headers.entrySet()) {
		    request.addHeader(entry.getKey(), entry.getValue());
	    }
    }

    private static void saveCookies(DefaultHttpClient httpClient){
        List<Cookie> cookies = httpClient.getCookieStore().getCookies();
        // Each cookie is written as "name=value; domain=...", with one setCookie call per cookie.
        if (!cookies.isEmpty()){
            CookieManager cookieManager = CookieManager.getInstance();
            for (Cookie cookie : cookies) {
                String value = cookie.getName()+"="+cookie.getValue()+"; domain="+cookie.getDomain();
                cookieManager.setCookie("app.example/",value);
            }
        }
    }

    public static void saveCookie(String cookie, Context context)
    {
        SharedPreferences settings = context.getSharedPreferences("focusSettings", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("cookie", cookie);
        // apply writes asynchronously, so this returns before the value reaches storage.
        editor.apply();
    }
}
