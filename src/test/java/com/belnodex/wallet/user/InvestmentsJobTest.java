/*
 * Checks the my-investments screen. Each tab page holds a fragment whose int type argument picks
 * the purchases it lists, and page waits until the fragment of a type shows exactly the expected
 * number of rows. Tapping a row opens its product in history mode, with from_history_recoder set
 * and that purchase's borrowNid. The 车贷宝 row opens WCProductDetailActivity and the 定期宝 row opens
 * ProductDetailActivity. The first test checks that leaving before the lists load closes the
 * screen.
 */
package com.belnodex.wallet.user;

import static com.belnodex.wallet.TestSupport.MOBILE;
import static com.belnodex.wallet.TestSupport.login;
import static com.belnodex.wallet.user.MoneyJobSupport.column;
import static com.belnodex.wallet.user.MoneyJobSupport.open;
import static com.belnodex.wallet.user.MoneyJobSupport.tapTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.belnodex.wallet.R;
import com.belnodex.wallet.TestSupport;
import com.belnodex.wallet.homepage.ProductDetailActivity;
import com.belnodex.wallet.homepage.WCProductDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** My investments (我的投资) from the wealth tab; a row opens its product in history mode. */
@RunWith(RobolectricTestRunner.class)
public class InvestmentsJobTest {

    /**
     * Set by the second test before it calls page, which reads its fragments.
     */
    private UserCenterDetailActivity mInvest;

    /** The list of the tab page that shows the given empty-list text's type, once it has rows. */
    private View page(int type, int rows) {
        View[] page = new View[1];
        TestSupport.idleUntil(() -> {
            for (Fragment f : mInvest.getSupportFragmentManager().getFragments()) {
                // Matches on the int type argument rather than on the fragment's class.
                if (f.getArguments().getInt("type") == type && f.getView() != null) {
                    page[0] = f.getView();
                }
            }
            // Exactly rows, unlike HistoryJobTest, which waits for at least.
            return page[0] != null && ((ListView) page[0].findViewById(R.id.xlv_recoder)).getCount() == rows;
        }, 10000);
        return page[0];
    }

    @Test
    public void backBeforeTheListsLoadLeavesTheScreen() throws Exception {
        login(MOBILE);
        MoneyJobSupport.backBeforeTheAnswers(R.id.ll_invest, UserCenterDetailActivity.class);
    }

    @Test
    public void eachPurchaseIsListedUnderItsStateAndOpensItsDetail() throws Exception {
        login(MOBILE);
        mInvest = open(MoneyJobSupport.wealthTab().get().findViewById(R.id.ll_invest), UserCenterDetailActivity.class);
        // Type 1, the page shown first, lists four accruing purchases in this order.
        View accruing = page(1, 4);
        assertEquals(Arrays.asList("车贷宝W5001", "活期宝", "随心投A", "定期宝90天"), column(accruing, R.id.tv_name_item_moneymanager));
        ListView list = (ListView) accruing.findViewById(R.id.xlv_recoder);
        WCProductDetailActivity loan = open(list.getChildAt(0).findViewById(R.id.rl_money_manager), WCProductDetailActivity.class);
        // The loan detail is opened in history mode for W5001.
        assertTrue(loan.getIntent().getBooleanExtra("from_history_recoder", false));
        assertEquals("W5001", loan.getIntent().getStringExtra("borrowNid"));

        ViewGroup tabs = (ViewGroup) mInvest.findViewById(R.id.pagertab_usercenterdetail);
        tapTab(tabs, "未计息");
        // The 未计息 tab is the page with type 0; it holds a single purchase of 10000.00.
        View buying = page(0, 1);
        assertEquals(Arrays.asList("定期宝30天"), column(buying, R.id.tv_name_item_moneymanager));
        assertEquals(Arrays.asList("10000.00"), column(buying, R.id.tv_input_item_moneymanager));
        View row = ((ListView) buying.findViewById(R.id.xlv_recoder)).getChildAt(0);
        ProductDetailActivity detail = open(row.findViewById(R.id.rl_money_manager), ProductDetailActivity.class);
        assertEquals("E1001", detail.getIntent().getStringExtra("borrowNid"));
        assertTrue(detail.getIntent().getBooleanExtra("from_history_recoder", false));

        tapTab(tabs, "已到期");
        // The 已到期 tab is the page with type 2, holding two purchases.
        assertEquals(2, ((ListView) page(2, 2).findViewById(R.id.xlv_recoder)).getCount());
    }
}
