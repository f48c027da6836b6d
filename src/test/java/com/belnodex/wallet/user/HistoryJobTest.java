/*
 * Checks the transaction history screen's three tabs: all, recharges and withdrawals. Each tab
 * lists its rows newest first and pages in more on pull-up until the server has no more records.
 * page finds a tab's fragment and waits for its list to reach a row count. pageToTheEnd pulls up
 * once per expected count and once more for the end. Login runs before every test, and the last
 * test cancels a pending withdrawal and sees the money return to the wealth total.
 */
package com.belnodex.wallet.user;

import static com.belnodex.wallet.TestSupport.MOBILE;
import static com.belnodex.wallet.TestSupport.clickDialog;
import static com.belnodex.wallet.TestSupport.dialogText;
import static com.belnodex.wallet.TestSupport.tap;
import static com.belnodex.wallet.TestSupport.text;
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
import com.belnodex.wallet.publicuse.TopSlideTabActivity;
import com.belnodex.wallet.user.fragment.TransDetailsAllFragment;
import com.belnodex.wallet.user.fragment.TransDetailsRechargeFragment;
import com.belnodex.wallet.user.fragment.TransDetailsWithdrawalFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The transaction history (交易明细) from the wealth tab, tab by tab. */
@RunWith(RobolectricTestRunner.class)
public class HistoryJobTest {

    /**
     * Set by openHistory; page reads its fragments, so openHistory must run first.
     */
    private TopSlideTabActivity mHistory;

    @Before
    public void login() throws Exception {
        TestSupport.login(MOBILE);
    }

    private void openHistory() {
        // open taps the wealth tab's records row and returns the history activity it starts.
        mHistory = open(MoneyJobSupport.wealthTab().get().findViewById(R.id.ll_buy_recoders), TopSlideTabActivity.class);
    }

    @Test
    public void backBeforeTheListsLoadLeavesTheScreen() {
        // Shares its check with InvestmentsJobTest, given this screen's entry row and activity
        // class.
        MoneyJobSupport.backBeforeTheAnswers(R.id.ll_buy_recoders, TopSlideTabActivity.class);
    }

    /** The page of the tab's fragment, once its list shows at least the given number of rows. */
    private View page(Class<? extends Fragment> tab, int rows) {
        // A one-element array, because the lambda may only capture effectively final locals yet
        // must hand the view back.
        View[] page = new View[1];
        TestSupport.idleUntil(() -> {
            for (Fragment f : mHistory.getSupportFragmentManager().getFragments()) {
                // Fragments without a view yet are skipped; if several match, the last one in the
                // manager's list wins.
                if (tab.isInstance(f) && f.getView() != null) {
                    page[0] = f.getView();
                }
            }
            // At least rows rather than exactly, so a list that has already paged further still
            // counts as ready.
            return page[0] != null && ((ListView) page[0].findViewById(R.id.xlv_recoder)).getCount() >= rows;
        }, 10000);
        return page[0];
    }

    /** Pulls the list up until the server has no more, checking each page adds to it. */
    private void pageToTheEnd(View page, int... counts) {
        ListView list = (ListView) page.findViewById(R.id.xlv_recoder);
        // Each count is the expected total after one more page; for example, 13 after the first
        // page's 10.
        for (int count : counts) {
            TestSupport.pullUp(list, page.findViewById(R.id.refresh_view));
            TestSupport.idleUntil(() -> list.getCount() == count, 10000);
        }
        // One pull past the last page: the end is known from the toast 没有更多记录了, not from the
        // count.
        TestSupport.pullUp(list, page.findViewById(R.id.refresh_view));
        TestSupport.idleUntil(() -> "没有更多记录了".equals(ShadowToast.getTextOfLatestToast()), 10000);
    }

    private static void assertNewestFirst(List<String> times) {
        List<String> sorted = new ArrayList<>(times);
        // The time strings in reverse sorted order must equal the list as shown, which matches
        // time order only when they share one fixed-width format.
        sorted.sort(Collections.reverseOrder());
        assertEquals(sorted, times);
    }

    @Test
    public void eachTabListsItsTransactionsNewestFirstToTheEnd() {
        openHistory();
        assertEquals("交易明细", text(mHistory, R.id.tv_title));
        View all = page(TransDetailsAllFragment.class, 10);
        // The first page holds exactly 10 rows, and one more page brings the total to 13.
        assertEquals(10, ((ListView) all.findViewById(R.id.xlv_recoder)).getCount());
        pageToTheEnd(all, 13);
        assertNewestFirst(column(all, R.id.tv_addtime));
        // The newest transaction is the 定期宝30天 purchase.
        assertEquals("购买定期宝30天", column(all, R.id.tv_info).get(0));

        ViewGroup tabs = (ViewGroup) mHistory.findViewById(R.id.pagerslidingtabstrip_fundsdetail);
        tapTab(tabs, "充值");
        View recharge = page(TransDetailsRechargeFragment.class, 5);
        // No counts are given: the five recharges fit one page, so the first pull-up already ends
        // the list.
        pageToTheEnd(recharge);
        assertEquals(Collections.nCopies(5, "充值"), column(recharge, R.id.tv_info));
        // Amounts in list order, newest first.
        assertEquals(Arrays.asList("8000.00", "5000.00", "10000.00", "20000.00", "30000.00"), column(recharge, R.id.tv_money));

        tapTab(tabs, "提现");
        View withdrawals = page(TransDetailsWithdrawalFragment.class, 3);
        pageToTheEnd(withdrawals);
        // One withdrawal in each status, with the pending one newest.
        assertEquals(Arrays.asList("处理中", "失败", "成功"), column(withdrawals, R.id.tv_info_status));
        assertNewestFirst(column(withdrawals, R.id.tv_addtime));
    }

    @Test
    public void aPendingWithdrawalCanBeCancelledAndItsMoneyComesBack() {
        openHistory();
        tapTab((ViewGroup) mHistory.findViewById(R.id.pagerslidingtabstrip_fundsdetail), "提现");
        View withdrawals = page(TransDetailsWithdrawalFragment.class, 3);
        ListView list = (ListView) withdrawals.findViewById(R.id.xlv_recoder);
        // Only the pending withdrawal shows its cancel button; the failed one in the second row
        // hides it.
        View pending = list.getChildAt(0).findViewById(R.id.tv_cancel_cash);
        assertEquals(View.VISIBLE, pending.getVisibility());
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.tv_cancel_cash).getVisibility());

        tap(pending);
        assertTrue(dialogText().contains("确定要取消这笔提现吗？"));
        clickDialog("确定");
        // The row's status turns to 已撤销 once the server answers, and its cancel button goes away.
        TestSupport.idleUntil(() -> "已撤销".equals(column(withdrawals, R.id.tv_info_status).get(0)), 10000);
        assertEquals("提现已撤销", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.tv_cancel_cash).getVisibility());
        // backTo now expects 51000.00 where other tests expect 50000.00, so the cancelled
        // withdrawal's money is back in the total.
        MoneyJobSupport.backTo(MoneyJobSupport.wealthTab(), "51000.00");
    }
}
