/*
 * Holds one product-list row, with amounts, rates and periods all kept as Strings, so any sum or
 * comparison must parse them first.
 */
package com.belnodex.wallet.entity;

public class ListProductInfo {

    /**
     * 标的ID
     */
    public String pro_num;
    /**
     * 标的名称
     */
    public String name;
    /**
     * 利率
     */
    public String product_per_rate;
    /**
     * 期限类型
     */
    public String period_type;
    /**
     * 总期限
     */
    public String period_lang;
    /**
     * 总金额
     */
    public String product_account_scale;
    /**
     * 剩余投标额
     */
    public String product_account_wait;
    /**
     * 单笔最小输入金额
     */
    public String tender_account_min;
    /**
     * 单笔最大输入金额
     */
    public String tender_account_max;
    /**
     * 分为几期进行出借
     */
    public String tender_times;
    /**
     * 利率类型
     */
    public String product_type;
    /**
     * 标状态
     */
    public String status;

	/**
	 * Text like the other amounts, so a null or non-numeric value surfaces only when some caller
	 * parses it.
	 */
	public String unit_price;

	/**
	 * 产品编号
	 */
	public String product_nid;

    /**
     * 业务线标识
     */
    public String business_line;
}
