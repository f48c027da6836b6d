package com.belnodex.wallet.homepage;

import static com.belnodex.wallet.homepage.ProductJobSupport.clickDialog;
import static com.belnodex.wallet.homepage.ProductJobSupport.dialogText;
import static com.belnodex.wallet.homepage.ProductJobSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.belnodex.wallet.R;
import com.belnodex.wallet.TestSupport;
import com.belnodex.wallet.publicuse.ShowXiaMenWebActivity;
import com.belnodex.wallet.user.InputRechargeAmountActivity;
import com.belnodex.wallet.user.UseRedBonusListDialogActivity;
import com.belnodex.wallet.utils.Const;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** Job 7: a logged-in user with a custody account buys 定期宝30天 from its detail screen. */
@RunWith(RobolectricTestRunner.class)
public class TenderJobTest {

    private final Application mApp = ApplicationProvider.getApplicationContext();

    @Before
    public void login() throws Exception {
        ProductJobSupport.freshLogin(mApp);
    }

    /** Opens the detail, taps 立即购买 and opens the buy screen the detail starts, once its balance shows. */
    private ActivityController<TenderActivity> buyScreen() {
        ProductDetailActivity detail = Robolectric.buildActivity(ProductDetailActivity.class,
                new Intent(mApp, ProductDetailActivity.class).putExtra("borrowNid", "E1001")).setup().get();
        TextView buy = (TextView) detail.findViewById(R.id.btn_detail_buy);
        TestSupport.idleUntil(() -> buy.isShown() && "立即购买".contentEquals(buy.getText()), 10000);
        tap(buy);
        ShadowActivity shadow = shadowOf(detail);
        Intent[] next = new Intent[1];
        TestSupport.idleUntil(() -> (next[0] = shadow.getNextStartedActivity()) != null, 10000);
        assertEquals(TenderActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals("E1001", next[0].getStringExtra(TenderActivity.PRODUCT_ID));
        ActivityController<TenderActivity> tender = Robolectric.buildActivity(TenderActivity.class, next[0]).setup();
        TextView balance = (TextView) tender.get().findViewById(R.id.tv_balance_recharge);
        TestSupport.idleUntil(() -> balance.getText().length() > 0, 10000);
        return tender;
    }

    /** Pays, checks the bank page gets the server's page, posts to it as the bank would, and lets the page close. */
    private void payAtTheBank(TenderActivity tender, String amount) throws Exception {
        ((EditText) tender.findViewById(R.id.et_count_recharge)).setText(amount);
        tap(tender.findViewById(R.id.btn_okpay_recharge));
        Intent[] next = new Intent[1];
        TestSupport.idleUntil(() -> (next[0] = shadowOf(tender).getNextStartedActivity()) != null, 10000);
        assertEquals(ShowXiaMenWebActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals(Const.domain + "/bank/page", next[0].getStringExtra("url"));
        ShowXiaMenWebActivity bank = Robolectric.buildActivity(ShowXiaMenWebActivity.class, next[0]).setup().get();
        String page = ProductJobSupport.post(next[0].getStringExtra("url"), next[0].getStringExtra("url_param"));
        assertTrue(page, page.contains("购买成功"));
        TextView title = (TextView) bank.findViewById(R.id.tv_title);
        assertEquals("购买", title.getText().toString());
    }

    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void buyWithoutBonusLowersBalanceAndRemaining() throws Exception {
        ActivityController<TenderActivity> tender = buyScreen();
        assertEquals("50000.00", text(tender.get(), R.id.tv_balance_recharge));
        payAtTheBank(tender.get(), "1000");
        tender.pause().resume();
        TestSupport.idleUntil(() -> "49000.00".equals(text(tender.get(), R.id.tv_balance_recharge)), 10000);
        // the detail shows the remaining shares the server now holds: (600000 - 1000) / 100
        ProductDetailActivity detail = Robolectric.buildActivity(ProductDetailActivity.class,
                new Intent(mApp, ProductDetailActivity.class).putExtra("borrowNid", "E1001")).setup().get();
        ListView rows = (ListView) detail.findViewById(R.id.lv_detail);
        // row 2 under the header: 剩余份数
        TestSupport.idleUntil(() -> rows.getAdapter().getCount() > 2
                && text(rows.getAdapter().getView(2, null, rows), R.id.tv_item_data).contains("5990"), 10000);
    }

    @Test
    public void buyWithBonusPaysLessAndUsesTheBonus() throws Exception {
        TenderActivity tender = buyScreen().get();
        TextView count = (TextView) tender.findViewById(R.id.tv_ht1);
        TestSupport.idleUntil(() -> count.getText().toString().endsWith("个"), 10000);
        String before = count.getText().toString();
        ((EditText) tender.findViewById(R.id.et_count_recharge)).setText("2000");
        tap(tender.findViewById(R.id.btn_red));
        ShadowActivity.IntentForResult[] pick = new ShadowActivity.IntentForResult[1];
        TestSupport.idleUntil(() -> (pick[0] = shadowOf(tender).getNextStartedActivityForResult()) != null, 10000);
        ActivityController<UseRedBonusListDialogActivity> list = Robolectric.buildActivity(UseRedBonusListDialogActivity.class,
                pick[0].intent).setup();
        ListView bonuses = (ListView) list.get().findViewById(R.id.lv_redbouns_list);
        int r1 = 0;
        while (!"R1".equals(((com.belnodex.wallet.entity.RedBonusInfo) bonuses.getAdapter().getItem(r1)).id)) {
            r1++;
        }
        shadowOf(bonuses).performItemClick(r1);
        tap(list.get().findViewById(R.id.iv_button));
        ShadowActivity bonusShadow = shadowOf(list.get());
        shadowOf(tender).receiveResult(pick[0].intent, bonusShadow.getResultCode(), bonusShadow.getResultIntent());
        assertEquals("1,990", text(tender, R.id.tv_amount));
        payAtTheBank(tender, "2000");
        // a new buy screen shows the balance less the 1990 paid and one bonus fewer
        TenderActivity again = buyScreen().get();
        assertEquals("48010.00", text(again, R.id.tv_balance_recharge));
        TextView countAgain = (TextView) again.findViewById(R.id.tv_ht1);
        TestSupport.idleUntil(() -> countAgain.getText().toString().endsWith("个"), 10000);
        assertEquals(Integer.parseInt(before.replace("个", "")) - 1, Integer.parseInt(countAgain.getText().toString().replace("个", "")));
    }

    @Test
    public void emptySmallOrUncoveredAmountsStopThePurchase() {
        TenderActivity tender = buyScreen().get();
        EditText amount = (EditText) tender.findViewById(R.id.et_count_recharge);
        tap(tender.findViewById(R.id.btn_okpay_recharge));
        assertTrue(dialogText().contains("请先填写“投资金额”"));
        amount.setText("99");
        tap(tender.findViewById(R.id.btn_okpay_recharge));
        assertTrue(dialogText().contains("最小起投100元"));
        amount.setText("60000");
        tap(tender.findViewById(R.id.btn_okpay_recharge));
        assertTrue(dialogText().contains(tender.getString(R.string.money_dont_satisfy)));
        clickDialog(tender.getString(R.string.go_recharge));
        Intent[] next = new Intent[1];
        TestSupport.idleUntil(() -> (next[0] = shadowOf(tender).getNextStartedActivity()) != null, 10000);
        assertEquals(InputRechargeAmountActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals("50000.00", next[0].getStringExtra("balance"));
    }
}
