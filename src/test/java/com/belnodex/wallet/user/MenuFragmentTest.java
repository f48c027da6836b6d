/*
 * Exercises each entry of the home screen's sliding menu. The server is started and reset before
 * every test. openTheMenu launches the home screen and waits for the menu to slide open. The tap
 * helper clicks an entry and returns the intent that started the expected screen. Web entries are
 * checked by their load_url extra, and entries that need a session send an offline user to
 * LoginActivity, with 请先登录 shown for settings. Calling needs the CALL_PHONE permission, and an
 * online user sees their name and phone masked.
 */
package com.belnodex.wallet.user;

import static com.belnodex.wallet.TestSupport.MOBILE;
import static com.belnodex.wallet.TestSupport.login;
import static com.belnodex.wallet.TestSupport.started;
import static com.belnodex.wallet.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.belnodex.wallet.R;
import com.belnodex.wallet.homepage.HomeStart;
import com.belnodex.wallet.homepage.HomeTabActivity;
import com.belnodex.wallet.login.LoginActivity;
import com.belnodex.wallet.message.MyMessageActivity;
import com.belnodex.wallet.publicuse.ShowWebActivity;
import com.belnodex.wallet.utils.Const;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MenuFragmentTest {
    /**
     * Both fields are set by openTheMenu, which every test calls first.
     */
    private HomeTabActivity home;
    private View menu;

    @Before
    public void resetServer() {
        // Started once if needed and reset before each test, so tests begin from the same server
        // data.
        StubServer.ensureStarted();
        StubServer.reset();
    }

    private void openTheMenu() {
        home = HomeStart.launch().get();
        HomeStart.openMenu(home);
        waitFor(() -> home.getSlidingMenu().isMenuShowing());
        // The menu fragment's view is looked up only after the menu is showing.
        menu = HomeStart.fragment(home, MenuFragment.class).getView();
    }

    private Intent tap(int id, Class<?> screen) {
        menu.findViewById(id).performClick();
        return started(screen);
    }

    @Test
    public void eachEntryReachesItsScreen() {
        openTheMenu();
        assertEquals(Const.ABOUT_SAFE, tap(R.id.rl_product, ShowWebActivity.class).getStringExtra("load_url"));
        assertEquals(Const.TAB_COMMONWEAL, tap(R.id.rl_brand, ShowWebActivity.class).getStringExtra("load_url"));
        assertEquals(Const.HELP_CENTER, tap(R.id.rl_help_center, ShowWebActivity.class).getStringExtra("load_url"));
        tap(R.id.rl_message, MyMessageActivity.class);
        // Logged out, both the login link and the settings entry lead to LoginActivity, and
        // settings also shows a toast.
        tap(R.id.tv_go_login, LoginActivity.class);
        tap(R.id.rl_setting, LoginActivity.class);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());

        // Contact us: the hotline and the WeChat QR pop-up.
        Intent contact = tap(R.id.rl_contact_us, ContactUsActivity.class);
        // The contact screen is built from the intent the menu started, so it receives the same
        // extras.
        ContactUsActivity contactUs = Robolectric.buildActivity(ContactUsActivity.class, contact).setup().get();
        contactUs.findViewById(R.id.rl_contact_wx).performClick();
        started(ShowWXCodeDialogActivity.class);
        // The permission is granted before the phone row is tapped, which then starts an intent
        // for the hotline number.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        contactUs.findViewById(R.id.rl_contact_phone).performClick();
        assertEquals("tel:400-555-0100", started(null).getDataString());
    }

    @Test
    public void feedbackVersionCheckAndHotline() {
        openTheMenu();
        menu.findViewById(R.id.rl_check_version).performClick();
        // The version check answers later; String.valueOf turns a missing toast into the text null
        // instead of throwing.
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("当前已是最新版"));
        assertEquals("当前已是最新版:1.0.4", ShadowToast.getTextOfLatestToast());

        menu.findViewById(R.id.rl_feed).performClick();
        assertEquals("意见反馈暂不可用", ShadowToast.getTextOfLatestToast());

        // Without CALL_PHONE the call row only shows the no_call_permission toast; once it is
        // granted, the same tap starts ACTION_CALL.
        menu.findViewById(R.id.ll_call).performClick();
        assertEquals(home.getString(R.string.no_call_permission), ShadowToast.getTextOfLatestToast());
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        menu.findViewById(R.id.ll_call).performClick();
        Intent call = started(null);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:400-555-0100", call.getDataString());
    }

    @Test
    public void anOnlineUserSeesTheirMaskedNameAndPhoneAndReachesTheirPage() throws Exception {
        login(MOBILE);
        openTheMenu();
        TextView name = (TextView) menu.findViewById(R.id.tv_show_username);
        TextView status = (TextView) menu.findViewById(R.id.tv_realname_status);
        // The masked name *三 and the real-name status both arrive after the user request, so the
        // test waits for them together.
        waitFor(() -> "*三".equals(name.getText().toString()) && home.getString(R.string.realname_already).equals(status.getText().toString()));
        String phone = ((TextView) menu.findViewById(R.id.user_phone)).getText().toString();
        // The phone keeps its first three and last four digits, so 13800000000 shows as
        // 138****0000.
        assertEquals("138****0000", phone);
        // The logged-out block is hidden for an online user.
        assertEquals(View.GONE, menu.findViewById(R.id.rl_offline).getVisibility());

        Intent page = tap(R.id.rl_online, HomePageActivity.class);
        // The user page receives, as an extra, the real-name status the menu showed.
        assertEquals(home.getString(R.string.realname_already), page.getStringExtra("realNameStatus"));
    }
}
