package com.belnodex.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.belnodex.wallet.R;
import com.belnodex.wallet.database.DBManager;
import com.belnodex.wallet.user.MenuFragment;
import com.belnodex.wallet.utils.Const;
import com.belnodex.wallet.utils.PreferenceUtil;
import com.belnodex.wallet.utils.ToastMaster;
import com.belnodex.wallet.utils.Utils;
import com.belnodex.wallet.utils.VolleySingleton;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Shared test helpers: a fresh server and a logged-in user, the user's taps and typing, the screens
 * and dialogs that come up, the paused main looper, and the app's statics.
 */
public class TestSupport {
    /** The stand-in server's seed user. */
    public static final String MOBILE = "13800000000";

    /** Fresh server state, and the user logged in as LoginActivity stores it (the server's seed token). */
    public static Context login(String mobile) {
        StubServer.ensureStarted();
        StubServer.reset();
        Context c = RuntimeEnvironment.getApplication();
        PreferenceUtil.saveUserToken(c, "seed-token-" + mobile);
        PreferenceUtil.saveUserName(c, mobile);
        PreferenceUtil.setOnlineState(c, true);
        return c;
    }

    /** A user's tap, a second after the last step, so the double-tap guards let it through; then what it posts runs. */
    public static void tap(View v) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void tap(Activity a, int id) {
        tap(a.findViewById(id));
    }

    public static void type(Activity a, int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
    }

    /** The text a screen (or a row view) shows in a TextView. */
    public static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    public static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Runs the main looper, its clock too (the image loader hands over 100 ms late), until cond holds. */
    public static void waitFor(BooleanSupplier cond) {
        idleUntil(() -> {
            if (cond.getAsBoolean()) {
                return true;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return false;
        }, 20000);
    }

    /** Waits for the next screen the app starts and checks that it is cls (null: an implicit intent). */
    public static Intent started(Class<?> cls) {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(cls == null ? null : cls.getName(), next[0].getComponent() == null ? null : next[0].getComponent().getClassName());
        return next[0];
    }

    /** Opens a screen as the system does: created, resumed, shown and focused. */
    public static <T extends Activity> ActivityController<T> show(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().windowFocusChanged(true);
    }

    /** Waits for the next screen the app starts, checks it is cls and opens it. */
    public static <T extends Activity> T next(Class<T> cls) {
        return show(cls, started(cls)).get();
    }

    /** Hands a finished screen's result back to the screen that started it. */
    public static void returnResult(Activity to, Activity from) {
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    /** The screen's WebView (the first one shown under its content). */
    public static WebView webView(Activity a) {
        return all(a.getWindow().getDecorView(), WebView.class, new ArrayList<>()).get(0);
    }

    /** Makes the call to the app that the page's script makes (the WebView here runs no script). */
    public static void pageCall(WebView web, String page, String method) {
        int from = page.indexOf(method + "('") + method.length() + 2;
        ReflectionHelpers.callInstanceMethod(shadowOf(web).getJavascriptInterface("AppExternal"), method,
                ReflectionHelpers.ClassParameter.from(String.class, page.substring(from, page.indexOf("');", from))));
    }

    /** Every text the latest dialog shows, joined by "|"; "" when none is showing. */
    public static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        StringBuilder sb = new StringBuilder();
        if (d != null && d.isShowing()) {
            for (TextView t : all(d.getWindow().getDecorView(), TextView.class, new ArrayList<>())) {
                sb.append(t.getText()).append('|');
            }
        }
        return sb.toString();
    }

    /** Taps the latest dialog's button that shows text. */
    public static void clickDialog(String text) {
        for (TextView t : all(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TextView.class, new ArrayList<>())) {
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

    /** Posts a form with the user's token, as a page does once the user confirms there; returns the answer. */
    public static String post(String url, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod("POST");
        c.setRequestProperty("Cookie", "wallet_token=" + PreferenceUtil.getUserToken(RuntimeEnvironment.getApplication()));
        c.setDoOutput(true);
        c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** Idles the main looper with short sleeps until cond is true; fails after timeoutMs. */
    public static void idleUntil(BooleanSupplier cond, long timeoutMs) {
        long end = System.nanoTime() + timeoutMs * 1_000_000L;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) {
                return;
            }
            if (System.nanoTime() > end) {
                fail("condition not met within " + timeoutMs + " ms");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Forgets what the app's statics hold from an earlier test in this JVM, as a new process would:
     * the last taps and the last toast's text (a new test's clock starts again), the request queue,
     * the database handle and the time of the last message poll.
     */
    public static void forgetEarlierTests() {
        ReflectionHelpers.setStaticField(Utils.class, "lastClickTime", Long.MIN_VALUE / 2);
        ReflectionHelpers.setStaticField(Utils.class, "lastDepositClickTime", Long.MIN_VALUE / 2);
        ReflectionHelpers.setStaticField(ToastMaster.class, "softRef_LastMessage", null);
        VolleySingleton volley = ReflectionHelpers.getStaticField(VolleySingleton.class, "mInstance");
        if (volley != null) {
            ReflectionHelpers.<RequestQueue>getField(volley, "mRequestQueue").stop();
            ReflectionHelpers.setStaticField(VolleySingleton.class, "mInstance", null);
        }
        ReflectionHelpers.setStaticField(DBManager.class, "mManager", null);
        MenuFragment.mLastTime = 0;
    }

    /** The app's one request queue. */
    public static RequestQueue requestQueue() {
        return ReflectionHelpers.getField(VolleySingleton.getVolleySingleton(RuntimeEnvironment.getApplication()), "mRequestQueue");
    }

    /** Runs the main looper until the app's request queue has no request left in flight: each answer is handed on. */
    public static void awaitAnswers() {
        Set<?> inFlight = ReflectionHelpers.getField(requestQueue(), "mCurrentRequests");
        idleUntil(() -> {
            synchronized (inFlight) {
                return inFlight.isEmpty();
            }
        }, 10000);
    }

    /**
     * The user's step while the server can't answer the app's call at Const's field (e.g. "SET_COMPANY");
     * returns once the app has shown the failure.
     */
    public static void failing(String call, Runnable step) {
        String url = ReflectionHelpers.getStaticField(Const.class, call);
        ReflectionHelpers.setStaticField(Const.class, call, Const.domain + "/unserved");
        try {
            step.run();
            awaitAnswers();
            assertEquals(RuntimeEnvironment.getApplication().getString(R.string.timeout), toast());
        } finally {
            ReflectionHelpers.setStaticField(Const.class, call, url);
        }
    }

    /** The user scrolls a list to its end and pulls its PullToRefreshLayout up, asking for the next page. */
    public static void pullUp(ListView list, View layout) {
        list.setSelection(list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        float from = layout.getHeight() - 10, to = 10;
        for (int i = 0; i <= 4; i++) {
            MotionEvent e = MotionEvent.obtain(0, i * 20, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE,
                    100, from + (to - from) * i / 4, 0);
            layout.dispatchTouchEvent(e);
            e.recycle();
        }
        MotionEvent up = MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 100, to, 0);
        layout.dispatchTouchEvent(up);
        up.recycle();
    }
}
