package com.belnodex.wallet.homepage;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belnodex.wallet.TestSupport;
import com.belnodex.wallet.utils.Utils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import stubserver.StubServer;

/** The product jobs' shared steps: a fresh server and login, screens opened and started, taps, dialogs, the bank's post. */
class ProductJobSupport {

    /**
     * Starts the stand-in server with its starting data. The double-tap guard's last tap outlives a
     * test while the clock starts over (a first tap may fall just after it), so it is cleared too.
     */
    static void freshServer() {
        StubServer.ensureStarted();
        StubServer.reset();
        TestSupport.forgetTaps();
    }

    /** A fresh server, and the seed user logged in as LoginActivity does. */
    static void freshLogin() throws Exception {
        freshServer();
        HomeStart.login();
    }

    /** Posts a form as the bank's page does once the user confirms there; returns the answer. */
    static String post(String url, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        return read(c.getInputStream());
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }

    /** Opens a screen as the system does: created, resumed, shown and focused. */
    static <T extends Activity> ActivityController<T> show(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().windowFocusChanged(true);
    }

    /** The next screen started (by any screen) that is of the given class, once it has been started. */
    static Intent started(Activity from, Class<?> screen) {
        Intent[] found = new Intent[1];
        TestSupport.idleUntil(() -> {
            for (Intent i; found[0] == null && (i = shadowOf(from).getNextStartedActivity()) != null; ) {
                found[0] = screen.getName().equals(i.getComponent().getClassName()) ? i : null;
            }
            return found[0] != null;
        }, 10000);
        return found[0];
    }

    /** The text a screen (or a row view) shows in a TextView. */
    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** A product's detail screen, opened as the product list opens it. */
    static ProductDetailActivity detail(String nid) {
        return show(ProductDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class)
                .putExtra("borrowNid", nid)).get();
    }

    /** A user's tap: a second later than the last one, so the screens' double-tap guards let it through. */
    static void tap(View v) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Every text the latest dialog shows, joined by "|"; "" when no dialog is showing. */
    static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        StringBuilder sb = new StringBuilder();
        if (d != null && d.isShowing()) {
            TestSupport.collectText(d.getWindow().getDecorView(), sb);
        }
        return sb.toString();
    }

    /** Taps the latest dialog's button that shows text. */
    static void clickDialog(String text) {
        View v = TestSupport.findClickable(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        v.performClick();
    }


}
