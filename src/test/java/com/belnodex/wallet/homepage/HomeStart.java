package com.belnodex.wallet.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import com.belnodex.wallet.R;
import com.belnodex.wallet.TestSupport;
import com.belnodex.wallet.utils.Const;
import com.belnodex.wallet.utils.Md5Algorithm;
import com.belnodex.wallet.utils.PreferenceUtil;
import com.belnodex.wallet.utils.Utils;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Test helper: the app from its launcher against the stand-in server, a logged-in user, the screens it opens. */
public class HomeStart {
    public static final String MOBILE = "13800000000";

    /** Starts the launcher and the main screen it opens (with no earlier test's tap left in the double-tap guard). */
    public static ActivityController<HomeTabActivity> launch() {
        TestSupport.forgetTaps();
        StubServer.ensureStarted();
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        Intent intent = started(HomeTabActivity.class);
        return Robolectric.buildActivity(HomeTabActivity.class, intent).setup();
    }

    /** Logs in through the server's login endpoint and keeps the session the way the login screen does. */
    public static void login() throws Exception {
        StubServer.ensureStarted();
        HttpURLConnection c = (HttpURLConnection) new URL(Const.LOGIN).openConnection();
        c.setDoOutput(true);
        String form = "mobile=" + MOBILE + "&password=" + Md5Algorithm.getInstance().sign("a123456", "");
        c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        InputStream in = c.getInputStream();
        for (int b; (b = in.read()) >= 0; ) {
            body.write(b);
        }
        JSONObject data = new JSONObject(body.toString("UTF-8")).getJSONObject("data");
        Context context = RuntimeEnvironment.getApplication();
        PreferenceUtil.saveUserToken(context, data.getString("access_token"));
        PreferenceUtil.saveUserName(context, data.getString("mobile"));
        PreferenceUtil.setOnlineState(context, true);
    }

    /** Runs the main looper (its clock too) until cond holds; the server answers on other threads. */
    public static void waitFor(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 15000;
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("condition not met in time");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Waits for the next screen the app starts and checks that it is cls (null: an implicit intent). */
    public static Intent started(Class<?> cls) {
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(cls == null ? null : cls.getName(),
                next[0].getComponent() == null ? null : next[0].getComponent().getClassName());
        return next[0];
    }

    /** Taps the menu icon of the home title pop-up. */
    public static void openMenu(HomeTabActivity home) {
        home.popWindow.getContentView().findViewById(R.id.iv_more_msg).performClick();
    }

    public static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> cls) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return cls.cast(f);
            }
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }

    /** A view in the list's header rows; the list only lays out the rows on screen. */
    public static <T extends View> T header(ListView list, int id) {
        for (int i = 0; i < list.getHeaderViewsCount(); i++) {
            View found = list.getAdapter().getView(i, null, list).findViewById(id);
            if (found != null) {
                return (T) found;
            }
        }
        throw new AssertionError("no header view " + id);
    }
}
