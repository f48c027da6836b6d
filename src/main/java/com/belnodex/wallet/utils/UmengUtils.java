/*
 * Holds the event ids that screens pass to Umeng analytics, plus two helpers that forward one id
 * to MobclickAgent.onEvent. The constants are grouped under the section comments above them, and
 * trailing comments name the tapped element. Each helper call records one occurrence of a single
 * id with no extra attributes. Callers either pass their own Context or let the one-argument
 * helper fetch the application context.
 */
package com.belnodex.wallet.utils;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;
import com.belnodex.wallet.publicuse.MainApplication;

/**
 * 统计用户每个模块对应的事件
 *
 *
 */
public class UmengUtils {
	//观察，首页
	public static final String TAB_HOME="tab_home";
	//公告图片
	public static final String WEALTH_VALUE_INFO="wealth_value_info";
	/**
	 * Banner ids are numbered across the whole app, not per section: BANNER1 to BANNER3 sit here,
	 * BANNER4 and BANNER5 under the licai groups, and BANNER6 to BANNER10 further down, out of
	 * order.
	 */
	public static final String BANNER1="banner1";
	public static final String BANNER2="banner2";
	public static final String BANNER3="banner3";
	//新人专享数据展示
	public static final String WEALTH_HISTORY="wealth_history"; 
	/**
	 * Only the string value is sent, so changing a value starts a new event id, and earlier counts
	 * stay under the old one.
	 */
	public static final String HONGBAO_YGQ="hongbao_ygq";						//开启您的理财之旅
	public static final String EYE="eye";									//底部爱眼睛按钮
	public static final String ZIXUAN_24="zixuan_24";							//理财产品-首页的立刻投资24H
	
	//理财，首页
	public static final String TAB_LICAI="tab_licai"; 
	public static final String ZIGUAN_TJ="ziguan_tj";							//理财-子官-餐厅
	public static final String BANNER4="banner4"; 
	public static final String LICAI_GD="licai_gd";								//理财首页更多点击
	public static final String LICAIKA_400="licaika_400";						//理财卡未登录时免费申请按钮点击
	//理财，理财详情
	public static final String LICAI_TJ="licai_tj"; 
	//理财、理财列表
	public static final String CHOUWO="chouwo"; 
	public static final String BANNER5="banner5";	
	/**
	 * The recorded id is the value, not the constant name: TENDERING sends "tending" and
	 * HONGBAO_LISY sends "hongbao_ljsy", so look events up by value when reading reports.
	 */
	public static final String TENDERING="tending";					
	public static final String RECOVERED="recovered";
	public static final String RECOVERING="recovering";
	//理财、认购确认
	public static final String HONGBAO_LISY="hongbao_ljsy"; 
	public static final String HONGBAO="hongbao";	
	public static final String CHOUTI="chouti";
	public static final String HONGBAO_YSY="hongbao_ysy";
	// 理财、理财详情
	public static final String GOUMAI_XIEYI="goumai_xieyi"; 					//理财-认购-认购协议
	public static final String XIANGMU_JIESAO="xiangmu_jiesao";					//理财项目详情
	// 理财、理财卡管理
	public static final String LICAIKA="licaika"; 								//观察首页爱眼睛按钮
	public static final String DIC_HELP="dic_help";								//直接心如卡邀请有奖点击
	public static final String ZIGUAN_GD="ziguan_gd";							//子官更多和打开图标
	public static final String ZIGUAN_JILU="ziguan_jilu";						//子官记录
	
	
	//发现，首页
	public static final String TAB_FAXIAN="tab_faxian"; 
	public static final String ZICHAN_YUAN="zichan_yuan"; 
	public static final String BANNER8="banner8";
	public static final String BANNER9="banner9";
	public static final String JIANGPIN_FENXIANG="jiangpin_fenxiang";						//奖品分享
	public static final String HUODONG_GUIZE="huodong_guize";								//活动规则
	public static final String HUODONG_LEFT="huodong_left"; 								
	public static final String HUODONG_RIGHT="huodong_right";
	public static final String HUODONG_TUPIAN="huodong_tupian";
	//发现，中奖管理
	public static final String JIANGPIN_XIANGQING="jiangpin_xiangqing";			//中奖管理-奖品详情
	public static final String WODE_JIANGPIN="wode_jiangpin";					//中奖管理-我的奖品
	
	//品牌，详情
	public static final String TAB_PINPAI="tab_pinpai"; 
	public static final String BANNER10="banner10";
	public static final String WODE_XIAOXI="wode_xiaoxi"; 					//中奖管理-我的消息
	//品牌，首页
	public static final String CHEXIAN="chexian";
	public static final String DAIKUAN="daikuan";
	public static final String WOYAO_TUCHAO="woyao_tuchao";
	public static final String JIESHOU_XIAOXI="jieshou_xiaoxi";
	public static final String CHONGZHI_12="chongzhi_12";
	public static final String TIXIAN="tixian";
	public static final String SHEZHI_GUANLI="shezhi_guanli";
	public static final String DAIKUAN_JILU="daikuan_jilu";
	public static final String TOUZI_JILU="touzi_jilu";
	public static final String CHONGTI_JILU="chongti_jilu"; 
	/**
	 * Trailing comments here are the only description of an event; the analytics side sees just
	 * the string.
	 */
	public static final String BANNER6="banner6"; //公告轮播图第四张
	public static final String XIUGAI_ZHIFU_MIMA="xiugai_zhifu_mima"; //修改支付密码
	public static final String YINHANGKA_GUANLI="yinhangka_guanli"; //银行卡管理
	
	public static final String BANNER7="banner7"; 
	public static final String TIYANJIN="tiyanjin"; //体验金
	public static final String MIMA_GUANLI="mima_guanli"; //密码管理
	public static final String SHOUSHI_JIESUO="shoushi_jiesuo"; //手势解锁或关闭
	public static final String XIUGAI_SHOUSHI_MIMA="xiugai_shoushi_mima"; //修改手势密码
	public static final String WANGJI_ZHIFU_MIMA="wangji_zhifu_mima"; //忘记支付密码
	public static final String ZICHAN_XIALA_CAIDAN="zichan_xiala_caidan"; //理财列表中的筛选内容
	public static final String JYMX_QUANBU="jymx_quanbu"; //交易明细中的筛选line，全部
	public static final String JYMX_CHONGZHI="jymx_chongzhi"; //交易明细中的筛选line，充值
	
	public static final String JYMX_TIXIAN="jymx_tixian"; //交易明细中的筛选line，提现
	public static final String ANQUAN_BAOZHANG="anquan_baozhang";
	public static final String BANGZHU_ZHONGXIN="bangzhu_zhongxin";
	
	public static final String LIANXI_WOMEN="lianxi_women";
	public static final String ANQUAN_HEGUI="anquan_hegui";
	public static final String ANQUAN_BAOZHANG_DETAIL="anquan_baozhang_detail";
	public static final String XIUGAI_DENGLU_MIMA="xiugai_denglu_mima";
	public static final String DENGLU="denglu";
	public static final String GEREN_ZHUYE="geren_zhuye";
	public static final String TAB_CAIFU="tab_caifu";
	public static final String ZHONGCHOU="zhongchou";
	public static final String ZHUCE_12="zhuce_12";
	
	/**
	 * No validation or mapping happens here; eventCode goes to MobclickAgent.onEvent as is, so any
	 * string is recorded, including ids not declared in this class.
	 */
	public static void statisUserEvent(Context context,String eventCode){
		MobclickAgent.onEvent(context, eventCode);
	}
	/**
	 * This overload is for call sites without a Context; it depends on
	 * MainApplication.getApplication() returning the running application object.
	 */
	public static void statisUserEvent(String eventCode){
		MobclickAgent.onEvent(MainApplication.getApplication().getApplicationContext(), eventCode);
	}
	
}
