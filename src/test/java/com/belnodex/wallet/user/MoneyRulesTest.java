/*
 * Checks the money screens' input rules without going through a bank page. The amount checks on
 * recharge, withdrawal and auto-tender go through submit, which reads back the dialog or toast the
 * screen raises. The APR and time-limit pickers go through pick, which turns the wheels and reads
 * the pair the dialog returns. Each expected pair is built from the Const tables, so the test
 * follows the tables.
 */
package com.belnodex.wallet.user;

import static com.belnodex.wallet.TestSupport.MOBILE;
import static com.belnodex.wallet.TestSupport.dialogText;
import static com.belnodex.wallet.TestSupport.login;
import static com.belnodex.wallet.TestSupport.tap;
import static com.belnodex.wallet.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.belnodex.mobilecorelibrary.widgets.wheel.WheelView;
import com.belnodex.wallet.R;
import com.belnodex.wallet.TestSupport;
import com.belnodex.wallet.utils.Const;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The rules the money jobs rest on: amount checks, the auto-tender multiple of 100, the picker pairs. */
@RunWith(RobolectricTestRunner.class)
public class MoneyRulesTest {

    /**
     * The format message for a malformed amount. It is matched with contains, because the dialog
     * may add more text around it.
     */
    private static final String FORMAT = "金额格式不正确，请重新输入";
    /**
     * Compared whole, because withdrawal shows it as the complete text.
     */
    private static final String NOT_POSITIVE = "请输入正确的金额";

    /** Types the amount, submits, and returns what the screen says (its dialog, else its toast). */
    private static String submit(Activity screen, int field, int button, String amount) {
        // Both shadows are reset so that a dialog or toast from the previous submit is not read as
        // this one's answer.
        ShadowDialog.reset();
        ShadowToast.reset();
        ((EditText) screen.findViewById(field)).setText(amount);
        tap(screen.findViewById(button));
        // A dialog wins. Only when no dialog text is present is the latest toast returned, which
        // may be null if the screen raised nothing.
        return dialogText().isEmpty() ? ShadowToast.getTextOfLatestToast() : dialogText();
    }

    @Test
    public void badAmountsAreRefusedBeforeAnyRequest() {
        // Both screens are handed the same balance extra of "100".
        Intent balance = new Intent().putExtra("balance", "100");
        Activity recharge = Robolectric.buildActivity(InputRechargeAmountActivity.class, balance).setup().get();
        // A dot with no digit before it (".5") or after it ("5.") is refused as a format error.
        assertTrue(submit(recharge, R.id.et_recharge_value, R.id.btn_submit, ".5").contains(FORMAT));
        assertTrue(submit(recharge, R.id.et_recharge_value, R.id.btn_submit, "5.").contains(FORMAT));

        Activity withdraw = Robolectric.buildActivity(WithdrawalsActivity.class, balance).setup().get();
        // "0" has a valid format but is not positive, so withdrawal answers with the exact
        // not-positive message.
        assertEquals(NOT_POSITIVE, submit(withdraw, R.id.et_withdrawals_amount, R.id.btn_submit, "0"));
        assertTrue(submit(withdraw, R.id.et_withdrawals_amount, R.id.btn_submit, ".5").contains(FORMAT));
        assertTrue(submit(withdraw, R.id.et_withdrawals_amount, R.id.btn_submit, "5.").contains(FORMAT));
    }

    @Test
    public void theAutoTenderAmountMustBeAPositiveMultipleOf100() throws Exception {
        login(MOBILE);
        AutoTenderActivity auto = Robolectric.buildActivity(AutoTenderActivity.class).setup().get();
        // The wait ends once the loaded settings have set the button's text to 修改. The tap below
        // comes before any amount is typed.
        TestSupport.idleUntil(() -> "修改".equals(text(auto, R.id.btn_submit)), 10000);
        tap(auto.findViewById(R.id.btn_submit));
        // The amount is used as the assertion message, so a failure names the amount that was let
        // through. Both 0 and 100.5 must fail the multiple-of-100 rule.
        for (String amount : new String[]{"0", "100.5"}) {
            assertTrue(amount, submit(auto, R.id.et_amount, R.id.btn_submit, amount).contains("投资金额须为100元的整数倍"));
        }
        // An empty amount gets its own prompt rather than the multiple-of-100 message.
        assertTrue(submit(auto, R.id.et_amount, R.id.btn_submit, "").contains("请输入投资金额"));
    }

    /** Turns a picker's first wheel to first and its second to second, submits, and returns the pair it gives. */
    private static String pick(Class<? extends Activity> picker, int firstWheel, int secondWheel, int first, int second,
                               String firstKey, String secondKey) {
        Activity dialog = Robolectric.buildActivity(picker).setup().get();
        ((WheelView) dialog.findViewById(firstWheel)).setCurrentItem(first);
        // A negative second leaves the second wheel where the picker put it after the first wheel
        // turned.
        if (second >= 0) {
            ((WheelView) dialog.findViewById(secondWheel)).setCurrentItem(second);
        }
        tap(dialog.findViewById(R.id.btn_submit));
        Intent result = shadowOf(dialog).getResultIntent();
        // The two extras are joined with "~". A missing extra appears as "null", which fails the
        // comparison.
        return result.getStringExtra(firstKey) + "~" + result.getStringExtra(secondKey);
    }

    @Test
    public void eachFirstChoiceOffersItsOwnSecondChoicesStartingInTheMiddle() {
        // The loops start at 1. Index 0 is checked separately against a literal pair at the end.
        for (int i = 1; i < Const.APRMIN.length; i++) {
            String[] max = Const.APRMAX[i];
            // Left alone, the second wheel lands in the middle of that row's list. For a list of 5
            // entries, 5 / 2 = 2 picks its third entry.
            assertEquals(Const.APRMIN[i] + "~" + max[max.length / 2],
                    pick(AprDialogActivity.class, R.id.apr_min, R.id.apr_max, i, -1, "apr_min", "apr_max"));
            // Turning the second wheel to the last index must return that last entry, so the list
            // belongs to the chosen first value.
            assertEquals(Const.APRMIN[i] + "~" + max[max.length - 1],
                    pick(AprDialogActivity.class, R.id.apr_min, R.id.apr_max, i, max.length - 1, "apr_min", "apr_max"));
        }
        for (int i = 1; i < Const.LIMIT_FIRST.length; i++) {
            String[] last = Const.LIMIT_LAST[i];
            assertEquals(Const.LIMIT_FIRST[i] + "~" + last[last.length / 2], pick(TimeLimitDialogActivity.class,
                    R.id.timelimit_first, R.id.timelimit_last, i, -1, "timelimit_first", "timelimit_last"));
            assertEquals(Const.LIMIT_FIRST[i] + "~" + last[0], pick(TimeLimitDialogActivity.class,
                    R.id.timelimit_first, R.id.timelimit_last, i, 0, "timelimit_first", "timelimit_last"));
        }
        // With both wheels left at index 0, the APR picker returns the literal pair "5~6".
        assertEquals("5~6", pick(AprDialogActivity.class, R.id.apr_min, R.id.apr_max, 0, -1, "apr_min", "apr_max"));
    }
}
