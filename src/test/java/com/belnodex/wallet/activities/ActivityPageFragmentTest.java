package com.belnodex.wallet.activities;

import static com.belnodex.wallet.homepage.HomeStart.started;
import static com.belnodex.wallet.homepage.HomeStart.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.belnodex.wallet.R;
import com.belnodex.wallet.homepage.HomeStart;
import com.belnodex.wallet.homepage.HomeTabActivity;
import com.belnodex.wallet.publicuse.ShowWebActivity;
import com.belnodex.wallet.utils.PreferenceUtil;
import com.belnodex.wallet.widget.pullandloadlayout.PullToRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ActivityPageFragmentTest {

    @Test
    public void theActivityTabListsTheServersActivitiesForALoggedInUser() throws Exception {
        StubServer.ensureStarted();
        StubServer.reset();
        HomeStart.login();
        HomeTabActivity home = HomeStart.launch().get();
        // The start's invitation check: this user may invite, which the activity tab's header follows.
        waitFor(() -> PreferenceUtil.getCanInvitation(home));
        home.findViewById(R.id.rbtn_find).performClick();
        assertEquals(HomeTabActivity.TAB_FAXIAN, HomeTabActivity.mViewPager.getCurrentItem());
        ActivityPageFragment page = HomeStart.fragment(home, ActivityPageFragment.class);
        waitFor(() -> page.mActivityInfoList.size() > 0);
        assertEquals("邀请好友", page.mActivityInfoList.get(0).activity_name);
        int count = page.mActivityInfoList.size();

        page.onLoadMore((PullToRefreshLayout) page.getView().findViewById(R.id.refresh_listview));
        waitFor(() -> home.getString(R.string.more_wait).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(count, page.mActivityInfoList.size());
        assertEquals(View.VISIBLE, page.getView().findViewById(R.id.rl_invite_enter).getVisibility());

        // Row 0 is the header; row 1 is the first activity.
        ListView rows = (ListView) page.getView().findViewById(R.id.pullable_product_listview);
        shadowOf(rows).performItemClick(1);
        Intent web = started(ShowWebActivity.class);
        assertEquals("邀请好友", web.getStringExtra("title_name"));
        assertEquals(page.mActivityInfoList.get(0).activity_address_url, web.getStringExtra("load_url"));
    }
}
