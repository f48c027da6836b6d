/*
 * Builds and opens the share menu of the Umeng social SDK. Each public entry first registers SSO
 * handlers through addToSocialSDK calls for WeChat, WeChat circle, QQ and the other targets. It
 * then fetches the UMSocialService under the descriptor "com.umeng.share", prunes entries from its
 * config and calls openShare. Last, it attaches one content object per platform through a private
 * setShareContent or setActivityShareContent method. The String and int overloads differ in how
 * the image reaches UMImage (a string versus a resource id) and in whether platforms are dropped
 * by client install state.
 */
package com.belnodex.wallet.utils;

import android.app.Activity;
import android.content.Context;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.umeng.socialize.bean.CustomPlatform;
import com.umeng.socialize.bean.SHARE_MEDIA;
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
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;
import com.belnodex.wallet.R;

public class ShareUtil {
	/**
	 * Full share menu with the image given as a string. It registers WeChat, circle, QQ, QZone,
	 * the "weixin_collect" custom platform, SMS, Sina and email handlers, then removes TENCENT and
	 * opens the menu. Content is then filled for seven targets: four in setActivityShareContent
	 * plus QZone, SMS and mail.
	 */
	public static void addCustomPlatforms(Activity act, String targetUrl,
			String title, String shareImg, String content, IWXAPI api,
			SocializeListeners.OnSnsPlatformClickListener onSnsPlatformClickListener)
	{

		// 添加微信、微信朋友圈
		addWXPlatform(act);
		// 添加QQ、QQ空间
		addQQQZonePlatform(act, targetUrl);

		// 创建自定义平台
		CustomPlatform customPlatform = new CustomPlatform(
				"weixin_collect", "微信收藏",
				R.drawable.ic_wechat_favorite);

		// This call only attaches the click listener to the platform object; the platform reaches
		// the service config later, through getConfig().addCustomPlatform.
		addCustomPlatform(act, customPlatform, onSnsPlatformClickListener);


		// 添加短信
		SmsHandler smsHandler = new SmsHandler();
		smsHandler.addToSocialSDK();


		// 添加新浪SSO授权
		SinaSsoHandler sinaSsoHandler = new SinaSsoHandler();
		sinaSsoHandler.addToSocialSDK();

		// 添加邮件
		EmailHandler emailHandler = new EmailHandler();
		emailHandler.addToSocialSDK();

		final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
		// Here the custom platform is added unconditionally, while the int overload adds it only
		// when the handler checked first reports an installed client.
		mController.getConfig().addCustomPlatform(customPlatform);
		mController.getConfig().removePlatform(SHARE_MEDIA.TENCENT);

		// Content is attached after openShare returns, on the same mController object the menu was
		// opened from.
		mController.openShare(act, false);

		setShareContent(act, mController, targetUrl, title, shareImg, content);

	}

	/**
	 * Same registration steps as the String overload, but the image is a resource id and the menu
	 * is trimmed by client install state before it opens.
	 */
	public static void addCustomPlatforms(Activity act, String targetUrl,
			String title, int shareImg, String content, IWXAPI api,
			SocializeListeners.OnSnsPlatformClickListener onSnsPlatformClickListener)
	{

		// 添加微信、微信朋友圈
		addWXPlatform(act);
		// 添加QQ、QQ空间
		addQQQZonePlatform(act, targetUrl);

		// 创建自定义平台
		CustomPlatform customPlatform = new CustomPlatform(
				"weixin_collect", "微信收藏",
				R.drawable.ic_wechat_favorite);

		addCustomPlatform(act, customPlatform, onSnsPlatformClickListener);

		// 添加短信
		SmsHandler smsHandler = new SmsHandler();
		smsHandler.addToSocialSDK();

		// 添加新浪SSO授权
		SinaSsoHandler sinaSsoHandler = new SinaSsoHandler();
		sinaSsoHandler.addToSocialSDK();

		// 添加邮件
		EmailHandler emailHandler = new EmailHandler();
		emailHandler.addToSocialSDK();



		final UMSocialService mController = UMServiceFactory
				.getUMSocialService("com.umeng.share");
		
		// 未安装客户端的平台不显示
		try{
			// Each handler is looked up by a numeric key and asked isClientInstalled; a false
			// result removes the matching SHARE_MEDIA entry. Example: if the handler under 10086
			// reports false, WEIXIN is removed and the custom platform is not added, while a true
			// from 10085 still keeps WEIXIN_CIRCLE.
			boolean flag = mController.getConfig().getSsoHandler(10086).isClientInstalled();
			if(flag){
				mController.getConfig().addCustomPlatform(customPlatform);
			}else{
				mController.getConfig().removePlatform(SHARE_MEDIA.WEIXIN);
			}
			flag = mController.getConfig().getSsoHandler(10085).isClientInstalled();
			if(!flag){
				mController.getConfig().removePlatform(SHARE_MEDIA.WEIXIN_CIRCLE);
			}
			flag = mController.getConfig().getSsoHandler(5658).isClientInstalled();
			if(!flag){
				mController.getConfig().removePlatform(SHARE_MEDIA.QQ);
			}
			flag = mController.getConfig().getSsoHandler(5657).isClientInstalled();
			if(!flag){
				mController.getConfig().removePlatform(SHARE_MEDIA.QZONE);
			}
			flag = mController.getConfig().getSsoHandler(10092).isClientInstalled();
			if(!flag){
				mController.getConfig().removePlatform(SHARE_MEDIA.EMAIL);
			}
		}catch (Exception e){
		}	
		
		
		// TENCENT is removed whatever the checks above found, as in the other two entry points.
		mController.getConfig().removePlatform(SHARE_MEDIA.TENCENT);
		
		
		mController.openShare(act, false);

		// This resolves to the int overload, which builds every content object inline rather than
		// delegating to setActivityShareContent.
		setShareContent(act, mController, targetUrl, title, shareImg, content);
		
	}
	
	
	
	/**
	 * 活动页面分享的设置
	 * 
	 */
	public static void addActivitySharePlatform(Activity act, String targetUrl,
			String title, String shareImg, String content){
		// 添加微信、微信朋友圈
		addWXPlatform(act);
		// 添加新浪SSO授权
		SinaSsoHandler sinaSsoHandler = new SinaSsoHandler();
		sinaSsoHandler.addToSocialSDK();
		// Only the QQ handler is registered here, not QZone, and QZONE is also removed below.
		// setActivityShareContent then sets content only for WeChat, circle, QQ and Sina.
		addQQPlatform(act, targetUrl);
		
		final UMSocialService mController = UMServiceFactory
				.getUMSocialService("com.umeng.share");
		mController.getConfig().removePlatform(SHARE_MEDIA.TENCENT);
		mController.getConfig().removePlatform(SHARE_MEDIA.QZONE);
		mController.openShare(act, false);
		setActivityShareContent(act, mController, targetUrl, title, shareImg, content);
		
	}
	
	

	/**
	 * Two WeChat handlers are registered with the same Const app id and secret. The second is
	 * flagged setToCircle(true), so it serves the circle target while the first serves plain
	 * WeChat.
	 */
	private static void addWXPlatform(Activity context) {
		UMWXHandler wxHandler = new UMWXHandler(context, Const.weixin_appid,
				Const.weixin_appsecret);

		wxHandler.addToSocialSDK();

		// 支持微信朋友圈
		UMWXHandler wxCircleHandler = new UMWXHandler(context,
				Const.weixin_appid, Const.weixin_appsecret);
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();

	}

	private static void addQQQZonePlatform(Activity context,
			String targetUrl) {
		
		// QQ registration is shared with addActivitySharePlatform through addQQPlatform; targetUrl
		// goes only to the QQ handler, and the QZone handler gets its own app id and key.
		addQQPlatform(context, targetUrl);
		// 参数依次为上下文、QQ开放平台申请的appid、appkey
		QZoneSsoHandler qzoneHandler = new QZoneSsoHandler(context,
				"YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");

		qzoneHandler.addToSocialSDK();
	}
	
	
	private static void addQQPlatform(Activity context, String targetUrl){
		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(context,
				"YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
		// The target URL is set on the handler here and again on QQShareContent when content is
		// filled.
		qqSsoHandler.setTargetUrl(targetUrl);
		qqSsoHandler.addToSocialSDK();
		
	}

	private static void addCustomPlatform(Activity context,
			CustomPlatform customPlatform,
			SocializeListeners.OnSnsPlatformClickListener onSnsPlatformClickListener)
	{
		// 添加自定义平台
		customPlatform.mClickListener = onSnsPlatformClickListener;
	}

	private static void setShareContent(Context context,
			UMSocialService mController, String targetUrl, String title,
			String shareImg, String content) {

		// WeChat, circle, QQ and Sina content is delegated first; this method then adds the QZone,
		// SMS and mail content that the activity menu does not set.
		setActivityShareContent(context, mController, targetUrl, title, shareImg, content);

		// A second UMImage is built from the same string for QZone and mail, separate from the one
		// made inside setActivityShareContent.
		UMImage remoteImage = new UMImage(context, shareImg);

		QZoneShareContent qzone = new QZoneShareContent();
		qzone.setShareContent(content);
		qzone.setTargetUrl(targetUrl);
		qzone.setTitle(title);
		qzone.setShareImage(remoteImage);
		mController.setShareMedia(qzone);

		// SMS carries the text only, with no title, URL or image.
		SmsShareContent sms = new SmsShareContent();
		sms.setShareContent(content);
		mController.setShareMedia(sms);

		MailShareContent mail = new MailShareContent();
		mail.setShareContent(content);
		mail.setTitle(title);
		mail.setShareImage(remoteImage);
		mController.setShareMedia(mail);

	}
	
	
	
	/**
	 * Every content object gets the same text, title, target URL and image, and each is passed to
	 * setShareMedia, one per platform type. The String setShareContent relies on this method for
	 * these four platforms.
	 */
	private static void setActivityShareContent(Context context,
			UMSocialService mController, String targetUrl, String title, String shareImg, String content){
		UMImage remoteImage = new UMImage(context, shareImg);
		// weChat
		WeiXinShareContent weChat = new WeiXinShareContent();
		weChat.setShareContent(content);
		weChat.setTitle(title);
		weChat.setTargetUrl(targetUrl);
		weChat.setShareMedia(remoteImage);

		mController.setShareMedia(weChat);

		// weChat circle
		CircleShareContent wxCircle = new CircleShareContent();
		wxCircle.setShareContent(content);
		wxCircle.setTitle(title);
		wxCircle.setShareMedia(remoteImage);
		wxCircle.setTargetUrl(targetUrl);
		mController.setShareMedia(wxCircle);

		// qq
		QQShareContent qq = new QQShareContent();
		qq.setShareContent(content);
		qq.setTitle(title);
		qq.setShareImage(remoteImage);
		qq.setTargetUrl(targetUrl);

		mController.setShareMedia(qq);

		// sina weibo
		SinaShareContent sina = new SinaShareContent();
		sina.setShareContent(content);
		sina.setTargetUrl(targetUrl);
		sina.setTitle(title);
		sina.setShareImage(remoteImage);
		mController.setShareMedia(sina);
	}


	private static void setShareContent(Context context,
			UMSocialService mController, String targetUrl, String title,
			int shareImg, String content) {
		// The image is built from a resource id instead of a string; the rest repeats the String
		// path inline for all seven targets.
		UMImage remoteImage = new UMImage(context, shareImg);

		// weChat
		WeiXinShareContent weChat = new WeiXinShareContent();
		weChat.setShareContent(content);
		weChat.setTitle(title);
		weChat.setTargetUrl(targetUrl);
		weChat.setShareMedia(remoteImage);

		mController.setShareMedia(weChat);

		// weChat circle
		CircleShareContent wxCircle = new CircleShareContent();
		wxCircle.setShareContent(content);
		wxCircle.setTitle(title);
		wxCircle.setShareMedia(remoteImage);
		wxCircle.setTargetUrl(targetUrl);
		mController.setShareMedia(wxCircle);

		QZoneShareContent qzone = new QZoneShareContent();
		qzone.setShareContent(content);
		qzone.setTargetUrl(targetUrl);
		qzone.setTitle(title);
		qzone.setShareImage(remoteImage);
		mController.setShareMedia(qzone);

		// qq
		QQShareContent qq = new QQShareContent();
		qq.setShareContent(content);
		qq.setTitle(title);
		qq.setShareImage(remoteImage);
		qq.setTargetUrl(targetUrl);

		mController.setShareMedia(qq);

		// sina weibo
		SinaShareContent sina = new SinaShareContent();
		sina.setShareContent(content);
		sina.setShareContent(targetUrl);
		sina.setTargetUrl(targetUrl);
		sina.setTitle(title);
		sina.setShareImage(remoteImage);
		mController.setShareMedia(sina);

		SmsShareContent sms = new SmsShareContent();
		sms.setShareContent(content);
		mController.setShareMedia(sms);

		MailShareContent mail = new MailShareContent();
		mail.setShareContent(content);
		mail.setShareContent(targetUrl);
		mail.setTitle(title);
		mail.setShareImage(remoteImage);

		mController.setShareMedia(mail);

	}

}
