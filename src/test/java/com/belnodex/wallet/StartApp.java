/*
 * Drives the app from its launcher screen under Robolectric until what it shows stops changing,
 * then reports it. start() runs the main looper, opens each activity the app starts, and reads the
 * visible text through screenText(). screenshot() paints the same windows into a bitmap. windows()
 * is shared by both: the top activity's decor view, then every other shown window whose context
 * leads back to that activity, always in the same order. StubServer is started before any screen
 * exists.
 */
package com.belnodex.wallet;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.belnodex.wallet.homepage.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/**
 * The start command (README): starts the stand-in server, launches the launcher activity, follows the
 * screens it opens, runs the main looper until the screen stops changing (the server's answers have
 * arrived), prints the text it shows and saves target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        // Started before the activity is built, because setup() creates and resumes it at once,
        // and any request made there needs a running server.
        StubServer.ensureStarted();
        Activity top = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        String shown = "";
        long stableSince = System.currentTimeMillis();
        long deadline = stableSince + 30000;
        // The loop ends 30 s after the start, or once the text has stayed the same for 2 s of real
        // time. For example, if the text last changed at 4.1 s, the loop stops at about 6.1 s.
        while (System.currentTimeMillis() < deadline && System.currentTimeMillis() - stableSince < 2000) {
            // Moves the looper's clock on as well, so that layout passes and delayed posts run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // getNextStartedActivity removes the intent it returns, so each started screen is
            // built only once. An intent with no component (an implicit one) is ignored, and top
            // stays as it is.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                // The new activity becomes top. The old one is not destroyed, but windows() keeps
                // only views belonging to top, so its text drops out.
                top = Robolectric.buildActivity(cls, next).setup().get();
            }
            String now = screenText(top);
            // Any change, including the first non-empty text, restarts the 2 s quiet period.
            if (!now.equals(shown)) {
                shown = now;
                stableSince = System.currentTimeMillis();
            }
            // A real sleep gives background threads time to post their results before the next
            // idle.
            Thread.sleep(50);
        }
        System.out.println("=== " + top.getClass().getSimpleName());
        System.out.print(shown);
        // The path is relative to the working directory. The target directory must already exist,
        // or FileOutputStream throws.
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value 100 has no effect.
            screenshot(top).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("=== screenshot: " + png.getAbsolutePath());
    }

    /** The top activity's window, then its dialogs and pop-ups, in the order they were added. */
    static List<View> windows(Activity top) {
        List<View> views = new ArrayList<>();
        // The decor view is added first in every case, so the activity's own window is always
        // index 0 and is drawn underneath.
        View decor = top.getWindow().getDecorView();
        views.add(decor);
        // WindowManagerGlobal lists every window root in the process, including earlier activities
        // and their dialogs. Skipping decor keeps it from being added twice.
        for (View v : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (v != decor && v.isShown() && belongsTo(v, top)) {
                views.add(v);
            }
        }
        return views;
    }

    /**
     * Finds the activity behind a window by unwrapping the view's context through ContextWrapper
     * layers. If the root's context is not an activity, it tries the first child, then that
     * child's first child, up to four levels. Returns false when no activity turns up by then or
     * the chain reaches a view with no children.
     */
    private static boolean belongsTo(View v, Activity top) {
        for (int depth = 0; depth < 4; depth++) {
            Context c = v.getContext();
            // An Activity is itself a ContextWrapper, so the unwrapping must stop at it rather
            // than go past.
            while (c instanceof ContextWrapper && !(c instanceof Activity)) {
                c = ((ContextWrapper) c).getBaseContext();
            }
            if (c instanceof Activity) {
                return c == top;
            }
            if (!(v instanceof ViewGroup) || ((ViewGroup) v).getChildCount() == 0) {
                return false;
            }
            v = ((ViewGroup) v).getChildAt(0);
        }
        return false;
    }

    /**
     * Joins the text of each window in windows() order. start() compares successive results to
     * tell when the screen has settled.
     */
    static String screenText(Activity top) {
        StringBuilder sb = new StringBuilder();
        for (View w : windows(top)) {
            collect(w, w, sb);
        }
        return sb.toString();
    }

    private static void collect(View root, View v, StringBuilder sb) {
        // A view that is not VISIBLE hides its whole subtree, so returning here skips its children
        // as well.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        // onTop is checked from this window's root, so a label covered by another view in the same
        // window is left out.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0 && onTop(root, v)) {
            sb.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(root, g.getChildAt(i), sb);
            }
        }
    }

    /** Whether the view's centre is on screen and not covered by a view drawn over it. */
    private static boolean onTop(View root, View target) {
        Rect r = new Rect();
        // False when no part of target is on screen, for example when it is scrolled out or
        // clipped to nothing.
        if (!target.getGlobalVisibleRect(r)) {
            return false;
        }
        // Walks down from root. At each group it picks the topmost visible child whose on-screen
        // rect holds target's centre; later children draw over earlier ones, hence the reverse
        // loop. A label under a full-size overlay added later to the same parent fails, because
        // the overlay is picked instead.
        View v = root;
        while (v != target) {
            if (!(v instanceof ViewGroup)) {
                return false;
            }
            ViewGroup g = (ViewGroup) v;
            v = null;
            for (int i = g.getChildCount() - 1; i >= 0 && v == null; i--) {
                View c = g.getChildAt(i);
                Rect cr = new Rect();
                if (c.getVisibility() == View.VISIBLE && c.getGlobalVisibleRect(cr) && cr.contains(r.centerX(), r.centerY())) {
                    v = c;
                }
            }
            // No visible child covers the point, so no drawn path leads down to target.
            if (v == null) {
                return false;
            }
        }
        return true;
    }

    /**
     * The bitmap takes the decor view's laid-out size. A width or height of zero makes
     * createBitmap throw.
     */
    static Bitmap screenshot(Activity top) {
        View decor = top.getWindow().getDecorView();
        int w = decor.getWidth(), h = decor.getHeight();
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (View v : windows(top)) {
            // The cast needs every window root to carry WindowManager.LayoutParams, which views
            // added through WindowManager do.
            WindowManager.LayoutParams lp = (WindowManager.LayoutParams) v.getLayoutParams();
            // The dim is painted over everything drawn so far, before the dialog itself. dimAmount
            // 0.6 gives alpha (int) 153.
            if (v != decor && (lp.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                canvas.drawColor(Color.argb((int) (lp.dimAmount * 255), 0, 0, 0));
            }
            int hg = lp.gravity & Gravity.HORIZONTAL_GRAVITY_MASK, vg = lp.gravity & Gravity.VERTICAL_GRAVITY_MASK;
            // For a centred window, x = (w - width) / 2; on the 720 px wide screen configured
            // here, a 600 px dialog gets (720 - 600) / 2 = 60. Right gravity measures lp.x in from
            // the right edge, and any other gravity uses lp.x from the left. y follows the same
            // rules.
            int x = hg == Gravity.CENTER_HORIZONTAL ? (w - v.getWidth()) / 2 : hg == Gravity.RIGHT ? w - v.getWidth() - lp.x : lp.x;
            int y = vg == Gravity.CENTER_VERTICAL ? (h - v.getHeight()) / 2 : vg == Gravity.BOTTOM ? h - v.getHeight() - lp.y : lp.y;
            // save/restore keeps one window's translation from carrying over to the next.
            canvas.save();
            // The decor view fills the bitmap, so it is drawn at the origin whatever its gravity
            // says.
            canvas.translate(v == decor ? 0 : x, v == decor ? 0 : y);
            v.draw(canvas);
            canvas.restore();
        }
        return bitmap;
    }
}
