/*
 * Holds one holding record as public String fields, dates, amounts and statuses alike, with no
 * methods, parsing or defaults. Several fields share a meaning by their comments, such as addtime
 * and w_addtime or account and w_account, so which one a screen reads decides what it shows.
 * Nothing checks showStatus or any other field against its documented codes.
 */
package com.belnodex.wallet.entity;

public class MoneyMangerInfo {


    /**
     * 产品利率
     */
    public String product_per_rate;
    /**
     * 产品ID
     */
    public String product_nid;
    /**
     * 购买金额
     */
    public String account;
    /**
     * 购买时间
     */
    public String buy_time;
    /**
     * 标id
     */
    public String w_borrow_nid;

    /**
     *  借款期限
     */
    public String w_borrow_period;

    /**
     *  买入时间
     */
    public String w_addtime;

    /**
     *  买入时间
     */
    public String addtime;

    /**
     *  已赎回利息
     */
    public String redeem_interest_all;

    /**
     *  产品名称
     */
    public String w_borrow_name;

    /**
     *  买入金额,本金
     */
    public String w_account;

    /**
     *  名称
     */
    public String name;


    /**
     *  剩余投资天数
     */
    public String surplusInvestDays;


    /**
     *  起投金额
     */
    public String start_pr;

    /**
     *  投资状态
     */
    public String tender_status;

    /**
     *  起息日期
     */
    public String begin_rete_date;

    public String cdptTodayRate;

    /**
     * 最后还款时间
     */
    public String w_repay_last_time;

    /**
     * 产品类型
     */
    public String product_style;

    /**
     * 计息日
     */
    public String interest_begin_time;

    /**
     * 购买编号
     */
    public String buy_nid;

    /**
     * 计息金额
     */
    public String money;
    /**
     * 显示状态 1:计息中 2:到期日 3:持有中
     */
    public String showStatus;

    /**
     * 昨日收益	到期类和净值类预期收益；循环类为昨日收益
     */
    public String cdptYesterdayInterest;

    public String w_recover_account_interest;

    public String cdptCapital;

    public String business_line;

    public String w_borrow_apr;

    public String remark;

    public String w_id;

    /**
     * "hasInvestDays": "15",周期类产品，已投天数，为货币基金截止日前最后一天
     */
    public String hasInvestDays;
    /**
     * Kept as text, so sorting by this value as a String compares character by character and
     * orders times correctly only when every value has the same fixed width.
     */
    public String end_time;
    public String w_recover_yestime;

}
