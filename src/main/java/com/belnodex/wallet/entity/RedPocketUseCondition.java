package com.belnodex.wallet.entity;

/**
 * Use conditions for a red packet. The value 0 in money or day means no requirement.
 */
public class RedPocketUseCondition {

	/**
	 * 限制金额。0，表示没有要求
	 */
	public String money;
	/**
	 * 限制期限。0，表示没有要求
	 */
	public String day;
	/**
	 * 限制类型。apr, 表示必须是年化类型才可以使用筛选期限要求 day, 表示必须是天的类型
	 */
	public String apr;
}
