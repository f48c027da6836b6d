package com.belnodex.wallet.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;


import com.android.volley.RequestQueue;
import com.belnodex.wallet.R;
import com.belnodex.wallet.TestSupport;
import com.belnodex.wallet.homepage.HomeTabActivity;
import com.belnodex.wallet.utils.Const;
import com.belnodex.wallet.utils.Md5Algorithm;
import com.belnodex.wallet.utils.PreferenceUtil;
import com.belnodex.wallet.utils.Utils;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/** The money jobs' shared steps: the seed user logged in on a fresh server, the wealth tab, taps, the bank's post. */
class MoneyJobSupport {

    /**
     * The double-tap guards keep the last tap's clock time in statics, which outlive a test while each test's
     * clock starts again; forgetting that time lets the test's first tap through, as in a freshly started app.
     */
    static void newTest() throws Exception {
        TestSupport.forgetTaps();
    }

    /** Starts the stand-in server with its starting data and logs the seed user in as LoginActivity does. */
    static void freshLogin() throws Exception {
        newTest();
        StubServer.ensureStarted();
        StubServer.reset();
        String body = "mobile=13800000000&password=" + Md5Algorithm.getInstance().sign("a123456", "");
        JSONObject data = new JSONObject(post(Const.LOGIN, body)).getJSONObject("data");
        Context app = RuntimeEnvironment.getApplication();
        PreferenceUtil.saveUserToken(app, data.getString("access_token"));
        PreferenceUtil.saveUserName(app, "13800000000");
        PreferenceUtil.setOnlineState(app, true);
    }

    /** The main screen on the wealth tab (财富), once it shows the account. */
    static ActivityController<HomeTabActivity> wealthTab() {
        ActivityController<HomeTabActivity> home = Robolectric.buildActivity(HomeTabActivity.class).setup();
        tap(home.get().findViewById(R.id.rbtn_mine));
        waitForBalance(home.get(), "[\\d.]+");
        return home;
    }

    /** Back on the wealth tab from the screens above it: it shows the balance the server now holds. */
    static void backTo(ActivityController<HomeTabActivity> home, String balance) {
        // Cleared first, so the wait below sees the account the tab loads again on resuming.
        ((TextView) home.get().findViewById(R.id.tv_wealth_remain_value)).setText("");
        home.pause().resume();
        waitForBalance(home.get(), balance);
    }

    private static void waitForBalance(Activity home, String balance) {
        TestSupport.idleUntil(() -> {
            TextView shown = (TextView) home.findViewById(R.id.tv_wealth_remain_value);
            return shown != null && shown.isShown() && shown.getText().toString().matches(balance);
        }, 10000);
    }

    /** Taps a view, waits for the screen it starts, checks its class and opens it. */
    static <T extends Activity> T open(View v, Class<T> cls) {
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // screens started before this tap are not the one it opens
        }
        tap(v);
        return next(cls);
    }

    /** Waits for the next screen started, checks its class and opens it. */
    static <T extends Activity> T next(Class<T> cls) {
        return nextScreen(cls).get();
    }

    static <T extends Activity> ActivityController<T> nextScreen(Class<T> cls) {
        Intent[] next = new Intent[1];
        TestSupport.idleUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, 10000);
        assertEquals(cls.getName(), next[0].getComponent().getClassName());
        // Shown on the screen, its window gains the focus (which Robolectric leaves to the test).
        return Robolectric.buildActivity(cls, next[0]).setup().windowFocusChanged(true);
    }

    /** Opens the wealth tab's entry while the answers are slow to come, goes back, and lets them land on the closed screen. */
    static void backBeforeTheAnswers(int entry, Class<? extends Activity> cls) {
        View v = wealthTab().get().findViewById(entry);
        RequestQueue queue = TestSupport.requestQueue();
        queue.stop();
        tap(v);
        ActivityController<? extends Activity> screen = nextScreen(cls);
        tap(screen.get().findViewById(R.id.btn_back));
        assertTrue(screen.get().isFinishing());
        screen.pause().stop().destroy();
        queue.start();
        TestSupport.awaitAnswers();
    }

    /** Posts the bank page's own param to its url, then submits the form it answers with its confirm button; returns the page. */
    static String confirmAtBank(Activity bankPage) throws Exception {
        Intent i = bankPage.getIntent();
        String form = post(i.getStringExtra("url"), i.getStringExtra("url_param"));
        assertTrue(form, form.contains("name=\"confirm\""));
        return post(i.getStringExtra("url"), i.getStringExtra("url_param") + "&confirm=1");
    }

    static String post(String url, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod("POST");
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

    /** A user's tap: a second after the last one, so the double-tap guards let it through. */
    static void tap(View v) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the tab strip's tab that shows the given title. */
    static void tapTab(ViewGroup strip, String title) {
        for (int i = 0; i < strip.getChildCount(); i++) {
            View tab = strip.getChildAt(i);
            if (tab instanceof TextView && title.contentEquals(((TextView) tab).getText())) {
                tap(tab);
                return;
            }
        }
        throw new AssertionError("no tab " + title);
    }

    /** The texts a list's rows show in one view each, top to bottom. */
    static List<String> column(View page, int id) {
        ListView list = (ListView) page.findViewById(R.id.xlv_recoder);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            texts.add(((TextView) row.findViewById(id)).getText().toString());
        }
        return texts;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Every shown text of the latest dialog, joined by "|"; "" when none is showing. */
    static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        StringBuilder sb = new StringBuilder();
        if (d != null && d.isShowing()) {
            collect(d.getWindow().getDecorView(), sb);
        }
        return sb.toString();
    }

    /** Taps the latest dialog's button that shows the text. */
    static void clickDialog(String text) {
        View v = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.hasOnClickListeners()) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void collect(View v, StringBuilder sb) {
        if (v instanceof TextView && v.isShown()) {
            sb.append(((TextView) v).getText()).append('|');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }
}
