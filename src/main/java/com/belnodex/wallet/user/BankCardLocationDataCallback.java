/*
 * Handles the server reply to a location data request for PerfectBankCardInfoActivity. Status
 * "200" with non-empty "data" shows the data and caches it with PreferenceUtil.saveLocationData.
 * Status "200" without data gives a no-location toast. Status "300" shows the message, runs
 * Utils.doWhenOutLine and opens LoginActivity. Status "408" only shows the message.
 */
package com.belnodex.wallet.user;

import android.content.Intent;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.Toast;

import com.belnodex.wallet.R;
import com.belnodex.wallet.login.LoginActivity;
import com.belnodex.wallet.utils.PreferenceUtil;
import com.belnodex.wallet.utils.ToastMaster;
import com.belnodex.wallet.utils.Utils;
import com.belnodex.wallet.utils.VolleySingleton;

import org.json.JSONException;
import org.json.JSONObject;

class BankCardLocationDataCallback implements VolleySingleton.VolleyJsonCallback {

    final PerfectBankCardInfoActivity activity;

    BankCardLocationDataCallback(PerfectBankCardInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject result) {
        try {
            // The loading dialog is closed before any parsing. It is therefore closed even when a
            // key is missing and a JSONException follows.
            activity.dismissLoadingDialog();
            String status = result.getString("status");
            String message = result.getString("message");
            if (TextUtils.equals(status, "200")) {
                // Data must be present and non-empty as text. For example, "data":"" counts as no
                // location.
                if (result.has("data") && !TextUtils.isEmpty(result.get("data").toString())) {
                    String data = result.getString("data");
                    // The data is shown first and then saved. The saved copy is the same string
                    // that was displayed.
                    activity.showData(data);
                    PreferenceUtil.saveLocationData(activity, data);
                } else {
                    Toast.makeText(activity, activity.getResources().getString(R.string.no_location), Toast.LENGTH_SHORT).show();
                }
            } else if (TextUtils.equals(status, "300")) {
                ToastMaster.makeText(activity, message, Toast.LENGTH_SHORT);
                Utils.doWhenOutLine(activity);
                Intent intent = new Intent(activity, LoginActivity.class);
                activity.startActivity(intent);
            } else if (TextUtils.equals(status, "408")) {
                ToastMaster.makeText(activity, message, Toast.LENGTH_LONG);
            }
        } catch (JSONException e) {
            ToastMaster.makeText(activity, activity.getString(R.string.data_exception), Toast.LENGTH_LONG);
        } catch (WindowManager.BadTokenException e) {
        }
    }

}
