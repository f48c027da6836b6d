/*
 * Holds wealth totals as doubles, an int user flag and a prompt string. The fields are public and
 * default to zero or null.
 */
package com.belnodex.wallet.entity;

public class WealthDetailInfo {

	/**
	 * 可用余额
	 */
	public double balance;
	/**
	 * 持有理财
	 */
	public double await;
	/**
	 * 预期收益
	 */
	public double frost;
	/**
	 * 总资产
	 */
	public double total;
	/**
	 * 是否双乾用户
	 */
	public int isBilateralUser;
	/**
	 * 提示信息
	 */
	public String prompt_content;

	/**
	 * 投资金额
	 */
	public double end_await_total;


	public double tid_await_total;

	public double tad_await_total;

}
