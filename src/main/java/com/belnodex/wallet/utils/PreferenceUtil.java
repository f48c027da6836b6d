/*
 * Reads and writes one private SharedPreferences file through static get/save pairs. Each pair is
 * bound to a fixed key, or to a fixed prefix plus a caller value such as a product nid or user
 * name. Every string getter falls back to "", and every write goes through apply, so a save
 * returns before reaching disk but later reads in the process already see it. Cached JSON is
 * stored as raw text; callers parse it and must treat "" as nothing cached. Utils.doWhenOutLine
 * clears the token, online flag and real name here.
 */
package com.belnodex.wallet.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * The app's stored settings, login state and cached JSON; one preference file. Items of one user
 * (gesture lock, auto-tender flags) are keyed by the user name.
 */
public class PreferenceUtil {
    private static final String PREF_NAME = "wallet_pref";
    /**
     * The number of gesture attempts a new or reset gesture password grants. It is also the count
     * reported before any count has been saved.
     */
    private static final int LOCK_TRY_TIMES = 5;

    /**
     * Looked up on each call rather than held, so this class keeps no Context.
     */
    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    private static String getString(Context context, String key) {
        // A key never written reads as "", so "" doubles as "not set". Saving null through
        // putString removes the key, so that also reads back as "".
        return sp(context).getString(key, "");
    }

    private static void putString(Context context, String key, String value) {
        // apply commits in memory at once and writes to disk in the background, so a crash right
        // after the call may lose the value.
        sp(context).edit().putString(key, value).apply();
    }

    private static void putBoolean(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).apply();
    }

    // 登录状态
    public static String getUserToken(Context context) {
        // Empty text means logged out; doWhenOutLine writes "" here.
        return getString(context, "user_token");
    }

    public static void saveUserToken(Context context, String token) {
        putString(context, "user_token", token);
    }

    public static String getUserName(Context context) {
        return getString(context, "user_name");
    }

    public static void saveUserName(Context context, String userName) {
        putString(context, "user_name", userName);
    }

    public static boolean getOnlineState(Context context) {
        return sp(context).getBoolean("online_state", false);
    }

    public static void setOnlineState(Context context, boolean online) {
        putBoolean(context, "online_state", online);
    }

    public static String getRealName(Context context) {
        return getString(context, "real_name");
    }

    public static void saveRealName(Context context, String realName) {
        putString(context, "real_name", realName);
    }

    public static boolean getLoginFromWeb(Context context) {
        return sp(context).getBoolean("login_from_web", false);
    }

    public static void saveLoginFromWeb(Context context, boolean fromWeb) {
        putBoolean(context, "login_from_web", fromWeb);
    }

    public static String getStrInfo(Context context, String key) {
        // The "str_" prefix keeps free-form keys apart from the fixed ones. The cookie builder
        // reads user_address_info through this method.
        return getString(context, "str_" + key);
    }

    public static void saveStrInfo(Context context, String key, String value) {
        putString(context, "str_" + key, value);
    }

    // 手势密码
    public static String getUserLockPwd(Context context, String userName) {
        // The key is "lock_pwd_" plus the user name, so two users never share a gesture. A null
        // name reads the key lock_pwd_null.
        return getString(context, "lock_pwd_" + userName);
    }

    /** A new (or cleared) gesture starts again with the full number of tries. */
    public static void saveUserLockPwd(Context context, String userName, String pwd) {
        // Both values go into one edit and are applied together. The try-count key has no user
        // part, so saving any user's gesture resets the single shared count.
        sp(context).edit().putString("lock_pwd_" + userName, pwd).putInt("lock_surplus_time", LOCK_TRY_TIMES).apply();
    }

    public static String getGustureLockPattern(Context context) {
        // Unlike getUserLockPwd, this key has no user name in it.
        return getString(context, "gusture_lock_pattern");
    }

    public static void saveGustureLockPattern(Context context, String pattern) {
        putString(context, "gusture_lock_pattern", pattern);
    }

    public static int getGuestLockSurplusTime(Context context) {
        // Reads LOCK_TRY_TIMES until a count has been saved. Callers do the decrementing through
        // saveGuestLockSurplusTime.
        return sp(context).getInt("lock_surplus_time", LOCK_TRY_TIMES);
    }

    public static void saveGuestLockSurplusTime(Context context, int times) {
        sp(context).edit().putInt("lock_surplus_time", times).apply();
    }

    // 自动投资提醒
    public static String getAutoTenderDialogStatus(Context context, String userName) {
        return getString(context, "auto_tender_dialog_" + userName);
    }

    public static void saveAutoTenderDialogStatus(Context context, String userName, String status) {
        putString(context, "auto_tender_dialog_" + userName, status);
    }

    /** True until the reminder has been shown to this user. */
    public static boolean getNoticeAutoTenderStatus(Context context, String userName) {
        // Defaults to true, and the save method below can only write false, so once cleared the
        // flag never returns to true here.
        return sp(context).getBoolean("notice_auto_tender_" + userName, true);
    }

    public static void saveNoticeAutoTenderStatus(Context context, String userName) {
        putBoolean(context, "notice_auto_tender_" + userName, false);
    }

    // 界面标记
    public static boolean getAcceptPushMsgStatus(Context context) {
        return sp(context).getBoolean("accept_push_msg", true);
    }

    public static void saveAcceptPushMsgStatus(Context context, boolean accept) {
        putBoolean(context, "accept_push_msg", accept);
    }

    public static boolean getCanInvitation(Context context) {
        return sp(context).getBoolean("can_invitation", false);
    }

    public static void saveCanInvitation(Context context, boolean can) {
        putBoolean(context, "can_invitation", can);
    }

    /** True once the guide has been dismissed. */
    public static boolean getGuideShowStatus(Context context, String guide) {
        // The key is "guide_" plus the guide name, so each guide keeps its own flag.
        return sp(context).getBoolean("guide_" + guide, false);
    }

    public static void saveGuideShowStatus(Context context, String guide) {
        // Only ever writes true; nothing in this class sets a guide back to unseen.
        putBoolean(context, "guide_" + guide, true);
    }

    public static boolean getRedbonusListStatus(Context context) {
        return sp(context).getBoolean("redbonus_list_status", true);
    }

    public static void saveRedbonusListStatus(Context context, boolean status) {
        putBoolean(context, "redbonus_list_status", status);
    }

    /** True on the first call only. */
    public static boolean isFirstUse(Context context) {
        // Reading and clearing are two separate steps. The first caller gets true and flips the
        // flag; every later call gets false, even in a later launch, because the flag is
        // persisted.
        boolean first = sp(context).getBoolean("first_use", true);
        if (first) {
            putBoolean(context, "first_use", false);
        }
        return first;
    }

    public static String getHomePageName(Context context) {
        return getString(context, "home_page_name");
    }

    public static void saveHomePageName(Context context, String name) {
        putString(context, "home_page_name", name);
    }

    public static String getHomePageTel(Context context) {
        return getString(context, "home_page_tel");
    }

    public static void saveHomePageTel(Context context, String tel) {
        putString(context, "home_page_tel", tel);
    }

    // 消息
    public static String getMsgLastTime(Context context) {
        return getString(context, "msg_last_time");
    }

    public static void saveGetMsgLastTime(Context context, String lastTime) {
        // The last message time is stored as whatever text the caller gives, with no format
        // imposed.
        putString(context, "msg_last_time", lastTime);
    }

    public static void saveMarkMsgIds(Context context, Set<String> ids) {
        // A copy of the set is stored, so later changes to the caller's set do not alter the saved
        // value.
        sp(context).edit().putStringSet("mark_msg_ids", new HashSet<>(ids)).apply();
    }

    // 缓存数据
    public static String getProductData(Context context) {
        return getString(context, "product_data");
    }

    public static void saveProductData(Context context, String data) {
        putString(context, "product_data", data);
    }

    public static String getDetail(Context context, String nid) {
        // One entry per product nid, under "detail_" plus the nid; a nid never cached reads as "".
        return getString(context, "detail_" + nid);
    }

    public static void saveDetailInfo(Context context, String nid, String data) {
        putString(context, "detail_" + nid, data);
    }

    public static String getCDFloatRateData(Context context, String nid) {
        return getString(context, "cd_float_rate_" + nid);
    }

    public static void saveCDFloatRateData(Context context, String nid, String data) {
        putString(context, "cd_float_rate_" + nid, data);
    }

    public static String getPrivatePlacementData(Context context) {
        return getString(context, "private_placement_data");
    }

    public static void savePrivatePlacementData(Context context, String data) {
        putString(context, "private_placement_data", data);
    }

    public static String getBestPlanData(Context context) {
        return getString(context, "best_plan_data");
    }

    public static void saveBestPlanData(Context context, String data) {
        putString(context, "best_plan_data", data);
    }

    /**
     * This overload is keyed by product name. It never shares a key with the no-name version,
     * which uses best_plan_data with no suffix.
     */
    public static String getBestPlanData(Context context, String productName) {
        return getString(context, "best_plan_data_" + productName);
    }

    public static void saveBestPlanData(Context context, String productName, String data) {
        putString(context, "best_plan_data_" + productName, data);
    }

    public static String getTenderingInfo(Context context) {
        // The tendering, recovering and recovered lists each keep a single cache slot, which every
        // save overwrites.
        return getString(context, "tendering_info");
    }

    public static void saveTenderingInfo(Context context, String data) {
        putString(context, "tendering_info", data);
    }

    public static String getRecoveringInfo(Context context) {
        return getString(context, "recovering_info");
    }

    public static void saveRecoveringInfo(Context context, String data) {
        putString(context, "recovering_info", data);
    }

    public static String getRecoveredInfo(Context context) {
        return getString(context, "recovered_info");
    }

    public static void saveRecoveredInfo(Context context, String data) {
        putString(context, "recovered_info", data);
    }

    public static String getTransDetailsAllInfo(Context context) {
        return getString(context, "trans_details_all");
    }

    public static void saveTransDetailsAllInfo(Context context, String data) {
        putString(context, "trans_details_all", data);
    }

    public static String getTransDetailsRechargeInfo(Context context) {
        return getString(context, "trans_details_recharge");
    }

    public static void saveTransDetailsRechargeInfo(Context context, String data) {
        putString(context, "trans_details_recharge", data);
    }

    public static String getLocationData(Context context) {
        return getString(context, "location_data");
    }

    public static void saveLocationData(Context context, String data) {
        putString(context, "location_data", data);
    }

    public static void saveCashrecordInfo(Context context, String data) {
        putString(context, "cashrecord_info", data);
    }

    public static void saverRechargeHistoryInfo(Context context, String data) {
        putString(context, "recharge_history_info", data);
    }

    public static void saveOldWealthPopInfo(Context context, String data) {
        putString(context, "old_wealth_pop_info", data);
    }
}
