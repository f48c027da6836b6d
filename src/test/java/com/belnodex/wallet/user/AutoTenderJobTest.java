/*
 * Walks through setting up auto-tender. The screen loads the current settings, enters edit mode
 * and takes new rate and term ranges from two wheel pickers. It rejects an amount that is not a
 * multiple of 100, then sends the change to the bank's web page. After each bank confirmation the
 * controller is paused and resumed, so the screen shows what the server now holds. mAuto is shared
 * by the helpers and the test, so the test must assign it before calling pick or
 * confirmAtBankAndReturn. Turning the switch off also goes through the bank, and afterwards the
 * amount field and submit button are hidden.
 */
package com.belnodex.wallet.user;

import static com.belnodex.wallet.TestSupport.MOBILE;
import static com.belnodex.wallet.TestSupport.clickDialog;
import static com.belnodex.wallet.TestSupport.dialogText;
import static com.belnodex.wallet.TestSupport.login;
import static com.belnodex.wallet.TestSupport.next;
import static com.belnodex.wallet.TestSupport.returnResult;
import static com.belnodex.wallet.TestSupport.show;
import static com.belnodex.wallet.TestSupport.started;
import static com.belnodex.wallet.TestSupport.tap;
import static com.belnodex.wallet.TestSupport.text;
import static com.belnodex.wallet.user.MoneyJobSupport.confirmAtBank;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.belnodex.mobilecorelibrary.widgets.wheel.WheelView;
import com.belnodex.wallet.R;
import com.belnodex.wallet.TestSupport;
import com.belnodex.wallet.publicuse.ShowXiaMenWebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Auto-tender (自动投标) from the wealth tab: set the ranges and amount at the bank, then turn it off. */
@RunWith(RobolectricTestRunner.class)
public class AutoTenderJobTest {

    /**
     * Null until the test assigns it; both helpers read it.
     */
    private ActivityController<AutoTenderActivity> mAuto;

    /** Opens a picker from its row, turns its first wheel to an item and hands its choice back. */
    private void pick(int row, Class<? extends Activity> picker, int firstWheel, int item) {
        // The picker is a separate activity, and returnResult hands its result back to the
        // auto-tender screen, which then updates the range text.
        tap(mAuto.get().findViewById(row));
        Activity dialog = next(picker);
        ((WheelView) dialog.findViewById(firstWheel)).setCurrentItem(item);
        tap(dialog.findViewById(R.id.btn_submit));
        // Submitting must finish the picker; otherwise there would be no result to hand back.
        assertTrue(dialog.isFinishing());
        returnResult(mAuto.get(), dialog);
    }

    /** Posts the bank's page the screen opened, then comes back to the screen, which loads its settings again. */
    private void confirmAtBankAndReturn(String title) throws Exception {
        ShowXiaMenWebActivity bank = next(ShowXiaMenWebActivity.class);
        assertEquals(title, text(bank, R.id.tv_title));
        confirmAtBank(bank);
        mAuto.pause().resume();
    }

    @Test
    public void setRangesAndAMultipleOf100AtTheBankThenTurnItOff() throws Exception {
        login(MOBILE);
        tap(MoneyJobSupport.wealthTab().get().findViewById(R.id.ll_auto_tender));
        mAuto = show(AutoTenderActivity.class, started(AutoTenderActivity.class));
        AutoTenderActivity auto = mAuto.get();
        // The settings loaded at the start are 6% to 10% and 1 to 12 months, with the switch on.
        TestSupport.idleUntil(() -> "6% ~ 10%".equals(text(auto, R.id.et_apr_value)), 10000);
        assertEquals("1个月 ~ 12个月", text(auto, R.id.et_timelimit_value));
        assertTrue(auto.findViewById(R.id.iv_switch).isSelected());

        // The first tap on the submit button only enters edit mode, and its label turns to 保存.
        tap(auto.findViewById(R.id.btn_submit));
        assertEquals("保存", text(auto, R.id.btn_submit));
        // Item 2 of the minimum rate wheel gives 7%, and item 1 of the first term wheel gives 3
        // months; the upper bounds stay as loaded.
        pick(R.id.rl_apr, AprDialogActivity.class, R.id.apr_min, 2);
        assertEquals("7% ~ 10%", text(auto, R.id.et_apr_value));
        pick(R.id.rl_timelimit, TimeLimitDialogActivity.class, R.id.timelimit_first, 1);
        assertEquals("3个月 ~ 12个月", text(auto, R.id.et_timelimit_value));
        EditText amount = (EditText) auto.findViewById(R.id.et_amount);
        // 250 is not a multiple of 100, so saving must fail and empty the amount field; the
        // reserve of 500 is checked again after the later save.
        amount.setText("250");
        ((EditText) auto.findViewById(R.id.et_amount_keep)).setText("500");
        tap(auto.findViewById(R.id.btn_submit));
        assertTrue(dialogText(), dialogText().contains("投资金额须为100元的整数倍"));
        clickDialog("确定");
        assertEquals("", amount.getText().toString());

        // 3000 passes the check, and saving now leads to the bank page titled 自动理财.
        amount.setText("3000");
        tap(auto.findViewById(R.id.btn_submit));
        confirmAtBankAndReturn("自动理财");
        // After the reload the button reads 修改, and the chosen ranges and amounts come back from
        // the server.
        TestSupport.idleUntil(() -> "7% ~ 10%".equals(text(auto, R.id.et_apr_value)) && "修改".equals(text(auto, R.id.btn_submit)), 10000);
        assertEquals("3个月 ~ 12个月", text(auto, R.id.et_timelimit_value));
        assertEquals("3000", text(auto, R.id.et_amount));
        assertEquals("500", text(auto, R.id.et_amount_keep));

        // Tapping the switch while it is on leads to the bank page that turns auto-tender off.
        tap(auto.findViewById(R.id.iv_switch));
        confirmAtBankAndReturn("关闭自动理财");
        TestSupport.idleUntil(() -> !auto.findViewById(R.id.iv_switch).isSelected(), 10000);
        // Once off, the amount field is invisible and the submit button is no longer shown.
        assertEquals(View.INVISIBLE, auto.findViewById(R.id.et_amount).getVisibility());
        assertFalse(auto.findViewById(R.id.btn_submit).isShown());
    }
}
