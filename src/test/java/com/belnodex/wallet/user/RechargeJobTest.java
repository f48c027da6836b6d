/*
 * Runs a full recharge from the wealth tab. It checks the amount prompts, confirms the bank page
 * and waits for the raised balance.
 */
package com.belnodex.wallet.user;

import static com.belnodex.wallet.TestSupport.MOBILE;
import static com.belnodex.wallet.TestSupport.dialogText;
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

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Recharging from the wealth tab through the bank's page. */
@RunWith(RobolectricTestRunner.class)
public class RechargeJobTest {

    @Before
    public void login() throws Exception {
        // Each test starts logged in as MOBILE.
        TestSupport.login(MOBILE);
    }

    @Test
    public void rechargeRaisesTheBalanceOnceTheBankPageIsConfirmed() throws Exception {
        ActivityController<HomeTabActivity> home = MoneyJobSupport.wealthTab();
        // The account starts at 50000.00, which is the base the final balance is measured from.
        assertEquals("50000.00", text(home.get(), R.id.tv_wealth_remain_value));
        InputRechargeAmountActivity recharge = open(home.get().findViewById(R.id.ll_rechager), InputRechargeAmountActivity.class);
        assertEquals("50000.00", text(recharge, R.id.tv_balance_value));
        EditText amount = (EditText) recharge.findViewById(R.id.et_recharge_value);

        tap(recharge.findViewById(R.id.btn_submit));
        // Submitting with no amount gives the empty prompt. The dialog text is also the failure
        // message.
        assertTrue(dialogText(), dialogText().contains("请输入充值金额"));
        // "01" has a leading zero and is refused as an invalid amount.
        amount.setText("01");
        tap(recharge.findViewById(R.id.btn_submit));
        assertTrue(dialogText(), dialogText().contains("请输入正确的金额"));

        // A one-decimal amount is accepted, and the submit opens the bank page.
        amount.setText("1200.5");
        ShowXiaMenWebActivity bank = open(recharge.findViewById(R.id.btn_submit), ShowXiaMenWebActivity.class);
        assertEquals("充值", text(bank, R.id.tv_title));
        confirmAtBank(bank);
        // 50000.00 + 1200.50 = 51200.50, shown once the tab reloads the account.
        MoneyJobSupport.backTo(home, "51200.50");
    }
}
