/*
 * Holds a product's full detail set as public Strings, including amounts, limits, dates and rates,
 * so callers must parse any number they use.
 */
package com.belnodex.wallet.entity;

import java.io.Serializable;

/**
 * Serializable lets a whole Product be written by Java serialization. Every field is a String, so
 * all of it serializes, and with no serialVersionUID declared the id is derived from the class's
 * shape.
 */
public class Product implements Serializable {
    public String pro_num;
    public String product_nid;
    public String name;
    public String product_per_rate;
    public String product_style;
    public String start_pr;
    public String period_lang;
    public String period_type;
    public String tender_times;
    public String unit_price;
    public String tender_account_min;
    public String tender_account_max;
    public String interest_rule;
    public String risk_level;
    public String product_type;
    public String tender_num_min;
    public String tender_num_max;
    public String pro_time_limit_day;
    public String product_contents;
    public String frost_period;
    public String begin_interest_date;
    public String settle_interest_time;
    public String float_pr;
    public String float_period;
    public String repay_right_time;
    public String buy_eu_total_limit;
    public String buy_ed_eu_limit;
    public String status;
    public String organization_info;
    public String funds_flow;// 资金投向区域

    public String cdCalcalateAvgRate; //预计收益率
}
