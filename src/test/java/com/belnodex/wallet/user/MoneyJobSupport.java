/*
 * Test helpers for the money jobs, built on TestSupport and Robolectric. wealthTab builds the main
 * screen, switches to the wealth tab and waits until a balance shows. backTo later blanks that
 * balance and resumes the screen to wait for the new one. open and the bank-page posts move a test
 * from one screen to the next. tapTab and column read the tab strips and lists of the money
 * screens.
 */
package com.belnodex.wallet.user;

import static com.belnodex.wallet.TestSupport.next;
import static com.belnodex.wallet.TestSupport.post;
import static com.belnodex.wallet.TestSupport.show;
import static com.belnodex.wallet.TestSupport.started;
import static com.belnodex.wallet.TestSupport.tap;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.belnodex.wallet.R;
import com.belnodex.wallet.TestSupport;
import com.belnodex.wallet.homepage.HomeTabActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** The money jobs' own steps: the wealth tab, the bank's page, the tab strips and lists of the money screens. */
class MoneyJobSupport {

    /** The main screen on the wealth tab (财富), once it shows the account. */
    static ActivityController<HomeTabActivity> wealthTab() {
        // setup() takes the screen through create, start and resume, so it is on screen before the
        // tab is tapped.
        ActivityController<HomeTabActivity> home = Robolectric.buildActivity(HomeTabActivity.class).setup();
        tap(home.get().findViewById(R.id.rbtn_mine));
        // The regex accepts any non-empty run of digits and dots, so the wait ends at the first
        // loaded balance whatever its value.
        waitForBalance(home.get(), "[\\d.]+");
        return home;
    }

    /** Back on the wealth tab from the screens above it: it shows the balance the server now holds. */
    static void backTo(ActivityController<HomeTabActivity> home, String balance) {
        // Cleared first, so the wait below sees the account the tab loads again on resuming.
        ((TextView) home.get().findViewById(R.id.tv_wealth_remain_value)).setText("");
        // Pausing and then resuming is what makes the tab load the account again.
        home.pause().resume();
        waitForBalance(home.get(), balance);
    }

    /**
     * The balance is matched as a regex, so callers can pass either an exact amount such as
     * "51200.50" or a pattern.
     */
    private static void waitForBalance(Activity home, String balance) {
        // The condition is polled through TestSupport.idleUntil with a 10000 limit.
        TestSupport.idleUntil(() -> {
            TextView shown = (TextView) home.findViewById(R.id.tv_wealth_remain_value);
            // A missing or hidden view counts as not yet loaded. String.matches must cover the
            // whole text, so "51200.50" does not match "151200.50".
            return shown != null && shown.isShown() && shown.getText().toString().matches(balance);
        }, 10000);
    }

    /** Taps a view, waits for the screen it starts, checks its class and opens it. */
    static <T extends Activity> T open(View v, Class<T> cls) {
        // Robolectric queues every started intent. Draining the queue first means next() below
        // sees only the screen this tap starts.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // screens started before this tap are not the one it opens
        }
        tap(v);
        return next(cls);
    }

    /** Opens the wealth tab's entry while the answers are slow to come, goes back, and lets them land on the closed screen. */
    static void backBeforeTheAnswers(int entry, Class<? extends Activity> cls) {
        View v = wealthTab().get().findViewById(entry);
        RequestQueue queue = TestSupport.requestQueue();
        // With the queue stopped, the screen's requests stay pending and cannot be answered while
        // it is open.
        queue.stop();
        tap(v);
        ActivityController<? extends Activity> screen = show(cls, started(cls));
        tap(screen.get().findViewById(R.id.btn_back));
        // The back button must finish the screen on its own, before any answer has arrived.
        assertTrue(screen.get().isFinishing());
        // The screen is destroyed before the queue restarts, so the answers reach a screen that is
        // already gone.
        screen.pause().stop().destroy();
        // Restarting the queue lets the pending requests run. awaitAnswers then waits for them, so
        // their callbacks run against the destroyed screen.
        queue.start();
        TestSupport.awaitAnswers();
    }

    /** Posts the bank page's own param to its url, then submits the form it answers with its confirm button. */
    static void confirmAtBank(Activity bankPage) throws Exception {
        Intent i = bankPage.getIntent();
        // The first post loads the page for the screen's url and param. The second one, with
        // "&confirm=1", submits it, so the order matters.
        post(i.getStringExtra("url"), i.getStringExtra("url_param"));
        post(i.getStringExtra("url"), i.getStringExtra("url_param") + "&confirm=1");
    }

    /** Taps the tab strip's tab that shows the given title. */
    static void tapTab(ViewGroup strip, String title) {
        for (int i = 0; i < strip.getChildCount(); i++) {
            View tab = strip.getChildAt(i);
            // contentEquals compares against any CharSequence, including styled text from
            // getText(). Children that are not TextViews are skipped.
            if (tab instanceof TextView && title.contentEquals(((TextView) tab).getText())) {
                tap(tab);
                return;
            }
        }
        // When no tab carries the title, the test fails here instead of going on with the wrong
        // tab.
        throw new AssertionError("no tab " + title);
    }

    /** The texts a list's rows show in one view each, top to bottom. */
    static List<String> column(View page, int id) {
        // The list is always R.id.xlv_recoder. The id argument names the view to read inside each
        // row.
        ListView list = (ListView) page.findViewById(R.id.xlv_recoder);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Passing null as the recycled view builds each row fresh, so the texts do not depend
            // on which rows are on screen.
            View row = list.getAdapter().getView(i, null, list);
            texts.add(((TextView) row.findViewById(id)).getText().toString());
        }
        return texts;
    }
}
