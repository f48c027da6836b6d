/*
 * Walks the share flow as the seed user, from the home page HomeStart launches to ShareActivity.
 * Share is tapped first before any answer has been handled, to see the loading toast. The answers
 * are then let in, and the test checks the text, the QR image and the activity's share fields.
 * Finally it copies the text to the clipboard and picks an entry in the share panel.
 */
package com.belnodex.wallet.activities;

import static com.belnodex.wallet.TestSupport.MOBILE;
import static com.belnodex.wallet.TestSupport.login;
import static com.belnodex.wallet.TestSupport.next;
import static com.belnodex.wallet.TestSupport.tap;
import static com.belnodex.wallet.TestSupport.toast;
import static com.belnodex.wallet.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belnodex.wallet.R;
import com.belnodex.wallet.homepage.HomePageFragment;
import com.belnodex.wallet.homepage.HomeStart;
import com.belnodex.wallet.utils.Const;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

/** Recommending friends, from the home page's 理财师计划 picture: the server's link, title, text and QR code; sharing waits for them; copy; the share panel. */
@RunWith(RobolectricTestRunner.class)
public class ShareJobTest {

    @Test
    public void showsTheServersShareAndCopiesAndShares() {
        Context c = login(MOBILE);
        HomePageFragment page = HomeStart.fragment(HomeStart.launch().get(), HomePageFragment.class);
        // Reads the fragment's private list by name. Two entries mean both activity pictures in
        // the list header are filled.
        waitFor(() -> ReflectionHelpers.<List<?>>getField(page, "homePageActivityInfos").size() == 2);
        // The second activity picture (理财师计划) checks the custody status, then opens the share screen.
        HomeStart.header((ListView) page.getView().findViewById(R.id.dlv_main), R.id.iv_activity_img2).performClick();
        ShareActivity a = next(ShareActivity.class);
        // Tapped before the answers come (the looper does not run), a second after the last tap.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        // performClick rather than tap, because tap would idle the looper and deliver the answers
        // first, so the loading state would never be seen.
        a.findViewById(R.id.btn_share_now).performClick();
        assertEquals("数据加载中，请稍后再试", toast());
        TextView text = a.findViewById(R.id.tv_share_text);
        ImageView qr = a.findViewById(R.id.iv_show_code);
        // The QR code counts as loaded once the ImageView holds any drawable.
        waitFor(() -> text.length() > 0 && qr.getDrawable() != null);
        assertEquals("邀请好友注册投资，双方都有奖励", text.getText().toString());
        assertEquals(Const.domain + "/page/invite?code=ZS8000", a.mShareUrl);
        assertEquals("送你8888元体验金", a.mShareTitle);

        // Tapping the text copies it to the clipboard.
        tap(text);
        assertEquals("邀请好友注册投资，双方都有奖励", ((ClipboardManager) c.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
        assertEquals("内容已复制", toast());

        tap(a.findViewById(R.id.btn_share_now));
        AlertDialog panel = ShadowAlertDialog.getLatestAlertDialog();
        ListView items = panel.getListView();
        int favorite = -1;
        // Scans every item; favorite stays -1 when none is labelled "微信收藏".
        for (int i = 0; i < items.getCount(); i++) {
            if ("微信收藏".equals(items.getItemAtPosition(i).toString())) {
                favorite = i;
            }
        }
        shadowOf(items).performItemClick(favorite);
        // That app is not installed under Robolectric, so picking the entry ends in this toast.
        assertEquals("你还没有安装微信", toast());
    }
}
