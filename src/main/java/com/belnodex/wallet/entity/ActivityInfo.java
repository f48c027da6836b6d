/*
 * Plain holder for an activity's display, link, share and channel text, with its type codes kept
 * as int constants.
 */
package com.belnodex.wallet.entity;

/**
 * 活动
 *
 */
public class ActivityInfo  {
    /**
     * The codes 1 to 4 share their numbers with the return_type values documented below, and the
     * private placement code jumps to 21, so the set is not a contiguous range.
     */
    public static final int TYPE_INCOMEPLAN = 0;
    public static final int TYPE_REDPACKAGE = 1;
    public static final int TYPE_TRY_MONEY = 2;
    public static final int TYPE_MONEY = 3;
    public static final int TYPE_GIFT = 4;
    public static final int TYPE_OTHER = 5;
    public static final int TYPE_PRIVATEPLACEMENT = 21;

    //活动名称
    public String activity_name;

    //活动描述
    public String description;

    //活动图片地址
    public String img_url;

    //点击后，跳转到的地址
    public String activity_address_url;

    //1表示领取的是红包，2表示体验金;3表示：理财金；4：表示：实物
    public int return_type;

    //分享标题
    public String share_title;

    //分享图片
    public String share_img;

    //分享描述
    public String share_description;

    //活动渠道
    public String channel_mark;
}
