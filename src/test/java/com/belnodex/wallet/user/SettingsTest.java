/*
 * Drives the settings screen under Robolectric for a logged-in user with no custody account, with
 * one SettingsActivity instance that every wait lambda reads. The steps must run in order: opening
 * custody through the confirmation dialog and the bank web page, then a pause and resume so the
 * screen shows the new state, then changing the reserved phone the same way, and finally checking
 * the card page. The card page asserts values set by the earlier steps.
 */
package com.belnodex.wallet.user;

import static com.belnodex.wallet.TestSupport.clickDialog;
import static com.belnodex.wallet.TestSupport.dialogText;
import static com.belnodex.wallet.TestSupport.idleUntil;
import static com.belnodex.wallet.TestSupport.login;
import static com.belnodex.wallet.TestSupport.next;
import static com.belnodex.wallet.TestSupport.post;
import static com.belnodex.wallet.TestSupport.started;
import static com.belnodex.wallet.TestSupport.tap;
import static com.belnodex.wallet.TestSupport.text;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.belnodex.wallet.R;
import com.belnodex.wallet.TestSupport;
import com.belnodex.wallet.login.RealNameAuthenInfoActivity;
import com.belnodex.wallet.publicuse.ShowXiaMenWebActivity;
import com.belnodex.wallet.widget.dialog.InputNewBankPhoneDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The custody account, bank card and reserved phone from Settings, for a user without custody. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /** Waits for the bank page the screen opens, checks its title, and confirms it with the fields filled in. */
    private void confirmBankPage(final SettingsActivity settings, String title, String... fields) throws Exception {
        Intent page = started(ShowXiaMenWebActivity.class);
        assertEquals(title, page.getStringExtra("title"));
        // The first post loads the page; the second repeats it with confirm=1 and the fields
        // joined by ampersands. For example, fields "a=1" and "b=2" give url_param plus
        // "&confirm=1&a=1&b=2". With no fields the join is empty, so the parameter ends in
        // "&confirm=1&".
        post(page.getStringExtra("url"), page.getStringExtra("url_param"));
        post(page.getStringExtra("url"), page.getStringExtra("url_param") + "&confirm=1&" + String.join("&", fields));
    }

    @Test
    public void openAccountChangeReservedPhoneAndViewCard() throws Exception {
        login("13900000000");
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        final SettingsActivity settings = controller.get();
        // Both labels below depend on the loaded status, so they are read only after it arrives,
        // within the 10000 limit.
        idleUntil(() -> settings.mDepositStatus != null, 10000);
        assertEquals(settings.getString(R.string.deposit_undeposit_hint), text(settings, R.id.tv_deposit));
        assertEquals(settings.getString(R.string.deposit_unbindCard), text(settings, R.id.tv_bank));

        tap(settings, R.id.rl_deposit);
        idleUntil(() -> dialogText().contains("立即开通"), 10000);
        clickDialog("立即开通");
        confirmBankPage(settings, "开户", "realname=李四", "card_id=110101199202023456", "bank=工商银行", "card_no=6222020000005678",
                "phone=13900000000", "pay_password=123456");
        // The test relies on the pause and resume to show the new account state, which the next
        // wait checks.
        controller.pause().resume();
        // Only the last four digits of the reserved phone are shown, so 13900000000 becomes
        // "尾号0000".
        idleUntil(() -> "尾号0000".equals(text(settings, R.id.tv_change_phone)), 10000);
        assertEquals(settings.getString(R.string.deposit_deposited_hint), text(settings, R.id.tv_deposit));
        assertEquals(settings.getString(R.string.deposit_bindCard_hint), text(settings, R.id.tv_bank));

        tap(settings, R.id.rl_deposit);
        RealNameAuthenInfoActivity info = next(RealNameAuthenInfoActivity.class);
        // The two-character real name entered when opening the account is shown with its first
        // character masked.
        assertEquals("*四", text(info, R.id.tv_username_realname_show));

        tap(settings, R.id.rl_change_phone);
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof InputNewBankPhoneDialog, 10000);
        Dialog phone = ShadowDialog.getLatestDialog();
        ((EditText) phone.findViewById(R.id.et_bank_phone)).setText("13712345678");
        tap(phone.findViewById(R.id.btn_bank_phone_submit));
        // The change-phone page is confirmed with no extra fields.
        confirmBankPage(settings, "修改预留手机号");
        controller.pause().resume();
        // The new number 13712345678 ends in 5678, so the label changes from "尾号0000" to "尾号5678".
        idleUntil(() -> "尾号5678".equals(text(settings, R.id.tv_change_phone)), 10000);

        tap(settings, R.id.rl_bankcard_manager);
        BankCardManagerActivity card = next(BankCardManagerActivity.class);
        assertEquals("工商银行", text(card, R.id.tv_bank_value));
        // The card number keeps its first and last four digits and masks the middle groups.
        assertEquals("6222 **** **** 5678", text(card, R.id.tv_card_value));
        // Unlike the settings label, the card page shows the reserved phone in full.
        assertEquals("13712345678", text(card, R.id.tv_phone_value));
        // Unbinding is by phone: without the call permission the user is told so.
        tap(card, R.id.tv_option);
        clickDialog("呼叫");
        assertEquals(card.getString(R.string.no_call_permission), TestSupport.toast());
    }
}
