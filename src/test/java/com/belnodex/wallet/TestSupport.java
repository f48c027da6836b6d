package com.belnodex.wallet;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.belnodex.wallet.database.DBManager;
import com.belnodex.wallet.user.MenuFragment;
import com.belnodex.wallet.utils.Utils;
import com.belnodex.wallet.utils.VolleySingleton;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Set;
import java.util.function.BooleanSupplier;

/** Shared test helpers: the paused main looper, the app's statics, and the views of a screen. */
public class TestSupport {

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

    /** Forgets the last taps, so that a test's next tap is not taken for a double tap. */
    public static void forgetTaps() {
        ReflectionHelpers.setStaticField(Utils.class, "lastClickTime", Long.MIN_VALUE / 2);
        ReflectionHelpers.setStaticField(Utils.class, "lastDepositClickTime", Long.MIN_VALUE / 2);
    }

    /**
     * Forgets what the app's statics hold from an earlier test in this JVM, as a new process would:
     * the last taps (a new test's clock starts again), the request queue, the database handle and
     * the time of the last message poll.
     */
    public static void forgetEarlierTests() {
        forgetTaps();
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

    /** The first clickable TextView under v that shows text, or null. */
    public static View findClickable(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.hasOnClickListeners()) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findClickable(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Appends the text of every visible TextView under v, each followed by '|'. */
    public static void collectText(View v, StringBuilder sb) {
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE) {
            sb.append(((TextView) v).getText()).append('|');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collectText(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }
}
