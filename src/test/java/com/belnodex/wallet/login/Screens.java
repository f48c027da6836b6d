package com.belnodex.wallet.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.belnodex.wallet.TestSupport;
import com.belnodex.wallet.utils.Utils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/** Test helper for the login screens: opens screens, types, taps, reads dialogs and started screens. */
class Screens {

    static <T extends Activity> T open(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Opens the screen that the app started last, checking that it is the expected one. */
    static <T extends Activity> T follow(Class<T> cls) {
        Intent next = started();
        assertNotNull("no screen started", next);
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return open(cls, next);
    }

    /** Waits until the app starts the given screen, and opens it. */
    static <T extends Activity> T await(Class<T> cls) {
        TestSupport.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 10000);
        return follow(cls);
    }

    static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Taps a view a second after the last step. The double-tap guard's last tap time outlives a
     * test while the clock starts over, so it is put back first.
     */
    static void tap(Activity a, int id) {
        TestSupport.forgetTaps();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        a.findViewById(id).performClick();
    }

    /** Waits until the latest dialog shows the given text, and closes it. */
    static void awaitDialog(final String text) {
        TestSupport.idleUntil(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && shows(d.getWindow().getDecorView(), text);
        }, 10000);
        ShadowDialog.getLatestDialog().dismiss();
    }

    static boolean shows(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (shows(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
