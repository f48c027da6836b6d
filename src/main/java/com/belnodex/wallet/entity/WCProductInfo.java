package com.belnodex.wallet.entity;

import java.io.Serializable;

/**
 * Loan product detail. The flag fields are strings, such as subflag and flag.
 */
public class WCProductInfo implements Serializable {
	/**
	 * 账号
	 */
	public String account;

	/**
	 * 标的编号
	 */
	public String borrow_nid;

	/**
	 * 产品编号标识 1 普通标 2 拆分标 3暂无 4债权转让
	 */
	public String product_type;

	/**
	 * 标的名称
	 */
	public String borrow_name;

	/**
	 * 起投金额
	 */
	public String tender_account_min;
	/**
	 * 投标金额
	 */
	public String tender_account_max;

	/**
	 * 融资金额
	 */
	public String borrow_account_scale;
	/**
	 * 剩余融资金额
	 */
	public String borrow_account_wait;

	/**
	 * 年利率
	 */
	public String borrow_apr;

	/**
	 * 借款期限
	 */
	public String period_lang;

	/**
	 * 借款用途
	 */
	public String borrow_use;

	/**
	 * 标的介绍
	 */
	public String borrow_introduction;

	/**
	 * 抵押物
	 */
	public String borrow_contents;

	/**
	 * 性别
	 */
	public String borrower_gender;

	/**
	 * 真实姓名
	 */
	public String realname;

	/**
	 * 抵押物图片地址
	 */
	public String borrow_pawn_app_url;


	/**
	 * borrow_pawn_formalities_url 抵押物原件图片地址
	 */
	public String borrow_pawn_formalities_url ;

	/**
	 * subflag 0,标含有子标 1,否
	 */
	public String subflag;

	/**
	 * flag 0,主标 1,子标
	 */
	public String flag;
}
