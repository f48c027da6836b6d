/*
 * Follows experience money through its states, where the screen shows a different layout for each
 * state and the test moves the server between them. First the user holds 8888 and buys the
 * dedicated product through the bank, after which it shows as invested. StubServer.set then edits
 * the server's record to make it finished, overdue and finally absent. openIn returns to the
 * wealth tab each time, so every state is read from a freshly opened screen.
 */
package com.belnodex.wallet.user;

import static com.belnodex.wallet.TestSupport.MOBILE;
import static com.belnodex.wallet.TestSupport.clickDialog;
import static com.belnodex.wallet.TestSupport.dialogText;
import static com.belnodex.wallet.TestSupport.login;
import static com.belnodex.wallet.TestSupport.next;
import static com.belnodex.wallet.TestSupport.tap;
import static com.belnodex.wallet.TestSupport.text;
import static com.belnodex.wallet.user.MoneyJobSupport.confirmAtBank;
import static com.belnodex.wallet.user.MoneyJobSupport.open;
import static org.junit.Assert.assertEquals;

import android.view.View;

import com.belnodex.wallet.R;
import com.belnodex.wallet.TestSupport;
import com.belnodex.wallet.homepage.HomeTabActivity;
import com.belnodex.wallet.publicuse.ShowXiaMenWebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServer;

/** Experience money (体验金) from the wealth tab, in each state the server holds. */
@RunWith(RobolectricTestRunner.class)
public class ExperienceMoneyJobTest {

    /**
     * The home screen on the wealth tab, kept so openIn can return to it between states.
     */
    private ActivityController<HomeTabActivity> mHome;

    /** Back on the wealth tab, taps 体验金 and waits for the screen's layout for that state. */
    private ExperienceMoneyActivity openIn(int layout, int shown, String text) {
        // backTo brings the home screen back, expecting the total 50000.00, before the entry is
        // tapped again.
        MoneyJobSupport.backTo(mHome, "50000.00");
        ExperienceMoneyActivity exp = open(mHome.get().findViewById(R.id.rl_try_money), ExperienceMoneyActivity.class);
        // The layout is checked only after the state's text appears, since the screen fills in
        // after its request answers.
        TestSupport.idleUntil(() -> text.equals(text(exp, shown)), 10000);
        assertEquals(View.VISIBLE, exp.findViewById(layout).getVisibility());
        return exp;
    }

    @Test
    public void gotThenInvestedThenFinishedOrOverdueOrNone() throws Exception {
        login(MOBILE);
        mHome = MoneyJobSupport.wealthTab();
        ExperienceMoneyActivity got = openIn(R.id.layout_havegot, R.id.tv_try_money_count, "8888");
        assertEquals("体验金专享标", text(got, R.id.tv_name_haveget));
        assertEquals("期限5天", text(got, R.id.tv_have_get_long));
        tap(got.findViewById(R.id.btn_buynow_havegot));
        // The confirmation dialog quotes the whole 8888, formatted with a thousands comma.
        TestSupport.idleUntil(() -> dialogText().contains("您本次体验金投资金额为￥ 8,888"), 10000);
        clickDialog("确定");
        ShowXiaMenWebActivity bank = next(ShowXiaMenWebActivity.class);
        assertEquals("体验金购买", text(bank, R.id.tv_title));
        confirmAtBank(bank);

        // Once invested, the same money shows with two decimals in the invested layout.
        ExperienceMoneyActivity used = openIn(R.id.layout_haveuse, R.id.tv_account_haveuse, "8,888.00");
        assertEquals("年化收益率  8%", text(used, R.id.tv_yearper));

        // A redeem time already in the past moves the record to the finished layout.
        StubServer.set("users/0/experience/redeem_time", "\"2000-01-01\"");
        openIn(R.id.layout_havefinish, R.id.tv_account_finished, "8,888.00");

        // Replaces the whole record: status 2 with a period already ended shows the overdue
        // layout, with its begin and end dates.
        StubServer.set("users/0/experience", "{\"status\":2,\"money\":8888,\"begin\":\"1999-12-01\",\"end\":\"2000-01-01\"}");
        ExperienceMoneyActivity overdue = openIn(R.id.layout_haveoverdue, R.id.tv_acount_overdue, "8,888.00");
        assertEquals("有效期：1999-12-01至2000-01-01", text(overdue, R.id.tv_valid_time_voerdue));

        // Status 0 leaves no experience money, and the screen shows the none layout with its
        // message.
        StubServer.set("users/0/experience/status", "0");
        openIn(R.id.layout_none, R.id.tv_show_exp_moneny_status, "您暂时没有体验金");
    }
}
