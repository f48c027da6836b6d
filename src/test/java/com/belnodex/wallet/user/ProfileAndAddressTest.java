/*
 * Robolectric tests of the profile screen and the delivery address screens, each run as the
 * logged-in user from setUp. openProfile builds HomePageActivity, gives its window focus and waits
 * for its data. It also checks that the title bar popup sits at the top, 48 dp high, above the
 * name row. edit and save fill and submit the edit screens that a tap on the profile or the
 * address list starts, then pass their result back to the screen that started them. addressAt
 * reads a loaded address by row. The tests cover company, WeChat and Weibo edits, including a
 * failed save and an empty value. They also add, edit and delete addresses and check the address
 * form's field checks, which stop at the first field that fails.
 */
package com.belnodex.wallet.user;

import static com.belnodex.wallet.TestSupport.MOBILE;
import static com.belnodex.wallet.TestSupport.dialogText;
import static com.belnodex.wallet.TestSupport.failing;
import static com.belnodex.wallet.TestSupport.idleUntil;
import static com.belnodex.wallet.TestSupport.login;
import static com.belnodex.wallet.TestSupport.next;
import static com.belnodex.wallet.TestSupport.post;
import static com.belnodex.wallet.TestSupport.returnResult;
import static com.belnodex.wallet.TestSupport.tap;
import static com.belnodex.wallet.TestSupport.text;
import static com.belnodex.wallet.TestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.belnodex.wallet.R;
import com.belnodex.wallet.utils.Const;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The profile's company, WeChat and Weibo, and the delivery addresses. */
@RunWith(RobolectricTestRunner.class)
public class ProfileAndAddressTest {

    @Before
    public void setUp() {
        // Each test starts logged in, so the profile and address requests run as that user.
        login(MOBILE);
    }

    private HomePageActivity openProfile() {
        // Shown on the screen, its window gains the focus, which puts up the title bar.
        final HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().windowFocusChanged(true).get();
        // addressStatus is used as the sign that the profile's data has arrived from the server.
        idleUntil(() -> home.addressStatus != null, 10000);
        View bar = home.popWindow.getContentView();
        assertTrue(home.popWindow.isShowing());
        // The bar's height is 48 dp in pixels, rounded: 48 at density 1.0, 72 at 1.5, 96 at 2.0.
        assertEquals(Math.round(48 * home.getResources().getDisplayMetrics().density), bar.getHeight());
        // The bar sits at the window's top (it shows no status bar), clear of the name row below it.
        int[] barAt = new int[2], nameAt = new int[2];
        bar.getLocationOnScreen(barAt);
        home.findViewById(R.id.tv_person_name).getLocationOnScreen(nameAt);
        // The bar's bottom edge, its top plus its height, must not pass the top of the name row on
        // the screen.
        assertTrue(barAt[1] + bar.getHeight() <= nameAt[1]);
        return home;
    }

    /**
     * Taps the profile row, types the value into the edit screen and saves. The screen finishes
     * only after a successful save. Its result then goes back to the profile, which shows the new
     * value in valueView.
     */
    private void edit(HomePageActivity home, int row, int valueView, String value) {
        tap(home, row);
        PerfectMessageActivity edit = next(PerfectMessageActivity.class);
        type(edit, R.id.ed_info, value);
        tap(edit, R.id.tv_option);
        idleUntil(edit::isFinishing, 10000);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        returnResult(home, edit);
        assertEquals(value, text(home, valueView));
    }

    @Test
    public void editedProfileShowsAfterReloadAndEmptyValueIsRefused() throws Exception {
        HomePageActivity home = openProfile();
        assertEquals("示例科技有限公司", text(home, R.id.tv_value_company));
        // A save the server can't answer keeps the screen open, and the profile its old value.
        tap(home, R.id.rl_company_name);
        PerfectMessageActivity unsaved = next(PerfectMessageActivity.class);
        type(unsaved, R.id.ed_info, "未保存");
        // failing makes the SET_COMPANY request fail during this tap, so the edit screen stays
        // open.
        failing("SET_COMPANY", () -> tap(unsaved, R.id.tv_option));
        assertFalse(unsaved.isFinishing());
        // The unsaved screen's result is still handed back, and the profile keeps the company
        // value it had before.
        returnResult(home, unsaved);
        assertEquals("示例科技有限公司", text(home, R.id.tv_value_company));
        edit(home, R.id.rl_company_name, R.id.tv_value_company, "新公司");
        edit(home, R.id.rl_WeChat, R.id.tv_value_weChart, "wx_new");
        edit(home, R.id.rl_weibo, R.id.tv_value_weibo, "新微博");

        tap(home, R.id.rl_WeChat);
        PerfectMessageActivity empty = next(PerfectMessageActivity.class);
        type(empty, R.id.ed_info, "");
        // An empty WeChat value is refused before any request, with the wechat_null toast, and the
        // edit screen stays open.
        tap(empty, R.id.tv_option);
        assertEquals(empty.getString(R.string.wechat_null), ShadowToast.getTextOfLatestToast());
        assertFalse(empty.isFinishing());

        // The server is polled for the user's info until the last edit shows there. The checked
        // exception from post is rewrapped, since the lambda cannot throw it.
        idleUntil(() -> {
            try {
                return post(Const.USER_INFO, "").contains("新微博");
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }, 10000);
        // A second, fresh profile screen loads its values from the server, not from the first
        // screen's views.
        HomePageActivity reloaded = openProfile();
        assertEquals("新公司", text(reloaded, R.id.tv_value_company));
        assertEquals("wx_new", text(reloaded, R.id.tv_value_weChart));
        assertEquals("新微博", text(reloaded, R.id.tv_value_weibo));
    }

    /**
     * Fills all four fields of the address form that the last tap started and saves. It hands the
     * result back to the list and waits until the list's adapter holds the given number of rows.
     */
    private void save(final UserAddressListActivity list, String address, String name, String tel, String email, final int rows) {
        PerfectAddressActivity form = next(PerfectAddressActivity.class);
        type(form, R.id.tv_address_value, address);
        type(form, R.id.tv_name_value, name);
        type(form, R.id.tv_tel_value, tel);
        type(form, R.id.tv_email_value, email);
        tap(form, R.id.tv_option);
        idleUntil(form::isFinishing, 10000);
        returnResult(list, form);
        // rows is the expected total after the save: the one starting address plus each one added.
        idleUntil(() -> list.mPullAndLoadListView.getAdapter().getCount() == rows, 10000);
    }

    private String addressAt(UserAddressListActivity list, int row) {
        return list.addressValueList.get(row).address;
    }

    @Test
    public void addTwoEditOneDeleteOne() {
        HomePageActivity home = openProfile();
        tap(home, R.id.rl_address);
        final UserAddressListActivity list = next(UserAddressListActivity.class);
        // The list starts with one address, so the two saves below take it to 2 and then 3 rows.
        idleUntil(() -> list.mAddressAdapter != null && list.mAddressAdapter.getCount() == 1, 10000);

        tap(list, R.id.tv_option);
        save(list, "上海市浦东新区世纪大道100号", "王五", "13700000001", "wangwu@example.com", 2);
        tap(list, R.id.tv_option);
        save(list, "广州市天河区体育西路2号", "赵六", "13700000002", "zhaoliu@example.com", 3);
        // The first address added sits at row 1, after the starting address at row 0.
        assertEquals("上海市浦东新区世纪大道100号", addressAt(list, 1));

        // The item click at position 1 opens that address in the form, filled with its saved
        // values.
        list.mPullAndLoadListView.performItemClick(null, 1, 1);
        PerfectAddressActivity form = next(PerfectAddressActivity.class);
        assertEquals("王五", text(form, R.id.tv_name_value));
        type(form, R.id.tv_address_value, "上海市浦东新区世纪大道200号");
        tap(form, R.id.tv_option);
        idleUntil(form::isFinishing, 10000);
        returnResult(list, form);
        idleUntil(() -> "上海市浦东新区世纪大道200号".equals(addressAt(list, 1)), 10000);

        // The long-click listener is called directly on row 2. The dialog's negative button
        // confirms the delete, taking the list from 3 rows to 2.
        list.mPullAndLoadListView.getOnItemLongClickListener().onItemLongClick(list.mPullAndLoadListView, null, 2, 2);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idleUntil(() -> list.mAddressAdapter.getCount() == 2, 10000);
        assertEquals("上海市浦东新区世纪大道200号", addressAt(list, 1));
    }

    @Test
    public void addressFieldChecks() {
        // The form is built on its own, with no address passed in, so every field starts empty.
        PerfectAddressActivity form = Robolectric.buildActivity(PerfectAddressActivity.class).setup().get();
        // Empty fields are reported one at a time by dialog, in order: address, name, phone, then
        // email.
        tap(form, R.id.tv_option);
        assertTrue(dialogText().contains(form.getString(R.string.address_address_null)));
        type(form, R.id.tv_address_value, "北京市海淀区1号");
        tap(form, R.id.tv_option);
        assertTrue(dialogText().contains(form.getString(R.string.address_user_null)));
        type(form, R.id.tv_name_value, "王五");
        tap(form, R.id.tv_option);
        assertTrue(dialogText().contains(form.getString(R.string.address_tel_null)));
        type(form, R.id.tv_tel_value, "1370000");
        tap(form, R.id.tv_option);
        assertTrue(dialogText().contains(form.getString(R.string.address_email_null)));
        // Once all fields hold text, the formats are checked by toast, phone before email. The
        // 7-digit phone is refused first; with an 11-digit phone, the email with no dot after @ is
        // refused.
        type(form, R.id.tv_email_value, "wangwu@example");
        tap(form, R.id.tv_option);
        assertEquals("手机号格式不对！", ShadowToast.getTextOfLatestToast());
        type(form, R.id.tv_tel_value, "13700000001");
        tap(form, R.id.tv_option);
        assertEquals("邮箱号格式不对！", ShadowToast.getTextOfLatestToast());
        // No save happened, so the form is still open.
        assertFalse(form.isFinishing());
    }
}
