/*
 * Holds one prize entry's time, title, two descriptions and detail image address.
 */
package com.belnodex.wallet.entity;

public class MyPrizeInfo {

    public String create_time;

    public String award_title;

    public String description;

    public String description_detail;

    /**
     * 奖品详情图片地址
     */
    public String award_detail_img_url;
}
