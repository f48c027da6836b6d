/*
 * Holds account totals as doubles plus an int award flag, all public mutable fields.
 */
package com.belnodex.wallet.entity;

public class AccountInfo {
	/**
	 * 总资产
	 */
	public double total;

	/**
	 *  持有收益
	 */
	public double gains;

      /**
	 *  可用余额
	 */
	public double balance;

	/**
	 * 值为1或0，1表示可领取，0表示不可领取
	 */
	public int award_status;
}
