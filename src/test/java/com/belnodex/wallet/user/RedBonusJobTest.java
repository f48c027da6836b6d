/*
 * Covers the red-bonus screen's three pager tabs, the redeem-code box and the "use now" button.
 * The tab helper moves the pager and reads each fragment's list, count tolerates a list with no
 * adapter yet, and row reads one view of a freshly built row. The test loads tabs 1 and 2 before
 * tab 0, then redeems codes and watches tab 0's list grow. It ends on "use now", which must close
 * the screen and start the home screen.
 */
package com.belnodex.wallet.user;

import static com.belnodex.wallet.TestSupport.MOBILE;
import static com.belnodex.wallet.TestSupport.login;
import static com.belnodex.wallet.TestSupport.tap;
import static com.belnodex.wallet.TestSupport.toast;
import static com.belnodex.wallet.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belnodex.wallet.R;
import com.belnodex.wallet.homepage.HomeTabActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** My red bonuses on three tabs, the redeem-code box, and "use now". */
@RunWith(RobolectricTestRunner.class)
public class RedBonusJobTest {

    /**
     * The list is taken from the fragment the adapter returns for the index. That fragment must
     * already have its view, which is why the pager is moved first.
     */
    private static ListView tab(RedBonusActivity a, int index) {
        ViewPager pager = a.findViewById(R.id.redbonus_viewpager);
        pager.setCurrentItem(index);
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(index).getView().findViewById(R.id.xlv_redbonus);
    }

    private static int count(ListView list) {
        ListAdapter adapter = list.getAdapter();
        // Before a tab's data arrives its list may have no adapter, and that counts as zero rows
        // so waitFor keeps polling.
        return adapter == null ? 0 : adapter.getCount();
    }

    private static String row(ListView list, int position, int id) {
        View row = list.getAdapter().getView(position, null, list);
        TextView v = row.findViewById(id);
        // A hidden view reads as "", so a row can be checked for which of its labels is showing.
        return v.getVisibility() == View.VISIBLE ? v.getText().toString() : "";
    }

    @Test
    public void tabsListTheBonusesAndACodeAddsOne() {
        login(MOBILE);
        RedBonusActivity a = Robolectric.buildActivity(RedBonusActivity.class).setup().get();

        ListView used = tab(a, 1);
        // The used tab holds one bonus, shown with 已使用.
        waitFor(() -> count(used) == 1);
        assertEquals("注册红包", row(used, 0, R.id.tv_item_name));
        assertEquals("已使用", row(used, 0, R.id.tv_cannot_use));
        ListView expired = tab(a, 2);
        waitFor(() -> count(expired) == 1);
        assertEquals("节日红包", row(expired, 0, R.id.tv_item_name));
        assertEquals("已过期", row(expired, 0, R.id.tv_cannot_use));
        ListView unused = tab(a, 0);
        // The unused tab starts with three bonuses. This count is the base the redeem below adds
        // to.
        waitFor(() -> count(unused) == 3);
        assertEquals("活动红包", row(unused, 0, R.id.tv_item_name));
        // Rows on the unused tab show the 立即使用 button.
        assertEquals("立即使用", row(unused, 1, R.id.tv_can_use));

        EditText code = a.findViewById(R.id.et_input_code);
        tap(a.findViewById(R.id.tv_get));
        // An empty code is refused at once with a toast, before any request.
        assertEquals("请输入红包兑换码", toast());
        code.setText("HB2016C");
        tap(a.findViewById(R.id.tv_get));
        // HB2016C has already been redeemed, so the server refuses it.
        waitFor(() -> "该兑换码已被使用".equals(toast()));
        code.setText("HB2016A");
        tap(a.findViewById(R.id.tv_get));
        // A good code adds a fourth bonus to the unused list, 3 to 4. The wait also requires the
        // success toast.
        waitFor(() -> "兑换成功".equals(toast()) && count(unused) == 4);
        // The new bonus heads the list.
        assertEquals("兑换红包", row(unused, 0, R.id.tv_item_name));
        // The code box is cleared after a successful redeem.
        assertEquals("", code.getText().toString());

        unused.getAdapter().getView(0, null, unused).findViewById(R.id.tv_can_use).performClick();
        assertTrue(a.isFinishing());
        Intent home = shadowOf(a).getNextStartedActivity();
        assertEquals(HomeTabActivity.class.getName(), home.getComponent().getClassName());
        // The default of 0 means a missing tab_tag extra fails the check, since the home screen
        // must be asked for tab 1.
        assertEquals(1, home.getIntExtra("tab_tag", 0));
    }
}
