/*
 * Tests PrizeListActivity against StubServer's prize data: MOBILE has two prizes and 13900000000
 * has none. The first test builds row 0 through the adapter directly, then works its details
 * toggle and its share button. The second test only waits for the empty view.
 */
package com.belnodex.wallet.activities;

import static com.belnodex.wallet.TestSupport.MOBILE;
import static com.belnodex.wallet.TestSupport.login;
import static com.belnodex.wallet.TestSupport.tap;
import static com.belnodex.wallet.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belnodex.wallet.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/** My prizes list the server's prizes; a prize's details open and its share panel leaves out WeChat. */
@RunWith(RobolectricTestRunner.class)
public class PrizeJobTest {

    @Test
    public void listsTheServersPrizes() {
        login(MOBILE);
        PrizeListActivity a = Robolectric.buildActivity(PrizeListActivity.class).setup().get();
        ListView list = a.findViewById(R.id.pullable_listview);
        // Only the adapter's arrival is awaited, and the count is asserted once, so the adapter
        // must hold all its rows when it is set.
        waitFor(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        // With a null convertView, getView inflates a fresh row that is not attached to the list.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("50元京东卡", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("幸运抽奖一等奖", ((TextView) row.findViewById(R.id.et_desc)).getText().toString());
        assertEquals("2016-04-01", ((TextView) row.findViewById(R.id.tv_time)).getText().toString());

        TextView detail = row.findViewById(R.id.tv_desc_detail);
        // Toggling the checkbox makes the details text visible.
        row.findViewById(R.id.cb_details).performClick();
        assertEquals(View.VISIBLE, detail.getVisibility());
        assertEquals("请在个人中心填写收货地址，7个工作日内发放。", detail.getText().toString());

        tap(row.findViewById(R.id.tv_share));
        // The share panel is an AlertDialog list, and its items are read as strings to see which
        // targets it offers.
        ListView items = ShadowAlertDialog.getLatestAlertDialog().getListView();
        List<String> platforms = new ArrayList<>();
        for (int i = 0; i < items.getCount(); i++) {
            platforms.add(items.getItemAtPosition(i).toString());
        }
        // "短信" must be offered and "微信" must not.
        assertTrue(platforms.toString(), platforms.contains("短信"));
        assertFalse(platforms.toString(), platforms.contains("微信"));
    }

    @Test
    public void aUserWithNoPrizesSeesTheEmptyView() {
        login("13900000000");
        PrizeListActivity a = Robolectric.buildActivity(PrizeListActivity.class).setup().get();
        // The only check is waitFor itself, which fails the test on timeout.
        waitFor(() -> a.findViewById(R.id.rl_null_prize).getVisibility() == View.VISIBLE);
    }
}
