package com.belnodex.wallet.entity;

import java.io.Serializable;

/**
 * 银行限额信息
 */
public class BankLimitInfo implements Serializable{
	// 单笔限额
	public String single;
	// 单日限额
	public String one_day;
	// 单月限额
	public String one_month;
	// 银行代码，如：ICBC
	public String bank_code;
	// 银行名称，如：工商银行
	public String bank_name;
	//银行logo
	public String bank_logo_url;
}
