package com.belnodex.wallet.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belnodex.wallet.TestSupport;
import com.belnodex.wallet.utils.PreferenceUtil;
import com.belnodex.wallet.utils.Utils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import stubserver.StubServer;

/** The profile jobs' shared steps: a fresh server and login, taps, the next screen, dialogs, the bank's post. */
public class ProfileJobSupport {

    /** How long a step may take to come back from the server. */
    public static final long WAIT = 20000;

    /** Fresh server state, and the user logged in as LoginActivity stores it. */
    public static void login(String mobile) {
        StubServer.ensureStarted();
        StubServer.reset();
        Context c = RuntimeEnvironment.getApplication();
        PreferenceUtil.saveUserToken(c, "seed-token-" + mobile);
        PreferenceUtil.saveUserName(c, mobile);
        PreferenceUtil.setOnlineState(c, true);
    }

    /** Taps as a user does, long after the last tap, so Utils.isFastDoubleClick lets it through. */
    public static void tap(View v) {
        TestSupport.forgetTaps();
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Lets answers still on their way land and runs what they post, bank logos included: Volley's
     * image loader hands results over 100 ms later on the main looper, and one left waiting when a
     * test ends holds up every later image load in this JVM.
     */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
    }

    public static void tap(Activity a, int id) {
        tap(a.findViewById(id));
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    public static void type(Activity a, int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
    }

    /** Opens the screen that from started last, checking it is cls. */
    public static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(cls, i).setup().get();
    }

    /** Hands a finished screen's result back to the screen that started it. */
    public static void returnResult(Activity to, Activity from) {
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    /** Every text the latest dialog shows, joined by "|"; "" when none is showing. */
    public static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        StringBuilder sb = new StringBuilder();
        if (d != null && d.isShowing()) {
            TestSupport.collectText(d.getWindow().getDecorView(), sb);
        }
        return sb.toString();
    }

    /** Taps the latest dialog's control that shows text. */
    public static void clickDialog(String text) {
        TestSupport.findClickable(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Posts a form with the user's token, as the bank's page does once the user confirms there. */
    public static String post(String url, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod("POST");
        c.setRequestProperty("Cookie", "wallet_token=" + PreferenceUtil.getUserToken(RuntimeEnvironment.getApplication()));
        c.setDoOutput(true);
        c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        InputStream in = c.getInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }


}
