/*
 * Logs in as the shared test mobile user, opens the home screen and taps the mine button, which
 * must turn the pager to the TAB_CAIFU page. On the WealthPageFragment there, it waits until the
 * balance has left its "--" text and the bonus count is showing, then checks a balance of
 * 50000.00, a count reading 3 unused, and a visible try-money status.
 */
package com.belnodex.wallet.user;

import static com.belnodex.wallet.TestSupport.MOBILE;
import static com.belnodex.wallet.TestSupport.login;
import static com.belnodex.wallet.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.belnodex.wallet.R;
import com.belnodex.wallet.homepage.HomeStart;
import com.belnodex.wallet.homepage.HomeTabActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WealthPageFragmentTest {

    @Test
    public void theWealthTabShowsTheUsersMoneyFromTheServer() throws Exception {
        login(MOBILE);
        HomeTabActivity home = HomeStart.launch().get();
        home.findViewById(R.id.rbtn_mine).performClick();
        assertEquals(HomeTabActivity.TAB_CAIFU, HomeTabActivity.mViewPager.getCurrentItem());
        View page = HomeStart.fragment(home, WealthPageFragment.class).getView();
        TextView balance = (TextView) page.findViewById(R.id.tv_wealth_remain_value);
        TextView bonuses = (TextView) page.findViewById(R.id.tv_luckmoney_size);
        // Both conditions are awaited, since waiting on either one alone could let the asserts
        // below read the other field before it is filled.
        waitFor(() -> !"--".equals(balance.getText().toString()) && bonuses.getVisibility() == View.VISIBLE);

        assertEquals("50000.00", balance.getText().toString());
        assertEquals("3个未使用", bonuses.getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.tv_try_money_status).getVisibility());
    }
}
