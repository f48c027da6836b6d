package com.belnodex.wallet;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.belnodex.wallet.utils.PreferenceUtil;
import com.belnodex.wallet.utils.Utils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** The web-screen jobs' shared steps: the seed user logged in, taps, the next screen, the page a WebView loads. */
public class WebJobSupport {
    public static final String MOBILE = "13800000000";

    /** Fresh server state and the seed user logged in as LoginActivity stores it. */
    public static Context login() {
        return login(MOBILE);
    }

    public static Context login(String mobile) {
        StubServer.ensureStarted();
        StubServer.reset();
        Context c = RuntimeEnvironment.getApplication();
        PreferenceUtil.saveUserToken(c, "seed-token-" + mobile);
        PreferenceUtil.saveUserName(c, mobile);
        PreferenceUtil.setOnlineState(c, true);
        return c;
    }

    /**
     * A user's tap, a second after the last one, so the double-tap guard lets it through (its last
     * tap time is static, and a new test's clock starts again below it).
     */
    public static void tap(View v) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        press(v);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A tap that lets nothing else run first (answers still on their way stay so). */
    public static void press(View v) {
        for (long step = 1000; Utils.isFastDoubleClick(); step *= 2) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(step));
        }
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        v.performClick();
    }

    /** Runs the main looper, its clock too (the image loader delivers after a delay), until cond holds. */
    public static void waitFor(BooleanSupplier cond) {
        TestSupport.idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return cond.getAsBoolean();
        }, 20000);
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Opens the screen that from started last, checking it is cls. */
    public static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(cls, i).setup().get();
    }

    /** The screen's WebView (the first one under its content). */
    public static WebView webView(Activity a) {
        return all(a.getWindow().getDecorView(), WebView.class, new ArrayList<WebView>()).get(0);
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Every text the latest dialog shows, joined by "|"; "" when none is showing. */
    public static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        StringBuilder sb = new StringBuilder();
        if (d != null && d.isShowing()) {
            for (TextView t : all(d.getWindow().getDecorView(), TextView.class, new ArrayList<TextView>())) {
                sb.append(t.getText()).append('|');
            }
        }
        return sb.toString();
    }

    /** Taps the latest dialog's button that shows text. */
    public static void clickDialog(String text) {
        for (TextView t : all(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TextView.class, new ArrayList<TextView>())) {
            if (text.contentEquals(t.getText()) && t.hasOnClickListeners()) {
                tap(t);
                return;
            }
        }
        throw new AssertionError("no button " + text + " in " + dialogText());
    }

    private static <T> List<T> all(View v, Class<T> cls, List<T> into) {
        if (cls.isInstance(v) && v.isShown()) {
            into.add(cls.cast(v));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                all(((ViewGroup) v).getChildAt(i), cls, into);
            }
        }
        return into;
    }
}
