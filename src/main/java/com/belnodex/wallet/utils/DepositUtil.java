/*
 * Decides from the server's account-status flags which step of the deposit-account flow a user
 * needs next, and runs it. Three check methods post the same status request, copy the returned
 * flags into the static fields, and then either show a dialog or call one of the caller's
 * callbacks. Dialog choices send further requests. When those succeed, they open a returned page
 * in the in-app web screen, or the bank-card or auto-tender screens. The static fields are shared
 * state: dealDepositCanUnBindCard, noticeBinkCard and dealDeposit read them, so they only act as
 * intended after a status response has filled them. Every response handler treats status "300" as
 * a lost session and opens the login screen.
 */
package com.belnodex.wallet.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.belnodex.wallet.R;
import com.belnodex.wallet.login.LoginActivity;
import com.belnodex.wallet.publicuse.ShowXiaMenWebActivity;
import com.belnodex.wallet.user.AutoTenderActivity;
import com.belnodex.wallet.user.BankCardManagerActivity;
import com.belnodex.wallet.widget.dialog.OnClickDialogBtnListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 存管工具类
 */
public class DepositUtil {

    /**
     * Every request method reassigns this before sending, so it only ever holds the endpoint of
     * the most recent request. The nested handlers declare their own local url, which shadows this
     * one.
     */
    private static String url;
    /**
     * Written by the three status handlers only when the response contains the key, so a response
     * without it keeps the previous value. It is null until the first successful status response.
     * Only "1" counts as opened, and only "0" triggers the open-account dialog.
     */
    static String isDeposit;//是否开通即存管开户  开通状态 1 未开通 0
    /**
     * The check methods treat "1" as a bound card and "0" as no bound card. dealToUnBindBankCard
     * takes its own argument and does not read this field.
     */
    static String isUnBindCard;//是否绑定银行卡  是否绑定银行卡 1-是 0-否
    /**
     * Like isDeposit, this is filled only from a status response that contains the key.
     * checkDepositAuthStatus and noticeBinkCard require exactly "1". The two Volley check methods
     * treat anything except "0", including null, as activated.
     */
    static String isActivate;//是否激活   开通状态 1 未开通 0
    /**
     * checkDepositAuthStatus maps "0", "1" and "2" to the three DepositAuthStatusCallback methods.
     * Any other value, or null, calls none of them.
     */
    static String authenticationFlag;//实名认证要素（0是0要素，1是4要素，2是三要素）
    /**
     * The value is also persisted per user name through PreferenceUtil. The reminder checks read
     * that stored copy, not this field, and it is not passed to DepositStatusCallback.
     */
    static String autoTenderDialog;//是否已经设置自动投资 未设置 1 已设置 0

    /**
     * 用户存管相关的可点击数据回调
     */
    public interface DepositCallback {

        /**
         * Called by the two Volley check methods when the account is opened and activated, no card
         * is bound, and no auto-tender reminder is due.
         */
        public void isDeposit();
    }

    /**
     * 用户未绑卡存管相关的可点击数据回调
     */
    public interface UnBindCardDepositCallback {

        /**
         * Called only by CheckIsDepositCanUnBindCardVolley, when the account is opened and
         * activated, a card is bound, and no auto-tender reminder is due.
         */
        public void isUnBindCardDeposit();
    }

    /**
     * 用户存管状态请求结果的回调
     */
    public interface DepositStatusCallback {

        /**
         * Receives the current values of the four static flags after a status response with status
         * "0" and a data object. Values the response omitted are still the ones from an earlier
         * response.
         */
        public void dealDepositStatus(String isDeposit, String isUnBindCard, String isActivate, String authenticationFlag);
    }

    /**
     * 用户访问存管动作
     *
     * @param activity 界面
     */
    public static void checkDepositAuthStatus(final Activity activity, final DepositAuthStatusCallback callback,
                                              final String type, final int openFlag) {

        // The decisions run only after the status response arrives. They test, in order: opened,
        // activated, reminder due, card bound, then authentication flag. Each failed test ends the
        // chain with its own dialog. For example, isDeposit "1", isActivate "0" shows only the
        // activation dialog. type is passed through unchanged to the request.
        CheckDepositStatusVolley(activity, new DepositStatusCallback() {
            @Override
            public void dealDepositStatus(String isDeposit, String isUnBindCard, String isActivate, String authenticationFlag) {

                // Worked case: isDeposit "1", isActivate "1", reminder not due, isUnBindCard "0",
                // authenticationFlag "2" ends in AuthenticationWithThreeElements. With
                // isUnBindCard "1" instead, the re-bind dialog is shown.
                if (TextUtils.equals(isDeposit, "1")) {
                    //如果用户存管是开通的,还需要看是否激活
                    if (TextUtils.equals(isActivate, "1")) {
                        //如果用户已经激活,需要看是否设置了自动投资
                        String username = PreferenceUtil.getUserName(activity);
                        // Both reminder values are read under the stored user name. The
                        // dialog-status value is the one saved by the status handler just before
                        // this callback ran, so it reflects the latest response whenever that
                        // response carried autoTenderDialog.
                        String autoTenderDialogStatus = PreferenceUtil.getAutoTenderDialogStatus(activity, username);
                        // This per-user flag is written by deleteAlertAutoTenderDialog after
                        // either button of the reminder dialog. That is what keeps the reminder
                        // from repeating, depending on the value PreferenceUtil stores.
                        boolean autoTenderStatus = PreferenceUtil.getNoticeAutoTenderStatus(activity, username);
                        // A due reminder takes the place of the card and authentication steps for
                        // this call. The user has to trigger the check again to reach them.
                        if (TextUtils.equals(autoTenderDialogStatus, "1") && autoTenderStatus) {
                            //弹出自动投资提醒
                            noticeAutoTenderInvalid(activity);
                        } else {
                            //如果用户存管是开通并已激活,接下来就要看是否绑定了银行卡
                            if (TextUtils.equals(isUnBindCard, "0")) {
                                //如果用户未绑定银行卡,则自动跳转到对应的实名认证方式
                                if (TextUtils.equals(authenticationFlag, "0")) {
                                    // callback is dereferenced here without a check, so callers
                                    // must pass a non-null DepositAuthStatusCallback whenever this
                                    // branch can be reached.
                                    callback.AuthenticationWithZeroElements();
                                } else if (TextUtils.equals(authenticationFlag, "1")) {
                                    callback.AuthenticationWithFourElements();
                                } else if (TextUtils.equals(authenticationFlag, "2")) {
                                    callback.AuthenticationWithThreeElements();
                                }
                            } else {
                                //如果已经绑定银行卡,则提醒重新绑卡
                                noticeBinkCard(activity, openFlag);
                            }
                        }

                    } else {
                        //如果用户未激活,则弹窗提醒激活
                        dealActivate(activity);
                    }
                } else {
                    //如果用户存管没有开通,则弹窗提醒开通
                    dealDepositCanUnBindCard(activity, openFlag);
                }
            }
        }, type);


    }

    /**
     * 请求用户的存管相关信息
     */
    public static void CheckDepositStatusVolley(final Activity activity, final DepositStatusCallback callback,
                                                String type) {
        // The same endpoint and parameters are used by the other two check methods. Only the
        // handling of the response differs.
        url = Const.domain + "/xiamen/deposit/isDeposit";
        Map<String, String> params = new HashMap<>();
        // Both a null and an empty type are sent as "", so the request always carries a type
        // parameter.
        if (TextUtils.isEmpty(type)) {
            params.put("type", "");
        } else {
            params.put("type", type);
        }
        // The request carries the stored user token. No View is passed here, while the two Volley
        // check methods forward the caller's view.
        VolleySingleton.sendPostRequestString(activity, url, params, PreferenceUtil.getUserToken(activity),
                null, new VolleySingleton.VolleyJsonCallback() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {

                        // A response without a status key is ignored completely: no fields change
                        // and nothing is shown.
                        if (jsonObject.has("status")) {
                            try {
                                String status = jsonObject.getString("status");
                                // On "300" the user is sent to the login screen and the static
                                // flags are left untouched.
                                if (TextUtils.equals(status, "300")) {
                                    ToastMaster.makeText(activity, activity.getString(R.string.login_first), Toast.LENGTH_LONG);
                                    Intent intent = new Intent(activity, LoginActivity.class);
                                    activity.startActivity(intent);
                                } else if (TextUtils.equals(status, "0")) {
                                    if (jsonObject.has("data")) {
                                        // The data value is read with getString and parsed again.
                                        // This accepts either a nested object or a string holding
                                        // JSON; anything unparsable throws JSONException and shows
                                        // the data_exception toast.
                                        JSONObject jsonData = new JSONObject(jsonObject.getString("data"));
                                        // Each flag is overwritten only when its key is present.
                                        // Any other status, or a missing data key, leaves the
                                        // flags as they were and calls nothing.
                                        if (jsonData.has("isDeposit")) {
                                            isDeposit = jsonData.getString("isDeposit");
                                        }
                                        if (jsonData.has("isUnBindCard")) {
                                            isUnBindCard = jsonData.getString("isUnBindCard");
                                        }
                                        if (jsonData.has("isActivate")) {
                                            isActivate = jsonData.getString("isActivate");
                                        }
                                        if (jsonData.has("authenticationFlag")) {
                                            authenticationFlag = jsonData.getString("authenticationFlag");
                                        }
                                        if (jsonData.has("autoTenderDialog")) {
                                            autoTenderDialog = jsonData.getString("autoTenderDialog");
                                            // Persisting under the current user name is what lets
                                            // the reminder checks in this class see the server's
                                            // value later.
                                            PreferenceUtil.saveAutoTenderDialogStatus(activity,
                                                    PreferenceUtil.getUserName(activity), autoTenderDialog);
                                        }

                                        // The callback is optional here. With null, the response
                                        // only updates the static fields and the stored reminder
                                        // status.
                                        if (callback != null) {
                                            callback.dealDepositStatus(isDeposit, isUnBindCard, isActivate, authenticationFlag);
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                ToastMaster.makeText(activity, activity.getString(R.string.data_exception), Toast.LENGTH_LONG);
                            }
                        }
                    }
                });
    }

    /**
     * 验证用户是否开通存管
     *
     * @param activity 调用此方法的界面
     */
    public static void CheckIsDepositCanUnBindCardVolley(final Activity activity, final int openFlag, DepositCallback depositCallback,
                                                         final UnBindCardDepositCallback unBindCardCallback, String type, View view) {
        // Same request as CheckDepositStatusVolley. The response is used to choose between the two
        // caller callbacks, a bound card leading to unBindCardCallback.
        url = Const.domain + "/xiamen/deposit/isDeposit";
        Map<String, String> params = new HashMap<>();
        if (TextUtils.isEmpty(type)) {
            params.put("type", "");
        } else {
            params.put("type", type);
        }
        VolleySingleton.sendPostRequestString(activity, url, params, PreferenceUtil.getUserToken(activity),
                view, new VolleySingleton.VolleyJsonCallback() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {

                        // Unlike CheckIsDepositVolley, the try block is inside the status check,
                        // so a response with no status key never reaches it.
                        if (jsonObject.has("status")) {
                            try {
                                String status = jsonObject.getString("status");
                                if (TextUtils.equals(status, "300")) {
                                    ToastMaster.makeText(activity, activity.getString(R.string.login_first), Toast.LENGTH_LONG);
                                    Intent intent = new Intent(activity, LoginActivity.class);
                                    activity.startActivity(intent);
                                } else if (TextUtils.equals(status, "0")) {
                                    if (jsonObject.has("data")) {
                                        JSONObject jsonData = new JSONObject(jsonObject.getString("data"));
                                        if (jsonData.has("isDeposit")) {
                                            isDeposit = jsonData.getString("isDeposit");
                                        }
                                        if (jsonData.has("isUnBindCard")) {
                                            isUnBindCard = jsonData.getString("isUnBindCard");
                                        }
                                        if (jsonData.has("isActivate")) {
                                            isActivate = jsonData.getString("isActivate");
                                        }
                                        if (jsonData.has("authenticationFlag")) {
                                            authenticationFlag = jsonData.getString("authenticationFlag");
                                        }

                                        if (jsonData.has("autoTenderDialog")) {
                                            autoTenderDialog = jsonData.getString("autoTenderDialog");
                                            PreferenceUtil.saveAutoTenderDialogStatus(activity,
                                                    PreferenceUtil.getUserName(activity), autoTenderDialog);
                                        }
                                        // This runs before the branch below and shows the
                                        // open-account dialog only when isDeposit is "0". In that
                                        // case the branch below does nothing, because it requires
                                        // "1".
                                        dealDepositCanUnBindCard(activity, openFlag);
                                        // Worked case: isDeposit "1", isActivate "1", isUnBindCard
                                        // "1", reminder not due calls unBindCardCallback. With
                                        // isUnBindCard "0" it calls depositCallback. With
                                        // isActivate "0" only the activation dialog appears.
                                        if (TextUtils.equals(isDeposit, "1")) {
                                            //如果用户开通了存管,则判断是否激活了银行存管
                                            if (TextUtils.equals(isActivate, "0")) {
                                                //如果没有激活,弹出激活弹窗
                                                dealActivate(activity);
                                            } else {
                                                //如果激活了存管
                                                //则判断是否绑定银行卡,分别走对应的存管操作
                                                if (TextUtils.equals(isUnBindCard, "1")) {
                                                    //如果已经绑定过卡了
                                                    String username = PreferenceUtil.getUserName(activity);
                                                    String autoTenderDialogStatus = PreferenceUtil.getAutoTenderDialogStatus(activity, username);
                                                    boolean autoTenderStatus = PreferenceUtil.getNoticeAutoTenderStatus(activity, username);
                                                    // A due reminder replaces unBindCardCallback for
                                                    // this call.
                                                    if (TextUtils.equals(autoTenderDialogStatus, "1") && autoTenderStatus) {
                                                        noticeAutoTenderInvalid(activity);
                                                    } else {
                                                        // unBindCardCallback may be null, in which case a
                                                        // bound-card user with no reminder due gets no
                                                        // action.
                                                        if (unBindCardCallback != null) {
                                                            unBindCardCallback.isUnBindCardDeposit();
                                                        }
                                                    }

                                                } else {
                                                    //没有绑定过卡
                                                    //去绑卡
                                                    String username = PreferenceUtil.getUserName(activity);
                                                    String autoTenderDialogStatus = PreferenceUtil.getAutoTenderDialogStatus(activity, username);
                                                    boolean autoTenderStatus = PreferenceUtil.getNoticeAutoTenderStatus(activity, username);
                                                    // A due reminder replaces depositCallback for this
                                                    // call.
                                                    if (TextUtils.equals(autoTenderDialogStatus, "1") && autoTenderStatus) {
                                                        noticeAutoTenderInvalid(activity);
                                                    } else {
                                                        // depositCallback is called without a null check, so
                                                        // it must be non-null whenever an opened, activated
                                                        // user without a bound card can reach here.
                                                        depositCallback.isDeposit();
                                                    }
                                                }
                                            }
                                        }
                                    }

                                }
                            } catch (JSONException e) {
                                ToastMaster.makeText(activity, activity.getString(R.string.data_exception), Toast.LENGTH_LONG);
                            }
                        }


                    }
                });
    }


    /**
     * 验证用户是否开通存管
     *
     * @param activity 调用此方法的界面
     */
    public static void CheckIsDepositVolley(final Activity activity, final int openFlag, final DepositCallback depositCallback,
                                            final UnBindCardDepositCallback unBindCardCallback, String type, View view) {
        // Same request as the other check methods. It differs by calling dealDeposit first and by
        // acting only for users without a bound card.
        url = Const.domain + "/xiamen/deposit/isDeposit";
        Map<String, String> params = new HashMap<>();
        if (TextUtils.isEmpty(type)) {
            params.put("type", "");
        } else {
            params.put("type", type);
        }
        VolleySingleton.sendPostRequestString(activity, url, params, PreferenceUtil.getUserToken(activity),
                view, new VolleySingleton.VolleyJsonCallback() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        // The try covers the status lookup as well. Any JSON error anywhere in the
                        // handler ends in the data_exception toast.
                        try {
                            if (jsonObject.has("status")) {
                                String status = jsonObject.getString("status");
                                if (TextUtils.equals(status, "300")) {
                                    ToastMaster.makeText(activity, activity.getString(R.string.login_first), Toast.LENGTH_LONG);
                                    Intent intent = new Intent(activity, LoginActivity.class);
                                    activity.startActivity(intent);
                                } else if (TextUtils.equals(status, "0")) {
                                    if (jsonObject.has("data")) {
                                        JSONObject jsonData = new JSONObject(jsonObject.getString("data"));
                                        if (jsonData.has("isDeposit")) {
                                            isDeposit = jsonData.getString("isDeposit");
                                        }
                                        if (jsonData.has("isUnBindCard")) {
                                            isUnBindCard = jsonData.getString("isUnBindCard");
                                        }
                                        if (jsonData.has("isActivate")) {
                                            isActivate = jsonData.getString("isActivate");
                                        }
                                        if (jsonData.has("authenticationFlag")) {
                                            authenticationFlag = jsonData.getString("authenticationFlag");
                                        }

                                        if (jsonData.has("autoTenderDialog")) {
                                            autoTenderDialog = jsonData.getString("autoTenderDialog");
                                            PreferenceUtil.saveAutoTenderDialogStatus(activity,
                                                    PreferenceUtil.getUserName(activity), autoTenderDialog);
                                        }
                                        // dealDeposit shows the open-account dialog when isDeposit
                                        // is "0", and otherwise the re-bind dialog if the user is
                                        // activated and bound. For a bound user that dialog is the
                                        // only outcome, since the branch below acts only on
                                        // isUnBindCard "0".
                                        dealDeposit(activity, openFlag);
                                        // Worked case: isDeposit "1", isActivate "1", isUnBindCard
                                        // "0", reminder not due calls depositCallback.isDeposit().
                                        // The same flags with isUnBindCard "1" give only the
                                        // re-bind dialog from dealDeposit.
                                        if (TextUtils.equals(isDeposit, "1")) {
                                            //如果用户开通了存管,则判断是否激活了银行存管
                                            if (TextUtils.equals(isActivate, "0")) {
                                                //如果没有激活,弹出激活弹窗
                                                dealActivate(activity);
                                            } else {
                                                //如果激活了存管
                                                //则判断是否绑定银行卡,如果没有绑定就走正常的存管操作
                                                if (TextUtils.equals(isUnBindCard, "0")) {
                                                    //如果没有绑定过卡
                                                    String username = PreferenceUtil.getUserName(activity);
                                                    String autoTenderDialogStatus = PreferenceUtil.getAutoTenderDialogStatus(activity, username);
                                                    boolean autoTenderStatus = PreferenceUtil.getNoticeAutoTenderStatus(activity, username);
                                                    if (TextUtils.equals(autoTenderDialogStatus, "1") && autoTenderStatus) {
                                                        noticeAutoTenderInvalid(activity);
                                                    } else {
                                                        // depositCallback must be non-null here, and
                                                        // unBindCardCallback is never used by this method.
                                                        depositCallback.isDeposit();
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            ToastMaster.makeText(activity, activity.getString(R.string.data_exception), Toast.LENGTH_LONG);
                        }
                    }
                });
    }


    /**
     * 用户是否没有解绑老的银行卡
     * isUnBindCard = 0 此用户需要去调用解绑接口
     */
    public static void dealToUnBindBankCard(final Activity activity, String isUnBindCard) {
        // The code decides from the isUnBindCard argument, not the static field. "2" and "0" show
        // different alert texts that lead to the same bank-card lookup, and any other value does
        // nothing. Nothing is shown for a finishing activity, since a dialog cannot be attached to
        // a window that is going away.
        if (!activity.isFinishing()) {
            if (TextUtils.equals(isUnBindCard, "2")) {
                //去解绑银行卡
                DialogUtil.confirmDepositDialog(activity, activity.getString(R.string.deposit_special_user_alert),
                        "取消", "去解绑", new OnClickDialogBtnListener() {
                            // The dialog's first button does nothing. The bank-card lookup runs
                            // from onCancelClick.
                            @Override
                            public void onOkClick() {

                            }

                            @Override
                            public void onCancelClick() {
                                //解绑银行卡
                                LoadBankCardInfoVolley(activity);

                            }
                        }).show();

            } else if (TextUtils.equals(isUnBindCard, "0")) {
                // noticeUnbindCard has no finishing check of its own, so this outer check is its
                // only guard on this path.
                noticeUnbindCard(activity);
            }
        }
    }

    /**
     * 提示用户需要解绑卡
     */
    public static void noticeUnbindCard(final Activity activity) {
        // Same flow as the "2" case of dealToUnBindBankCard but with a different message. The
        // lookup runs from onCancelClick and opens the bank-card management screen when it
        // succeeds.
        DialogUtil.confirmDepositDialog(activity, activity.getString(R.string.deposit_special_user_alert_unall),
                "取消", "去解绑", new OnClickDialogBtnListener() {
                    @Override
                    public void onOkClick() {

                    }

                    @Override
                    public void onCancelClick() {
                        //解绑银行卡
                        LoadBankCardInfoVolley(activity);

                    }
                }).show();
    }

    /**
     * 用户激活即存管
     *
     * @param activity 调用此方法的界面
     */
    public static void dealActivateVolley(final Activity activity) {
        // Only userDevice is sent. The user is identified by the token passed to the request.
        url = Const.domain + "/xiamen/deposit/activate_account";
        Map<String, String> params = new HashMap<>();
        params.put("userDevice", "MOBILE");
        VolleySingleton.sendPostRequestString(activity, url, params, PreferenceUtil.getUserToken(activity),
                null, new VolleySingleton.VolleyJsonCallback() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {

                        if (jsonObject.has("status")) {
                            try {
                                String status = jsonObject.getString("status");
                                // message stays null when the response has none. It is shown as is
                                // for both "300" and "1".
                                String message = null;
                                if (jsonObject.has("message")) {
                                    message = jsonObject.getString("message");
                                }
                                // Unlike the other handlers, "300" here shows the server's message
                                // instead of the login_first string.
                                if (TextUtils.equals(status, "300")) {
                                    ToastMaster.makeText(activity, message, Toast.LENGTH_LONG);
                                    Intent intent = new Intent(activity, LoginActivity.class);
                                    activity.startActivity(intent);
                                } else if (TextUtils.equals(status, "0")) {
                                    if (jsonObject.has("data")) {
                                        // getJSONObject requires data to be a nested object. A
                                        // string value throws and shows the data_exception toast.
                                        JSONObject jsonData = jsonObject.getJSONObject("data");
                                        if (jsonData.has("url")) {
                                            String url = jsonData.getString("url");
                                            String orignalUrl = convertUrl(url);
                                            // The default empty string means url_param is always
                                            // put on the intent, even when the response has no
                                            // param.
                                            String urlParams = "";
                                            if (jsonData.has("param")) {
                                                urlParams = jsonData.getString("param");
                                            }

                                            // Activation passes no open_flag to the web screen,
                                            // unlike the register and re-bind requests.
                                            Intent intent = new Intent(activity, ShowXiaMenWebActivity.class);
                                            intent.putExtra("url", orignalUrl);
                                            intent.putExtra("url_param", urlParams);
                                            intent.putExtra("title", "激活账户");
                                            activity.startActivity(intent);
                                        }
                                    }

                                } else if (TextUtils.equals(status, "1")) {
                                    ToastMaster.makeText(activity, message, Toast.LENGTH_LONG);
                                }
                            } catch (JSONException e) {
                                ToastMaster.makeText(activity, activity.getString(R.string.data_exception), Toast.LENGTH_LONG);
                            }
                        }

                    }
                });
    }

    /**
     * 处理用户是否去激活账户,确认激活去激活,不激活拉倒
     *
     * @param activity 调用此方法的界面
     */
    public static void dealActivate(final Activity activity) {
        // The dialog has a single labelled action. Only onOkClick sends the activation request,
        // and the empty second label's handler does nothing.
        if (!activity.isFinishing()) {
            DialogUtil.confirmDepositDialog(activity, activity.getString(R.string.deposit_activate_dialog),
                    "确定", "", new OnClickDialogBtnListener() {
                        @Override
                        public void onOkClick() {
                            //激活存管
                            dealActivateVolley(activity);
                        }

                        @Override
                        public void onCancelClick() {

                        }
                    }).show();
        }
    }

    /**
     * 用户未开通存管时,弹窗提醒开通
     */
    public static void dealDepositCanUnBindCard(final Activity activity, final int openFlag) {
        // Reads the static isDeposit, so it depends on an earlier status response. A null value,
        // before any response, shows nothing. No request is sent until the user picks the action
        // handled in onCancelClick.
        if (!activity.isFinishing()) {
            if (TextUtils.equals(isDeposit, "0")) {
                DialogUtil.confirmDepositDialog(activity, activity.getString(R.string.deposit_dialog),
                        "暂不开通", "立即开通", new OnClickDialogBtnListener() {
                            @Override
                            public void onOkClick() {

                            }

                            // openFlag is carried from the caller of the check method through to
                            // the register request and then to the web screen.
                            @Override
                            public void onCancelClick() {
                                //立即开通,走开通通道
                                DepositVolley(activity, openFlag);
                            }
                        }).show();
            }
        }
    }


    /**
     * 用户已激活且已绑卡时,提醒重新绑卡
     */
    public static void noticeBinkCard(final Activity activity, final int openFlag) {
        // Both static flags must be exactly "1". There is no finishing check here, so callers
        // reaching this outside dealDeposit rely on their own.
        if (TextUtils.equals(isActivate, "1")) {
            if (TextUtils.equals(isUnBindCard, "1")) {
                // As with the other dialogs here, the first button does nothing and the re-bind
                // request runs from onCancelClick.
                DialogUtil.confirmDepositDialog(activity, activity.getString(R.string.deposit_reBindCard_dialog),
                        "我再想想", "立即绑定", new OnClickDialogBtnListener() {
                            @Override
                            public void onOkClick() {

                            }

                            @Override
                            public void onCancelClick() {
                                //重新绑定银行卡
                                ReBindCardVolley(activity, openFlag);
                            }
                        }).show();
            }
        }
    }

    /**
     * 处理用户是否开通即存管
     */
    public static void dealDeposit(final Activity activity, int openFlag) {
        // isDeposit "0" leads to the open-account dialog. Any other value, including null, goes to
        // noticeBinkCard, which itself shows nothing unless isActivate and isUnBindCard are both
        // "1".
        if (!activity.isFinishing()) {
            if (TextUtils.equals(isDeposit, "0")) {
                dealDepositCanUnBindCard(activity, openFlag);
            } else {
                noticeBinkCard(activity, openFlag);
            }
        }
    }


    /**
     * 用户未开通即存管
     *
     * @param activity 调用此方法的界面
     * @param openFlag 传给开户网页界面的标志
     */
    static void DepositVolley(final Activity activity, final int openFlag) {
        // The register, re-bind and reset flows all follow the same pattern. They send a fixed
        // form, treat "1" as an error whose message is toasted if present, and on "0" open the
        // returned URL in the web screen.
        url = Const.domain + "/xiamen/deposit/register";
        Map<String, String> params = new HashMap<>();
        params.put("checkType", "LIMIT");
        params.put("userDevice", "MOBILE");
        VolleySingleton.sendPostRequestString(activity, url, params, PreferenceUtil.getUserToken(activity),
                null, new VolleySingleton.VolleyJsonCallback() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {

                        if (jsonObject.has("status")) {
                            try {
                                String status = jsonObject.getString("status");
                                // "300" opens the login screen and sends no further request.
                                if (TextUtils.equals(status, "300")) {
                                    ToastMaster.makeText(activity, activity.getString(R.string.login_first), Toast.LENGTH_LONG);
                                    Intent intent = new Intent(activity, LoginActivity.class);
                                    activity.startActivity(intent);
                                } else if (TextUtils.equals(status, "1")) {

                                    if (jsonObject.has("message")) {
                                        String message = jsonObject.getString("message");
                                        ToastMaster.makeText(activity, message, Toast.LENGTH_LONG);
                                    }

                                } else if (TextUtils.equals(status, "0")) {
                                    if (jsonObject.has("data")) {
                                        // data must be a nested object here; a string value fails
                                        // with the data_exception toast.
                                        JSONObject jsonData = jsonObject.getJSONObject("data");
                                        if (jsonData.has("url")) {
                                            String url = jsonData.getString("url");
                                            String urlParams = "";
                                            if (jsonData.has("param")) {
                                                urlParams = jsonData.getString("param");
                                            }
                                            // Escaped quotes are removed only from the URL. The
                                            // param string is passed to the web screen unchanged.
                                            String orignalUrl = convertUrl(url);

                                            Intent intent = new Intent(activity, ShowXiaMenWebActivity.class);
                                            intent.putExtra("url", orignalUrl);
                                            intent.putExtra("url_param", urlParams);
                                            intent.putExtra("title", "开户");
                                            // open_flag is passed only by this and
                                            // ReBindCardVolley.
                                            intent.putExtra("open_flag", openFlag);
                                            activity.startActivity(intent);
                                        }
                                    }
                                }

                            } catch (JSONException e) {
                                ToastMaster.makeText(activity, activity.getString(R.string.data_exception), Toast.LENGTH_LONG);
                            }
                        }

                    }
                });
    }

    /**
     * 用户重新绑定银行卡
     *
     * @param activity 调用此方法的界面
     * @param openFlag 传给绑卡网页界面的标志
     */
    public static void ReBindCardVolley(final Activity activity, final int openFlag) {
        // Sends the same fixed form as DepositVolley, with a different title for the web screen.
        url = Const.domain + "/xiamen/deposit/personal_bind_bankcard";
        Map<String, String> params = new HashMap<>();
        params.put("checkType", "LIMIT");
        params.put("userDevice", "MOBILE");
        VolleySingleton.sendPostRequestString(activity, url, params, PreferenceUtil.getUserToken(activity),
                null, new VolleySingleton.VolleyJsonCallback() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {

                        if (jsonObject.has("status")) {
                            try {
                                String status = jsonObject.getString("status");
                                if (TextUtils.equals(status, "300")) {
                                    ToastMaster.makeText(activity, activity.getString(R.string.login_first), Toast.LENGTH_LONG);
                                    Intent intent = new Intent(activity, LoginActivity.class);
                                    activity.startActivity(intent);
                                } else if (TextUtils.equals(status, "1")) {

                                    if (jsonObject.has("message")) {
                                        String message = jsonObject.getString("message");
                                        ToastMaster.makeText(activity, message, Toast.LENGTH_LONG);
                                    }

                                } else if (TextUtils.equals(status, "0")) {
                                    if (jsonObject.has("data")) {
                                        JSONObject jsonData = jsonObject.getJSONObject("data");
                                        if (jsonData.has("url")) {
                                            String url = jsonData.getString("url");
                                            String orignalUrl = convertUrl(url);

                                            String urlParams = "";
                                            if (jsonData.has("param")) {
                                                urlParams = jsonData.getString("param");
                                            }

                                            Intent intent = new Intent(activity, ShowXiaMenWebActivity.class);
                                            intent.putExtra("url", orignalUrl);
                                            intent.putExtra("url_param", urlParams);
                                            // The web screen receives url, url_param, title and
                                            // the caller's open_flag.
                                            intent.putExtra("title", "重新绑卡");
                                            intent.putExtra("open_flag", openFlag);
                                            activity.startActivity(intent);
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                ToastMaster.makeText(activity, activity.getString(R.string.data_exception), Toast.LENGTH_LONG);
                            }
                        }

                    }
                });
    }

    /**
     * 用户解绑银行卡
     */
    public static void unBindBankCardVolley(final Activity activity) {
        // Only userDevice is sent, and no param is read from the response.
        url = Const.domain + "/xiamen/deposit/unbindBankCard";
        Map<String, String> params = new HashMap<>();
        params.put("userDevice", "MOBILE");
        VolleySingleton.sendPostRequestString(activity, url, params, PreferenceUtil.getUserToken(activity),
                null, new VolleySingleton.VolleyJsonCallback() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {

                        if (jsonObject.has("status")) {
                            try {
                                String status = jsonObject.getString("status");
                                if (TextUtils.equals(status, "300")) {
                                    ToastMaster.makeText(activity, activity.getString(R.string.login_first), Toast.LENGTH_LONG);
                                    Intent intent = new Intent(activity, LoginActivity.class);
                                    activity.startActivity(intent);
                                } else if (TextUtils.equals(status, "1")) {

                                    if (jsonObject.has("message")) {
                                        String message = jsonObject.getString("message");
                                        ToastMaster.makeText(activity, message, Toast.LENGTH_LONG);
                                    }

                                } else if (TextUtils.equals(status, "0")) {
                                    if (jsonObject.has("data")) {
                                        JSONObject jsonData = jsonObject.getJSONObject("data");
                                        if (jsonData.has("url")) {
                                            String url = jsonData.getString("url");
                                            String orignalUrl = convertUrl(url);

                                            // This intent carries no url_param extra at all,
                                            // unlike the other web-screen launches.
                                            Intent intent = new Intent(activity, ShowXiaMenWebActivity.class);
                                            intent.putExtra("url", orignalUrl);
                                            intent.putExtra("title", "解绑银行卡");
                                            activity.startActivity(intent);
                                        }
                                    }

                                }
                            } catch (JSONException e) {
                                ToastMaster.makeText(activity, activity.getString(R.string.data_exception), Toast.LENGTH_LONG);
                            }
                        }

                    }
                });


    }

    /**
     * 用户更改或忘记密码
     */
    public static void resetPasswordVolley(final Activity activity) {
        // The same form and response handling as the other page-opening requests, without
        // open_flag.
        url = Const.domain + "/xiamen/deposit/reset_password";
        Map<String, String> params = new HashMap<>();
        params.put("userDevice", "MOBILE");
        VolleySingleton.sendPostRequestString(activity, url, params, PreferenceUtil.getUserToken(activity),
                null, new VolleySingleton.VolleyJsonCallback() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {

                        if (jsonObject.has("status")) {
                            try {
                                String status = jsonObject.getString("status");
                                if (TextUtils.equals(status, "300")) {
                                    ToastMaster.makeText(activity, activity.getString(R.string.login_first), Toast.LENGTH_LONG);
                                    Intent intent = new Intent(activity, LoginActivity.class);
                                    activity.startActivity(intent);
                                } else if (TextUtils.equals(status, "1")) {

                                    if (jsonObject.has("message")) {
                                        String message = jsonObject.getString("message");
                                        ToastMaster.makeText(activity, message, Toast.LENGTH_LONG);
                                    }

                                } else if (TextUtils.equals(status, "0")) {
                                    if (jsonObject.has("data")) {
                                        JSONObject jsonData = jsonObject.getJSONObject("data");
                                        if (jsonData.has("url")) {
                                            String url = jsonData.getString("url");
                                            String orignalUrl = convertUrl(url);
                                            // Defaults to an empty string so the web screen always
                                            // receives url_param.
                                            String urlParams = "";
                                            if (jsonData.has("param")) {
                                                urlParams = jsonData.getString("param");
                                            }

                                            Intent intent = new Intent(activity, ShowXiaMenWebActivity.class);
                                            intent.putExtra("url", orignalUrl);
                                            intent.putExtra("url_param", urlParams);
                                            intent.putExtra("title", "修改/忘记支付密码");
                                            activity.startActivity(intent);
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                ToastMaster.makeText(activity, activity.getString(R.string.data_exception), Toast.LENGTH_LONG);
                            }
                        }

                    }
                });
    }

    /**
     * 查询银行卡信息
     */
    static void LoadBankCardInfoVolley(final Activity activity) {
        // A GET with only the user token. The response feeds the bank-card management screen
        // rather than the web screen.
        url = Const.domain + "/xiamen/deposit/getBankInfo";
        VolleySingleton.sendGetRequestString(activity, url, PreferenceUtil.getUserToken(activity), null,
                new VolleySingleton.VolleyJsonCallback() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        if (jsonObject.has("status")) {
                            try {
                                String status = jsonObject.getString("status");
                                // Status "1" and any other value not handled below are ignored
                                // here, so no message is shown on failure.
                                if (TextUtils.equals(status, "0")) {
                                    if (jsonObject.has("data")) {
                                        JSONObject jsonData = jsonObject.getJSONObject("data");
                                        //将银行名称、logo、卡号和预留手机号传递到银行卡管理界面
                                        Intent intent = new Intent(activity, BankCardManagerActivity.class);
                                        if (jsonData.has("realname")) {
                                            String realname = jsonData.getString("realname");
                                        }
                                        if (jsonData.has("icno")) {
                                            String icno = jsonData.getString("icno");
                                        }
                                        if (jsonData.has("addtime")) {
                                            String addtime = jsonData.getString("addtime");
                                        }
                                        if (jsonData.has("bank")) {
                                            String bank_name = jsonData.getString("bank");
                                            intent.putExtra("bank", bank_name);
                                        }
                                        if (jsonData.has("bank_limit_info")) {
                                            String bank_limit_info = jsonData.getString("bank_limit_info");
                                        }
                                        if (jsonData.has("bank_logo_url")) {
                                            String bank_logo_url = jsonData.getString("bank_logo_url");
                                            intent.putExtra("bank_logo_info", bank_logo_url);
                                        }
                                        if (jsonData.has("branch")) {
                                            String branch = jsonData.getString("branch");
                                        }
                                        if (jsonData.has("cardno")) {
                                            String cardno = jsonData.getString("cardno");
                                            intent.putExtra("bank_account", cardno);
                                        }
                                        if (jsonData.has("province")) {
                                            String province = jsonData.getString("province");
                                        }
                                        if (jsonData.has("city")) {
                                            String city = jsonData.getString("city");
                                        }
                                        if (jsonData.has("area")) {
                                            String area = jsonData.getString("area");
                                        }
                                        if (jsonData.has("userphone")) {
                                            String userphone = jsonData.getString("userphone");
                                        }
                                        if (jsonData.has("userphone")) {
                                            String userphone = jsonData.getString("userphone");
                                            // The reserved phone number goes to the card screen
                                            // under bank_user_phone.
                                            intent.putExtra("bank_user_phone", userphone);
                                        }
                                        activity.startActivity(intent);
                                    }
                                } else if (TextUtils.equals(status, "300")) {
                                    // This "300" branch shows a fixed text, not the login_first
                                    // string used by the other handlers.
                                    ToastMaster.makeText(activity, "重新登陆", Toast.LENGTH_LONG);
                                    //需要重新登陆
                                    Intent intent = new Intent(activity, LoginActivity.class);
                                    activity.startActivity(intent);
                                }
                            } catch (JSONException e) {
                                ToastMaster.makeText(activity, activity.getString(R.string.data_exception), Toast.LENGTH_LONG);
                            }
                        }

                    }
                });
    }

    /**
     * 提示用户拨打客服电话解绑银行卡
     */
    public static void callToUnbindCard(final Activity activity) {
        // Like the other notice dialogs, this has no finishing check. The call action sits in
        // onCancelClick and the first button does nothing.
        DialogUtil.confirmDepositDialog(activity, activity.getString(R.string.deposit_unbind_card),
                "取消", "呼叫", new OnClickDialogBtnListener() {
                    @Override
                    public void onOkClick() {

                    }

                    @Override
                    public void onCancelClick() {
                        // ACTION_CALL dials immediately and requires the CALL_PHONE permission;
                        // without it only a toast is shown.
                        if (Utils.getCallPermissionStatus(activity)) {
                            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:000-000-0000"));
                            //直接拨打客服电话
                            activity.startActivity(intent);
                        } else {
                            ToastMaster.makeText(activity, activity.getString(R.string.no_call_permission), Toast.LENGTH_LONG);
                        }
                    }
                }).show();

    }

    /***
     * 提示用户设置自动投资
     */
    public static void noticeAutoTenderInvalid(final Activity activity) {
        // Whichever button is chosen, the per-user notice status is written, which the check
        // methods read before showing this reminder again. Only the second button also opens the
        // auto-tender settings screen.
        DialogUtil.confirmDepositDialog(activity, activity.getString(R.string.deposit_auto_tender_dialog),
                "暂不设置", "立即设置", new OnClickDialogBtnListener() {
                    @Override
                    public void onOkClick() {
                        deleteAlertAutoTenderDialog(activity);
                    }

                    @Override
                    public void onCancelClick() {
                        // The notice status is written before the settings screen starts, so it is
                        // recorded even if the user leaves that screen without saving.
                        deleteAlertAutoTenderDialog(activity);
                        Intent intent = new Intent(activity, AutoTenderActivity.class);
                        activity.startActivity(intent);
                    }
                }).show();
    }

    /**
     * 保存当前用户已经弹出过自动投资提醒
     */
    static void deleteAlertAutoTenderDialog(final Activity activity) {
        // The key is the stored user name, the same one the check methods use when reading the
        // notice status. A user switch therefore gets separate reminder state.
        PreferenceUtil.saveNoticeAutoTenderStatus(activity, PreferenceUtil.getUserName(activity));
    }


    /**
     * 去掉后台返回的URL中所有转义的双引号(\")
     *
     * @param convertUrl 从后台返回的URL
     * @return 去掉转义双引号之后的url
     */
    public static String convertUrl(String convertUrl) {
        return convertUrl.replace("\\\"", "");
    }

    /**
     * 存管流程中,验证用户的实名认证方式
     */
    public interface DepositAuthStatusCallback {

        /**
         * 用户通过0要素认证
         */
        public void AuthenticationWithZeroElements();

        /**
         * 用户通过4要素认证
         */
        public void AuthenticationWithFourElements();

        /**
         * 用户通过3要素认证
         */
        public void AuthenticationWithThreeElements();

    }

}
