/*
 * Robolectric tests of buying a product against the stub server, each run as the logged-in user
 * from login. detail opens ProductDetailActivity with a borrowNid extra, as a list row tap does.
 * buyScreen waits for the buy button on E1001's detail, taps it and shows the TenderActivity it
 * starts once that screen's balance has loaded. payAtTheBank taps pay, then shows the bank web
 * screen. It posts the bank form to the stub server and runs the page's script call, which moves
 * the screen to its success title and then finishes it. The purchase tests then read the balance,
 * remaining shares and bonus count from fresh screens; the other tests stop at a failed user-type
 * check or at amount checks.
 */
package com.belnodex.wallet.homepage;

import static com.belnodex.wallet.TestSupport.MOBILE;
import static com.belnodex.wallet.TestSupport.clickDialog;
import static com.belnodex.wallet.TestSupport.dialogText;
import static com.belnodex.wallet.TestSupport.failing;
import static com.belnodex.wallet.TestSupport.post;
import static com.belnodex.wallet.TestSupport.show;
import static com.belnodex.wallet.TestSupport.started;
import static com.belnodex.wallet.TestSupport.tap;
import static com.belnodex.wallet.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belnodex.wallet.R;
import com.belnodex.wallet.TestSupport;
import com.belnodex.wallet.entity.RedBonusInfo;
import com.belnodex.wallet.publicuse.ShowXiaMenWebActivity;
import com.belnodex.wallet.user.InputRechargeAmountActivity;
import com.belnodex.wallet.user.UseRedBonusListDialogActivity;
import com.belnodex.wallet.utils.Const;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Buying a product: a logged-in user with a custody account buys 定期宝30天 from its detail screen. */
@RunWith(RobolectricTestRunner.class)
public class TenderJobTest {

    @Before
    public void login() throws Exception {
        // Logs in before each test, so the buy screens are reached as a signed-in user.
        TestSupport.login(MOBILE);
    }

    /** A product's detail screen, opened as the product list opens it. */
    private static ProductDetailActivity detail(String nid) {
        // The intent carries only the borrowNid extra, the same key a product list row tap sets.
        return show(ProductDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class)
                .putExtra("borrowNid", nid)).get();
    }

    /** Opens the detail, taps 立即购买 and opens the buy screen the detail starts, once its balance shows. */
    private ActivityController<TenderActivity> buyScreen() {
        ProductDetailActivity detail = detail("E1001");
        TextView buy = (TextView) detail.findViewById(R.id.btn_detail_buy);
        // The buy button is tapped only once it is shown with the buy label, after the detail has
        // loaded from the server.
        TestSupport.idleUntil(() -> buy.isShown() && "立即购买".contentEquals(buy.getText()), 10000);
        tap(buy);
        Intent next = started(TenderActivity.class);
        // The buy screen receives the product's nid under TenderActivity.PRODUCT_ID.
        assertEquals("E1001", next.getStringExtra(TenderActivity.PRODUCT_ID));
        ActivityController<TenderActivity> tender = show(TenderActivity.class, next);
        TextView balance = (TextView) tender.get().findViewById(R.id.tv_balance_recharge);
        // An empty balance text means the buy screen has not loaded its account data yet.
        TestSupport.idleUntil(() -> balance.getText().length() > 0, 10000);
        return tender;
    }

    /** Pays: the bank page opens on the server's form, which is confirmed as the user would; it reports and closes. */
    private void payAtTheBank(TenderActivity tender) throws Exception {
        tap(tender.findViewById(R.id.btn_okpay_recharge));
        Intent next = started(ShowXiaMenWebActivity.class);
        // The pay tap starts the bank web screen at the stub server's bank page, and the form
        // parameters travel in the url_param extra.
        assertEquals(Const.domain + "/bank/page", next.getStringExtra("url"));
        ShowXiaMenWebActivity bank = show(ShowXiaMenWebActivity.class, next).get();
        // The form is posted twice: first as loaded, then with confirm=1 appended. The second
        // answer is the page handed to the web view below.
        post(next.getStringExtra("url"), next.getStringExtra("url_param"));
        String page = post(next.getStringExtra("url"), next.getStringExtra("url_param") + "&confirm=1");
        TextView title = (TextView) bank.findViewById(R.id.tv_title);
        assertEquals("购买", title.getText().toString());
        // the page's script tells the app the result; the page then closes itself 3 s later
        WebView web = (WebView) bank.findViewById(R.id.webview_showprotocol);
        // pageCall loads that page into the screen's web view and calls its toOpenDeposit
        // function.
        TestSupport.pageCall(web, page, "toOpenDeposit");
        TestSupport.idleUntil(() -> "购买成功".contentEquals(title.getText()), 1000);
        // The bank screen finishes itself about 3 s after reporting, so the wait allows up to 5000
        // ms.
        TestSupport.idleUntil(bank::isFinishing, 5000);
    }

    @Test
    public void aFailedUserTypeCheckLetsBuyBeTappedAgain() {
        ProductDetailActivity detail = detail("E1003");
        TextView buy = (TextView) detail.findViewById(R.id.btn_detail_buy);
        TestSupport.idleUntil(() -> buy.isShown() && "立即购买".contentEquals(buy.getText()), 10000);
        // The first tap's GET_USER_TYPE request fails; the second tap shows the button still works
        // and brings up the cant_buy_warnning dialog.
        failing("GET_USER_TYPE", () -> tap(buy));
        tap(buy);
        TestSupport.idleUntil(() -> dialogText().contains(detail.getString(R.string.cant_buy_warnning)), 10000);
    }

    @Test
    public void buyWithoutBonusLowersBalanceAndRemaining() throws Exception {
        ActivityController<TenderActivity> tender = buyScreen();
        // The logged-in user's starting balance on the buy screen is 50000.00.
        assertEquals("50000.00", text(tender.get(), R.id.tv_balance_recharge));
        ((EditText) tender.get().findViewById(R.id.et_count_recharge)).setText("1000");
        payAtTheBank(tender.get());
        // Pausing and resuming the buy screen makes it load the balance again after the purchase:
        // 50000 - 1000 = 49000.
        tender.pause().resume();
        TestSupport.idleUntil(() -> "49000.00".equals(text(tender.get(), R.id.tv_balance_recharge)), 10000);
        // the detail shows the remaining shares the server now holds: (600000 - 1000) / 100
        ProductDetailActivity detail = detail("E1001");
        ListView rows = (ListView) detail.findViewById(R.id.lv_detail);
        // row 2 under the header: 剩余份数
        TestSupport.idleUntil(() -> rows.getAdapter().getCount() > 2
                && text(rows.getAdapter().getView(2, null, rows), R.id.tv_item_data).contains("5990"), 10000);
    }

    @Test
    public void buyWithBonusPaysLessAndUsesTheBonus() throws Exception {
        TenderActivity tender = buyScreen().get();
        TextView count = (TextView) tender.findViewById(R.id.tv_ht1);
        // The bonus count reads as a number followed by 个; the first value is kept to compare
        // after the purchase.
        TestSupport.idleUntil(() -> count.getText().toString().endsWith("个"), 10000);
        String before = count.getText().toString();
        ((EditText) tender.findViewById(R.id.et_count_recharge)).setText("2000");
        tap(tender.findViewById(R.id.btn_red));
        UseRedBonusListDialogActivity list = show(UseRedBonusListDialogActivity.class,
                started(UseRedBonusListDialogActivity.class)).get();
        ListView bonuses = (ListView) list.findViewById(R.id.lv_redbouns_list);
        int r1 = 0;
        // Searches the bonus list for the bonus with id R1, with no bound; a missing R1 ends in an
        // exception from the adapter.
        while (!"R1".equals(((RedBonusInfo) bonuses.getAdapter().getItem(r1)).id)) {
            r1++;
        }
        shadowOf(bonuses).performItemClick(r1);
        tap(list.findViewById(R.id.iv_button));
        // The dialog's result is handed to the buy screen by hand, with request code 100, the
        // result code and the intent that the dialog activity set.
        tender.onActivityResult(100, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        // With 2000 entered and R1 chosen, the amount to pay shows as 1,990, so R1 takes 2000 -
        // 1990 = 10 off.
        assertEquals("1,990", text(tender, R.id.tv_amount));
        payAtTheBank(tender);
        // a new buy screen shows the balance less the 1990 paid and one bonus fewer
        TenderActivity again = buyScreen().get();
        // A new buy screen shows 50000 - 1990 = 48010.00, so only the reduced amount was paid.
        assertEquals("48010.00", text(again, R.id.tv_balance_recharge));
        TextView countAgain = (TextView) again.findViewById(R.id.tv_ht1);
        TestSupport.idleUntil(() -> countAgain.getText().toString().endsWith("个"), 10000);
        assertEquals(Integer.parseInt(before.replace("个", "")) - 1,
                Integer.parseInt(countAgain.getText().toString().replace("个", "")));
    }

    @Test
    public void emptySmallOrUncoveredAmountsStopThePurchase() {
        TenderActivity tender = buyScreen().get();
        EditText amount = (EditText) tender.findViewById(R.id.et_count_recharge);
        // With no amount entered, the pay tap brings up a dialog asking for the amount.
        tap(tender.findViewById(R.id.btn_okpay_recharge));
        assertTrue(dialogText().contains("请先填写“投资金额”"));
        // 99 is below the minimum of 100 shown in the dialog.
        amount.setText("99");
        tap(tender.findViewById(R.id.btn_okpay_recharge));
        assertTrue(dialogText().contains("最小起投100元"));
        // 60000 is more than the 50000 balance, so the pay tap brings up the money_dont_satisfy
        // dialog with a button that goes to recharge.
        amount.setText("60000");
        tap(tender.findViewById(R.id.btn_okpay_recharge));
        assertTrue(dialogText().contains(tender.getString(R.string.money_dont_satisfy)));
        clickDialog(tender.getString(R.string.go_recharge));
        Intent recharge = started(InputRechargeAmountActivity.class);
        // The recharge screen receives the current balance as a string extra; 50000 is parsed and
        // compared within 0.001.
        assertEquals(50000, Double.parseDouble(recharge.getStringExtra("balance")), 0.001);
    }
}
