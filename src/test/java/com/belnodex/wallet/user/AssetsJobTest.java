/*
 * Checks that the wealth detail screen, opened from the wealth tab's total, repeats that total and
 * splits it into balance, frozen amount and amount due in, whose sum equals it. The parts are read
 * only after the detail's own total matches the tab's, because the screen fills in after its
 * request answers.
 */
package com.belnodex.wallet.user;

import static com.belnodex.wallet.TestSupport.MOBILE;
import static com.belnodex.wallet.TestSupport.login;
import static com.belnodex.wallet.TestSupport.text;
import static com.belnodex.wallet.user.MoneyJobSupport.open;
import static org.junit.Assert.assertEquals;

import com.belnodex.wallet.R;
import com.belnodex.wallet.TestSupport;
import com.belnodex.wallet.homepage.HomeTabActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The asset breakdown (资产明细) behind the wealth tab's total. */
@RunWith(RobolectricTestRunner.class)
public class AssetsJobTest {

    @Test
    public void theBreakdownAddsUpToTheTotal() throws Exception {
        login(MOBILE);
        HomeTabActivity home = MoneyJobSupport.wealthTab().get();
        String total = text(home, R.id.tv_wealth_value);
        ActivityWealthDetail detail = open(home.findViewById(R.id.rl_wealth_value), ActivityWealthDetail.class);
        TestSupport.idleUntil(() -> total.equals(text(detail, R.id.tv_wealth_value)), 10000);
        assertEquals("50000.00", text(detail, R.id.tv_balance));
        assertEquals("1000.00", text(detail, R.id.tv_frost));
        // For example, a balance of 50000.00 plus 1000.00 frozen plus the amount due in must equal
        // the tab's total, within half a cent to absorb double rounding.
        double sum = Double.parseDouble(text(detail, R.id.tv_balance)) + Double.parseDouble(text(detail, R.id.tv_frost))
                + Double.parseDouble(text(detail, R.id.tv_due_in));
        assertEquals(Double.parseDouble(total), sum, 0.005);
        // The option button leads on to the investments screen, UserCenterDetailActivity.
        open(detail.findViewById(R.id.tv_option), UserCenterDetailActivity.class);
    }
}
