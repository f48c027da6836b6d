package com.belnodex.wallet.homepage;

import static com.belnodex.wallet.homepage.ProductJobSupport.clickDialog;
import static com.belnodex.wallet.homepage.ProductJobSupport.dialogText;
import static com.belnodex.wallet.homepage.ProductJobSupport.show;
import static com.belnodex.wallet.homepage.ProductJobSupport.started;
import static com.belnodex.wallet.homepage.ProductJobSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;


import com.belnodex.wallet.R;
import com.belnodex.wallet.TestSupport;
import com.belnodex.wallet.user.RedeemApplyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Job 12: the seed user redeems part of the 活期宝 holding (B104, 3000) with the pay password. */
@RunWith(RobolectricTestRunner.class)
public class RedeemJobTest {

    private final Application mApp = RuntimeEnvironment.getApplication();

    /** The holding's detail as "my investments" opens it, its 赎回 tapped; the redeem screen it opens. */
    private RedeemApplyActivity redeemScreen(double expectedMax) {
        Intent intent = new Intent(mApp, ProductDetailActivity.class).putExtra("borrowNid", "C4001")
                .putExtra("from_history_recoder", true).putExtra("from_wealth_detail", true)
                .putExtra("details_tender_status", "2").putExtra("details_product_nid", "C4001")
                .putExtra("product_style", "current_deposit").putExtra("show_bottom_button", true)
                .putExtra("show_status", "0").putExtra("tender_status", "2").putExtra("buy_nid", "B104");
        ProductDetailActivity detail = show(ProductDetailActivity.class, intent).get();
        TestSupport.idleUntil(() -> detail.findViewById(R.id.rl_show_cd_view).isShown(), 10000);
        tap(detail.findViewById(R.id.tv_redeem));
        Intent next = started(detail, RedeemApplyActivity.class);
        assertEquals(expectedMax, next.getDoubleExtra("can_redeem_amount", 0), 0.001);
        return show(RedeemApplyActivity.class, next).get();
    }

    @Test
    public void redeemWithThePayPasswordLowersTheHoldingAndRaisesTheBalance() throws Exception {
        ProductJobSupport.freshLogin(mApp);
        RedeemApplyActivity redeem = redeemScreen(3000);
        EditText amount = (EditText) redeem.findViewById(R.id.et_redeem_amount);
        amount.setText("3500");
        tap(redeem.findViewById(R.id.tv_commit_redeem_apply));
        assertEquals("3000.00", amount.getText().toString());
        amount.setText("1000");
        tap(redeem.findViewById(R.id.tv_commit_redeem_apply));
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_pay_pwd)).setText("123456");
        TestSupport.idleUntil(() -> dialogText().contains("赎回成功"), 10000);
        clickDialog("在我的财富中查看");
        assertTrue(redeem.isFinishing());
        redeemScreen(2000);
        assertTrue(ProductJobSupport.accountInfo().contains("\"balance\":\"51000"));
    }
}
