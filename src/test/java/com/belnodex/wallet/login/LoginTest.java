/*
 * Covers registration, logout, login and input checks on the login screen, against a stub server
 * that is reset before each test. The register test walks through register, real-name, gesture
 * setup and logout. It checks that the user goes online only after the real-name step and that the
 * gesture is stored under the phone number. It then fails with a wrong password and succeeds with
 * the right one. The other tests check that isreturn makes login close instead of opening the home
 * tab, and that each bad input stops with its own dialog and starts no screen.
 */
package com.belnodex.wallet.login;

import static com.belnodex.wallet.TestSupport.dialogText;
import static com.belnodex.wallet.TestSupport.idleUntil;
import static com.belnodex.wallet.TestSupport.next;
import static com.belnodex.wallet.TestSupport.show;
import static com.belnodex.wallet.TestSupport.tap;
import static com.belnodex.wallet.TestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.belnodex.wallet.R;
import com.belnodex.wallet.gusturelock.LockPatternView;
import com.belnodex.wallet.gusturelock.LockPatternView.Cell;
import com.belnodex.wallet.gusturelock.LockSetupActivity;
import com.belnodex.wallet.homepage.HomeTabActivity;
import com.belnodex.wallet.user.SettingsActivity;
import com.belnodex.wallet.utils.PreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * A five-cell gesture, shared with PasswordsTest, which the setup and lock tests draw.
     */
    static final List<Cell> Z = Arrays.asList(new Cell(0, 0), new Cell(0, 1), new Cell(0, 2), new Cell(1, 1), new Cell(2, 0));
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void server() {
        StubServer.ensureStarted();
        // The reset means the number registered below does not already exist and the seed password
        // is unchanged.
        StubServer.reset();
    }

    /** Waits until the latest dialog shows the given text, and closes it. */
    private static void awaitDialog(String text) {
        idleUntil(() -> dialogText().contains(text), 10000);
        // Dismissing the dialog means the next dialogText reads the dialog raised by the next tap,
        // not this one.
        ShadowDialog.getLatestDialog().dismiss();
    }

    /** Registering and logging in: register, real-name step, gesture, online; log out; a wrong and then the right password. */
    @Test
    public void registerThenLogOutAndLogInAgain() {
        LoginActivity login = show(LoginActivity.class, new Intent(app, LoginActivity.class)).get();
        // Switches the same screen into register mode, where the fields typed below are the phone,
        // the SMS code and the password.
        tap(login, R.id.tv_to_register);
        type(login, R.id.et_phone, "13700000001");
        tap(login, R.id.btn_send_code);
        // An effectively final copy for the lambda, because login is reassigned later.
        LoginActivity registering = login;
        idleUntil(() -> !registering.findViewById(R.id.btn_send_code).isClickable(), 10000);
        type(login, R.id.et_code, "123456");
        type(login, R.id.et_psd, "abc12345");
        tap(login, R.id.btn_login);
        RealNameAuthenActivity realName = next(RealNameAuthenActivity.class);
        // Registering alone does not set the user online; that happens only after the real-name
        // form is submitted.
        assertFalse(PreferenceUtil.getOnlineState(app));
        type(realName, R.id.et_name_realname_authen, "王五");
        type(realName, R.id.et_carnumber_realname_authen, "110101199003033456");
        tap(realName, R.id.btn_summit_realname_authen);
        LockSetupActivity setup = next(LockSetupActivity.class);
        assertTrue(PreferenceUtil.getOnlineState(app));
        assertTrue(login.isFinishing());
        // The same pattern is drawn twice, once to set it and once to confirm it, and the setup
        // finishes after the second.
        setup.onPatternDetected(Z);
        setup.onPatternDetected(Z);
        assertTrue(setup.isFinishing());
        // The gesture is stored as the pattern's string form, keyed by the phone number.
        assertEquals(LockPatternView.patternToString(Z), PreferenceUtil.getUserLockPwd(app, "13700000001"));

        SettingsActivity settings = show(SettingsActivity.class, new Intent(app, SettingsActivity.class)).get();
        tap(settings, R.id.rl_loginout);
        assertFalse(PreferenceUtil.getOnlineState(app));
        // Logging out opens the login screen with the phone number already filled in.
        login = next(LoginActivity.class);
        assertEquals("13700000001", ((android.widget.EditText) login.findViewById(R.id.et_phone)).getText().toString());
        // abc1234 is one character short of the registered password, so the server must reject it
        // and the user stays offline.
        type(login, R.id.et_psd, "abc1234");
        tap(login, R.id.btn_login);
        awaitDialog("密码错误");
        assertFalse(PreferenceUtil.getOnlineState(app));
        type(login, R.id.et_psd, "abc12345");
        tap(login, R.id.btn_login);
        // The right password leads to the home tab, and the assertions check that nothing else is
        // started after it.
        next(HomeTabActivity.class);
        assertTrue(PreferenceUtil.getOnlineState(app));
        assertTrue(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    /** Logging in: a login started with isreturn closes back to the screen that sent the user. */
    @Test
    public void loginWithIsreturnGoesBack() {
        // isreturn makes the login screen finish instead of opening the home tab.
        LoginActivity login = show(LoginActivity.class, new Intent(app, LoginActivity.class).putExtra("isreturn", true)).get();
        type(login, R.id.et_phone, "13800000000");
        type(login, R.id.et_psd, "a123456");
        tap(login, R.id.btn_login);
        idleUntil(login::isFinishing, 10000);
        assertTrue(PreferenceUtil.getOnlineState(app));
        // The seed account's real name comes back with the login reply and is saved to
        // preferences.
        assertEquals("张三", PreferenceUtil.getRealName(app));
        // no gesture yet: the gesture setup comes up over the screen the user came from
        next(LockSetupActivity.class);
        // Only the gesture setup is started, not the home tab.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    /** Empty or malformed phone and password, and a registration without an SMS code, get their dialogs. */
    @Test
    public void badInputIsStoppedWithItsDialog() {
        LoginActivity login = show(LoginActivity.class, new Intent(app, LoginActivity.class)).get();
        // The checks stop at the first failure, in this order: empty phone, ten-digit phone, then
        // the missing password.
        type(login, R.id.et_phone, "");
        tap(login, R.id.btn_login);
        awaitDialog(app.getString(R.string.prompt_phone_number));
        type(login, R.id.et_phone, "1380000000");
        tap(login, R.id.btn_login);
        awaitDialog(app.getString(R.string.prompt_real_phone_number));
        type(login, R.id.et_phone, "13800000000");
        tap(login, R.id.btn_login);
        awaitDialog(app.getString(R.string.prompt_login_pwd));
        // In register mode, a password without a requested SMS code gives get_code_first.
        tap(login, R.id.tv_to_register);
        type(login, R.id.et_psd, "abc12345");
        tap(login, R.id.btn_login);
        awaitDialog(app.getString(R.string.get_code_first));
        assertFalse(PreferenceUtil.getOnlineState(app));
        // None of the failed attempts started a screen or set the user online.
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
