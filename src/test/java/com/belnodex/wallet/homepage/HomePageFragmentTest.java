/*
 * Robolectric tests of the home page fragment, run against the test server's seed data. The first
 * test waits for the banners and products to load, then clicks a banner, a recommended product, an
 * activity picture and the more link, and checks what each one starts. The second removes one
 * banner's link and checks that the other banners keep their own pages.
 */
package com.belnodex.wallet.homepage;

import static com.belnodex.wallet.TestSupport.started;
import static com.belnodex.wallet.TestSupport.waitFor;
import static com.belnodex.wallet.homepage.HomeStart.header;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ListView;

import com.belnodex.wallet.R;
import com.belnodex.wallet.login.LoginActivity;
import com.belnodex.wallet.publicuse.ShowWebActivity;
import com.belnodex.wallet.utils.Const;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class HomePageFragmentTest {

    @Test
    public void aBannerOpensItsPageAndARecommendedProductItsDetail() {
        StubServer.ensureStarted();
        StubServer.reset();
        HomeTabActivity home = HomeStart.launch().get();
        HomePageFragment page = HomeStart.fragment(home, HomePageFragment.class);
        // Loading happens off the main thread, so the looper runs until all three banners and
        // three products have reached the fragment.
        waitFor(() -> page.picUrls.size() == 3 && page.homePageLicaiinfos.size() == 3);
        ListView list = (ListView) page.getView().findViewById(R.id.dlv_main);

        ViewPager banners = (ViewPager) ((ViewGroup) page.cycleViewPager.getView()).getChildAt(0);
        // The banner pager gets its page views only after loading, so a click made before this
        // point would find no child.
        waitFor(() -> banners.getChildCount() > 0);
        banners.getChildAt(0).performClick();
        String url = started(ShowWebActivity.class).getStringExtra("load_url");
        assertTrue(url, url.startsWith(Const.domain + "/page/banner?id="));

        header(list, R.id.rl_product1).performClick();
        Intent detail = started(ProductDetailActivity.class);
        assertEquals("E1001", detail.getStringExtra("borrowNid"));

        // The activity pictures need a login.
        header(list, R.id.iv_activity_img1).performClick();
        started(LoginActivity.class);

        header(list, R.id.tv_lc_more).performClick();
        // The more link switches the shared tab pager to TAB_LICAI instead of starting a screen.
        assertEquals(HomeTabActivity.TAB_LICAI, HomeTabActivity.mViewPager.getCurrentItem());
    }

    @Test
    public void aBannerWithoutALinkLeavesTheOthersTheirOwnPages() {
        StubServer.ensureStarted();
        StubServer.reset();
        // Replaces the second banner's entry with one that holds only an image URL, leaving it
        // without a link.
        StubServer.set("banners/1", "{\"src_url\": \"" + Const.domain + "/img/banner2.png\"}");
        HomePageFragment page = HomeStart.fragment(HomeStart.launch().get(), HomePageFragment.class);
        waitFor(() -> page.picUrls.size() == 3);
        // The empty string keeps webUrls aligned index for index with picUrls, so the third banner
        // still opens id=3.
        assertEquals(Arrays.asList(Const.domain + "/page/banner?id=1", "", Const.domain + "/page/banner?id=3"), page.webUrls);
    }
}
