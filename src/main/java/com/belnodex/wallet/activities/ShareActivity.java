/*
 * Invite-a-friend screen that shows a share text and a QR code and shares an invite link through
 * the Umeng share panel or straight to WeChat favourites. onCreate registers the app with the
 * WeChat API, requests the share URL and texts with a GET call, and loads the QR image into
 * mIvCodeImage. When that request succeeds it fills mShareUrl, mShareTitle, mShareContent and
 * mShowText, and showInfo builds mShareInfo from them. Tapping the share button turns the QR
 * drawable into mImageByte. Once both mShareInfo and mImageByte are set, it fills the content for
 * each platform, registers the platforms and opens the panel, in that order. A tap on the text
 * copies it, a long press on the QR code saves it, and the rule link opens a web page.
 */
package com.belnodex.wallet.activities;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.socialize.bean.CustomPlatform;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.MailShareContent;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.SmsShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.EmailHandler;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.SmsHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;
import com.belnodex.wallet.R;
import com.belnodex.wallet.publicuse.BaseActivity;
import com.belnodex.wallet.publicuse.ShowWebActivity;
import com.belnodex.wallet.utils.Const;
import com.belnodex.wallet.utils.LogUtils;
import com.belnodex.wallet.utils.PreferenceUtil;
import com.belnodex.wallet.utils.ToastMaster;
import com.belnodex.wallet.utils.Utils;
import com.belnodex.wallet.utils.VolleySingleton;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分享界面
 */
public class ShareActivity extends BaseActivity implements View.OnClickListener, View
        .OnLongClickListener {
    //友盟分享控制器
    final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
    // 通用分享面板中的图标名称，图标样式
    private CustomPlatform mCustomPlatform;
    //微信API
    IWXAPI mIwxapi;
    /**
     * Built by showInfo as mShareContent followed by the URL. It stays null until the share-URL
     * request succeeds, and the share button checks it before sharing.
     */
    private String mShareInfo;
    /**
     * The four fields below are read from the "data" object of the share-URL reply and stay null
     * until that reply arrives.
     */
    String mShowText;
    String mShareContent;
    String mShareTitle;
    String mShareUrl;
    private TextView mShareTextView;
    private ImageView mIvCodeImage;
    /**
     * PNG bytes of the QR code, taken from the image view on the first share tap and reused
     * afterwards. They serve as the thumbnail for WeChat favourites and as the image for every
     * other platform.
     */
    private byte[] mImageByte;
    private Button mBtnShareNow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);

        //app注册到微信
        mIwxapi = WXAPIFactory.createWXAPI(this, Const.weixin_appid, true);
        // Registers the app with the same app id used to create mIwxapi, so that sendReq can reach
        // WeChat later.
        mIwxapi.registerApp(Const.weixin_appid);
        // Views must be bound before the request and the image load, because the callback writes
        // to mShareTextView and the image loader fills mIvCodeImage.
        initViews();
        GetShareUrlVolley();
        // 设置二维码图片
        VolleySingleton.getVolleySingleton(this).imageLoader(Const.GET_SHARE_QRCODE,
                mIvCodeImage, 0, 0);
    }

    private void initViews() {
        RelativeLayout mTitleBar = (RelativeLayout) findViewById(R.id.titlebar_share);
        ((TextView) mTitleBar.findViewById(R.id.tv_title)).setText("推荐好友");//标题

        Button btnBack = (Button) mTitleBar.findViewById(R.id.btn_back);
        btnBack.setOnClickListener(this);

        //规则
        TextView btnRule = (TextView) mTitleBar.findViewById(R.id.tv_option);
        btnRule.setText("规则");
        btnRule.setOnClickListener(this);

        mIvCodeImage = (ImageView) findViewById(R.id.iv_show_code);
        // 长按保存二维码图片到本地
        mIvCodeImage.setOnLongClickListener(this);

        //分享文字内容
        mShareTextView = (TextView) findViewById(R.id.tv_share_text);
        mShareTextView.setOnClickListener(this);

        mBtnShareNow = (Button) findViewById(R.id.btn_share_now);
        mBtnShareNow.setOnClickListener(this);
    }


    private void GetShareUrlVolley() {
        // Sends a GET request with the stored user token. Only a status of "200" fills the share
        // fields; any other status leaves them null, and the share button keeps showing its wait
        // message.
        VolleySingleton.sendGetRequestString(this, Const.GET_SHARE_URL, PreferenceUtil
                .getUserToken(this), null, new VolleySingleton.VolleyJsonCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    String mStatus = jsonObject.getString("status");

                    if (TextUtils.equals(mStatus, "200")) {
                        // The "data" value is read as a string and parsed again as a JSON object.
                        // A missing key or a malformed string goes to the data-exception toast.
                        String mData = jsonObject.getString("data");
                        JSONObject mJsonObject = new JSONObject(mData);
                        mShareUrl = mJsonObject.getString("url");
                        mShareTitle=mJsonObject.getString("recommend_title");
                        mShareContent=mJsonObject.getString("recommend_invite_content");
                        mShowText=mJsonObject.getString("recommend_show_content");
                        // Runs only after all four fields have been read; if any getString fails
                        // first, mShareInfo stays unset and sharing remains blocked.
                        showInfo(mShareUrl);
                    }
                } catch (JSONException e) {
                    // Shows a toast on malformed JSON; BadTokenException is caught separately
                    // because showing a window after the activity is gone throws it.
                    ToastMaster.makeText(ShareActivity.this, getString(R.string
                            .data_exception), Toast.LENGTH_LONG);
                } catch (WindowManager.BadTokenException ignored) {
                    // 当前Activity已被销毁
                }
            }
        });
    }


    // 分享信息
    final void showInfo(String url) {
        // The visible text is mShowText, which is a separate field from the text sent to the
        // platforms.
        mShareTextView.setText(mShowText); // TextView显示的文字
        // For example, a content of "Join me " and a url of "u/42" give "Join me u/42". If
        // mShareContent is null, string concatenation adds the literal "null".
        mShareInfo = mShareContent + url; // 朋友圈、微博等分享到第三方平台显示的内容
    }

    @Override
    public boolean onLongClick(View v) {
        switch (v.getId()) {
            case R.id.iv_show_code:
                // 保存二维码图片到本地
                Utils.saveImageViewRes(this, mIvCodeImage, "91wallet_share.png");
                ToastMaster.makeText(ShareActivity.this, "二维码已保存", Toast.LENGTH_LONG);
                break;
        }
        // Returns true for any view, which consumes the long press so no click also fires.
        return true;
    }


    /**
     * Order matters: addCustomPlatform must build mCustomPlatform before the panel config adds it,
     * and every handler and content must be set before openShare shows the panel.
     */
    private void addCustomPlatforms() {
        // 添加微信、朋友圈平台
        addWXPlatform();
        // 添加qq、qzone平台
        addQQQZonePlatform();
        // 添加自定义微信收藏
        addCustomPlatform();

        // 添加短信
        SmsHandler smsHandler = new SmsHandler();
        // SMS, Sina and email handlers take no app credentials here, unlike the WeChat and QQ
        // handlers.
        smsHandler.addToSocialSDK();
        //添加新浪微博
        SinaSsoHandler sinaSsoHandler = new SinaSsoHandler();
        sinaSsoHandler.addToSocialSDK();
        //添加email
        EmailHandler emailHandler = new EmailHandler();
        emailHandler.addToSocialSDK();

        // 把自定义平台加入到平台中
        mController.getConfig().addCustomPlatform(mCustomPlatform);
        // 删除腾讯微博
        mController.getConfig().removePlatform(SHARE_MEDIA.TENCENT);
        // 显示分享面板

        mController.openShare(ShareActivity.this, false);
    }


    private void addWXPlatform() {
        // Two handlers share the same app id and secret; the second is marked as a circle handler
        // so that WeChat Moments appears as a separate target.
        UMWXHandler wxHandler = new UMWXHandler(this, Const.weixin_appid, Const.weixin_appsecret);
        wxHandler.addToSocialSDK();

        // 支持微信朋友圈
        UMWXHandler wxCircleHandler = new UMWXHandler(this, Const.weixin_appid, Const
                .weixin_appsecret);
        wxCircleHandler.setToCircle(true);
        wxCircleHandler.addToSocialSDK();
    }


    private void addQQQZonePlatform() {
        // mShareUrl is already set at this point, because addCustomPlatforms only runs after the
        // share button has confirmed that mShareInfo is built.
        UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(this, "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
        qqSsoHandler.setTargetUrl(mShareUrl);
        qqSsoHandler.addToSocialSDK();
        // 添加QQ空间
        QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(this, "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
        qZoneSsoHandler.addToSocialSDK();
    }

    private void addCustomPlatform() {
        // Adds a panel entry whose click is handled by the listener below instead of by a Umeng
        // handler.
        mCustomPlatform = new CustomPlatform("weixin_collect", "微信收藏", R.drawable
                .ic_wechat_favorite);
        mCustomPlatform.mClickListener = new SocializeListeners.OnSnsPlatformClickListener() {

            @Override
            public void onClick(Context context, final SocializeEntity shareContent,
                                SocializeListeners.SnsPostListener gPostListener) {
                // Checks in order that WeChat is installed and that it supports the API; only if
                // both pass is a request sent.
                if (!mIwxapi.isWXAppInstalled()) {
                    ToastMaster.makeText(ShareActivity.this, "你还没有安装微信", Toast.LENGTH_LONG);
                } else if (!mIwxapi.isWXAppSupportAPI()) {
                    ToastMaster.makeText(ShareActivity.this, "收藏功能不支持", Toast.LENGTH_LONG);
                } else {
                    SendMessageToWX.Req req = getSendMessageReq();
                    // Sends the favourites request that getSendMessageReq builds from the current
                    // share fields and image bytes.
                    mIwxapi.sendReq(req);
                    // The event handler passed here only reacts to responses whose transaction is
                    // "favorite_wx", the same tag that getSendMessageReq sets.
                    mIwxapi.handleIntent(getIntent(), new IWXAPIEventHandler() {
                        @Override
                        public void onReq(BaseReq baseReq) {
                        }

                        @Override
                        public void onResp(BaseResp baseResp) {
                            if (TextUtils.equals("favorite_wx", baseResp.transaction)) {
                                String msg;
                                // Success, cancel and denial each get their own message; any other
                                // error code falls back to a generic message.
                                switch (baseResp.errCode) {
                                    case BaseResp.ErrCode.ERR_OK:
                                        msg = "收藏成功";
                                        break;
                                    case BaseResp.ErrCode.ERR_USER_CANCEL:
                                        msg = "收藏取消";
                                        break;
                                    case BaseResp.ErrCode.ERR_AUTH_DENIED:
                                        msg = "收藏被拒绝";
                                        break;
                                    default:
                                        msg = "收藏返回";
                                        break;

                                }
                                ToastMaster.makeText(ShareActivity.this, msg, Toast.LENGTH_LONG);
                            }
                        }
                    });
                }
            }
        };
    }


    //微信收藏
    final SendMessageToWX.Req getSendMessageReq() {
        // The web page object points at the invite URL, and the message uses the title and the
        // full share text with the URL appended.
        WXWebpageObject webObject = new WXWebpageObject();
        webObject.webpageUrl = mShareUrl;
        WXMediaMessage msg = new WXMediaMessage(webObject);
        msg.title = mShareTitle;
        msg.description = mShareInfo;
        // The QR bytes serve as the thumbnail; they are non-null here because the panel only opens
        // after mImageByte has been filled.
        msg.thumbData = mImageByte;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "favorite_wx"; //web与微信的控制中心识别符
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneFavorite; //选择微信收藏平台

        return req;
    }

    private void setShareContent() {
        // Returns with a waiting toast when there are no image bytes, so no platform content is
        // set without an image.
        if (mImageByte == null) {
            ToastMaster.makeText(this, "加载数据中，请稍等", Toast.LENGTH_LONG);
            return;
        }
        //要分享的图片资源
        UMImage image = new UMImage(this, mImageByte);

        // 设置分享内容
        WeiXinShareContent weiXinShareContent = new WeiXinShareContent();
        weiXinShareContent.setShareContent(mShareInfo);
        weiXinShareContent.setTitle(mShareTitle);
        weiXinShareContent.setTargetUrl(mShareUrl);
        weiXinShareContent.setShareMedia(image);
        mController.setShareMedia(weiXinShareContent);

        // 设置朋友圈分享的内容
        CircleShareContent circleMedia = new CircleShareContent();
        // The Moments content has no body text of its own; mShareInfo is set as its title.
        circleMedia.setTitle(mShareInfo);
        circleMedia.setShareMedia(image);
        circleMedia.setTargetUrl(mShareUrl);
        mController.setShareMedia(circleMedia);

        // 设置QQ空间分享的内容
        QZoneShareContent qzone = new QZoneShareContent();
        qzone.setShareContent(mShareInfo);
        qzone.setTargetUrl(mShareUrl);
        qzone.setTitle(mShareTitle);
        qzone.setShareImage(image);
        mController.setShareMedia(qzone);

        //设置qq内容
        QQShareContent qqShareContent = new QQShareContent();
        qqShareContent.setShareContent(mShareInfo);
        qqShareContent.setTitle(mShareTitle);
        qqShareContent.setShareImage(image);
        qqShareContent.setTargetUrl(mShareUrl);
        mController.setShareMedia(qqShareContent);

        //设置新浪内容
        SinaShareContent sinaShareContent = new SinaShareContent();
        // Sina gets mShareContent without the URL appended and takes the link from setTargetUrl
        // instead.
        sinaShareContent.setShareContent(mShareContent);
        sinaShareContent.setTargetUrl(mShareUrl);
        sinaShareContent.setTitle(mShareTitle);
        sinaShareContent.setShareImage(image);
        mController.setShareMedia(sinaShareContent);

        //设置短信内容
        SmsShareContent smsShareContent = new SmsShareContent();
        // SMS carries text only, so the invite URL reaches the recipient only because it is
        // already part of mShareInfo.
        smsShareContent.setShareContent(mShareInfo);
        mController.setShareMedia(smsShareContent);

        //分享邮箱
        MailShareContent mailShareContent = new MailShareContent();
        // Email also uses mShareContent, which does not include the URL, together with the title
        // and the QR image.
        String emailShareConten = mShareContent;
        LogUtils.logD("emailShareConten=" + emailShareConten);
        mailShareContent.setShareContent(emailShareConten);
        mailShareContent.setTitle(mShareTitle);
        mailShareContent.setShareImage(image);
        mController.setShareMedia(mailShareContent);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_share_now:
                // Repeated quick taps are dropped, so a double tap cannot open the panel twice.
                if (Utils.isFastDoubleClick()) {
                    break;
                }
                // The image bytes are read from the QR view's current drawable only once and then
                // kept in mImageByte for later taps.
                if (null == mImageByte) {
                    // 从二维码控件中取图片数据
                    mImageByte = Utils.Bitmap2Bytes(Utils.drawable2Bitmap(mIvCodeImage
                            .getDrawable()));
                }
                // Sharing needs both the server text and the image. For example, if the share
                // request has not returned yet, mShareInfo is still null and the wait toast is
                // shown.
                if (!TextUtils.isEmpty(mShareInfo) && mImageByte != null) {
                    // 图片及信息都获取后才分享
                    //设置分享的各个平台的分享内容
                    setShareContent();
                    //添加各分享平台
                    addCustomPlatforms();
                } else {
                    ToastMaster.makeText(this, getString(R.string.wait_and_after_do), Toast
                            .LENGTH_LONG);
                }
                break;
            case R.id.tv_share_text:
                // 点击复制文字内容
                ClipboardManager clip = (ClipboardManager) getSystemService(Context
                        .CLIPBOARD_SERVICE);
                // Copies the displayed text, which is mShowText, not the platform text that has
                // the URL appended.
                clip.setText(mShareTextView.getText().toString());
                ToastMaster.makeText(this, "内容已复制", Toast.LENGTH_LONG);
                break;
            case R.id.btn_back:
                finish();
                break;
            case R.id.tv_option:
                // Opens the commission-rule page in the in-app web view, with the flag asking for
                // the user token and without the bottom button.
                Intent intent = new Intent(this, ShowWebActivity.class);
                //是否需要token
                intent.putExtra("webview_need_token", true);
                intent.putExtra("title_name", getString(R.string.invite_friend));
                intent.putExtra("load_url", Const.COMMISSION_RULE_URL);
                intent.putExtra("show_bottom_button", false);
                startActivity(intent);
                break;
        }


    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 根据requestCode获取对应的SsoHandler
        super.onActivityResult(requestCode, resultCode, data);
        // Looks up the SSO handler registered for this request code and passes the login result to
        // it; a null handler means the result is ignored.
        UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }
}
