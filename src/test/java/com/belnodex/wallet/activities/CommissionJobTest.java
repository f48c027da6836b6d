/*
 * Checks ShowInviteWebActivity as the logged-in seed user. Its WebView loads Const.COMMISSION_INFO
 * with the token cookie set, and the title and option button follow whichever page the
 * WebViewClient reports as started. Robolectric's WebView loads no page, so the test calls
 * onPageStarted itself to drive those changes.
 */
package com.belnodex.wallet.activities;

import static com.belnodex.wallet.TestSupport.MOBILE;
import static com.belnodex.wallet.TestSupport.login;
import static com.belnodex.wallet.TestSupport.next;
import static com.belnodex.wallet.TestSupport.tap;
import static com.belnodex.wallet.TestSupport.text;
import static com.belnodex.wallet.TestSupport.webView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.CookieManager;

import com.belnodex.wallet.R;
import com.belnodex.wallet.publicuse.ShowWebActivity;
import com.belnodex.wallet.utils.Const;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/** My commission opens its page with the user's token; its rules open from the title. */
@RunWith(RobolectricTestRunner.class)
public class CommissionJobTest {

    @Test
    public void opensTheCommissionPageWithTheToken() throws Exception {
        login(MOBILE);
        ShowInviteWebActivity a = Robolectric.buildActivity(ShowInviteWebActivity.class).setup().get();
        ShadowWebView web = shadowOf(webView(a));
        assertEquals(Const.COMMISSION_INFO, web.getLastLoadedUrl());
        assertTrue(CookieManager.getInstance().getCookie(Const.COMMISSION_INFO).contains("wallet_token=seed-token-13800000000"));
        // The activity's own client is called by hand, and the title below comes from this
        // callback.
        web.getWebViewClient().onPageStarted(webView(a), Const.COMMISSION_INFO, null);
        assertEquals("我的佣金", text(a, R.id.tv_title));

        // A page inside the commission site shows the rules button.
        webView(a).getWebViewClient().onPageStarted(webView(a), Const.domain + "/page/invite", null);
        assertEquals("规则", text(a, R.id.tv_option));
        // The option opens the rules page as a new ShowWebActivity with its own title.
        tap(a.findViewById(R.id.tv_option));
        ShowWebActivity rules = next(ShowWebActivity.class);
        assertEquals(Const.COMMISSION_RULE_URL, shadowOf(webView(rules)).getLastLoadedUrl());
        assertEquals("理财师计划", text(rules, R.id.tv_title));
    }
}
