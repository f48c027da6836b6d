/*
 * Robolectric tests that drive the app against a stub server from its product list into two kinds
 * of product detail screen and check what each shows against the server's data. Before each test,
 * productList resets the stub server, launches the home screen, switches to the product list tab
 * and waits for the first page of ten products. It keeps that fragment in mList. fromList then
 * finds a product's row by its nid, taps it and hands back the intent the tap started. Each test
 * shows that intent, idles until the server's answers reach the views, then checks names, buttons,
 * rows and charts. The loan test also moves through the document and investment-record pages and
 * makes one record request fail.
 */
package com.belnodex.wallet.homepage;

import static com.belnodex.wallet.TestSupport.failing;
import static com.belnodex.wallet.TestSupport.post;
import static com.belnodex.wallet.TestSupport.show;
import static com.belnodex.wallet.TestSupport.started;
import static com.belnodex.wallet.TestSupport.tap;
import static com.belnodex.wallet.TestSupport.text;
import static com.belnodex.wallet.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;


import com.belnodex.wallet.R;
import com.belnodex.wallet.TestSupport;
import com.belnodex.wallet.utils.Const;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import lecho.lib.hellocharts.model.PointValue;

import stubserver.StubServer;

/** A product's details: a regular and a loan-type product show what the server holds. */
@RunWith(RobolectricTestRunner.class)
public class ProductDetailJobTest {

    /**
     * The product list fragment that productList sets before each test; fromList searches its
     * loaded products and taps rows in its list view.
     */
    private ProductListFragment mList;

    /** The app from its launcher, on its product list tab with the server's first page. */
    @Before
    public void productList() {
        StubServer.ensureStarted();
        // The stub server is reset before the app launches, so the app's first requests go to the
        // server in the state reset leaves.
        StubServer.reset();
        HomeTabActivity home = HomeStart.launch().get();
        // Clicking this radio button switches the home screen to the product list tab;
        // HomeStart.fragment looks up that tab's fragment afterwards.
        home.findViewById(R.id.rbtn_preference).performClick();
        mList = HomeStart.fragment(home, ProductListFragment.class);
        // The first page holds ten products; waiting for all of them lets fromList find any
        // product on that page.
        waitFor(() -> mList.mProductList.size() == 10);
    }

    /** Taps the product's row in the list; the screen it starts. */
    private Intent fromList(String nid, Class<?> screen) {
        // Linear search by nid with no bound: a nid that is not in mList.mProductList ends in an
        // IndexOutOfBoundsException, which fails the test.
        int row = 0;
        while (!nid.equals(mList.mProductList.get(row).product_nid)) {
            row++;
        }
        // The row index found in mProductList is used as the list view's item position, and
        // performItemClick goes through the list's item click listener as a tap would.
        shadowOf((ListView) mList.getView().findViewById(R.id.pullable_product_listview)).performItemClick(row);
        return started(screen);
    }

    @Test
    public void currentDepositShowsItsTermsAndTheServersRateChart() throws Exception {
        // The stub server is asked for C4001's rate data directly, so the expected 7-day values
        // come from the server rather than being written into the test.
        JSONArray week = new JSONObject(post(Const.CDPT_FLOAT_RATE_LIST + "C4001", ""))
                .getJSONObject("data").getJSONObject("7days").getJSONArray("daysChartData");
        ProductDetailActivity detail = show(ProductDetailActivity.class, fromList("C4001", ProductDetailActivity.class)).get();
        // the 7-day chart shows the server's rates in place of its placeholder points
        TestSupport.idleUntil(() -> {
            // The plotted points are the values of the chart's first line; point i is compared
            // with day i of the server's array.
            List<PointValue> points = detail.mLineChart.getLineChartData().getLines().get(0).getValues();
            for (int i = 0; i < 7; i++) {
                // A tolerance of 0.001 is used because the chart's point values can carry less
                // precision than the JSON doubles.
                if (Math.abs(week.optJSONObject(i).optDouble("toDayRate") - points.get(i).getY()) > 0.001) {
                    return false;
                }
            }
            // All seven days match, so the idle loop ends; otherwise it keeps idling for up to
            // 10000 ms.
            return true;
        }, 10000);
        assertEquals("活期宝", text(detail, R.id.tv_detail_name));
        assertEquals("立即购买", text(detail, R.id.btn_detail_buy));
        ListView rows = (ListView) detail.findViewById(R.id.lv_detail);
        // The adapter builds each row view on request, so rows 7 and 4 are checked without
        // scrolling them into view.
        assertEquals("随存随取", text(rows.getAdapter().getView(7, null, rows), R.id.tv_item_data));
        assertEquals("1天", text(rows.getAdapter().getView(4, null, rows), R.id.tv_item_data));
        // The month button swaps the chart's data to a 30-day series, one point per day.
        tap(detail.findViewById(R.id.btn_mouth_float_rate));
        assertEquals(30, detail.mLineChart.getLineChartData().getLines().get(0).getValues().size());

        // A second product is opened from the same list; E1004 is sold out, so its buy button
        // shows sold-out text instead of the buy label.
        ProductDetailActivity soldOut = show(ProductDetailActivity.class, fromList("E1004", ProductDetailActivity.class)).get();
        // The detail loads asynchronously, so the test waits for the product name before reading
        // any other view.
        TestSupport.idleUntil(() -> "定期宝365天".equals(text(soldOut, R.id.tv_detail_name)), 10000);
        assertEquals("已售罄", text(soldOut, R.id.btn_detail_buy));
        ListView endRows = (ListView) soldOut.findViewById(R.id.lv_detail);
        assertEquals("到期日", text(endRows.getAdapter().getView(5, null, endRows), R.id.tv_item_data));
        assertEquals("到期后1个工作日", text(endRows.getAdapter().getView(6, null, endRows), R.id.tv_item_data));
    }

    @Test
    public void loanShowsItsHeaderDocumentsAndInvestors() {
        // W5001 is a loan-type product, and tapping its row starts WCProductDetailActivity instead
        // of ProductDetailActivity.
        WCProductDetailActivity detail = show(WCProductDetailActivity.class, fromList("W5001", WCProductDetailActivity.class)).get();
        TestSupport.idleUntil(() -> "车贷宝W5001".equals(text(detail, R.id.tv_product_name)), 10000);
        // The APR is shown with two decimal places.
        assertEquals("10.00", text(detail, R.id.tv_apr));
        assertEquals("立即购买", text(detail, R.id.tv_wc_detail_buy));
        ListView intro = (ListView) detail.findViewById(R.id.ll_product_introduce);
        // The introduction list holds eight rows; row 0 holds the loan's type.
        assertEquals(8, intro.getAdapter().getCount());
        assertEquals("车辆抵押借款", text(intro.getAdapter().getView(0, null, intro), R.id.tv_item_data));

        // 安全合规 → 项目文件: the server's document pictures, each opening large
        ViewPager pager = (ViewPager) detail.findViewById(R.id.vp_detail);
        pager.setCurrentItem(1);
        // Idling the main looper lets the pager create the page it just switched to before that
        // page's list is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        ListView safety = (ListView) detail.findViewById(R.id.ll_safety_data);
        // Position 1 of the safety list is the entry that starts the document screen.
        shadowOf(safety).performItemClick(1);
        WCProductFileActivity file = show(WCProductFileActivity.class, started(WCProductFileActivity.class)).get();
        ImageView top = (ImageView) file.findViewById(R.id.iv_top);
        // The document picture loads asynchronously, so the test waits until it has a drawable
        // before tapping it.
        waitFor(() -> top.getDrawable() != null);
        tap(top);
        Intent big = started(ShowBigImageActivity.class);
        // The large-image screen receives the full picture URL, built from Const.domain.
        assertEquals(Const.domain + "/img/pawn_app.png", big.getStringExtra("ImgUrl"));
        assertNotNull(show(ShowBigImageActivity.class, big).get());

        // 投资记录: the seed user's purchase, then the end of the records
        pager.setCurrentItem(2);
        ListView records = (ListView) detail.findViewById(R.id.pullable_record_list);
        // The records load asynchronously; the adapter ends up with two rows, and row 1 carries
        // the purchase amount checked next.
        TestSupport.idleUntil(() -> records.getAdapter().getCount() == 2, 10000);
        // trim drops whitespace around the amount text before the comparison.
        assertEquals("5000.00", text(records.getAdapter().getView(1, null, records), R.id.tv_account_item_recoder).trim());
        InvestmentRecordFragment fragment = null;
        // The record fragment is looked up among the activity's fragments. If none matches,
        // fragment stays null and the next line throws a NullPointerException.
        for (Fragment f : detail.getSupportFragmentManager().getFragments()) {
            if (f instanceof InvestmentRecordFragment) {
                fragment = (InvestmentRecordFragment) f;
            }
        }
        // A page the server can't answer: the pull-up ends, and the next one asks for that page again.
        View layout = fragment.getView().findViewById(R.id.refresh_listview);
        // failing makes the WC_PRODUCT_TENDER_RECORD request fail while this pull-up runs.
        failing("WC_PRODUCT_TENDER_RECORD", () -> TestSupport.pullUp(records, layout));
        // mPageNum is read by reflection. Still being 0 shows that the failed page was not
        // counted, so the next pull-up requests the same page again.
        assertEquals(0, (int) ReflectionHelpers.getField(fragment, "mPageNum"));
        TestSupport.pullUp(records, layout);
        // The retried page holds no more records, and the fragment reports this in a toast.
        TestSupport.idleUntil(() -> "没有更多记录".equals(ShadowToast.getTextOfLatestToast()), 10000);
    }
}
