/*
 * Tests the password manager and the gesture lock for the seed user, who is logged in before each
 * test. Changing the login password is followed by logging in with the new one. The gesture switch
 * is turned on through the setup and off again. The lock screen's tries are counted in preferences
 * across openings. The fifth miss logs the user out and clears the gesture, while a correct unlock
 * or a fresh login restores the full count.
 */
package com.belnodex.wallet.login;

import static com.belnodex.wallet.TestSupport.MOBILE;
import static com.belnodex.wallet.TestSupport.idleUntil;
import static com.belnodex.wallet.TestSupport.login;
import static com.belnodex.wallet.TestSupport.next;
import static com.belnodex.wallet.TestSupport.show;
import static com.belnodex.wallet.TestSupport.tap;
import static com.belnodex.wallet.TestSupport.type;
import static com.belnodex.wallet.login.LoginTest.Z;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.belnodex.wallet.R;
import com.belnodex.wallet.gusturelock.LockActivity;
import com.belnodex.wallet.gusturelock.LockPatternView;
import com.belnodex.wallet.gusturelock.LockPatternView.Cell;
import com.belnodex.wallet.gusturelock.LockSetupActivity;
import com.belnodex.wallet.user.ChangePsdActivity;
import com.belnodex.wallet.user.PasswordManagerActivity;
import com.belnodex.wallet.utils.PreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PasswordsTest {
    /**
     * A four-cell wrong gesture. Its first three cells are also used as a too-short gesture that
     * costs no try.
     */
    static final List<Cell> WRONG = Arrays.asList(new Cell(0, 0), new Cell(1, 0), new Cell(2, 0), new Cell(2, 1));
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void loggedIn() {
        // Each test starts logged in as MOBILE.
        login(MOBILE);
    }

    /** The password manager: change the login password; the new one logs in. */
    @Test
    public void changeTheLoginPassword() {
        PasswordManagerActivity manager = show(PasswordManagerActivity.class, new Intent(app, PasswordManagerActivity.class)).get();
        tap(manager, R.id.rl_change_login_psd);
        ChangePsdActivity change = next(ChangePsdActivity.class);
        type(change, R.id.et_old_password, "a123456");
        type(change, R.id.et_set_password, "b7654321");
        type(change, R.id.et_confirm_password, "b7654321");
        tap(change, R.id.btn_next_step);
        // The change screen finishes only once the server has accepted the old password and stored
        // the new one.
        idleUntil(change::isFinishing, 10000);

        // The user is set offline by hand. Only the password is typed below, so the login relies
        // on the phone number already being filled in.
        PreferenceUtil.setOnlineState(app, false);
        LoginActivity login = show(LoginActivity.class, new Intent(app, LoginActivity.class)).get();
        type(login, R.id.et_psd, "b7654321");
        tap(login, R.id.btn_login);
        idleUntil(() -> PreferenceUtil.getOnlineState(app), 10000);
    }

    /** The password manager: the gesture switch turns the gesture on (through the setup) and off. */
    @Test
    public void gestureOnAndOff() {
        // setup() brings the activity to resumed, so pause().resume() below can refresh the
        // switch.
        ActivityController<PasswordManagerActivity> c = Robolectric.buildActivity(PasswordManagerActivity.class).setup();
        PasswordManagerActivity manager = c.get();
        tap(manager, R.id.rl_gusturelock);
        LockSetupActivity setup = next(LockSetupActivity.class);
        setup.onPatternDetected(Z);
        setup.onPatternDetected(Z);
        // On resume the screen re-reads the stored gesture and shows the switch as selected.
        c.pause().resume();
        assertTrue(manager.findViewById(R.id.iv_gusturelock_switch).isSelected());
        assertEquals(LockPatternView.patternToString(Z), PreferenceUtil.getUserLockPwd(app, "13800000000"));
        // With a gesture set, the tap turns it off at once without a setup screen and stores an
        // empty gesture.
        tap(manager, R.id.rl_gusturelock);
        assertFalse(manager.findViewById(R.id.iv_gusturelock_switch).isSelected());
        assertEquals("", PreferenceUtil.getUserLockPwd(app, "13800000000"));
    }

    /**
     * The gesture lock's rule: it allows five wrong gestures in all, across openings (a too short
     * one costs none); the fifth logs the user out; logging in again gives five tries back.
     */
    @Test
    public void fiveWrongGesturesLogOut() {
        // Stores Z as the gesture directly, so the lock screen has one to compare against.
        PreferenceUtil.saveUserLockPwd(app, "13800000000", LockPatternView.patternToString(Z));
        LockActivity lock = show(LockActivity.class, new Intent(app, LockActivity.class)).get();
        // Three cells is too short and costs nothing. The two real misses leave 3 tries, which the
        // state text shows.
        lock.onPatternDetected(WRONG.subList(0, 3));
        lock.onPatternDetected(WRONG);
        lock.onPatternDetected(WRONG);
        assertEquals(String.format(app.getString(R.string.gusturelock_wrong), 3),
                ((TextView) lock.findViewById(R.id.tv_gusturelock_state)).getText().toString());
        // A new opening keeps the stored count: misses three and four leave the user online, and
        // the fifth logs out.
        lock = show(LockActivity.class, new Intent(app, LockActivity.class)).get();
        lock.onPatternDetected(WRONG);
        lock.onPatternDetected(WRONG);
        assertTrue(PreferenceUtil.getOnlineState(app));
        lock.onPatternDetected(WRONG);
        assertFalse(PreferenceUtil.getOnlineState(app));
        assertEquals("", PreferenceUtil.getUserLockPwd(app, "13800000000"));
        // Logging out through the lock screen opens the login screen.
        LoginActivity login = next(LoginActivity.class);

        type(login, R.id.et_psd, "a123456");
        tap(login, R.id.btn_login);
        idleUntil(() -> PreferenceUtil.getOnlineState(app), 10000);
        // A successful login restores MAX_TRY_TIMES in preferences.
        assertEquals(LockActivity.MAX_TRY_TIMES, PreferenceUtil.getGuestLockSurplusTime(app));
    }

    /** An unlock gives the tries back: four misses, the right gesture, then one miss keeps the user in. */
    @Test
    public void anUnlockGivesTheTriesBack() {
        PreferenceUtil.saveUserLockPwd(app, "13800000000", LockPatternView.patternToString(Z));
        LockActivity lock = show(LockActivity.class, new Intent(app, LockActivity.class)).get();
        // Four misses leave a single try.
        for (int i = 0; i < 4; i++) {
            lock.onPatternDetected(WRONG);
        }
        // The correct gesture resets the count before the lock is opened again.
        lock.onPatternDetected(Z);
        lock = show(LockActivity.class, new Intent(app, LockActivity.class)).get();
        // One miss after the reset leaves 4 tries, so the user stays online.
        lock.onPatternDetected(WRONG);
        assertTrue(PreferenceUtil.getOnlineState(app));
        assertEquals(String.format(app.getString(R.string.gusturelock_wrong), 4),
                ((TextView) lock.findViewById(R.id.tv_gusturelock_state)).getText().toString());
    }
}
