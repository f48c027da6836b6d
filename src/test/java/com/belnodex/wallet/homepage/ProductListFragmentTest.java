/*
 * Robolectric tests of the product list tab against the stub server. One test pages through the
 * list: ten products first, then three more, then an end-of-list toast. It then refreshes back to
 * the first page and checks that a row tap starts the detail screen. The other test logs in and
 * taps the buy icons built by the list's adapter: a plain product starts the buy screen with its
 * extras, and a product for new users first asks the server for the user type.
 */
package com.belnodex.wallet.homepage;

import static com.belnodex.wallet.TestSupport.MOBILE;
import static com.belnodex.wallet.TestSupport.dialogText;
import static com.belnodex.wallet.TestSupport.failing;
import static com.belnodex.wallet.TestSupport.login;
import static com.belnodex.wallet.TestSupport.started;
import static com.belnodex.wallet.TestSupport.tap;
import static com.belnodex.wallet.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.belnodex.wallet.R;
import com.belnodex.wallet.widget.pullandloadlayout.PullToRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ProductListFragmentTest {

    @Test
    public void theListPagesThroughTheServersProductsToTheEnd() {
        // Started once and reset before the app launches, so the list loads from the stub server
        // in the state reset leaves.
        StubServer.ensureStarted();
        StubServer.reset();
        HomeTabActivity home = HomeStart.launch().get();
        home.findViewById(R.id.rbtn_preference).performClick();
        ProductListFragment list = HomeStart.fragment(home, ProductListFragment.class);
        waitFor(() -> list.mProductList.size() == 10);
        PullToRefreshLayout layout = (PullToRefreshLayout) list.getView().findViewById(R.id.refresh_listview_prolist);

        // onLoadMore is called directly with the fragment's layout rather than through a pull
        // gesture. The second page adds three products, for 10 + 3 = 13.
        list.onLoadMore(layout);
        waitFor(() -> list.mProductList.size() == 13);
        list.onLoadMore(layout);
        // A third load finds nothing more. The fragment shows the more_wait toast and keeps its 13
        // products.
        waitFor(() -> home.getString(R.string.more_wait).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(13, list.mProductList.size());

        // Pulling down starts again from the first page.
        list.onRefresh(layout);
        // A refresh replaces the loaded products with the first page again, so the count drops
        // from 13 back to 10.
        waitFor(() -> list.mProductList.size() == 10);

        ListView rows = (ListView) list.getView().findViewById(R.id.pullable_product_listview);
        shadowOf(rows).performItemClick(0);
        // After the refresh, row 0 is E1001, and the row tap passes its nid to the detail screen
        // as the borrowNid extra.
        assertEquals("E1001", started(ProductDetailActivity.class).getStringExtra("borrowNid"));
    }

    @Test
    public void theBuyIconOfARowOpensTheBuyScreenWithThatProduct() throws Exception {
        // A logged-in user is needed so the buy icon can go on to the buy screen.
        login(MOBILE);
        HomeTabActivity home = HomeStart.launch().get();
        home.findViewById(R.id.rbtn_preference).performClick();
        ProductListFragment list = HomeStart.fragment(home, ProductListFragment.class);
        waitFor(() -> list.mProductList.size() == 10);
        ListView rows = (ListView) list.getView().findViewById(R.id.pullable_product_listview);

        // The adapter builds row 1's view on request, and clicking its buy icon starts
        // TenderActivity.
        rows.getAdapter().getView(1, null, rows).findViewById(R.id.iv_item_child_buy_status).performClick();
        Intent buy = started(TenderActivity.class);
        assertEquals("E1002", buy.getStringExtra("product_id"));
        assertEquals("定期宝90天", buy.getStringExtra("product_name"));
        // The minimum amount travels as a string extra, not as a number.
        assertEquals("1000", buy.getStringExtra("min_account"));

        // A product for new users first asks the server for the user type; when that fails, the icon works again.
        View newUsers = rows.getAdapter().getView(2, null, rows).findViewById(R.id.iv_item_child_buy_status);
        // Confirms that row 2 holds E1003, the product for new users, before its icon is tapped.
        assertEquals("E1003", list.mProductList.get(2).product_nid);
        // The first tap's GET_USER_TYPE request fails. The second tap works, which shows the
        // failure left the icon usable, and the server's answer brings up the cant_buy_warnning
        // dialog.
        failing("GET_USER_TYPE", () -> tap(newUsers));
        tap(newUsers);
        waitFor(() -> dialogText().contains(home.getString(R.string.cant_buy_warnning)));
    }
}
