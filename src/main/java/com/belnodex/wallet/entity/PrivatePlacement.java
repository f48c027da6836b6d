package com.belnodex.wallet.entity;

import java.io.Serializable;

/**
 * 私募投资详情
 *
 */
public class PrivatePlacement implements Serializable {

    /**
     * 产品ID
     */
    public String product_id;

    /**
     * product_name
     */
    public String product_name;
    /**
     * product_per_rate
     */
    public String product_per_rate;

    /**
     * product_url
     */
    public String product_url;

    /**
     * status_isbuyable
     */
    public String status_isbuyable;

    /**
     * status_isol，是否上线
     */
    public String status_isol;
    /**
     * balance
     */
    public String balance;
    /**
     * pwd_status
     */
    public String pwd_status;
    /**
     * risk_level
     */
    public String risk_level;
    /**
     * risk_ability
     */
    public String risk_ability;
    /**
     * risk_ability_status
     */
    public String risk_ability_status;

    /**
     * min_amount
     */
    public String min_amount;


    /**
     * increase_account
     */
    public String increase_account;

    /**
     * week_asset_value
     */
    public String week_asset_value;

    /**
     * private_status
     */
    public String private_status;


    /**
     * platform_rate
     */
    public String platform_rate;

    /**
     * subscription_rate
     */
    public String subscription_rate;



}
