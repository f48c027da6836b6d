/*
 * Drives the message flow from the home screen's menu. A first poll runs while logged out and
 * counts the public messages. A second poll after logging in adds the user's own messages. The
 * home badge follows DBManager's counts, and it is read only after the screen is paused and
 * resumed. The titles helper reads each tab's rows from the pager's fragments, so the assertions
 * compare the titles a user would see. The second test checks that an offline user tapping the
 * personal tab is sent to LoginActivity while the pager stays on the system tab.
 */
package com.belnodex.wallet.message;

import static com.belnodex.wallet.TestSupport.MOBILE;
import static com.belnodex.wallet.TestSupport.login;
import static com.belnodex.wallet.TestSupport.next;
import static com.belnodex.wallet.TestSupport.tap;
import static com.belnodex.wallet.TestSupport.text;
import static com.belnodex.wallet.TestSupport.waitFor;
import static com.belnodex.wallet.TestSupport.webView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.webkit.CookieManager;
import android.widget.ListView;
import android.widget.TextView;

import com.belnodex.wallet.R;
import com.belnodex.wallet.database.DBManager;
import com.belnodex.wallet.homepage.HomeTabActivity;
import com.belnodex.wallet.login.LoginActivity;
import com.belnodex.wallet.publicuse.ShowWebActivity;
import com.belnodex.wallet.user.MenuFragment;
import com.belnodex.wallet.utils.Const;
import com.belnodex.wallet.utils.PreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** The messages job: the menu's poll, logged out and then logged in, fills the two tabs; reading one opens it and lowers the badge. */
@RunWith(RobolectricTestRunner.class)
public class MessageJobTest {

    /**
     * Switches the pager to the tab before reaching into that tab's fragment for its list, then
     * builds each row through the adapter rather than reading the on-screen children.
     */
    private static List<String> titles(MyMessageActivity a, int tab) {
        ViewPager pager = a.findViewById(R.id.viewpager_show_msg);
        pager.setCurrentItem(tab);
        ListView list = ((FragmentPagerAdapter) pager.getAdapter()).getItem(tab).getView().findViewById(R.id.lv_msglist);
        List<String> titles = new ArrayList<>();
        // getCount includes footer rows after the messages, so they are subtracted: with 4
        // messages and 1 footer, getCount is 5 and i runs from 0 to 3.
        for (int i = 0; i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            titles.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_msg_title)).getText().toString());
        }
        return titles;
    }

    @Test
    public void pollFillsTheTabsAndReadingOneLowersTheBadge() throws Exception {
        Context c = login(MOBILE);
        // The user record exists but the session is marked offline, so the first poll can only
        // bring in public messages.
        PreferenceUtil.setOnlineState(c, false);
        ActivityController<HomeTabActivity> controller = Robolectric.buildActivity(HomeTabActivity.class).setup();
        HomeTabActivity home = controller.get();
        // Waits for the background poll to store three unread public messages before the screen is
        // refreshed.
        waitFor(() -> DBManager.getPublicNewMsgCount(c) == 3);
        // The badge is read only after a pause and resume cycle, which gives the screen a chance
        // to show the stored count.
        controller.pause().resume();
        assertEquals("3", text(home, R.id.tv_menu_msg_one));

        // Logging in keeps the public messages polled before it; the next poll adds the user's own.
        PreferenceUtil.setOnlineState(c, true);
        // Zeroing mLastTime clears the time of the previous poll, so the resume below polls again.
        MenuFragment.mLastTime = 0;
        controller.pause().resume();
        // The count is now per user, keyed by MOBILE, and it must reach 5 before the screen is
        // refreshed again.
        waitFor(() -> DBManager.getUserNewMsgCount(c, MOBILE) == 5);
        controller.pause().resume();
        assertEquals("5", text(home, R.id.tv_menu_msg_one));

        tap(home.findViewById(R.id.rl_message));
        MyMessageActivity messages = next(MyMessageActivity.class);
        // Together the two tabs hold five rows, the same number the badge showed; the system tab
        // keeps this order.
        assertEquals("[实名认证成功, 存管上线公告, 新手活动上线, 欢迎使用钱包]", titles(messages, 0).toString());
        assertEquals("[回款通知]", titles(messages, 1).toString());

        ViewPager pager = messages.findViewById(R.id.viewpager_show_msg);
        pager.setCurrentItem(0);
        ListView system = ((FragmentPagerAdapter) pager.getAdapter()).getItem(0).getView().findViewById(R.id.lv_msglist);
        // Taps the first row of the system tab, 实名认证成功.
        tap(system.getAdapter().getView(0, null, system));
        ShowWebActivity page = next(ShowWebActivity.class);
        String url = Const.SHOW_SYSTEM_MSG + "4";
        assertEquals(url, shadowOf(webView(page)).getLastLoadedUrl());
        assertEquals("消息详情", text(page, R.id.tv_title));
        // The detail page's URL carries a wallet_token cookie built from the seeded token of
        // MOBILE.
        assertTrue(CookieManager.getInstance().getCookie(url).contains("wallet_token=seed-token-" + MOBILE));

        controller.pause().resume();
        // Reading one message lowers the badge from 5 to 4, seen once the home screen refreshes on
        // resume.
        assertEquals("4", text(home, R.id.tv_menu_msg_one));
    }

    @Test
    public void thePersonalTabAsksAnOfflineUserToLogIn() {
        // Offline from the start and with no login call, so the personal tab has no session to
        // show.
        PreferenceUtil.setOnlineState(RuntimeEnvironment.getApplication(), false);
        MyMessageActivity messages = Robolectric.buildActivity(MyMessageActivity.class).setup().get();
        tap(messages.findViewById(R.id.tv_show_person_msg));
        Intent login = shadowOf(messages).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("isreturn", false));
        // The refused tap leaves the pager on tab 0 and keeps the system tab title selected.
        assertEquals(0, ((ViewPager) messages.findViewById(R.id.viewpager_show_msg)).getCurrentItem());
        assertTrue(messages.findViewById(R.id.tv_show_system_msg).isSelected());
    }
}
