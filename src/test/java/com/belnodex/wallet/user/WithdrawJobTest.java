/*
 * Follows a withdrawal from the wealth tab's cash entry to the bank page and back. The withdrawal
 * screen must show the 50000.00 balance, answer an empty submit with a prompt to enter an amount,
 * and for 500 show a confirmation dialog with the amount, what arrives and the fee. Confirming
 * opens the bank web page, confirmAtBank completes it there, and backTo returns home expecting the
 * new balance.
 */
package com.belnodex.wallet.user;

import static com.belnodex.wallet.TestSupport.MOBILE;
import static com.belnodex.wallet.TestSupport.dialogText;
import static com.belnodex.wallet.TestSupport.login;
import static com.belnodex.wallet.TestSupport.next;
import static com.belnodex.wallet.TestSupport.tap;
import static com.belnodex.wallet.TestSupport.text;
import static com.belnodex.wallet.user.MoneyJobSupport.confirmAtBank;
import static com.belnodex.wallet.user.MoneyJobSupport.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.belnodex.wallet.R;
import com.belnodex.wallet.TestSupport;
import com.belnodex.wallet.homepage.HomeTabActivity;
import com.belnodex.wallet.publicuse.ShowXiaMenWebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Withdrawing from the wealth tab: the fee quote, then the bank's page. */
@RunWith(RobolectricTestRunner.class)
public class WithdrawJobTest {

    @Test
    public void theFeeIsQuotedThenTheBalanceFalls() throws Exception {
        login(MOBILE);
        ActivityController<HomeTabActivity> home = MoneyJobSupport.wealthTab();
        WithdrawalsActivity withdraw = open(home.get().findViewById(R.id.ll_cash), WithdrawalsActivity.class);
        assertEquals("50000.00", text(withdraw, R.id.tv_withdrawals_balance_desc));
        tap(withdraw.findViewById(R.id.btn_submit));
        // dialogText() is also the failure message, so a failing check prints what the dialog
        // actually said.
        assertTrue(dialogText(), dialogText().contains("请输入提现金额"));

        ((EditText) withdraw.findViewById(R.id.et_withdrawals_amount)).setText("500");
        tap(withdraw.findViewById(R.id.btn_submit));
        // The quote dialog is not up right after the tap, so the test idles until its title
        // appears, with a limit of 10000.
        TestSupport.idleUntil(() -> dialogText().contains("提现确认"), 10000);
        // 500 asked and 498 arriving: the quoted fee of 2 is the difference.
        assertTrue(dialogText(), dialogText().contains("|500|实际到账金额(元)|498|提现金额低于1000元，按0.1%收取手续费2元|"));

        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok));
        ShowXiaMenWebActivity bank = next(ShowXiaMenWebActivity.class);
        assertEquals("提现", text(bank, R.id.tv_title));
        confirmAtBank(bank);
        // The balance falls by the full 500, 50000.00 − 500 = 49500.00, not by the 498 that
        // arrives.
        MoneyJobSupport.backTo(home, "49500.00");
    }
}
