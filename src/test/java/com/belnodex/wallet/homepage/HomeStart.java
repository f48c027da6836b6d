/*
 * Helpers the homepage tests use to start the app as a user would and to reach parts of its main
 * screen. launch runs WelcomeActivity first, then builds HomeTabActivity from the intent obtained
 * through started, so the main screen gets whatever the launcher put into it. fragment and header
 * search the live fragment manager and a list's header rows, and fail the test with an
 * AssertionError when nothing matches.
 */
package com.belnodex.wallet.homepage;

import static com.belnodex.wallet.TestSupport.started;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import com.belnodex.wallet.R;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServer;

/** Test helper: the app from its launcher against the stand-in server, and the main screen's parts. */
public class HomeStart {

    /** Starts the launcher and the main screen it opens. */
    public static ActivityController<HomeTabActivity> launch() {
        // The server must be running before WelcomeActivity is set up, because the app starts its
        // requests during setup.
        StubServer.ensureStarted();
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        return Robolectric.buildActivity(HomeTabActivity.class, started(HomeTabActivity.class)).setup();
    }

    /** Taps the menu icon of the home title pop-up. */
    public static void openMenu(HomeTabActivity home) {
        home.popWindow.getContentView().findViewById(R.id.iv_more_msg).performClick();
    }

    public static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> cls) {
        // Returns the first match in the manager's order; instances of subclasses of cls also
        // match.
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
            // When a ListView has headers it wraps its adapter in a HeaderViewListAdapter, whose
            // getView returns the header view itself for header positions, so clicks and reads act
            // on the real rows.
            View found = list.getAdapter().getView(i, null, list).findViewById(id);
            if (found != null) {
                // The cast is unchecked: if the caller expects the wrong view type, the
                // ClassCastException is thrown where the result is assigned.
                return (T) found;
            }
        }
        throw new AssertionError("no header view " + id);
    }
}
