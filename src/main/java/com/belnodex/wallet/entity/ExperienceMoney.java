package com.belnodex.wallet.entity;

public class ExperienceMoney {


	/**
	 * Trial money record. Every field is kept as a string, including amounts and the status flags.
	 */
	public String name;

	// 体验金总金额
	public String account;

	// 已利用未回款投资金额
	public String count_use_product;

	// 已利用未回款投资预期收益
	public String redeem_interest_wait;

	// 每日预期收益
	public String every_day_gain;

	// 体验金状态,0:生效中;1:已过期
	public String status;

	// 昨日收益
	public String yesterday_interest;

	// 昨日收益状态 0：无记录；1：有记录
	public String yesterday_total_interest;

	// 累计收益状态 0：无记录；1：有记录
	public String now_total_interest;

	// 产品编号
	public String product_nid;

	// 利率范围（最小）
	public String product_per_rate;

	// 期限范围
	public String period_lang;

	// 0：未领取，1：已领取
	public String award_status;
	/**
	 * 可领取时间描述
	 */
	public String award_begin_time;
	/**
	 * 失效时间描述
	 */
	public String award_end_time;
	/**
	 * 领取的红包金额
	 */
	public String award_money;
	/**
	 * 可以用于计息的时间描述
	 */
	public String interest_begin_time;
	/**
	 * 回款渠道回款时间描述
	 */
	public String redeem_account_time;

	/**
	 * 购买时间描述
	 */
	public String buy_time;

	/**
	 * 购买编号
	 */
	public String buy_nid;

}
