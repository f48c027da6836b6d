/*
 * Shows the result of a prize draw as a dialog-style screen. onCreate reads the award's title,
 * description, image URL, receive URL and integer type from the launching intent, and initView
 * fills the views and plays a three-step header animation. The award type, kept in a field, sets
 * the right button's label and, in onClick, what that button does: show a toast, confirm a phone
 * call, or open one of three other screens. The left button hands a WeChat request built by
 * getSendMessageReq to the Umeng share panel through ShareUtil. onActivityResult passes SSO
 * results back to Umeng.
 */
package com.belnodex.wallet.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.sso.UMSsoHandler;
import com.belnodex.wallet.R;
import com.belnodex.wallet.publicuse.BaseActivity;
import com.belnodex.wallet.publicuse.H5ThirdActivity;
import com.belnodex.wallet.user.RedBonusActivity;
import com.belnodex.wallet.utils.Const;
import com.belnodex.wallet.utils.DialogUtil;
import com.belnodex.wallet.utils.ShareUtil;
import com.belnodex.wallet.utils.ToastMaster;
import com.belnodex.wallet.utils.Utils;
import com.belnodex.wallet.utils.VolleySingleton;
import com.belnodex.wallet.widget.dialog.OnClickDialogBtnListener;

public class PrizeDialogActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Award type codes matched against the award_type extra. Any other value, including the -1
     * default read in onCreate, leaves the right button's label as the layout set it, and that
     * button then does nothing.
     */
    private static final int AWARD_TYPE0 = 0;
    private static final int AWARD_TYPE1 = 1;
    private static final int AWARD_TYPE2 = 2;
    private static final int AWARD_TYPE3 = 3;
    private static final int AWARD_TYPE4 = 4;

    /**
     * Header layout that runs the chained animations.
     */
    RelativeLayout mRlPrizeTop;

    private ImageView mIvPrizeImg;
    private TextView mTvPrizeTitle;
    private EditText mEtPrizeDescription;
    private TextView mTvLeft;
    private TextView mTvRight;

    private String awardTitle;
    private String awardDescription;
    private String awardImgUrl;
    private String awardReceiveUrl;
    /**
     * Stays 0 (AWARD_TYPE0) when the intent has no award_title, because the extras are only read
     * in that case. A bare launch therefore shows the type 0 label and toast.
     */
    private int awardType;

    private Animation mAnimation1;
    Animation mAnimation2;
    Animation mAnimation3;
    /**
     * Created and registered in onCreate before any click can reach it. It is used for the install
     * and API checks and to send the request.
     */
    IWXAPI mIwxapi;
    /**
     * Obtained under the same descriptor string that onActivityResult uses to look up the SSO
     * handler.
     */
    final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The app id is registered here, before any request is sent through mIwxapi.
        mIwxapi = WXAPIFactory.createWXAPI(this, Const.weixin_appid, true);
        mIwxapi.registerApp(Const.weixin_appid);
        setContentView(R.layout.activity_prize);
        Intent intent = getIntent();
        // All five extras are read only when award_title is non-empty. Otherwise every award field
        // keeps its default (null strings, type 0), and the views are filled with those values.
        if (!TextUtils.isEmpty(intent.getStringExtra("award_title"))) {
            // -1 marks a missing type and matches no case in the switches.
            awardType = intent.getIntExtra("award_type", -1);
            awardTitle = intent.getStringExtra("award_title");
            awardDescription = intent.getStringExtra("award_description");
            awardImgUrl = intent.getStringExtra("award_result_img_url");
            awardReceiveUrl = intent.getStringExtra("award_receive_url");

        }
        // Must run after setContentView and after the extras are read, because it looks views up
        // by id and copies the award fields into them.
        initView();
    }

    private void initView() {
        findViewById(R.id.iv_close).setOnClickListener(this);
        mIvPrizeImg = (ImageView) findViewById(R.id.iv_prize);
        mTvPrizeTitle = (TextView) findViewById(R.id.tv_prize_title);
        mEtPrizeDescription = (EditText) findViewById(R.id.et_prize_desc);
        mTvLeft = (TextView) findViewById(R.id.tv_left);
        mTvRight = (TextView) findViewById(R.id.tv_right);
        mTvLeft.setOnClickListener(this);
        mTvRight.setOnClickListener(this);
        mTvPrizeTitle.setText(awardTitle);
        mEtPrizeDescription.setText(awardDescription);
        // The description is shown in an EditText, so the soft keyboard is suppressed for it here.
        Utils.hideSoftInputForEditText(mEtPrizeDescription);
        VolleySingleton.getVolleySingleton(this).imageLoader(awardImgUrl, mIvPrizeImg, 0, 0);
        // For example, award_type 2 labels the button with prize_type2, and onClick later opens
        // RedBonusActivity for the same value. There is no default branch, so an unknown type
        // keeps the layout's text.
        switch (awardType) {
            case AWARD_TYPE0:
                mTvRight.setText(getString(R.string.prize_type0));
                break;
            case AWARD_TYPE1:
                mTvRight.setText(getString(R.string.prize_type1));
                break;
            case AWARD_TYPE2:
                mTvRight.setText(getString(R.string.prize_type2));
                break;
            case AWARD_TYPE3:
                mTvRight.setText(getString(R.string.prize_type3));
                break;
            case AWARD_TYPE4:
                mTvRight.setText(getString(R.string.prize_type4));
                break;
        }
        mRlPrizeTop = (RelativeLayout) findViewById(R.id.rl_top);
        mAnimation1 = AnimationUtils.loadAnimation(this, R.anim.anim_prize_top1);
        mAnimation2 = AnimationUtils.loadAnimation(this, R.anim.anim_prize_top2);
        mAnimation3 = AnimationUtils.loadAnimation(this, R.anim.anim_prize_top3);
        // Chain the header animations: 1 -> 2 -> 3
        mAnimation1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Starts step two when step one ends. Step two's listener starts step three, which
                // has no listener, so the chain stops there.
                mRlPrizeTop.startAnimation(mAnimation2);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        mAnimation2.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mRlPrizeTop.startAnimation(mAnimation3);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // Both listeners are attached above before the chain starts, so the end of step one is
        // caught.
        mRlPrizeTop.startAnimation(mAnimation1);

    }

    @Override
    public void onClick(View view) {
        // Reports the click to the NBS event tracer before it is handled.
        NBSEventTrace.onClickEvent(view);
        switch (view.getId()) {
            case R.id.iv_close:
                // Returns result code 100 to the caller before closing.
                setResult(100);
                finish();
                break;
            case R.id.tv_left:
                // Handed to ShareUtil.addCustomPlatforms below. Its onClick does the WeChat check,
                // send and reply handling.
                SocializeListeners.OnSnsPlatformClickListener onSnsPlatformClickListener = new
                        SocializeListeners
                                .OnSnsPlatformClickListener() {

                    @Override
                    public void onClick(Context context, SocializeEntity socializeEntity,
                                        SocializeListeners
                                                .SnsPostListener snsPostListener) {
                        // Stops with a toast, before any request is sent, if WeChat is not
                        // installed or if the installed version does not support the API.
                        if (!mIwxapi.isWXAppInstalled()) {
                            ToastMaster.makeText(PrizeDialogActivity.this, "你还没有安装微信", Toast
                                    .LENGTH_LONG);
                            return;
                        } else if (!mIwxapi.isWXAppSupportAPI()) {
                            ToastMaster.makeText(PrizeDialogActivity.this, "收藏功能不支持", Toast
                                    .LENGTH_LONG);
                            return;
                        }
                        // Sends a webpage message pointing at Const.H5_DRAW_GAME with the prize
                        // share strings. Its transaction tag is what onResp filters on.
                        mIwxapi.sendReq(getSendMessageReq(Const.H5_DRAW_GAME, getString(R.string
                                .prize_share_title), getString(R.string.prize_share_content)));
                        mIwxapi.handleIntent(getIntent(), new IWXAPIEventHandler() {
                            public void onReq(BaseReq req) {

                            }

                            public void onResp(BaseResp resp) {
                                // Ignores any response whose transaction is not favorite_wx, the
                                // tag set in getSendMessageReq.
                                if (!TextUtils.equals("favorite_wx", resp.transaction)) {
                                    return;
                                }
                                String str;
                                // Maps the error code to a toast: 0 means success, -2 cancelled,
                                // -4 rejected, and any other code gives a generic return message.
                                switch (resp.errCode) {
                                    default:
                                        str = "收藏返回";
                                        break;
                                    case 0:
                                        str = "收藏成功";
                                        break;
                                    case -2:
                                        str = "收藏取消";
                                        break;
                                    case -4:
                                        str = "收藏被拒绝";
                                        break;
                                }
                                ToastMaster.makeText(PrizeDialogActivity.this, str, Toast
                                        .LENGTH_LONG);
                            }
                        });
                    }
                };
                // Passes the same URL and share strings as the request above, plus the
                // lottery_share drawable, the API handle and the listener.
                ShareUtil.addCustomPlatforms(this, Const.H5_DRAW_GAME, getString(R.string
                        .prize_share_title), R.drawable.lottery_share, getString(R.string
                        .prize_share_content), mIwxapi, onSnsPlatformClickListener);
                break;
            case R.id.tv_right:
                // There is no default branch, so an award type outside 0 to 4 makes this button do
                // nothing.
                switch (awardType) {
                    case AWARD_TYPE0:
                        // Type 0 only shows a thank-you toast and leaves this screen open.
                        ToastMaster.makeText(this, "谢谢惠顾！", Toast.LENGTH_LONG);
                        break;
                    case AWARD_TYPE1:
                        // Type 1 asks for confirmation with Call and Cancel buttons before dialing
                        // a fixed number.
                        DialogUtil.confirmDialog(PrizeDialogActivity.this,
                                getString(R.string
                                        .prize_phone_desc), "呼叫", "取消", new OnClickDialogBtnListener() {
                                    @Override
                                    public void onOkClick() {
                                        // ACTION_CALL dials directly, so the call permission is
                                        // checked first. Without it, only a toast is shown and
                                        // this screen stays open.
                                        if (Utils.getCallPermissionStatus(PrizeDialogActivity
                                                .this)) {
                                            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse
                                                    ("tel:400-555-0100"));
                                            startActivity(intent);
                                            // This screen closes only after the call intent has
                                            // been started.
                                            finish();
                                        } else {
                                            ToastMaster.makeText(PrizeDialogActivity.this,
                                                    getString(R.string.no_call_permission), Toast
                                                            .LENGTH_LONG);
                                        }
                                    }

                                    @Override
                                    public void onCancelClick() {

                                    }
                                }).show();

                        break;
                    case AWARD_TYPE2:
                        // Type 2 opens the red bonus screen and type 3 opens the prize list. Each
                        // one closes this screen afterwards.
                        startActivity(new Intent(PrizeDialogActivity.this, RedBonusActivity.class));
                        finish();
                        break;
                    case AWARD_TYPE3:
                        startActivity(new Intent(PrizeDialogActivity.this, PrizeListActivity.class));
                        finish();
                        break;
                    case AWARD_TYPE4:
                        // Type 4 opens the H5 screen with the award title and the receive URL. The
                        // URL is null unless the launching intent supplied it along with a
                        // non-empty award_title.
                        Intent intent = new Intent(this, H5ThirdActivity.class);
                        intent.putExtra("h5_title", awardTitle);
                        intent.putExtra("h5_url", awardReceiveUrl);
                        startActivity(intent);
                        finish();
                        break;
                }

                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Fetches the service by the same descriptor as mController and lets the SSO handler
        // registered for this request code finish authorization. Request codes with no handler are
        // ignored.
        UMSsoHandler ssoHandler = UMServiceFactory.getUMSocialService("com.umeng.share")
                .getConfig().getSsoHandler(requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    /**
     * Builds a WeChat request that wraps a webpage object with the given URL, title and
     * description. The favorite_wx transaction tag ties the reply back to onResp, and the scene
     * field is set to 2.
     */
    final SendMessageToWX.Req getSendMessageReq(String webpageUrl, String title, String
            description) {
        WXWebpageObject webpageObject = new WXWebpageObject();
        webpageObject.webpageUrl = webpageUrl;
        WXMediaMessage mediaMessage = new WXMediaMessage(webpageObject);
        mediaMessage.title = title;
        mediaMessage.description = description;
        mediaMessage.setThumbImage(null);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "favorite_wx";
        req.message = mediaMessage;
        req.scene = 2;
        return req;
    }
}
