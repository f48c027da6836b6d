/*
 * Robolectric tests that take a logged-in user through buying a private placement product against
 * the test server, doing by hand what the product pages' scripts would do. openBuy goes from the
 * home page to the buy screen. One test takes the risk test, pays with the pay password and sees
 * the balance fall. Another runs short of money without a card and binds one, retrying a bind call
 * the server cannot answer. The last test checks the message each amount rule raises.
 */
package com.belnodex.wallet.homepage;

import static com.belnodex.wallet.TestSupport.MOBILE;
import static com.belnodex.wallet.TestSupport.clickDialog;
import static com.belnodex.wallet.TestSupport.dialogText;
import static com.belnodex.wallet.TestSupport.failing;
import static com.belnodex.wallet.TestSupport.idleUntil;
import static com.belnodex.wallet.TestSupport.login;
import static com.belnodex.wallet.TestSupport.next;
import static com.belnodex.wallet.TestSupport.pageCall;
import static com.belnodex.wallet.TestSupport.post;
import static com.belnodex.wallet.TestSupport.returnResult;
import static com.belnodex.wallet.TestSupport.tap;
import static com.belnodex.wallet.TestSupport.text;
import static com.belnodex.wallet.TestSupport.type;
import static com.belnodex.wallet.TestSupport.waitFor;
import static com.belnodex.wallet.TestSupport.webView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.belnodex.wallet.R;
import com.belnodex.wallet.publicuse.ShowWebActivity;
import com.belnodex.wallet.user.BankChooseActivity;
import com.belnodex.wallet.user.BindBankCardActivity;
import com.belnodex.wallet.utils.Const;
import com.belnodex.wallet.widget.dialog.ShowPwdDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.StubServer;

/** Buying a private placement product, and the amount rules it rests on. */
@RunWith(RobolectricTestRunner.class)
public class PrivatePlacementBuyTest {

    /** From the home page's 资管精选 product: its page tells the app it can be bought, and 立即投资 opens the buy screen. */
    private BuyPrivatePlacementActivity openBuy() throws Exception {
        final HomePageFragment home = HomeStart.fragment(HomeStart.launch().get(), HomePageFragment.class);
        waitFor(() -> home.homePageZiguanInfo != null && home.homePageLicaiinfos.size() > 0);
        HomeStart.header((ListView) home.getView().findViewById(R.id.dlv_main), R.id.rl_zg_product).performClick();
        ShowWebActivity product = next(ShowWebActivity.class);
        WebView web = webView(product);
        // The product page's HTML is fetched directly with the user's token, because the WebView
        // here runs no script.
        String page = post(shadowOf(web).getLastLoadedUrl(), "");
        // pageCall reads toBought's argument out of that HTML and passes it to the app's
        // AppExternal interface, which lets the buy button open the buy screen.
        pageCall(web, page, "toBought");
        tap(product, R.id.tv_buy_now);
        final BuyPrivatePlacementActivity buy = next(BuyPrivatePlacementActivity.class);
        // The buy screen loads the product off the main thread; it is ready once mPrivatePlacement
        // is set.
        idleUntil(() -> buy.mPrivatePlacement != null, 10000);
        return buy;
    }

    @Test
    public void riskTestThenBuyWithPayPasswordAndTheBalanceFalls() throws Exception {
        login(MOBILE);
        // The first seeded user gets no risk test and a balance of 200000.
        StubServer.set("users/0/risk_tested", "\"0\"");
        StubServer.set("users/0/balance", "200000");
        final BuyPrivatePlacementActivity buy = openBuy();
        assertEquals("200000.00", text(buy, R.id.tv_balance));
        type(buy, R.id.et_account_private, "110000");
        // The total is 1.015 times the amount: 110000 + 1650 = 111650.
        assertEquals("111650.00", text(buy, R.id.tv_total_private));

        // Paying before the risk test brings up a dialog whose button opens the risk test page.
        tap(buy, R.id.tv_pay_private);
        clickDialog("开始把脉");
        ShowWebActivity risk = next(ShowWebActivity.class);
        WebView page = webView(risk);
        assertEquals(Const.RISK_TEXT_PAGE, shadowOf(page).getLastLoadedUrl());
        // the user picks each question's first answer and submits the page's form, which posts to RISK_TEXT_FINISH
        Matcher first = Pattern.compile("name=\"(q\\d+)\" value=\"0\"").matcher(post(Const.RISK_TEXT_PAGE, ""));
        StringBuilder answers = new StringBuilder();
        // Builds a form body such as q1=0&q2=0& from each question's first-answer input.
        while (first.find()) {
            answers.append(first.group(1)).append("=0&");
        }
        post(Const.RISK_TEXT_FINISH, answers.toString());
        // The risk screen finishes when its WebViewClient sees a load of RISK_TEXT_FINISH start.
        shadowOf(page).getWebViewClient().onPageStarted(page, Const.RISK_TEXT_FINISH, null);
        assertTrue(risk.isFinishing());
        // Handed back by hand; the buy screen then reloads the product, and the wait below ends
        // when risk_ability_status reads "1".
        returnResult(buy, risk);
        idleUntil(() -> "1".equals(buy.mPrivatePlacement.risk_ability_status), 10000);
        assertEquals("您的风险承受能力为：保守型", text(buy, R.id.tv_notice_private));

        tap(buy, R.id.tv_pay_private);
        // With the risk test done, paying shows a confirm dialog, and its OK button opens the
        // pay-password dialog.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm_ok));
        ShowPwdDialog pwd = (ShowPwdDialog) ShadowDialog.getLatestDialog();
        ((EditText) pwd.findViewById(R.id.et_pay_pwd)).setText("123456");
        // Typing the six digits is enough for the dialog to submit; no button is tapped before the
        // result screen starts.
        ShowPrivateBuyResult result = next(ShowPrivateBuyResult.class);
        assertEquals("成功购买：111650.00元", text(result, R.id.tv_account_success));

        // Opening the buy screen again reads the new balance: 200000 − 111650 = 88350.
        assertEquals("88350.00", text(openBuy(), R.id.tv_balance));
    }

    @Test
    public void shortOfMoneyWithoutACardBindsOneFirst() throws Exception {
        // The second seeded user is marked as risk tested, and the balance check fails for 100000.
        login("13900000000");
        StubServer.set("users/1/risk_tested", "\"1\"");
        BuyPrivatePlacementActivity buy = openBuy();
        payWith(buy, "100000", buy.getString(R.string.money_dont_satisfy));
        clickDialog(buy.getString(R.string.showmsgdialog_ok));
        // The second dialog appears only after a delay, hence the wait before its OK opens card
        // binding.
        idleUntil(() -> dialogText().length() > 0, 10000);
        clickDialog(buy.getString(R.string.showmsgdialog_ok));
        BindBankCardActivity bind = next(BindBankCardActivity.class);

        tap(bind, R.id.rl_issuing_bank);
        final BankChooseActivity choose = next(BankChooseActivity.class);
        final ListView banks = (ListView) choose.findViewById(R.id.lv_banklist);
        idleUntil(() -> banks.getAdapter() != null, 10000);
        // Picks the first bank by clicking a row view taken from the adapter.
        banks.getAdapter().getView(0, null, banks).performClick();
        returnResult(bind, choose);
        assertEquals("工商银行", text(bind, R.id.tv_issuing_bank_desc));

        type(bind, R.id.et_card_number, "6222020000005678");
        type(bind, R.id.et_phone_number, "13900000000");
        tap(bind, R.id.btn_verification_code);
        final View getCode = bind.findViewById(R.id.btn_verification_code);
        // The code button stops being clickable once the code request has gone out, so waiting on
        // this confirms the send.
        idleUntil(() -> !getCode.isClickable(), 10000);
        type(bind, R.id.et_verification_code, "123456");
        // A bind the server can't answer can be sent again.
        failing("BIND_BANKCARD", () -> tap(bind, R.id.btn_submit));
        tap(bind, R.id.btn_submit);
        idleUntil(() -> dialogText().contains("绑卡成功"), 10000);
    }

    /**
     * Types the amount, taps pay, and asserts that the dialog that comes up contains expected.
     */
    private void payWith(BuyPrivatePlacementActivity buy, String amount, String expected) {
        type(buy, R.id.et_account_private, amount);
        tap(buy, R.id.tv_pay_private);
        assertTrue(amount + ": " + dialogText(), dialogText().contains(expected));
    }

    @Test
    public void amountRules() throws Exception {
        login(MOBILE);
        BuyPrivatePlacementActivity buy = openBuy();
        // Empty input, a lone dot and 99999 fall below the minimum; 105000 leaves 5000 over it,
        // not a multiple of 10000; a leading zero or a trailing dot is a format error; 110000
        // passes every rule and reaches the balance check.
        payWith(buy, "", buy.getString(R.string.please_input_account_text));
        payWith(buy, ".", "购买金额需大于起购金额");
        payWith(buy, "99999", "购买金额需大于起购金额");
        payWith(buy, "105000", "超出起购金额的部分需是10000的整数倍");
        payWith(buy, "0110000", buy.getString(R.string.amount_value_format_error));
        payWith(buy, "110000.", buy.getString(R.string.amount_value_format_error));
        payWith(buy, "110000", buy.getString(R.string.money_dont_satisfy));
    }
}
