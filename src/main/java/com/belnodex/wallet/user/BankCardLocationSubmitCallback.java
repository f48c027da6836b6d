/*
 * Handles the server reply after bank card location details are submitted. On status "200" it
 * shows a success dialog. Pressing OK there copies the submitted province, city, area and branch
 * from the request map into a result Intent, returns RESULT_OK and finishes the activity. Status
 * "300" logs the user out and opens LoginActivity. Status "408" shows the message. Status "414"
 * shows the message and restarts PerfectBankCardInfoActivity fresh. Other statuses are ignored.
 */
package com.belnodex.wallet.user;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.Toast;

import com.belnodex.wallet.R;
import com.belnodex.wallet.login.LoginActivity;
import com.belnodex.wallet.utils.DialogUtil;
import com.belnodex.wallet.utils.ToastMaster;
import com.belnodex.wallet.utils.Utils;
import com.belnodex.wallet.utils.VolleySingleton;
import com.belnodex.wallet.widget.dialog.OnClickDialogBtnListener;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class BankCardLocationSubmitCallback implements VolleySingleton.VolleyJsonCallback {


    final PerfectBankCardInfoActivity activity;
    /**
     * The submitted request parameters. Its values are cast to String when the result is built.
     */
    final Map map;

    BankCardLocationSubmitCallback(PerfectBankCardInfoActivity activity, Map map) {
        super();
        this.activity = activity;
        this.map = map;
    }


    @Override
    public void onSuccess(JSONObject result) {
        try {
            String status = result.getString("status");
            String message = result.getString("message");
            if (TextUtils.equals(status, "200")) {
                DialogUtil.confirmDialog(activity, activity.getString(R.string.perfect_notice_success), activity.getString(R.string.showmsgdialog_ok), "", new OnClickDialogBtnListener() {

                    public void onOkClick() {
                        Intent details = new Intent();
                        // The map size decides which levels are returned. Size 1 gives the
                        // province only. Size 2 gives province and city. Any other size gives all
                        // three, and a key missing from the map yields a null extra.
                        if (map.size() == 1) {
                            details.putExtra("bank_province", (String) map.get("province"));
                        } else {
                            if (map.size() == 2) {
                                details.putExtra("bank_province", (String) map.get("province"));
                                details.putExtra("bank_city", (String) map.get("city"));
                            } else {
                                details.putExtra("bank_province", (String) map.get("province"));
                                details.putExtra("bank_city", (String) map.get("city"));
                                details.putExtra("bank_area", (String) map.get("area"));
                            }
                        }

                        // "bank_location" is set from "branch" whatever the map size.
                        details.putExtra("bank_location", (String) map.get("branch"));
                        // The result is set before finish() so the calling activity receives these
                        // extras.
                        activity.setResult(Activity.RESULT_OK, details);
                        activity.finish();
                    }

                    public void onCancelClick() {

                    }

                }).show();
            } else if (TextUtils.equals(status, "300")) {
                ToastMaster.makeText(activity, message, Toast.LENGTH_SHORT);
                Utils.doWhenOutLine(activity);
                Intent intent = new Intent(activity, LoginActivity.class);
                activity.startActivity(intent);
            } else if (TextUtils.equals(status, "408")) {
                ToastMaster.makeText(activity, message, Toast.LENGTH_LONG);
            } else if (TextUtils.equals(status, "414")) {
                ToastMaster.makeText(activity, message, Toast.LENGTH_LONG);
                // For "414" a new instance of the same screen is started and this one is finished,
                // so the user starts the form again.
                Intent intent = new Intent(activity, PerfectBankCardInfoActivity.class);
                activity.startActivity(intent);
                activity.finish();
            }
        } catch (JSONException e) {
            ToastMaster.makeText(activity, activity.getString(R.string.data_exception), Toast.LENGTH_LONG);
        } catch (WindowManager.BadTokenException e) {
        }
    }

}
