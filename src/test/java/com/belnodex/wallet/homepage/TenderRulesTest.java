/*
 * Checks the tender screen's rules in isolation. The screen is opened directly with the extras a
 * list row passes for E1001, and the tests wait until the server's personal limit has replaced the
 * one in the extras. payWith types an amount, taps pay and returns the dialog's text, which the
 * tests match against the messages for bad format, remaining amount and personal limit. The tests
 * also check the expected interest shown as the amount changes, and how a bonus result handed back
 * through onActivityResult changes the sum to pay.
 */
package com.belnodex.wallet.homepage;

import static com.belnodex.wallet.TestSupport.MOBILE;
import static com.belnodex.wallet.TestSupport.dialogText;
import static com.belnodex.wallet.TestSupport.login;
import static com.belnodex.wallet.TestSupport.show;
import static com.belnodex.wallet.TestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;


import com.belnodex.wallet.R;
import com.belnodex.wallet.TestSupport;
import com.belnodex.wallet.widget.dialog.ProfitCalculatorDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules the buy screen rests on: amount format, limits, expected interest, the bonus discount. */
@RunWith(RobolectricTestRunner.class)
public class TenderRulesTest {

    private TenderActivity mTender;
    private EditText mAmount;

    @Before
    public void openBuyScreen() throws Exception {
        login(MOBILE);
        // what the list's buy icon passes for 定期宝30天 (E1001)
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TenderActivity.class)
                .putExtra(TenderActivity.PRODUCT_ID, "E1001").putExtra(TenderActivity.PRODUCT_NAME, "定期宝30天")
                .putExtra(TenderActivity.MIN_ACCOUNT, "100").putExtra(TenderActivity.MAX_ACCOUNT, "200000")
                .putExtra(TenderActivity.WAIT_ACCOUNT, "600000").putExtra(TenderActivity.PERIOD_LANG, "30")
                .putExtra(TenderActivity.BORROW_APR, "6.50");
        mTender = show(TenderActivity.class, intent).get();
        mAmount = (EditText) mTender.findViewById(R.id.et_count_recharge);
        // the server's personal limit (200000 less the 10000 already bought) replaces the extra's
        TestSupport.idleUntil(() -> mAmount.getHint().toString().contains("190000"), 10000);
    }

    private String payWith(String amount) {
        mAmount.setText(amount);
        tap(mTender.findViewById(R.id.btn_okpay_recharge));
        // Returns the text of the latest dialog, whichever check raised it, and leaves the
        // matching to the caller.
        return dialogText();
    }

    @Test
    public void amountFormatIsKeptWhileTyping() {
        // While typing, the field keeps at most two decimals (12.345 becomes 12.34). A lone point
        // becomes "0.", and a zero followed by a digit keeps only the 0.
        mAmount.setText("12.345");
        assertEquals("12.34", mAmount.getText().toString());
        mAmount.setText(".");
        assertEquals("0.", mAmount.getText().toString());
        mAmount.setText("05");
        assertEquals("0", mAmount.getText().toString());
        String formatError = mTender.getString(R.string.amount_value_format_error);
        // A point with no digit before or after it survives typing but fails at pay with the
        // format error.
        assertTrue(payWith(".5").contains(formatError));
        assertTrue(payWith("5.").contains(formatError));
    }

    @Test
    public void remainingAndPersonalLimitsAreChecked() {
        // 600100 is more than the 600000 still open. 190100 is under that but over the 190000
        // personal limit, so each amount triggers a different check.
        assertTrue(payWith("600100").contains("投资金额超过了当前项目剩余金额"));
        assertTrue(payWith("190100").contains("投资金额超过了个人可投限制"));
    }

    @Test
    public void expectedInterestFollowsTheAmount() {
        // The calculator uses a 360-day year: 10000 * 6% * 90 / 360 = 150.00.
        assertEquals("150.00", ProfitCalculatorDialog.getEndInterest("10000", "90", "6"));
        mAmount.setText("1000");
        // 1000 * 6.50% * 30 / 360
        assertEquals("5.42", ((TextView) mTender.findViewById(R.id.tv_will_get)).getText().toString());
        // An empty amount shows -- rather than 0.00.
        mAmount.setText("");
        assertEquals("--", ((TextView) mTender.findViewById(R.id.tv_will_get)).getText().toString());
    }

    @Test
    public void aPickedBonusLowersThePaidSumAndReplacesTheLastOne() {
        mAmount.setText("1000");
        TextView paid = (TextView) mTender.findViewById(R.id.tv_amount);
        assertEquals("1000.00", paid.getText().toString());
        // Each result replaces the previous bonus rather than adding to it: 1000 - 10 = 990, then
        // 1000 - 50 = 950, not 940.
        mTender.onActivityResult(100, 100, bonus("R1", "10", "10"));
        assertEquals("990", paid.getText().toString());
        mTender.onActivityResult(100, 100, bonus("R2", "50", "50"));
        assertEquals("950", paid.getText().toString());
        // Empty extras clear the bonus, and the full 1000 shows again, now formatted as 1,000
        // instead of 1000.00.
        mTender.onActivityResult(100, 100, bonus("", "", ""));
        assertEquals("1,000", paid.getText().toString());
    }

    private static Intent bonus(String id, String save, String real) {
        // Builds a result with the three extras the tender screen reads. The tests pass equal save
        // and real amounts.
        return new Intent().putExtra("redbonus_id", id).putExtra("redbonus_save_money", save).putExtra("redbonus_real_money", real);
    }
}
