/*
 * Checks the web pages reached from the home screen's finance entries and its safety statement.
 * Each tap must start a web activity whose WebView loaded the expected Const URL and whose title
 * bar shows the expected text. The open helper bundles the tap, next and those two checks. The
 * second test starts with the session offline and its token cleared, so the crowdfunding page's
 * option leads to LoginActivity. After logging in, the same option loads the user's own page with
 * the token cookie.
 */
package com.belnodex.wallet.publicuse;

import static com.belnodex.wallet.TestSupport.MOBILE;
import static com.belnodex.wallet.TestSupport.login;
import static com.belnodex.wallet.TestSupport.next;
import static com.belnodex.wallet.TestSupport.tap;
import static com.belnodex.wallet.TestSupport.text;
import static com.belnodex.wallet.TestSupport.webView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.webkit.CookieManager;

import com.belnodex.wallet.R;
import com.belnodex.wallet.homepage.HomeTabActivity;
import com.belnodex.wallet.login.LoginActivity;
import com.belnodex.wallet.utils.Const;
import com.belnodex.wallet.utils.PreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The home page's finance services open with their URLs; my crowdfunding carries the token of a user who logs in from the page. */
@RunWith(RobolectricTestRunner.class)
public class PagesJobTest {

    /** Taps id on the main screen and checks the page that opens: its URL and title. */
    private static ShowWebActivity open(HomeTabActivity home, int id, String url, String title) throws Exception {
        // next picks up the activity the tap started; the URL check then reads what that
        // activity's WebView last loaded.
        tap(home.findViewById(id));
        ShowWebActivity page = next(ShowWebActivity.class);
        assertEquals(url, shadowOf(webView(page)).getLastLoadedUrl());
        assertEquals(title, text(page, R.id.tv_title));
        return page;
    }

    @Test
    public void financeServicesAndTheSafetyStatement() throws Exception {
        login(MOBILE);
        HomeTabActivity home = Robolectric.buildActivity(HomeTabActivity.class).setup().get();

        // The loan page is opened with the session: its URL carries the wallet_token cookie for
        // the seeded mobile.
        ShowWebActivity loan = open(home, R.id.rl_jr_product1, Const.URL_DAIKUAN_HOMEPAGE, "贷款");
        assertTrue(CookieManager.getInstance().getCookie(Const.URL_DAIKUAN_HOMEPAGE).contains("wallet_token=seed-token-13800000000"));
        // The loan page's option button reads 借款记录 and switches the same WebView to the loan
        // history, without starting a new activity.
        assertEquals("借款记录", text(loan, R.id.tv_option));
        tap(loan.findViewById(R.id.tv_option));
        assertEquals(Const.LOAN_HISTORY, shadowOf(webView(loan)).getLastLoadedUrl());

        // The car insurance entry is checked only for its URL and title, so its return value is
        // not kept.
        open(home, R.id.rl_jr_product2, Const.URL_CEHXIAN, "车险");

        tap(home.findViewById(R.id.rl_jr_product3));
        ShowWebActivity crowd = next(ShowWebActivity.class);
        // Crowdfunding gets no title check; its option button moves the same WebView on to the
        // user's own crowdfunding.
        assertEquals(Const.H5_CROWDFUNDING, shadowOf(webView(crowd)).getLastLoadedUrl());
        tap(crowd.findViewById(R.id.tv_option));
        assertEquals(Const.H5_MYCROWDFUNDED, shadowOf(webView(crowd)).getLastLoadedUrl());

        // The safety statement opens in ShowWebProtocolActivity rather than ShowWebActivity.
        tap(home.findViewById(R.id.ll_show_protect));
        ShowWebProtocolActivity safe = next(ShowWebProtocolActivity.class);
        assertEquals(Const.ABOUT_SAFE, shadowOf(webView(safe)).getLastLoadedUrl());
        assertEquals("安全保障", text(safe, R.id.tv_title));
    }

    @Test
    public void myCrowdfundingAfterLoggingInFromThePage() throws Exception {
        Context c = login(MOBILE);
        // The user record stays, but the session is marked offline and the saved token is cleared,
        // so the personal page has no session to use.
        PreferenceUtil.setOnlineState(c, false);
        PreferenceUtil.saveUserToken(c, "");
        HomeTabActivity home = Robolectric.buildActivity(HomeTabActivity.class).setup().get();
        tap(home.findViewById(R.id.rl_jr_product3));
        ShowWebActivity crowd = next(ShowWebActivity.class);
        tap(crowd.findViewById(R.id.tv_option));
        // Instead of loading the personal page, the option starts LoginActivity.
        next(LoginActivity.class);

        // Logs in behind the still-open crowdfunding page; tapping its option again now loads the
        // personal page directly, with the token cookie set for that URL.
        login(MOBILE);
        tap(crowd.findViewById(R.id.tv_option));
        assertEquals(Const.H5_MYCROWDFUNDED, shadowOf(webView(crowd)).getLastLoadedUrl());
        assertTrue(CookieManager.getInstance().getCookie(Const.H5_MYCROWDFUNDED).contains("wallet_token=seed-token-13800000000"));
    }
}
