package com.belnodex.wallet.entity;

public class RedBonusInfo {

	/**
	 * Kept as a string, like the other ids.
	 */
	public String id;

	/**
	 * 红包名称
	 */
	public String name;

	// 每一次返现的金额
	public String money;

	// 返现次数
	public String useTime;

	/**
	 * 有效期//到账时间
	 */
	public String validity;

	/**
	 * 用来确定标的是否可排斥，如果产品类型为4，1，2，7中任意一个 可与其他年化率普通投资券同时使用
	 */
	public String product_type;

	/**
	 * 目前还有的钱
	 */
	public String saveMoney;

	/**
	 * 年利率最大值
	 */
	public String product_apr_max;

	/**
	 * 该红包共多久
	 */
	public String period_lang;

	/**
	 * 使用条件，0，无额外要求，可直接使用
	 */
	public RedPocketUseCondition condition;

	/**
	 * Kept as a string, like endTime.
	 */
	public String startTime;

	/**
	 * 失效时间描述
	 */
	public String endTime;
	/**
	 * 冻结开关

     0：无要求，可参与购买
     1：款项尚未复投
	 */
	public String cold_status;
	/**
	 * 利率范围,利率区间的最小值。0表示无要求
	 */
	public String product_apr_min;

	/**
	 * 适用说明
	 */
	public String condition_description;
}
