/*
 * Asks the server whether the signed-in user has a bound bank card and passes the answer to an
 * OnCheckBindBankCardStatus callback. The response status picks the path. Some cases call the
 * callback at once; others first show a confirm dialog and call it only on OK; the failure cases
 * also show a long toast. Encrypted card fields are decrypted with Utils.decrypt into Bundle
 * entries, and the receiving screens read them by key.
 */
package com.belnodex.wallet.publicuse;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.belnodex.wallet.R;
import com.belnodex.wallet.login.LoginActivity;
import com.belnodex.wallet.utils.Const;
import com.belnodex.wallet.utils.DialogUtil;
import com.belnodex.wallet.utils.ToastMaster;
import com.belnodex.wallet.utils.Utils;
import com.belnodex.wallet.utils.VolleySingleton;
import com.belnodex.wallet.widget.dialog.OnClickDialogBtnListener;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckBindBankCardUtils {
    /**
     * Posts with no parameters and the given access token, and the view is handed straight to
     * VolleySingleton. Nothing is returned; outcomes reach callback only through the success
     * handler defined here.
     */
    public static void getBindBankCard(final Activity activity, String access_token, View view, final OnCheckBindBankCardStatus callback) {
        VolleySingleton.sendPostRequestString(activity,
                Const.BING_BANKCARD_BEFORE_CHECK, null, access_token, view,
                new VolleySingleton.VolleyJsonCallback() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        try {
                            // status and message are read before any branch. A response missing
                            // either one throws JSONException, which ends in the data_exception
                            // toast without any callback.
                            String current_status = jsonObject.getString("status");
                            final String message = jsonObject.getString("message");
                            if (TextUtils.equals(current_status, "300")) {
                                // The callback learns of the logout before the dialog appears.
                                // Pressing OK then opens LoginActivity, and cancel does nothing.
                                callback.OnLoginOut();
                                // 绑定卡之前校验未登录，提示重新登录
                                DialogUtil.confirmDialog(activity,
                                        message,
                                        activity.getString(R.string.showmsgdialog_ok),
                                        "",
                                        new OnClickDialogBtnListener() {
                                            @Override
                                            public void onOkClick() {
                                                Intent intent = new Intent(activity, LoginActivity.class);
                                                activity.startActivity(intent);
                                            }
                                            @Override
                                            public void onCancelClick() {

                                            }
                                        }).show();
                            } else if (TextUtils.equals(current_status, "200")) {
                                // 未绑卡，确认后进入绑卡流程
                                JSONObject jsonData = jsonObject.getJSONObject("data");
                                // The name and ID number are decrypted before the dialog opens,
                                // but the callback receives them only if the user presses OK.
                                final String realName = Utils.decrypt(jsonData.getString("realName"));
                                final String icNo = Utils.decrypt(jsonData.getString("icNo"));
                                DialogUtil.confirmDialog(activity,
                                        message,
                                        activity.getString(R.string.showmsgdialog_ok),
                                        "",
                                        new OnClickDialogBtnListener() {
                                            @Override
                                            public void onOkClick() {
                                                Bundle bundle = new Bundle();
                                                bundle.putString("bank_realname", realName);
                                                bundle.putString("bank_card_id", icNo);
                                                callback.OnNoBind(bundle);
                                            }

                                            @Override
                                            public void onCancelClick() {
                                                // do nothing
                                            }
                                        }).show();
                            } else if (TextUtils.equals(current_status, "310")) {
                                // 特殊用户等待授权
                                JSONObject jsonData = jsonObject.getJSONObject("data");
                                // These values stay encrypted until onOkClick, so cancelling skips
                                // decryption. Bank name, code, limit and logo are passed through
                                // as received.
                                final String cardNo = jsonData.getString("cardNo");
                                final String bankName = jsonData.getString("bank_name");
                                final String bankLimit = jsonData.getString("bank_limit_info");
                                final String bankLogo = jsonData.getString("bank_logo_url");
                                final String realName = jsonData.getString("realName");
                                final String icNo = jsonData.getString("icNo");
                                final String userPhone = jsonData.getString("userPhone");
                                final String bankCode = jsonData.getString("bankCode");
                                DialogUtil.confirmDialog(activity,
                                        message,
                                        activity.getString(R.string.showmsgdialog_ok),
                                        "",
                                        new OnClickDialogBtnListener() {
                                            @Override
                                            public void onOkClick() {
                                                Bundle bundle = new Bundle();
                                                // special_user sets this bundle apart from the
                                                // already-bound bundle. That bundle has no such key
                                                // but adds the last four digits, bank_info_status
                                                // and the branch location fields.
                                                bundle.putBoolean("special_user", true);
                                                bundle.putString("bank_account", Utils.decrypt(cardNo));
                                                bundle.putString("bank", bankName);
                                                bundle.putString("bank_code", bankCode);
                                                bundle.putString("bank_limit_info", bankLimit);
                                                bundle.putString("bank_logo_info", bankLogo);
                                                bundle.putString("recharge_phone_number", Utils.decrypt(userPhone));
                                                bundle.putString("bank_realname", Utils.decrypt(realName));
                                                bundle.putString("bank_card_id", Utils.decrypt(icNo));
                                                callback.OnSpecialUserWaitOauth(bundle);
                                            }

                                            @Override
                                            public void onCancelClick() {
                                                // do nothing
                                            }
                                        }).show();
                            } else if (TextUtils.equals(current_status, "311")) {
                                // 已绑卡
                                JSONObject jsonData = jsonObject.getJSONObject("data");
                                // For an already bound card no dialog is shown. Every field is
                                // read first, so a missing one aborts before OnHadBind is called.
                                final String cardNo = jsonData.getString("cardNo");
                                final String bankName = jsonData.getString("bank_name");
                                final String bankLimit = jsonData.getString("bank_limit_info");
                                final String bankLogo = jsonData.getString("bank_logo_url");
                                final String realName = jsonData.getString("realName");
                                final String icNo = jsonData.getString("icNo");
                                final String userPhone = jsonData.getString("userPhone");
                                final String bankCode = jsonData.getString("bankCode");
                                final String province = jsonData.getString("province");
                                final String city = jsonData.getString("city");
                                final String area = jsonData.getString("area");
                                final String location = jsonData.getString("branch");
                                final String bankInfoStatus = jsonData.getString("need_improve_bankinfo");
                                Bundle bundle = new Bundle();
                                String normalCardNo = Utils.decrypt(cardNo);
                                bundle.putString("bank_account", normalCardNo);
                                bundle.putString("bank", bankName);
                                bundle.putString("bank_code", bankCode);
                                bundle.putString("bank_limit_info", bankLimit);
                                bundle.putString("bank_logo_info", bankLogo);
                                bundle.putString("recharge_phone_number", Utils.decrypt(userPhone));
                                bundle.putString("bank_realname", Utils.decrypt(realName));
                                bundle.putString("bank_card_id", Utils.decrypt(icNo));
                                // Takes the last four characters of the decrypted number, so
                                // 1234567812345678 gives 5678.
                                bundle.putString("bank_card_last_four", normalCardNo.substring(normalCardNo.length() - 4));
                                bundle.putString("bank_info_status", bankInfoStatus);
                                bundle.putString("bank_province", province);
                                bundle.putString("bank_city", city);
                                bundle.putString("bank_area", area);
                                bundle.putString("bank_location", location);
                                callback.OnHadBind(bundle);
                            } else if (TextUtils.equals(current_status, "312")) {
                                // 特殊用户授权失败
                                callback.OnSpecialHadOauthFail();
                                // When special authorization fails, the callback runs first and
                                // then the server message appears as a long toast.
                                ToastMaster.makeText(activity,
                                        message,
                                        Toast.LENGTH_LONG);
                            } else {
                                // Any status not matched above hands the message to showNoticeInfo
                                // and also shows it as a long toast.
                                callback.showNoticeInfo(message);
                                ToastMaster.makeText(activity,
                                        message,
                                        Toast.LENGTH_LONG);
                            }
                        } catch (JSONException e) {
                            // A missing or mistyped key in any branch ends here with only the
                            // generic toast. A BadTokenException, thrown when a dialog is shown
                            // for an activity whose window is gone, is ignored.
                            ToastMaster.makeText(activity,
                                    activity.getString(R.string.data_exception),
                                    Toast.LENGTH_LONG);
                        } catch (WindowManager.BadTokenException e) {
                        }
                    }
                });
    }
}
