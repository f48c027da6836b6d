// Stand-in for Umeng update: the check asks the app's own server (Const.CHECK_UPDATE, as HomeTabActivity does) and
// hands the listener 0 with the newest version, 1 for none, or 3 when the check fails; the dialogs download nothing.
package com.umeng.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.belnodex.wallet.utils.Const;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class UmengUpdateAgent {

    private static UmengUpdateListener updateListener;
    private static RequestQueue queue;

    public static void update(Context context) {
        checkUpdate(context);
    }

    public static void forceUpdate(Context context) {
        checkUpdate(context);
    }

    // The check runs on any network and the listener decides what to show, so these two settings change nothing.
    public static void setUpdateOnlyWifi(boolean onlyWifi) {
    }

    public static void setUpdateAutoPopup(boolean autoPopup) {
    }

    /**
     * The listener is dropped, as nothing downloads here; Umeng reports download progress and the
     * download's end to it.
     */
    public static void setDownloadListener(UmengDownloadListener listener) {
    }

    /**
     * The listener is dropped, as no dialog here calls it; Umeng calls it from its update dialog's
     * buttons.
     */
    public static void setDialogListener(UmengDialogButtonListener listener) {
    }

    // Callers set the listener after starting the check; the answer goes to the one set when it arrives.
    public static void setUpdateListener(UmengUpdateListener listener) {
        updateListener = listener;
    }

    /**
     * Only the version name is shown, since UpdateResponse here holds nothing else; Umeng's dialog
     * also shows the update notes.
     */
    public static void showUpdateDialog(final Context context, final UpdateResponse response) {
        new AlertDialog.Builder(context).setTitle("发现新版本").setMessage("最新版本：" + response.version)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startDownload(context, response);
                    }
                }).setNegativeButton("以后再说", null).show();
    }

    public static void startDownload(Context context, UpdateResponse response) {
        new AlertDialog.Builder(context).setTitle("下载新版本")
                .setMessage("请到应用商店更新到 " + response.version).setPositiveButton("确定", null).show();
    }

    private static void checkUpdate(Context context) {
        final Map<String, String> params = new HashMap<String, String>();
        try {
            params.put("current_version", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
        } catch (Exception e) {
            params.put("current_version", "");
        }
        params.put("plat_form", "ANDROID");
        params.put("business_line", "1");
        if (queue == null) {
            queue = Volley.newRequestQueue(context.getApplicationContext());
        }
        queue.add(new StringRequest(Request.Method.POST, Const.CHECK_UPDATE, new Response.Listener<String>() {
            @Override
            public void onResponse(String answer) {
                try {
                    JSONObject json = new JSONObject(answer);
                    if ("1".equals(json.optString("isUpgrade"))) {
                        report(0, new UpdateResponse(json.getString("version")));
                    } else {
                        report(1, null);
                    }
                } catch (JSONException e) {
                    report(3, null);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                report(3, null);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        });
    }

    private static void report(int status, UpdateResponse response) {
        if (updateListener != null) {
            updateListener.onUpdateReturned(status, response);
        }
    }
}
