/*
 * Robolectric tests of HomeTabActivity's activity tab, each starting from login() and a freshly
 * set-up home screen. findTab() switches to the tab and returns the root view of its
 * ActivityPageFragment, and both tests search that view for their list and header. The steps then
 * follow the app as a user would: next() opens each screen the app starts, and waitFor() or
 * awaitAnswers() lets the server's answers arrive.
 */
package com.belnodex.wallet.activities;

import static com.belnodex.wallet.TestSupport.MOBILE;
import static com.belnodex.wallet.TestSupport.awaitAnswers;
import static com.belnodex.wallet.TestSupport.clickDialog;
import static com.belnodex.wallet.TestSupport.dialogText;
import static com.belnodex.wallet.TestSupport.login;
import static com.belnodex.wallet.TestSupport.next;
import static com.belnodex.wallet.TestSupport.tap;
import static com.belnodex.wallet.TestSupport.text;
import static com.belnodex.wallet.TestSupport.toast;
import static com.belnodex.wallet.TestSupport.waitFor;
import static com.belnodex.wallet.TestSupport.webView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.EditText;
import android.widget.ListView;

import com.belnodex.wallet.R;
import com.belnodex.wallet.TestSupport;
import com.belnodex.wallet.homepage.HomeTabActivity;
import com.belnodex.wallet.publicuse.ShowWebActivity;
import com.belnodex.wallet.user.RedBonusActivity;
import com.belnodex.wallet.utils.Const;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** From the 发现 tab: an activity opens its page, after 我的奖品 the list still loads more, and shown again starts from its first page; the 员工宝 invitation code. */
@RunWith(RobolectricTestRunner.class)
public class ActivitiesJobTest {

    /**
     * The fragment is looked up after the tap, which is when the manager lists it. The first test
     * keeps using the list it found the first time, so switching tabs must leave that same view in
     * place.
     */
    private static View findTab(HomeTabActivity home) {
        tap(home.findViewById(R.id.rbtn_find));
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof ActivityPageFragment) {
                return f.getView();
            }
        }
        throw new AssertionError("no activity tab");
    }

    @Test
    public void anActivityOpensItsPage() throws Exception {
        login(MOBILE);
        HomeTabActivity home = Robolectric.buildActivity(HomeTabActivity.class).setup().get();
        View tab = findTab(home);
        ListView list = tab.findViewById(R.id.pullable_product_listview);
        // The first page has four rows. waitFor keeps the looper's clock moving until the adapter
        // is set.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
        // 我的奖品's list can't be pulled up; this list still can: it asks for more, and there is none.
        tap(tab.findViewById(R.id.tv_right));
        next(PrizeListActivity.class);
        // pullUp sends its touches straight to the layout, so the tab's list needs no window focus
        // while PrizeListActivity is open.
        TestSupport.pullUp(list, tab.findViewById(R.id.refresh_listview));
        // more_wait is the toast shown when no further rows come back.
        waitFor(() -> home.getString(R.string.more_wait).equals(toast()));
        // Back on the tab, the list starts again from the first page.
        tap(home.findViewById(R.id.rbtn_recommend));
        findTab(home);
        // Waits until the request made by showing the tab again has finished. The count is back to
        // 4, with no rows appended.
        awaitAnswers();
        assertEquals(4, list.getAdapter().getCount());
        // Clicking the row at index 1 starts ShowWebActivity for that activity's page.
        shadowOf(list).performItemClick(1);

        ShowWebActivity page = next(ShowWebActivity.class);
        String url = Const.domain + "/page/activity?id=A1";
        assertEquals(url, shadowOf(webView(page)).getLastLoadedUrl());
        assertEquals("邀请好友", text(page, R.id.tv_title));
        // The cookie for the page's URL carries the token that login() stored.
        assertTrue(CookieManager.getInstance().getCookie(url).contains("wallet_token=seed-token-13800000000"));
        assertEquals("领红包", text(page, R.id.tv_buy_now));
        // isShown is checked because a button that is gone or invisible could still hold its text.
        assertTrue(page.findViewById(R.id.tv_buy_now).isShown());
        tap(page.findViewById(R.id.tv_buy_now));
        next(RedBonusActivity.class);
    }

    @Test
    public void theInvitationCodeIsTakenOnceAndRefusedWhenWrongOrEmpty() throws Exception {
        // A user other than MOBILE, for whom the first header tap opens the code input screen.
        login("13900000000");
        HomeTabActivity home = Robolectric.buildActivity(HomeTabActivity.class).setup().get();
        View header = findTab(home).findViewById(R.id.rl_incomeplan_enter);
        tap(header);
        InputSourceDialogActivity input = next(InputSourceDialogActivity.class);
        EditText code = input.findViewById(R.id.et_input_source);

        // With the field empty, the refusal comes as a dialog, which must be dismissed before the
        // next try.
        tap(input.findViewById(R.id.tv_input_ok));
        assertTrue(dialogText(), dialogText().contains("请输入邀请码"));
        clickDialog("确定");
        code.setText("YG0000");
        tap(input.findViewById(R.id.tv_input_ok));
        // A wrong code is refused with a toast, and the input screen stays open for another code.
        waitFor(() -> "邀请码不存在".equals(toast()));
        code.setText("YG8001");
        tap(input.findViewById(R.id.tv_input_ok));
        waitFor(() -> dialogText().contains("绑定成功"));
        clickDialog("确定");
        // Dismissing the success dialog opens the page.
        ShowWebActivity page = next(ShowWebActivity.class);
        assertEquals(Const.URL_YUANGONGBAO, shadowOf(webView(page)).getLastLoadedUrl());
        assertEquals("员工宝", text(page, R.id.tv_title));

        // Bound now: the header opens the page straight away.
        tap(header);
        // next fails unless the header starts ShowWebActivity directly, so a second input screen
        // would fail the test.
        assertEquals(Const.URL_YUANGONGBAO, shadowOf(webView(next(ShowWebActivity.class))).getLastLoadedUrl());
    }
}
