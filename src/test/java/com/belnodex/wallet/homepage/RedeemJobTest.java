/*
 * Runs a redemption end to end for the logged-in seed user. From the wealth tab it opens 我的投资 and
 * finds the 活期宝 holding row, then goes through the product detail to the redeem screen. There it
 * first tries an amount over the holding, then redeems 1000 with the pay password. It then checks
 * that both screens close and, once the home tab resumes, that the balance and the holding have
 * moved by the amount redeemed. The helper holdingRow reads mHome, so the test must show the home
 * activity before calling it.
 */
package com.belnodex.wallet.homepage;

import static com.belnodex.wallet.TestSupport.MOBILE;
import static com.belnodex.wallet.TestSupport.clickDialog;
import static com.belnodex.wallet.TestSupport.dialogText;
import static com.belnodex.wallet.TestSupport.login;
import static com.belnodex.wallet.TestSupport.show;
import static com.belnodex.wallet.TestSupport.started;
import static com.belnodex.wallet.TestSupport.tap;
import static com.belnodex.wallet.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.belnodex.wallet.R;
import com.belnodex.wallet.TestSupport;
import com.belnodex.wallet.user.RedeemApplyActivity;
import com.belnodex.wallet.user.UserCenterDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Redeeming: from 我的投资 the seed user redeems part of the 活期宝 holding (3000) with the pay password. */
@RunWith(RobolectricTestRunner.class)
public class RedeemJobTest {

    /**
     * Set by the test before holdingRow runs. The helper taps through this controller's activity,
     * so calling it first would fail on null.
     */
    private ActivityController<HomeTabActivity> mHome;

    /** 我的投资 from the wealth tab; the 活期宝 row of its 已计息 page once it shows. */
    private View holdingRow() {
        tap(mHome.get().findViewById(R.id.ll_invest));
        UserCenterDetailActivity mine = show(UserCenterDetailActivity.class,
                started(UserCenterDetailActivity.class)).get();
        // A one-element array lets the lambda passed to idleUntil record the matched row, because
        // a plain local would have to be effectively final.
        View[] row = new View[1];
        TestSupport.idleUntil(() -> {
            for (Fragment f : mine.getSupportFragmentManager().getFragments()) {
                // Only fragments that have a view and whose type argument is 1 are searched. Any
                // other fragment yields null, which skips the inner loop.
                ListView list = f.getView() == null || f.getArguments().getInt("type") != 1 ? null
                        : (ListView) f.getView().findViewById(R.id.xlv_recoder);
                for (int i = 0; list != null && i < list.getChildCount(); i++) {
                    View child = list.getChildAt(i);
                    // When a child matches, it becomes the row. When it does not, row[0] keeps its
                    // earlier value, so the last matching child seen wins.
                    row[0] = child.findViewById(R.id.tv_name_item_moneymanager) != null
                            && "活期宝".equals(text(child, R.id.tv_name_item_moneymanager)) ? child : row[0];
                }
            }
            // idleUntil keeps running the main looper and re-checking until a row is found or
            // 10000 ms pass.
            return row[0] != null;
        }, 10000);
        return row[0];
    }

    @Test
    public void redeemWithThePayPasswordLowersTheHoldingAndRaisesTheBalance() throws Exception {
        login(MOBILE);
        mHome = show(HomeTabActivity.class, new Intent(RuntimeEnvironment.getApplication(), HomeTabActivity.class));
        tap(mHome.get().findViewById(R.id.rbtn_mine));
        tap(holdingRow().findViewById(R.id.rl_money_manager));
        ProductDetailActivity detail = show(ProductDetailActivity.class, started(ProductDetailActivity.class)).get();
        // The test waits for rl_show_cd_view before tapping redeem, because the detail fills in
        // only after the server replies.
        TestSupport.idleUntil(() -> detail.findViewById(R.id.rl_show_cd_view).isShown(), 10000);
        tap(detail.findViewById(R.id.tv_redeem));
        RedeemApplyActivity redeem = show(RedeemApplyActivity.class, started(RedeemApplyActivity.class)).get();
        EditText amount = (EditText) redeem.findViewById(R.id.et_redeem_amount);
        // 3500 is more than the 3000 holding. The commit is expected to cap the field at 3000.00
        // rather than go on, which the next assertion checks.
        amount.setText("3500");
        tap(redeem.findViewById(R.id.tv_commit_redeem_apply));
        assertEquals("3000.00", amount.getText().toString());
        amount.setText("1000");
        tap(redeem.findViewById(R.id.tv_commit_redeem_apply));
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_pay_pwd)).setText("123456");
        // The second commit opens a dialog that takes the pay password. The success text appears
        // only after the server has handled the redemption.
        TestSupport.idleUntil(() -> dialogText().contains("赎回成功"), 10000);
        clickDialog("在我的财富中查看");
        // Choosing the dialog's option for the wealth tab must close both the redeem screen and
        // the detail under it.
        assertTrue(redeem.isFinishing() && detail.isFinishing());

        // back on the wealth tab: the balance has the 1000, the holding is 2000
        mHome.pause().resume();
        TestSupport.idleUntil(() -> "51000.00".equals(text(mHome.get(), R.id.tv_wealth_remain_value)), 10000);
        // holdingRow taps through to 我的投资 again and finds the row afresh, because the earlier row
        // view belongs to the old list.
        assertEquals("2000.00", text(holdingRow(), R.id.tv_input_item_moneymanager));
    }
}
