/*
 * Robolectric tests of the tabbed home screen. Each one starts from a freshly reset test server,
 * so values set with StubServer.set last for one test only. The tests cover what the first tab
 * loads, the optional and forced update notices, a forced message dialog, the gesture lock coming
 * before the update check, the unread message badge, tabs that need a login, the two-press exit
 * and the brand tab. Screens the app starts are checked through TestSupport.started; a test builds
 * the next screen itself only when it must act on it.
 */
package com.belnodex.wallet.homepage;

import static com.belnodex.wallet.TestSupport.MOBILE;
import static com.belnodex.wallet.TestSupport.login;
import static com.belnodex.wallet.TestSupport.started;
import static com.belnodex.wallet.TestSupport.waitFor;
import static com.belnodex.wallet.homepage.HomeStart.header;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.belnodex.wallet.R;
import com.belnodex.wallet.database.DBManager;
import com.belnodex.wallet.entity.UserMessage;
import com.belnodex.wallet.gusturelock.LockActivity;
import com.belnodex.wallet.login.LoginActivity;
import com.belnodex.wallet.user.BrandPageFragment;
import com.belnodex.wallet.user.MenuFragment;
import com.belnodex.wallet.utils.Const;
import com.belnodex.wallet.utils.PreferenceUtil;
import com.belnodex.wallet.widget.dialog.ShowForceMsgDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class HomeTabActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void resetServer() {
        // JUnit runs this before every test, so server state changed by one test does not leak
        // into the next.
        StubServer.ensureStarted();
        StubServer.reset();
    }

    @Test
    public void startShowsTheServersBannersProductsAndActivities() {
        HomeTabActivity home = HomeStart.launch().get();
        HomePageFragment page = HomeStart.fragment(home, HomePageFragment.class);
        ListView list = (ListView) page.getView().findViewById(R.id.dlv_main);
        // These views are looked up before the wait so that the wait condition can require a
        // loaded bitmap, not a placeholder resource, in both activity images.
        final ImageView activity1 = header(list, R.id.iv_activity_img1), activity2 = header(list, R.id.iv_activity_img2);
        final TextView third = header(list, R.id.rl_product3).findViewById(R.id.tv_product_name);
        waitFor(() -> third.getText().length() > 0 && page.picUrls.size() == 3
                && activity1.getDrawable() instanceof BitmapDrawable && activity2.getDrawable() instanceof BitmapDrawable);

        assertEquals(Arrays.asList(Const.domain + "/img/banner1.png", Const.domain + "/img/banner2.png",
                Const.domain + "/img/banner3.png"), page.picUrls);
        ViewPager banners = (ViewPager) ((android.view.ViewGroup) page.cycleViewPager.getView()).getChildAt(0);
        // The cycling pager's adapter holds 5 pages for the 3 banners, two more than the banner
        // count.
        assertEquals(5, banners.getAdapter().getCount());
        String[] names = {"定期宝30天", "定期宝90天", "随心投A"};
        int[] rows = {R.id.rl_product1, R.id.rl_product2, R.id.rl_product3};
        for (int i = 0; i < 3; i++) {
            assertEquals(names[i], ((TextView) header(list, rows[i]).findViewById(R.id.tv_product_name)).getText().toString());
        }
        // The rate is shown with two decimals.
        assertEquals("6.50", ((TextView) header(list, R.id.rl_product1).findViewById(R.id.tv_per_rate)).getText().toString());
    }

    @Test
    public void aNewerVersionOnTheServerShowsTheUpdateNotice() {
        // The inner quotes make the value a JSON string; with the server's version name at 1.0.5,
        // starting home leads to the update notice.
        StubServer.set("version/name", "\"1.0.5\"");
        HomeTabActivity home = HomeStart.launch().get();
        Intent notice = started(UpdateNoticeActivity.class);
        // When the server does not force the update, the force flag arrives as the string "0".
        assertEquals("0", notice.getStringExtra(UpdateNoticeActivity.UPDATE_IS_FORCE));
        // While the notice is pending, the home screen's guide overlay stays hidden.
        assertEquals(View.GONE, home.findViewById(R.id.iv_trymoney_guide).getVisibility());

        // An optional update can be closed; the guides come back afterwards.
        UpdateNoticeActivity update = Robolectric.buildActivity(UpdateNoticeActivity.class, notice).setup().get();
        update.findViewById(R.id.iv_close).performClick();
        assertTrue(update.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(update).getResultCode());
        // Robolectric does not pass results between screens by itself, so the notice's result is
        // handed to home by hand; the guide shows only after that.
        shadowOf(home).receiveResult(notice, Activity.RESULT_OK, null);
        assertEquals(View.VISIBLE, home.findViewById(R.id.iv_trymoney_guide).getVisibility());
    }

    @Test
    public void aForcedUpdateCannotBeClosedAndBackLeavesTheApp() {
        StubServer.set("version/name", "\"1.0.5\"");
        StubServer.set("version/force", "\"1\"");
        HomeTabActivity home = HomeStart.launch().get();
        Intent notice = started(UpdateNoticeActivity.class);
        UpdateNoticeActivity update = Robolectric.buildActivity(UpdateNoticeActivity.class, notice).setup().get();
        assertEquals(View.GONE, update.findViewById(R.id.iv_close).getVisibility());

        // Back on a forced notice finishes both the notice and the home screen, so the user leaves
        // the app.
        update.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(update.isFinishing());
        assertTrue(home.isFinishing());
    }

    @Test
    public void aForcedMessageOnTheServerShowsUntilConfirmed() {
        // Marks the server's first forced message for display.
        StubServer.set("force_messages/0/show", "true");
        HomeStart.launch();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ShowForceMsgDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("系统升级公告", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("钱包运营团队", ((TextView) dialog.findViewById(R.id.tv_bottom_name)).getText().toString());

        dialog.findViewById(R.id.btn_begin).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void anOnlineUserWithAGestureMeetsTheLockBeforeTheUpdateCheck() throws Exception {
        login(MOBILE);
        // Stores a gesture pattern for this online user, so starting home leads to the lock screen
        // first.
        PreferenceUtil.saveUserLockPwd(context, MOBILE, "0,1,2,5,8");
        StubServer.set("version/name", "\"1.0.5\"");
        HomeTabActivity home = HomeStart.launch().get();
        Intent lock = started(LockActivity.class);

        // Even once the home page has loaded, no further screen has been started: the update
        // notice waits for the lock.
        waitFor(() -> HomeStart.fragment(home, HomePageFragment.class).picUrls.size() == 3);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // Only after the lock screen reports RESULT_OK does the app go on to start the update
        // notice.
        shadowOf(home).receiveResult(lock, Activity.RESULT_OK, null);
        started(UpdateNoticeActivity.class);
    }

    @Test
    public void theBadgeCountsUnreadMessagesByTheirDigits() {
        MenuFragment.mLastTime = System.currentTimeMillis();
        // The count call comes before the clear so that the database is open when the table is
        // emptied, and earlier rows cannot add to the badge.
        DBManager.getPublicNewMsgCount(context);
        DBManager.clearTable("message_table");
        addPublicMessages(101, 7);
        ActivityController<HomeTabActivity> controller = HomeStart.launch();
        HomeTabActivity home = controller.get();
        // A one-digit count (7) shows in the one-digit badge and hides the two-digit one.
        assertEquals(View.VISIBLE, home.mTvMsgNumOne.getVisibility());
        assertEquals("7", home.mTvMsgNumOne.getText().toString());
        assertEquals(View.GONE, home.mTvMsgNumTwo.getVisibility());

        // Five more make 12 unread; pausing and resuming recounts, which moves the number to the
        // two-digit badge.
        addPublicMessages(108, 5);
        controller.pause().resume();
        assertEquals(View.GONE, home.mTvMsgNumOne.getVisibility());
        assertEquals("12", home.mTvMsgNumTwo.getText().toString());

        // Ninety more make 102. The three-digit count keeps the two-digit view but gives it the
        // three-digit background.
        addPublicMessages(113, 90);
        controller.pause().resume();
        assertEquals(View.VISIBLE, home.mTvMsgNumTwo.getVisibility());
        assertEquals(R.drawable.ic_msg_num_three, shadowOf(home.mTvMsgNumTwo.getBackground()).getCreatedFromResId());
    }

    /**
     * Inserts count unread public messages with consecutive ids from firstId, so the batches
     * 101-107, 108-112 and 113-202 never share an id.
     */
    private void addPublicMessages(int firstId, int count) {
        List<UserMessage> list = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            UserMessage msg = new UserMessage();
            msg.id = String.valueOf(firstId + i);
            msg.status = "0";
            msg.messageObject = "1";
            list.add(msg);
        }
        DBManager.insertPublicMessag(context, list);
    }

    @Test
    public void offlineTabsTwoAndThreeSendToLoginAndSnapBackHome() {
        HomeTabActivity home = HomeStart.launch().get();
        for (int tab : new int[]{R.id.rbtn_mine, R.id.rbtn_find}) {
            // Without a login, each of these tabs starts login and snaps both the pager and the
            // radio group back to the home tab.
            home.findViewById(tab).performClick();
            started(LoginActivity.class);
            assertEquals(HomeTabActivity.TAB_HOME, HomeTabActivity.mViewPager.getCurrentItem());
            assertTrue(((RadioButton) home.findViewById(R.id.rbtn_recommend)).isChecked());
        }
        // Swiping to a tab that needs a login does the same.
        HomeTabActivity.mViewPager.setCurrentItem(HomeTabActivity.TAB_CAIFU);
        started(LoginActivity.class);
        assertEquals(HomeTabActivity.TAB_HOME, HomeTabActivity.mViewPager.getCurrentItem());
    }

    @Test
    public void backHasToBePressedTwiceToLeave() {
        // isExit is static and outlives a test, so it is cleared here to make the next press count
        // as the first.
        HomeTabActivity.isExit = false;
        ActivityController<HomeTabActivity> controller = HomeStart.launch();
        HomeTabActivity home = controller.get();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first press is consumed (returns true) and only shows the press-again toast.
        assertTrue(home.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertFalse(home.isFinishing());
        assertEquals(home.getString(R.string.repress_finish), ShadowToast.getTextOfLatestToast());

        home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(home.isFinishing());
        // Gone, it listens for the screen no more.
        controller.destroy();
        // The check goes by name prefix, so inner and anonymous receiver classes declared in
        // HomeTabActivity count as well.
        for (ShadowApplication.Wrapper receiver : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            assertFalse(receiver.getBroadcastReceiver().getClass().getName().startsWith(HomeTabActivity.class.getName()));
        }
    }

    @Test
    public void theBrandTabShowsTheBrandPage() {
        HomeTabActivity home = HomeStart.launch().get();
        home.findViewById(R.id.rbtn_brand).performClick();
        assertEquals(HomeTabActivity.TAB_PINPAI, HomeTabActivity.mViewPager.getCurrentItem());
        BrandPageFragment brand = HomeStart.fragment(home, BrandPageFragment.class);
        WebView web = (WebView) brand.getView().findViewById(R.id.wv_brand);
        // Robolectric records the last URL the WebView loaded, which shows that the brand tab
        // loads Const.TAB_COMMONWEAL.
        assertEquals(Const.TAB_COMMONWEAL, shadowOf(web).getLastLoadedUrl());
        assertEquals(home.getString(R.string.home_tab_fourth),
                ((TextView) brand.getView().findViewById(R.id.iv_home_titlename)).getText().toString());
    }
}
