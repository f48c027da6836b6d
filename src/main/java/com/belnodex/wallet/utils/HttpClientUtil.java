/*
 * Sends GET or form-encoded POST requests through a caller-supplied Apache HttpClient and reports
 * the outcome as an Android Message instead of throwing. Both methods attach the same cookie set
 * built from application state: source, channel, SSID, the stored address preference, the app
 * version code and an optional wallet token. The response body is read as a String only for status
 * 200, and each request is aborted in a finally block after the result is taken.
 */
package com.belnodex.wallet.utils;

import android.os.Message;
import android.text.TextUtils;

import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;
import com.belnodex.wallet.publicuse.MainApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class HttpClientUtil {

    /** 请求来源 */
    public static final String VISON_SOURCE = "android";
    public static String TAG = "httpClientUtil";

    /**
     * The result's arg1 is 1 with the body String in obj for status 200, 0 for any other status
     * with obj left null, and -1 when building or executing the request throws.
     */
    public static Message sendGetRequestString(HttpClient getClient, String url, String accessToken) {
        Message msg = new Message();
        HttpGet httpGet = new HttpGet(url);
        // Each value is added as its own "cookie" header holding one name=value pair, not joined
        // into a single header.
        httpGet.addHeader("cookie", "VISIT_SOURCE=" + VISON_SOURCE);
        httpGet.addHeader("cookie", "channel=" + MainApplication.getChannel());
        httpGet.addHeader("cookie", "ssid_info=" + Utils.getUserSSID(MainApplication.getApplication().getApplicationContext()));
        String strAddressInfo = PreferenceUtil.getStrInfo(MainApplication.getApplication().getApplicationContext(), "user_address_info");
        httpGet.addHeader("cookie", "address_info=" + strAddressInfo);

        // If reading the version code throws, the cookie carries 4, so a CURRENT_VERSION value is
        // always sent.
        int current_version = 4;
        try {
            current_version = Utils.getVersionCode(MainApplication.getApplication());
        } catch (Exception e) {
            current_version = 4;
        }
        httpGet.addHeader("cookie", "CURRENT_VERSION=" + current_version);

        // TextUtils.isEmpty is true for both null and "", so the wallet_token cookie is left out
        // in either case.
        if (!TextUtils.isEmpty(accessToken)) {
            httpGet.addHeader("cookie", "wallet_token=" + accessToken);
        }

        HttpResponse httpResponse = null;
        try {
            LogUtils.logD("httpUtil", url + "--- 真正请求之前");
            // Requests go through the instrumentation wrapper whenever the client is an
            // HttpClient; a null client fails the check, then throws on execute and ends with arg1
            // -1.
            if (getClient instanceof HttpClient) {
                httpResponse = NBSInstrumentation.execute(getClient, httpGet);
            } else {
                httpResponse = getClient.execute(httpGet);
            }

            LogUtils.logD("httpUtil:", "访问URL： " + url + "返回状态码：" + httpResponse.getStatusLine().getStatusCode());
            // Only exactly 200 counts as success; 201 or 204 give arg1 0 and the body is never
            // read.
            if (httpResponse.getStatusLine().getStatusCode() == 200) {
                String result = EntityUtils.toString(httpResponse.getEntity());
                LogUtils.logD("httpUtil:", "访问URL： " + url + "返回数据： " + result);
                msg.arg1 = 1;
                msg.obj = result;
            } else {
                msg.arg1 = 0;
            }
        } catch (Exception e) {
            msg.arg1 = -1;
        } finally {
            // Aborting runs after the body, if any, has been read into a String, so the result is
            // kept while the request is released.
            if (null != httpGet) {
                httpGet.abort();
            }
        }
        return msg;
    }

    /**
     * 发送post请求，获取String返回数据
     */
    public static Message sendPostRequestString(HttpClient postClient, String url, Map<String, String> params, String accessToken) {
        // Same cookies, status handling and arg1 codes as the GET method, with params sent as a
        // form body.
        Message msg = new Message();
        HttpPost httpPost = new HttpPost(url);
        httpPost.addHeader("cookie", "VISIT_SOURCE=" + VISON_SOURCE);
        LogUtils.logD("VISIT_SOURCE" + VISON_SOURCE);
        httpPost.addHeader("cookie", "channel=" + MainApplication.getChannel());
        httpPost.addHeader("cookie", "ssid_info=" + Utils.getUserSSID(MainApplication.getApplication().getApplicationContext()));
        String strAddressInfo = PreferenceUtil.getStrInfo(MainApplication.getApplication().getApplicationContext(), "user_address_info");
        httpPost.addHeader("cookie", "address_info=" + strAddressInfo);
        int current_version = 4;
        try {
            current_version = Utils.getVersionCode(MainApplication.getApplication());
        } catch (Exception e) {
            current_version = 4;
        }
        httpPost.addHeader("cookie", "CURRENT_VERSION=" + current_version);
        LogUtils.logD("CURRENT_VERSION = " + current_version);

        if (!TextUtils.isEmpty(accessToken)) {
            httpPost.addHeader("cookie", "wallet_token=" + accessToken);
        }

        HttpResponse httpResponse = null;
        try {
            // A null or empty map sends the POST with no entity at all.
            if (params != null && params.size() > 0) {
                List<NameValuePair> qparams = new ArrayList<NameValuePair>();
                Set<Map.Entry<String, String>> entry = params.entrySet();
                // Pairs follow the map's iteration order, so a HashMap gives no fixed field order
                // in the body.
                for (Map.Entry<String, String> parm : entry) {
                    qparams.add(new BasicNameValuePair(parm.getKey(), parm.getValue()));
                }
                // Values are URL-encoded as UTF-8; for example {a="1", b="x y"} becomes the body
                // a=1&b=x+y.
                UrlEncodedFormEntity entity = new UrlEncodedFormEntity(qparams, "utf-8");
                httpPost.setEntity(entity);
            }
            LogUtils.logD("httpUtil", url + "--- 真正请求之前");
            if (postClient instanceof HttpClient) {
                httpResponse = NBSInstrumentation.execute(postClient, httpPost);
            } else {
                httpResponse = postClient.execute(httpPost);
            }

            LogUtils.logD("httpUtil:", "访问URL： " + url + "返回状态码：" + httpResponse.getStatusLine().getStatusCode());
            if (httpResponse.getStatusLine().getStatusCode() == 200) {
                String result = EntityUtils.toString(httpResponse.getEntity());
                LogUtils.logD("httpUtil:", "访问URL： " + url + "返回数据： " + result);
                msg.arg1 = 1;
                msg.obj = result;
            } else {
                msg.arg1 = 0;
            }
        } catch (Exception e) {
            // Encoding, network and reading errors all collapse to -1 and the exception itself is
            // dropped.
            msg.arg1 = -1;
        } finally {
            if (null != httpPost) {
                httpPost.abort();
            }
        }
        return msg;
    }
}
