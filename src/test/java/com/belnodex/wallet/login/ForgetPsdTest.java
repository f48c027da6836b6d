/*
 * Resets a password through the forgot-password screen against a freshly reset stub server, then
 * logs in with the new password on the same login screen. Each step waits on a visible sign: the
 * send button turning unclickable after the SMS code request, the screen finishing after the
 * reset, and the online state in preferences turning true after login.
 */
package com.belnodex.wallet.login;

import static com.belnodex.wallet.TestSupport.idleUntil;
import static com.belnodex.wallet.TestSupport.next;
import static com.belnodex.wallet.TestSupport.show;
import static com.belnodex.wallet.TestSupport.tap;
import static com.belnodex.wallet.TestSupport.type;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.belnodex.wallet.R;
import com.belnodex.wallet.user.ForgetPsdActivity;
import com.belnodex.wallet.utils.PreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ForgetPsdTest {
    private final Context app = RuntimeEnvironment.getApplication();

    /** Forgot password from the login screen: captcha, SMS code, new password; then log in with it. */
    @Test
    public void resetThePasswordThenLogInWithIt() {
        StubServer.ensureStarted();
        // The reset means the account starts from its original password, whatever earlier tests
        // changed.
        StubServer.reset();
        LoginActivity login = show(LoginActivity.class, new Intent(app, LoginActivity.class)).get();
        tap(login, R.id.tv_forget_psd);
        ForgetPsdActivity forget = next(ForgetPsdActivity.class);
        type(forget, R.id.et_phone, "13800000000");
        type(forget, R.id.et_img_code, "2468");
        tap(forget, R.id.btn_send_code);
        // Waiting here keeps the following steps from running before the send request has been
        // handled.
        idleUntil(() -> !forget.findViewById(R.id.btn_send_code).isClickable(), 10000);
        type(forget, R.id.et_phont_code, "123456");
        type(forget, R.id.et_psd, "newpass88");
        tap(forget, R.id.btn_next_step);
        // The forgot-password screen finishes only once the reset has gone through.
        idleUntil(forget::isFinishing, 10000);

        type(login, R.id.et_phone, "13800000000");
        type(login, R.id.et_psd, "newpass88");
        tap(login, R.id.btn_login);
        // Success is read from the stored online state. The login screen must also finish.
        idleUntil(() -> PreferenceUtil.getOnlineState(app), 10000);
        assertTrue(login.isFinishing());
    }
}
