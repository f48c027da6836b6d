/*
 * Checks the login state kept through PreferenceUtil. Utils.doWhenOutLine must empty the token and
 * real name and turn the online flag off while keeping the saved user name; the auto-tender notice
 * flag and the lock password are keyed by user name, so a number with nothing saved reads the
 * defaults, true and an empty string.
 */
package com.belnodex.wallet.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoginStateTest {
    /**
     * Robolectric gives each test a fresh application, so preferences written in one test do not
     * carry into the other.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void doWhenOutLineClearsTokenOnlineStateAndRealName() {
        PreferenceUtil.saveUserToken(context, "tok");
        PreferenceUtil.setOnlineState(context, true);
        PreferenceUtil.saveRealName(context, "张三");
        PreferenceUtil.saveUserName(context, "13800000000");

        Utils.doWhenOutLine(context);

        assertEquals("", PreferenceUtil.getUserToken(context));
        assertFalse(PreferenceUtil.getOnlineState(context));
        assertEquals("", PreferenceUtil.getRealName(context));
        assertEquals("13800000000", PreferenceUtil.getUserName(context));
    }

    @Test
    public void userKeyedItemsStayWithTheirUser() {
        PreferenceUtil.saveNoticeAutoTenderStatus(context, "13800000000");
        PreferenceUtil.saveUserLockPwd(context, "13800000000", "0123");

        assertFalse(PreferenceUtil.getNoticeAutoTenderStatus(context, "13800000000"));
        assertTrue(PreferenceUtil.getNoticeAutoTenderStatus(context, "13900000000"));
        assertEquals("0123", PreferenceUtil.getUserLockPwd(context, "13800000000"));
        assertEquals("", PreferenceUtil.getUserLockPwd(context, "13900000000"));
    }
}
