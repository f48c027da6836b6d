/*
 * Sends HTTP GET requests and form-encoded POST requests through one shared static Apache
 * HttpClient, and reports each outcome as an Android Message instead of throwing. Both methods
 * attach the same identifying cookies: visit source, channel, SSID, stored address info, app
 * version code and, when given, a wallet token. The response status decides the Message. arg1 is 1
 * with the body string in obj for status 200, 0 for any other status, and -1 when building,
 * sending or reading the request throws.
 */
package com.belnodex.wallet.utils.network;

import android.os.Message;
import android.text.TextUtils;

import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;
import com.belnodex.wallet.publicuse.MainApplication;
import com.belnodex.wallet.utils.LogUtils;
import com.belnodex.wallet.utils.PreferenceUtil;
import com.belnodex.wallet.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class HttpRequestUtil {
    public static String TAG = "httpClientUtil";
    /**
     * Created once and reused by every call of both methods, so connection state and settings are
     * shared across requests.
     */
    private static HttpClient mHttpClient = new DefaultHttpClient();

    /**
     * GET请求方式
     */
    public static Message sendGetRequestString(String url, String mToken) {
        Message message = new Message();
        HttpGet httpGet = new HttpGet(url);
        // Each cookie is sent as a separate cookie header rather than one combined header.
        httpGet.addHeader("cookie", "VISIT_SOURCE=android");
        httpGet.addHeader("cookie", "channel=" + MainApplication.getChannel());
        String userSSID = Utils.getUserSSID(MainApplication.getApplication().getApplicationContext());
        httpGet.addHeader("cookie", "ssid_info=" + userSSID);
        httpGet.addHeader("cookie", "address_info=" + PreferenceUtil.getStrInfo(MainApplication.getApplication().getApplicationContext(), "user_address_info"));
        // This fallback version is sent when the version-code lookup throws; the exception is
        // swallowed so the request still goes out.
        int currentVersion = 4;
        try {
            currentVersion = Utils.getVersionCode(MainApplication.getApplication());
        } catch (Exception e) {
        }

        httpGet.addHeader("cookie", "CURRENT_VERSION=" + currentVersion);
        // A null or empty token leaves the wallet_token cookie out entirely.
        if(!TextUtils.isEmpty(mToken)) {
            httpGet.addHeader("cookie", "wallet_token=" + mToken);
        }

        try {
            HttpResponse response = null;
            // mHttpClient is declared HttpClient and initialized non-null, so this test is false
            // and the call takes the NBSInstrumentation.execute branch.
            if (!(mHttpClient instanceof HttpClient)) {
                response = mHttpClient.execute(httpGet);
            } else {
                response = NBSInstrumentation.execute(mHttpClient, httpGet);
            }
            LogUtils.logD("httpUtil:", "访问URL： "+url+"返回状态码："+response.getStatusLine().getStatusCode());
            // Only exactly 200 counts as success; other 2xx codes such as 204 give arg1 = 0 with
            // obj left null.
            if (response.getStatusLine().getStatusCode() == 200) {
                // Reads the whole entity into a String using its declared charset, or ISO-8859-1
                // when none is given.
                String returnMsg = EntityUtils.toString(response.getEntity());
                LogUtils.logD("httpUtil:", "访问URL： "+url+"返回数据： "+returnMsg);
                message.arg1 = 1;
                message.obj = returnMsg;
            } else {
                message.arg1 = 0;
            }
        } catch (Exception e) {
            // Any exception, including a failed body read after a 200, gives -1 with obj unset, so
            // callers must check arg1 before using obj.
            message.arg1 = -1;
        }

        return message;
    }

    /**
     * Uses the same cookies and result codes as the GET method; params become a UTF-8 form body.
     */
    public static Message sendPostRequestString(String url, Map<String, String> params, String mToken) {
        Message message = new Message();
        HttpPost httppost = new HttpPost(url);

        httppost.addHeader("cookie", "VISIT_SOURCE=android");
        httppost.addHeader("cookie", "channel=" + MainApplication.getChannel());

        String userSSID = Utils.getUserSSID(MainApplication.getApplication().getApplicationContext());
        httppost.addHeader("cookie", "ssid_info=" + userSSID);
        httppost.addHeader("cookie", "address_info=" + PreferenceUtil.getStrInfo(MainApplication.getApplication().getApplicationContext(), "user_address_info"));

        int currentVersion = 4;
        try {
            currentVersion = Utils.getVersionCode(MainApplication.getApplication());
        } catch (Exception e) {
        }

        httppost.addHeader("cookie", "CURRENT_VERSION=" + currentVersion);
        if(!TextUtils.isEmpty(mToken)) {
            httppost.addHeader("cookie", "wallet_token=" + mToken);
        }
        try {
            // With null or empty params no entity is set, so the POST is sent without a body.
            if (params != null && params.size() > 0) {
                List<NameValuePair> nvps = new ArrayList<>();
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    nvps.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
                }
                // Encodes pairs in the map's iteration order; for example, {a=1, b=x y} becomes
                // a=1&b=x+y with a form-urlencoded content type.
                httppost.setEntity(new UrlEncodedFormEntity(nvps, "utf-8"));
            }
            HttpResponse response = null;
            if (!(mHttpClient instanceof HttpClient)) {
                response = mHttpClient.execute(httppost);
            } else {
                response = NBSInstrumentation.execute(mHttpClient, httppost);
            }
            LogUtils.logD("httpUtil:", "访问URL： "+url+"返回状态码："+response.getStatusLine().getStatusCode());
            if (response.getStatusLine().getStatusCode() == 200) {
                String returnMsg = EntityUtils.toString(response.getEntity());
                LogUtils.logD("httpUtil:", "访问URL： "+url+"返回数据： "+returnMsg);
                message.arg1 = 1;
                message.obj = returnMsg;
            } else {
                message.arg1 = 0;
            }
        } catch (Exception e) {
            message.arg1 = -1;
        }

        return message;
    }
}
