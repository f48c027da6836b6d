/*
 * Central table of server addresses and picker data, all held in public static fields. Every URL
 * is built by joining domain with a path when the class is initialized. So the wallet.domain
 * system property must be set before anything first touches Const, and reassigning domain later
 * leaves every derived string unchanged. Most endpoints sit under /mobile/v4, a few under
 * /xiamen/deposit, and /page paths name pages. The last block holds the choices for two pairs of
 * linked pickers.
 */
package com.belnodex.wallet.utils;

/**
 * 常量：服务器地址、接口地址、页面地址和选择器数据
 */
public class Const {

    /**
     * 服务器地址，不带结尾的斜杠；由系统属性 wallet.domain 设定，默认为本机
     */
    public static String domain = System.getProperty("wallet.domain", "http://localhost:18686");
    /**
     * Not used to build any address in this class; every URL takes its scheme from domain.
     */
    public static String http_protocol = "http";

    public static String weixin_appid = "YOUR_WEIXIN_APPID";
    public static String weixin_appsecret = "YOUR_WEIXIN_APPSECRET";

    // 账户、密码
    public static String LOGIN = domain + "/mobile/v4/login";
    public static String REGISTER = domain + "/mobile/v4/register";
    public static String REGISTER_SMS_CODE = domain + "/mobile/v4/register_code";
    public static String SET_NEW_PWD = domain + "/mobile/v4/set_new_pwd";
    /**
     * ChangePsdActivity posts the form fields oldpassword and newpassword here, each passed
     * through Md5Algorithm.sign.
     */
    public static String CHANGE_PWD = domain + "/mobile/v4/change_pwd";
    /**
     * SetPayPwdActivity posts the single field pay_pwd here, passed through Md5Algorithm.sign.
     */
    public static String SET_PAY_PWD = domain + "/mobile/v4/set_pay_pwd";
    public static String RESETPASSWORD_GET_PHONE_CODE_URL = domain + "/mobile/v4/reset_pwd_code";
    /**
     * Ends in an open r= parameter, so the value is concatenated straight onto this string with no
     * separator added.
     */
    public static String GET_IMG_CODE_URL = domain + "/mobile/v4/img_code?r=";
    public static String FORGET_PAYPSWD_GET_CHECKCODE = domain + "/mobile/v4/forget_paypwd_code";
    public static String VALIDATION_FORGET_PAY_PSD_GET_CODE = domain + "/mobile/v4/forget_paypwd_check";
    /**
     * The V2 in these three names is not part of the path; they all use /mobile/v4 like the rest.
     */
    public static String CHECK_USER_REALNAME_V2 = domain + "/mobile/v4/check_user_realname";
    public static String DO_REALNAME_V2 = domain + "/mobile/v4/do_realname";
    public static String CHECK_REALNAME_INFO_V2 = domain + "/mobile/v4/realname_info";
    public static String USER_INFO = domain + "/mobile/v4/user_info";
    public static String SET_COMPANY = domain + "/mobile/v4/set_company";
    public static String SET_WECHAT = domain + "/mobile/v4/set_wechat";
    public static String SET_WEIBO = domain + "/mobile/v4/set_weibo";
    public static String GET_USER_TYPE = domain + "/mobile/v4/user_type";
    public static String CHECK_INVITE_QUALIFICATIONS = domain + "/mobile/v4/invite_qualifications";

    // 首页、产品
    public static String INDEX_BINNER_PIC = domain + "/mobile/v4/index_banner";
    public static String INDEX_LICAI_ZIGUAN_INFO = domain + "/mobile/v4/index_products";
    public static String INDEX_ACTIVITY_INFO = domain + "/mobile/v4/index_activity";
    /**
     * Ends in page=, so the page value is concatenated directly onto the string.
     */
    public static String PRODUCT_END_LIST = domain + "/mobile/v4/product_list?page=";
    /**
     * This and CDPT_FLOAT_RATE_LIST end in nid=, and the two WC entries below end in id=. Each
     * expects the identifier appended as plain text.
     */
    public static String PROJECT_DETAIL_INTERFACE = domain + "/mobile/v4/product_detail?nid=";
    public static String CDPT_FLOAT_RATE_LIST = domain + "/mobile/v4/cdpt_float_rate?nid=";
    public static String PRODUCT_DETAIL_WC = domain + "/mobile/v4/wc_product_detail?id=";
    public static String WC_PRODUCT_TENDER_RECORD = domain + "/mobile/v4/wc_tender_record?id=";
    public static String GET_ALL_PRODUCT = domain + "/mobile/v4/all_product";
    public static String PRDOUCT_TAD_LIST = domain + "/mobile/v4/product_style_list";
    public static String PROTOCOL_SWITCH = domain + "/mobile/v4/protocol_switch";
    public static String CHECK_SURPLUS_MONEY = domain + "/mobile/v4/surplus_money";
    /**
     * Ends in buyId=, so the purchase id is concatenated directly onto the string.
     */
    public static String GET_REDEEM_MAX_ACCOUNT = domain + "/mobile/v4/redeem_max_account?buyId=";
    public static String TAD_REDEEM = domain + "/mobile/v4/tad_redeem";
    public static String CHECK_SERVICE_STATUS = domain + "/mobile/v4/service_status";
    public static String CHECK_UPDATE = domain + "/mobile/v4/check_update";
    public static String GET_FORCE_MSG_LIST = domain + "/mobile/v4/force_msg_list";

    // 资产、交易
    public static String USER_ACCOUNT_INFO = domain + "/mobile/v4/account_info";
    /**
     * Unlike the realname V2 fields, this V2 has its own path, account_info_v2, separate from
     * account_info.
     */
    public static String USER_ACCOUNT_INFO_V2 = domain + "/mobile/v4/account_info_v2";
    public static String USER_WEALTH_DETAIL = domain + "/mobile/v4/wealth_detail";
    public static String WEALTH_DETAIL_URL = domain + "/mobile/v4/wealth_history";
    public static String USER_WITHDRAWAL_FEE = domain + "/mobile/v4/withdrawal_fee";
    public static String TRANSACTION_DETAILS_ALL_URL = domain + "/mobile/v4/trans_details_all";
    public static String TRANSACTION_DETAILS_RECHARGE_URL = domain + "/mobile/v4/trans_details_recharge";
    /**
     * TransDetailsWithdrawalFragment appends "?pageSize=10&pageNum=" and a page number to this
     * string. A query added here would therefore produce a second "?".
     */
    public static String TRANSACTION_DETAILS_WITHDRAWAL_URL = domain + "/mobile/v4/trans_details_withdrawal";
    /**
     * TransDetailsWithdrawalFragment posts its mParamMap here to revoke a withdrawal that is still
     * in process.
     */
    public static String REVOKE_CASH_URL = domain + "/mobile/v4/revoke_cash";
    public static String TRY_MONEY_DETAIL = domain + "/mobile/v4/try_money_detail";
    public static String TRY_MONEY_INFO = domain + "/mobile/v4/try_money_info";
    public static String URL_GET_AUTOTENDER = domain + "/mobile/v4/get_autotender";
    /**
     * This, the next line and CHANGE_BANK_PHONE use the /xiamen/deposit prefix instead of
     * /mobile/v4, still under the same domain.
     */
    public static String TENDER_AUTHORIZATION = domain + "/xiamen/deposit/tender_authorization";
    public static String CANCLE_TENDER_AUTHORIZATION = domain + "/xiamen/deposit/cancel_tender_authorization";

    // 红包
    public static String REDBONUS_COUNTS = domain + "/mobile/v4/redbonus_counts";
    /**
     * The red-packet lists are split by state into separate paths (unused, used, expired, usable).
     */
    public static String REDBONUS_GET = domain + "/mobile/v4/redbonus_get";
    public static String REDBONUS_NO_USE_LIST = domain + "/mobile/v4/redbonus_no_use";
    public static String REDBONUS_HAS_USE_LIST = domain + "/mobile/v4/redbonus_has_use";
    public static String REDBONUS_EXPIRED_LIST = domain + "/mobile/v4/redbonus_expired";
    public static String REDBONUS_CAN_USE_LIST_NEW = domain + "/mobile/v4/redbonus_can_use";

    // 银行卡
    public static String GET_BANK_LIST = domain + "/mobile/v4/bank_list";
    public static String BING_BANKCARD_BEFORE_CHECK = domain + "/mobile/v4/bind_bankcard_check";
    public static String BANK_VERIFY_INFO_V2 = domain + "/mobile/v4/bank_verify";
    public static String BIND_BANKCARD = domain + "/mobile/v4/bind_bankcard";
    /**
     * A plain endpoint with no query part, unlike the list URLs that end in page=.
     */
    public static String AREA_LIST = domain + "/mobile/v4/area_list";
    public static String MODIFY_BANK_INFO = domain + "/mobile/v4/modify_bank_info";
    public static String CHANGE_BANK_PHONE = domain + "/xiamen/deposit/change_bank_phone";
    public static String RECHARGE_SEND_CHECKCODE = domain + "/mobile/v4/recharge_code";
    public static String RECHARE_VERIFY = domain + "/mobile/v4/recharge_verify";

    // 私募
    public static String PRIVATE_PLACEMENT_LIST = domain + "/mobile/v4/private_list?page=";
    public static String SHOW_BUY_PRIVATE_PLACEMENT = domain + "/mobile/v4/private_buy_info";
    public static String BUY_PRIVATE_PRODUCT = domain + "/mobile/v4/private_buy";

    // 地址
    public static String ADDRESS_INFO = domain + "/mobile/v4/address_list";
    public static String ADDRESS_ADD = domain + "/mobile/v4/address_add";
    /**
     * Add, modify and delete use separate paths rather than one path with an action parameter.
     */
    public static String ADDRESS_MODIFY = domain + "/mobile/v4/address_modify";
    public static String ADDRESS_DELETE = domain + "/mobile/v4/address_delete";

    // 活动、分享、消息
    public static String ACTIVITY_LIST_URL = domain + "/mobile/v4/activity_list?page=";
    public static String CHECK_SOURCE_INFO = domain + "/mobile/v4/check_source";
    public static String ADD_SOURCE_INFO = domain + "/mobile/v4/add_source";
    public static String URL_MY_AWARD_LIST = domain + "/mobile/v4/award_list";
    public static String GET_SHARE_URL = domain + "/mobile/v4/share_url";
    public static String GET_SHARE_QRCODE = domain + "/mobile/v4/share_qrcode";
    public static String GET_MESSAGE_INFO = domain + "/mobile/v4/message_info";
    /**
     * Ends in an open r= parameter like GET_IMG_CODE_URL, so the value is concatenated directly.
     */
    public static String WEALTH_CARD_IMAGE_CODE = domain + "/mobile/v4/wealth_card_code?r=";

    // 页面
    public static String ABOUT_SAFE = domain + "/page/about_safe";
    public static String HELP_CENTER = domain + "/page/help_center";
    /**
     * BrandPageFragment loads this address directly into its WebView.
     */
    public static String TAB_COMMONWEAL = domain + "/page/commonweal";
    public static String DIC_HELP = domain + "/page/dic_help";
    public static String COMMISSION_INFO = domain + "/page/commission";
    public static String COMMISSION_RULE_URL = domain + "/page/commission_rule";
    public static String H5_AUTO_LC = domain + "/page/auto_lc";
    public static String H5_CROWDFUNDING = domain + "/page/crowdfunding";
    public static String H5_MYCROWDFUNDED = domain + "/page/my_crowdfunded";
    public static String H5_DRAW_GAME = domain + "/page/draw_game";
    public static String H5_INFO_COMMIT_SUCCESS = domain + "/page/info_commit_success";
    public static String URL_DAIKUAN_HOMEPAGE = domain + "/page/daikuan";
    public static String URL_CEHXIAN = domain + "/page/chexian";
    public static String URL_YUANGONGBAO = domain + "/page/yuangongbao";
    public static String LOAN_HISTORY = domain + "/page/loan_history";
    public static String PRIVATE_PLACEMENT_HISTORY = domain + "/page/private_history";
    public static String RISK_TEXT_PAGE = domain + "/page/risk_test";
    public static String RISK_TEXT_FINISH = domain + "/page/risk_test_finish";
    /**
     * This and SHOW_ACTIVITY_MSG end in id=, so a message id is concatenated onto the string
     * before the page is opened.
     */
    public static String SHOW_SYSTEM_MSG = domain + "/page/system_msg?id=";
    public static String SHOW_ACTIVITY_MSG = domain + "/page/activity_msg?id=";
    public static String WEALTH_CARD_EXPLAIN = domain + "/page/wealth_card_explain";
    public static String PROTOCOL_TENDER_URL_DEPOSIT = domain + "/page/protocol_tender";
    public static String PROTOCOL_TIXIAN_URL_DEPOSIT = domain + "/page/protocol_tixian";
    public static String PROTOCOL_RECHAEGE_URL = domain + "/page/protocol_recharge";
    public static String PROTOCOL_BANKCARD_URL = domain + "/page/protocol_bankcard";
    public static String TRANSFER_PROTOCOL = domain + "/page/protocol_transfer";

    // 自动投标的年利率（%）和期限（月）选择：APRMAX[i]、LIMIT_LAST[i] 是第一项选 i 时第二项的可选值
    public static String[] APRMIN = {"5", "6", "7", "8", "9", "10"};
    /**
     * APRMAX[i] lists every whole rate from APRMIN[i]+1 up to 12. For example, APRMIN[2]="7" gives
     * {"8","9","10","11","12"}, and APRMIN[5]="10" gives {"11","12"}. The upper rate is always
     * above the lower one, and there are six rows to match the six APRMIN entries.
     */
    public static String[][] APRMAX = {
            {"6", "7", "8", "9", "10", "11", "12"},
            {"7", "8", "9", "10", "11", "12"},
            {"8", "9", "10", "11", "12"},
            {"9", "10", "11", "12"},
            {"10", "11", "12"},
            {"11", "12"}};
    /**
     * Term choices in months for the first picker. Its seven entries index the seven rows of
     * LIMIT_LAST.
     */
    public static String[] LIMIT_FIRST = {"1", "3", "6", "9", "12", "18", "24"};
    /**
     * LIMIT_LAST[i] starts at LIMIT_FIRST[i] itself, so an equal start and end term is allowed.
     * For example, LIMIT_FIRST[2]="6" gives {"6","9","12","18","24"}, and LIMIT_FIRST[6]="24"
     * leaves only {"24"}.
     */
    public static String[][] LIMIT_LAST = {
            {"1", "3", "6", "9", "12", "18", "24"},
            {"3", "6", "9", "12", "18", "24"},
            {"6", "9", "12", "18", "24"},
            {"9", "12", "18", "24"},
            {"12", "18", "24"},
            {"18", "24"},
            {"24"}};
}
