/*
 * Redeems wealth-card codes from the wealth tab's entry, using the captcha image's code. First it
 * checks the prompts for an empty code and an empty captcha. Then it redeems a good code, which
 * adds a red bonus and leaves the balance as it was, and finally it has a used code refused. The
 * screen is opened twice because a successful redeem finishes it, and the mCard field holds
 * whichever instance is current for exchange to fill.
 */
package com.belnodex.wallet.user;

import static com.belnodex.wallet.TestSupport.MOBILE;
import static com.belnodex.wallet.TestSupport.clickDialog;
import static com.belnodex.wallet.TestSupport.dialogText;
import static com.belnodex.wallet.TestSupport.login;
import static com.belnodex.wallet.TestSupport.tap;
import static com.belnodex.wallet.TestSupport.waitFor;
import static com.belnodex.wallet.user.MoneyJobSupport.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnodex.wallet.R;
import com.belnodex.wallet.TestSupport;
import com.belnodex.wallet.homepage.HomeTabActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Redeeming a wealth card (理财卡) code with the image captcha; a used code is refused. */
@RunWith(RobolectricTestRunner.class)
public class WealthCardJobTest {

    /** The captcha the stand-in server draws (its data file's img_code), as the user reads it off the image. */
    private static final String CAPTCHA = "2468";

    /**
     * Set by each open call and read by exchange, so exchange always acts on the latest card
     * screen.
     */
    private WealthManagementCardActivity mCard;

    /**
     * Both boxes are filled and submitted together, so each call replaces whatever the previous
     * attempt left.
     */
    private void exchange(String code, String captcha) {
        ((EditText) mCard.findViewById(R.id.et_input_number)).setText(code);
        ((EditText) mCard.findViewById(R.id.et_input_checkcode)).setText(captcha);
        tap(mCard.findViewById(R.id.btn_get));
    }

    @Test
    public void aCodeWithTheCaptchaGivesARedBonusOnceOnly() throws Exception {
        login(MOBILE);
        ActivityController<HomeTabActivity> home = MoneyJobSupport.wealthTab();
        TextView bonuses = (TextView) home.get().findViewById(R.id.tv_luckmoney_size);
        // Three unused bonuses before the redeem, the base for the 4 checked later.
        TestSupport.idleUntil(() -> "3个未使用".equals(bonuses.getText().toString()), 10000);
        mCard = open(home.get().findViewById(R.id.ll_wealth_card), WealthManagementCardActivity.class);
        ImageView captcha = (ImageView) mCard.findViewById(R.id.iv_checkcode);
        // The captcha is only submitted after its image has loaded.
        waitFor(() -> captcha.getDrawable() != null);

        // The checks run in order: the code is required first, then the captcha.
        exchange("", "");
        assertEquals("请输入理财卡兑换码", ShadowToast.getTextOfLatestToast());
        exchange("LC100001", "");
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        exchange("LC100001", CAPTCHA);
        TestSupport.idleUntil(() -> dialogText().contains("兑换成功，获得50元红包"), 10000);
        clickDialog("确认");
        // Confirming the success dialog closes the card screen.
        assertTrue(mCard.isFinishing());
        // The balance stays at 50000.00, because the card gives a red bonus and not cash.
        MoneyJobSupport.backTo(home, "50000.00");
        // The unused count goes from 3 to 4 with the new bonus.
        TestSupport.idleUntil(() -> "4个未使用".equals(bonuses.getText().toString()), 10000);

        // The first screen finished, so a new one is opened for the second code.
        mCard = open(home.get().findViewById(R.id.ll_wealth_card), WealthManagementCardActivity.class);
        exchange("LC000000", CAPTCHA);
        TestSupport.idleUntil(() -> dialogText().contains("兑换失败|失败原因：该理财卡已兑换"), 10000);
        clickDialog("确认");
        // After a refused code, the captcha box is cleared so a fresh code must be typed.
        assertEquals("", ((EditText) mCard.findViewById(R.id.et_input_checkcode)).getText().toString());
    }
}
