/*
 * Holds one bid's time, bidder name and amount as Strings, and is serializable.
 */
package com.belnodex.wallet.entity;

import java.io.Serializable;

public class TenderInfo implements Serializable {

    /**
     * 投标时间
     */
    public String addtime;

    /**
     * 用户名
     */
    public String username;

    /**
     * 投标金额
     */
    public String account;

}
